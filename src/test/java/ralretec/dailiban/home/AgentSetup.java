package ralretec.dailiban.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ralretec.dailiban.AppRunner;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.home.ui.MainActivity;

import static org.junit.Assert.assertEquals;

/**
 * Setup for the agent jobs through the server's HTTP API as the logged-in user (what other screens
 * of the app do), and the few taps the agent tests share.
 */
final class AgentSetup {
    static final String TRADE_PASSWORD = "135790";

    private AgentSetup() {
    }

    private static String post(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).header("channel", "android")
                .header("authorization", "Bearer " + SharedPrederencesUtil.getInstance().getStr("token"))
                .header("role", "4").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String json = response.body().string();
            assertEquals(json, 200, JsonUtil.getInstance().getIntByKey(json, "status_code", 0));
            return json;
        }
    }

    /** Personal authentication: a bank card bound with its SMS code (is_person 1). */
    static void bindCard(String phone) throws IOException {
        post(DfineAction.get_bank_card_msg, new FormBody.Builder().add("mobile", phone).build());
        post(DfineAction.bind_card, new FormBody.Builder().add("cardNo", "510107199001011234")
                .add("bankCardNo", "6222020202020202020").add("realname", "张三").add("mobile", phone)
                .add("code", AppRunner.SERVER.lastSmsCode(phone)).build());
    }

    static void setTradePassword() throws IOException {
        post(DfineAction.set_dealpwd, new FormBody.Builder().add("password", TRADE_PASSWORD)
                .add("password_confirmation", TRADE_PASSWORD).build());
    }

    /** An agent area as the app submits it: a square of about 200 m with its centre at (lat, lon). */
    static void submitArea(double lat, double lon) throws IOException {
        double d = 0.001;
        double[][] pts = {{lat - d, lon - d}, {lat - d, lon + d}, {lat + d, lon + d}, {lat + d, lon - d}};
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("order_lat", String.valueOf(lat)).addFormDataPart("order_lon", String.valueOf(lon))
                .addFormDataPart("centre_lat", String.valueOf(lat)).addFormDataPart("centre_lon", String.valueOf(lon));
        for (int i = 0; i < pts.length; i++) {
            body.addFormDataPart("pts[" + i + "][lat]", String.valueOf(pts[i][0]));
            body.addFormDataPart("pts[" + i + "][lon]", String.valueOf(pts[i][1]));
        }
        post(DfineAction.submit_daili, body.build());
    }

    /** The user's latest agent order as home gets it (GET get_home_page_info), "null" when none. */
    static String homeAgents() throws IOException {
        Request request = new Request.Builder().url(DfineAction.get_home_page_info)
                .header("authorization", "Bearer " + SharedPrederencesUtil.getInstance().getStr("token")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String data = JsonUtil.getInstance().getStrByKey(response.body().string(), "data", "");
            return JsonUtil.getInstance().getStrByKey(data, "agents", "");
        }
    }

    /** A user who holds an active agent area around (lat, lon): approved, paid from the balance. */
    static void activeAgent(String phone, double lat, double lon) throws IOException {
        bindCard(phone);
        submitArea(lat, lon);
        AppRunner.SERVER.auditAgentOrder(phone, true, 120);
        setTradePassword();
        recharge(phone, "120");
        payFromBalance();
    }

    /** Pays the approved order from the balance, as the pay-password dialog does. */
    static void payFromBalance() throws IOException {
        String agents = homeAgents();
        post(DfineAction.pay, new FormBody.Builder().add("type", "balance").add("scene", "pay")
                .add("amount", JsonUtil.getInstance().getStrByKey(agents, "agent_fee", ""))
                .add("orderNo", JsonUtil.getInstance().getStrByKey(agents, "order_no", ""))
                .add("payPassword", TRADE_PASSWORD).build());
    }

    /** Balance: an offline recharge with a voucher image, confirmed by the operator. Needs a trade password. */
    static void recharge(String phone, String amount) throws IOException {
        String image = post(DfineAction.UPLOAD_PIC, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "voucher.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .build());
        String id = JsonUtil.getInstance().getStrByKey(JsonUtil.getInstance().getStrByKey(image, "data", ""), "id", "");
        post(DfineAction.pay, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "offline")
                .addFormDataPart("scene", "recharge").addFormDataPart("amount", amount).addFormDataPart("orderNo", "")
                .addFormDataPart("payPassword", "").addFormDataPart("imgs[]", id).build());
        AppRunner.SERVER.confirmOfflineRecharge(phone);
    }

    /** MainActivity as the launcher starts it, with the activities it started itself (permissions) taken off. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (Ui.nextStarted() != null) {
            // the permission request
        }
        return main;
    }

    /**
     * Taps until the tap starts an activity and returns it. Until home's answer arrives is_person
     * is still 0, so a tap opens the authentication prompt instead, which is closed again.
     */
    static Intent tapUntilStarted(View view) {
        Intent[] started = new Intent[1];
        Ui.waitFor(() -> {
            view.performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (prompt != null && prompt.isShowing()) {
                prompt.dismiss();
            }
            started[0] = Ui.nextStarted();
            return started[0] != null;
        });
        return started[0];
    }

    /** A finger tap (down, up) at x, y on a view. */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types digits on a dialog's keypad (CustomPwdInputDialog). */
    static void keypad(Dialog dialog, String digits) {
        for (char c : digits.toCharArray()) {
            findText(dialog.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
