package ralretec.dailiban.login;

import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.home.ui.MainActivity;

import static org.junit.Assert.assertEquals;

/** Steps and server look-ups the login package's tests share. */
final class Accounts {
    private Accounts() {
    }

    static String token() {
        return SharedPrederencesUtil.getInstance().getStr("token");
    }

    /** Starts the app as the launcher does. */
    static MainActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName("ralretec.dailiban", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Taps the my tab (logged in) and waits until get_my_info has filled it for this phone. */
    static View openMyTab(MainActivity main, String phone) {
        Ui.click(main, R.id.rl_my);
        View my = main.getSupportFragmentManager().findFragmentById(R.id.fragment_my).getView();
        assertEquals(View.VISIBLE, my.getVisibility());
        Ui.waitFor(() -> ("用户" + phone.substring(7)).equals(Ui.text(main, R.id.tv_name)));
        return my;
    }

    /** The server's whole answer to a GET with this token, as the app decodes it. */
    static String get(String url, String token) throws Exception {
        Request request = new Request.Builder().url(url).header("authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return Util.decode(response.body().string());
        }
    }

    /** Whether the server accepts this phone and password. */
    static boolean canLogin(String phone, String password) throws Exception {
        Request request = new Request.Builder().url(DfineAction.pwd_login)
                .post(new FormBody.Builder().add("mobile", phone).add("password", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonUtil.getInstance().getIntByKey(response.body().string(), "status_code", 0) == 200;
        }
    }
}
