package ralretec.dailiban.my;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ralretec.dailiban.AppRunner;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.home.ui.MainActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setup for the money tests through the server's HTTP API, as a user with the given token would
 * do it elsewhere in the app: authentication, trade password, a confirmed offline recharge, and
 * agent areas opened and paid with the balance; and the my tab where the money jobs start.
 */
final class MoneySetup {
    static final String PAY_PWD = "135790";
    /** A small PNG, as a picture on the phone would be. */
    static final byte[] PNG = png();
    private static final StubServer server = AppRunner.SERVER;

    private MoneySetup() {
    }

    /** The token the app holds now (the last signed-up user). */
    static String token() {
        return SharedPrederencesUtil.getInstance().getStr("token");
    }

    /** Makes the app act as this user. */
    static void useToken(String token) {
        SharedPrederencesUtil.getInstance().saveStr("token", token);
    }

    static String inviteCode(String token) {
        String data = JsonUtil.getInstance().getStrByKey(call(token, DfineAction.get_myshape_record_list, null), "data", "");
        return JsonUtil.getInstance().getStrByKey(data, "invite_code", "");
    }

    /** Bank card and real-name authentication (is_person 1). */
    static void authenticate(String token, String phone) {
        call(token, DfineAction.get_bank_card_msg, new FormBody.Builder().add("mobile", phone).build());
        call(token, DfineAction.bind_card, new FormBody.Builder().add("cardNo", "510104199001011234")
                .add("bankCardNo", "6222020202020201234").add("realname", "张三").add("mobile", phone)
                .add("code", server.lastSmsCode(phone)).build());
    }

    static void setPayPwd(String token) {
        call(token, DfineAction.set_dealpwd, new FormBody.Builder().add("password", PAY_PWD)
                .add("password_confirmation", PAY_PWD).build());
    }

    /** An offline recharge with one proof image, confirmed by the operator. */
    static void recharge(String token, String phone, double amount) {
        String upload = call(token, DfineAction.UPLOAD_PIC, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "proof.png", RequestBody.create(MediaType.parse("image/png"), PNG)).build());
        String id = JsonUtil.getInstance().getStrByKey(JsonUtil.getInstance().getStrByKey(upload, "data", ""), "id", "");
        call(token, DfineAction.pay, new FormBody.Builder().add("type", "offline").add("scene", "recharge")
                .add("amount", String.valueOf(amount)).add("orderNo", "").add("payPassword", "").add("imgs[]", id).build());
        server.confirmOfflineRecharge(phone);
    }

    /** An agent area submitted, approved with this fee and paid from the balance. */
    static void buyAgentArea(String token, String phone, double fee) {
        call(token, DfineAction.submit_daili, new FormBody.Builder().add("order_lat", "30.66").add("order_lon", "104.06")
                .add("centre_lat", "30.66").add("centre_lon", "104.06")
                .add("pts[0][lat]", "30.65").add("pts[0][lon]", "104.05").add("pts[1][lat]", "30.67").add("pts[1][lon]", "104.05")
                .add("pts[2][lat]", "30.66").add("pts[2][lon]", "104.07").build());
        server.auditAgentOrder(phone, true, fee);
        String data = JsonUtil.getInstance().getStrByKey(call(token, DfineAction.get_home_page_info, null), "data", "");
        String orderNo = JsonUtil.getInstance().getStrByKey(JsonUtil.getInstance().getStrByKey(data, "agents", ""), "order_no", "");
        call(token, DfineAction.pay, new FormBody.Builder().add("type", "balance").add("scene", "pay")
                .add("amount", String.valueOf(fee)).add("orderNo", orderNo).add("payPassword", PAY_PWD).build());
    }

    /** The user's balance as the server tells the my tab. */
    static String balance(String token) {
        String data = JsonUtil.getInstance().getStrByKey(call(token, DfineAction.get_my_info, null), "data", "");
        return JsonUtil.getInstance().getStrByKey(JsonUtil.getInstance().getStrByKey(data, "account", ""), "balance", "");
    }

    private static byte[] png() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String call(String token, String url, RequestBody body) {
        Request.Builder request = new Request.Builder().url(url).header("authorization", "Bearer " + token);
        if (body != null) {
            request.post(body);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String json = response.body().string();
            assertEquals(json, 200, JsonUtil.getInstance().getIntByKey(json, "status_code", 0));
            return json;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The my tab of the started app, once the user's info has come in. */
    static final class MyTab {
        final View view;

        MyTab() {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Ui.click(main, R.id.rl_my);
            view = main.getSupportFragmentManager().findFragmentById(R.id.fragment_my).getView();
            Ui.waitFor(() -> !text(R.id.tv_balance).isEmpty());
        }

        void tap(int id) {
            view.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        String text(int id) {
            return ((TextView) view.findViewById(id)).getText().toString();
        }
    }
}
