package ralretec.dailiban;

import org.junit.Before;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.Util;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Base of the jobs' tests: the app in Robolectric against the server replacement (AppRunner).
 * Robolectric makes a new application for each test but keeps the app's static state, so before
 * each test the preferences singleton is dropped (every test starts logged out), and the last click
 * time and ButterKnife's click debounce (re-enabled by a post a finished test may not have run) are
 * reset, as in a new process.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected static final StubServer server = AppRunner.SERVER;
    private static int nextPhone = 0;

    @Before
    public void freshProcess() throws Exception {
        Field field = SharedPrederencesUtil.class.getDeclaredField("sharedPrederencesUtil");
        field.setAccessible(true);
        field.set(null, null);
        Field lastClick = Util.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** A phone number no test has used yet. */
    protected static synchronized String newPhone() {
        return String.format("139%08d", ++nextPhone);
    }

    /**
     * Registers a user with the server as the register screen would, and saves the token as a
     * login does, so that the app starts logged in. Returns the phone.
     */
    protected static String signUp(String password, String inviterId) throws Exception {
        String phone = newPhone();
        post(DfineAction.registerMsgCode, new FormBody.Builder().add("mobile", phone).add("gps", "").build());
        post(DfineAction.register, new FormBody.Builder().add("mobile", phone).add("password", password)
                .add("code", server.lastSmsCode(phone)).add("inviter_id", inviterId).build());
        String token = JsonUtil.getInstance().getStrByKey(post(DfineAction.pwd_login,
                new FormBody.Builder().add("mobile", phone).add("password", password).build()), "data", "");
        SharedPrederencesUtil.getInstance().saveStr("token", token);
        SharedPrederencesUtil.getInstance().saveStr("phone", phone);
        return phone;
    }

    protected static String signUp() throws Exception {
        return signUp("abc12345", "");
    }

    private static String post(String url, FormBody body) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            String json = response.body().string();
            assertEquals(json, 200, JsonUtil.getInstance().getIntByKey(json, "status_code", 0));
            return json;
        }
    }
}
