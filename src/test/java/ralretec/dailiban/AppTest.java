package ralretec.dailiban;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.home.ui.MainActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the jobs' tests: the app in Robolectric against the server replacement (AppRunner).
 * Robolectric makes a new application for each test but keeps the app's static state, so before
 * each test the preferences singleton is dropped (every test starts logged out), and the last click
 * time and ButterKnife's click debounce (re-enabled by a post a finished test may not have run) are
 * reset, as in a new process. The set-up the tests share goes through the server's HTTP API as the
 * app's other screens would send it (a bank card, a trade password, a confirmed recharge, agent
 * areas); the steps they share drive the screens.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected static final StubServer server = AppRunner.SERVER;
    /** The trade password the set-up gives. */
    protected static final String TRADE_PASSWORD = "135790";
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
        useToken(token);
        SharedPrederencesUtil.getInstance().saveStr("phone", phone);
        return phone;
    }

    protected static String signUp() throws Exception {
        return signUp("abc12345", "");
    }

    /** The token the app holds now (the last signed-up user; empty when logged out). */
    protected static String token() {
        return SharedPrederencesUtil.getInstance().getStr("token");
    }

    /** Makes the app act with this token ("" logs it out). */
    protected static void useToken(String token) {
        SharedPrederencesUtil.getInstance().saveStr("token", token);
    }

    /** MainActivity as the launcher starts it. */
    protected static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    // ---- the server, as the app's other screens reach it ----

    /** The server's whole answer to a request with this token (null: none); a GET without a body, else a POST. */
    protected static String request(String token, String url, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (token != null) {
            request.header("authorization", DfineAction.authorization + token);
        }
        if (body != null) {
            request.post(body);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** A request with the saved token (a GET without a body); the answer must be a success. */
    protected static String call(String url, RequestBody body) throws Exception {
        return succeeded(request(token(), url, body));
    }

    protected static int statusCode(String json) {
        return JsonUtil.getInstance().getIntByKey(json, "status_code", 0);
    }

    private static String post(String url, FormBody body) throws Exception {
        return succeeded(request(null, url, body));
    }

    private static String succeeded(String json) {
        assertEquals(json, 200, statusCode(json));
        return json;
    }

    /** get_my_info's data as the server has it now. */
    protected static String myInfo() throws Exception {
        return JsonUtil.getInstance().getStrByKey(call(DfineAction.get_my_info, null), "data", "");
    }

    /** The user's balance as the server tells the my tab. */
    protected static String balance() throws Exception {
        return JsonUtil.getInstance().getStrByKey(JsonUtil.getInstance().getStrByKey(myInfo(), "account", ""), "balance", "");
    }

    /** The user's invite code, from the invite records. */
    protected static String inviteCode() throws Exception {
        String data = JsonUtil.getInstance().getStrByKey(call(DfineAction.get_myshape_record_list, null), "data", "");
        return JsonUtil.getInstance().getStrByKey(data, "invite_code", "");
    }

    /** Personal authentication: a bank card (ending 1234) bound with its SMS code, as 张三 (is_person 1). */
    protected static void bindCard(String phone) throws Exception {
        call(DfineAction.get_bank_card_msg, new FormBody.Builder().add("mobile", phone).build());
        call(DfineAction.bind_card, new FormBody.Builder().add("cardNo", "510104199001011234")
                .add("bankCardNo", "6222020202020201234").add("realname", "张三").add("mobile", phone)
                .add("code", server.lastSmsCode(phone)).build());
    }

    /** Sets the trade password TRADE_PASSWORD, as the set-password screen does. */
    protected static void setUpTradePassword() throws Exception {
        call(DfineAction.set_dealpwd, new FormBody.Builder().add("password", TRADE_PASSWORD)
                .add("password_confirmation", TRADE_PASSWORD).build());
    }

    /** Balance: an offline recharge with one proof image, confirmed by the operator. Needs a trade password. */
    protected static void recharge(String phone, double amount) throws Exception {
        String upload = call(DfineAction.UPLOAD_PIC, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "proof.png", RequestBody.create(MediaType.parse("image/png"), png(4, 4))).build());
        String id = JsonUtil.getInstance().getStrByKey(JsonUtil.getInstance().getStrByKey(upload, "data", ""), "id", "");
        call(DfineAction.pay, new FormBody.Builder().add("type", "offline").add("scene", "recharge")
                .add("amount", String.valueOf(amount)).add("orderNo", "").add("payPassword", "").add("imgs[]", id).build());
        server.confirmOfflineRecharge(phone);
    }

    /** An agent area as the app submits it: a square of about 200 m with its centre at (lat, lon). Needs authentication. */
    protected static void submitArea(double lat, double lon) throws Exception {
        double d = 0.001;
        double[][] pts = {{lat - d, lon - d}, {lat - d, lon + d}, {lat + d, lon + d}, {lat + d, lon - d}};
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("order_lat", String.valueOf(lat)).addFormDataPart("order_lon", String.valueOf(lon))
                .addFormDataPart("centre_lat", String.valueOf(lat)).addFormDataPart("centre_lon", String.valueOf(lon));
        for (int i = 0; i < pts.length; i++) {
            body.addFormDataPart("pts[" + i + "][lat]", String.valueOf(pts[i][0]));
            body.addFormDataPart("pts[" + i + "][lon]", String.valueOf(pts[i][1]));
        }
        call(DfineAction.submit_daili, body.build());
    }

    /** The user's latest agent order as home gets it (get_home_page_info), "null" when none. */
    protected static String homeAgents() throws Exception {
        String data = JsonUtil.getInstance().getStrByKey(call(DfineAction.get_home_page_info, null), "data", "");
        return JsonUtil.getInstance().getStrByKey(data, "agents", "");
    }

    /** Pays the approved order from the balance, as the pay-password dialog does. */
    protected static void payFromBalance() throws Exception {
        String agents = homeAgents();
        call(DfineAction.pay, new FormBody.Builder().add("type", "balance").add("scene", "pay")
                .add("amount", JsonUtil.getInstance().getStrByKey(agents, "agent_fee", ""))
                .add("orderNo", JsonUtil.getInstance().getStrByKey(agents, "order_no", ""))
                .add("payPassword", TRADE_PASSWORD).build());
    }

    /** An agent area around (lat, lon) submitted, approved with this fee and paid from the balance. */
    protected static void buyAgentArea(String phone, double lat, double lon, double fee) throws Exception {
        submitArea(lat, lon);
        server.auditAgentOrder(phone, true, fee);
        payFromBalance();
    }

    // ---- pictures and taps ----

    /** A red PNG of this size, as a picture on the phone would be. */
    protected static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    protected static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
    }

    /** Waits until the view shows a red picture. */
    protected static void showsRed(ImageView view) {
        Ui.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && isRed(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10)));
    }

    /** A tap on a control guarded by Util.isFastDoubleClick, after the 500 ms it needs since the last one. */
    protected static void slowTap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps these digits on a dialog's own keypad (CustomCodeInputDialog, CustomPwdInputDialog). */
    protected static void keypad(Dialog dialog, String digits) {
        for (char c : digits.toCharArray()) {
            key(dialog.findViewById(R.id.keyboard), String.valueOf(c)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View key(View view, String digit) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), digit);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(digit)) {
            return view;
        }
        return null;
    }
}
