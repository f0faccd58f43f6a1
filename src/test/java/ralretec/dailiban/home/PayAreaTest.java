/*
 * Pays, from home's pay button, an agent order that the test server approved for 120.
 * approvedOrder prepares the account with a card, a submitted area, the audit, and an optional
 * trade password and recharge; it then starts MainActivity, waits until the pay button and the my
 * tab's balance have both loaded, and opens the order screen. payWith drives the pay-way dialog.
 * The tests cover a balance payment with a wrong and then a correct trade password, the route to
 * setting a trade password when none exists, and Alipay and WeChat attempts that leave the order
 * unpaid.
 */
package ralretec.dailiban.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.home.ui.OpenDailiActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.PwdManagerActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.SetDealPwdActivity;
import ralretec.dailiban.widgets.CustomPayWayDialog;
import ralretec.dailiban.widgets.CustomPwdInputDialog;
import ralretec.dailiban.widgets.CustomUnSetPwdDialog;
import ralretec.dailiban.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 12: pay an approved agent order from home's pay button. */
public class PayAreaTest extends AppTest {
    /**
     * Set by approvedOrder and read by later steps, so each test must call approvedOrder first.
     */
    private MainActivity main;
    private View home;

    /** An order approved for 120, opened from home's counting-down pay button once the my tab has loaded the user's info. */
    private OpenDailiActivity approvedOrder(String phone, boolean tradePassword, Double balance) throws Exception {
        bindCard(phone);
        submitArea(30.5710, 104.0653);
        server.auditAgentOrder(phone, true, 120);
        if (tradePassword) {
            setUpTradePassword();
        }
        // A null balance skips the recharge entirely.
        if (balance != null) {
            recharge(phone, balance);
        }
        main = AgentSteps.startMain();
        home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        TextView myBalance = main.getSupportFragmentManager().findFragmentById(R.id.fragment_my).getView().findViewById(R.id.tv_balance);
        Button button = home.findViewById(R.id.btn_kaitong_daili);
        // Both conditions are polled together: the button gets its pay prefix once the approval
        // has arrived, and a non-empty balance text shows the user's info has loaded.
        Ui.waitFor(() -> button.getText().toString().startsWith("支付(") && myBalance.getText().length() > 0);
        button.performClick();
        OpenDailiActivity open = Robolectric.buildActivity(OpenDailiActivity.class, Ui.nextStarted()).setup().get();
        // The pay button shows the approved price of 120, formatted with two decimals.
        assertEquals("支付￥120.00", Ui.text(open, R.id.btn_submit));
        return open;
    }

    /** Taps the open screen's pay button and, in the pay-way dialog, the way (null: balance) and "确认支付". */
    private static CustomPayWayDialog payWith(OpenDailiActivity open, Integer way) throws InterruptedException {
        slowTap(open.findViewById(R.id.btn_submit));
        CustomPayWayDialog dialog = (CustomPayWayDialog) ShadowDialog.getLatestDialog();
        // way is the view id of a payment option; null leaves the default choice, which is the
        // balance.
        if (way != null) {
            dialog.findViewById(way).performClick();
        }
        slowTap(dialog.findViewById(R.id.btn_pay));
        return dialog;
    }

    @Test
    public void balanceWithTradePasswordMakesTheAreaActive() throws Exception {
        String phone = signUp();
        OpenDailiActivity open = approvedOrder(phone, true, 200.0);
        assertEquals("120.00元", Ui.text(open, R.id.tv_money));
        assertEquals("代理面积：0.0427平方公里", Ui.text(open, R.id.tv_address));
        slowTap(open.findViewById(R.id.btn_submit));
        Dialog way = ShadowDialog.getLatestDialog();
        // The dialog shows the 200 from the recharge, formatted with two decimals.
        assertEquals("（剩余：200.00元）", ((TextView) way.findViewById(R.id.tv_balance_value)).getText().toString());
        slowTap(way.findViewById(R.id.btn_pay));
        CustomPwdInputDialog pwd = (CustomPwdInputDialog) ShadowDialog.getLatestDialog();

        // "忘记密码？" opens the password manager with the user's phone and has_paypwd
        pwd.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forgot = Ui.nextStarted();
        assertEquals(PwdManagerActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals(phone, forgot.getStringExtra("phone"));
        // has_paypwd is 1 because approvedOrder set a trade password in this test.
        assertEquals(1, forgot.getIntExtra("has_paypwd", -1));

        // A wrong password gives a toast and clears the input, so the next keypad entry starts
        // empty.
        keypad(pwd, "111111");
        Ui.waitForToast("交易密码错误");
        assertEquals("", ((TextView) pwd.findViewById(R.id.passwordEdt)).getText().toString());
        keypad(pwd, TRADE_PASSWORD);
        // The correct password closes the dialog and finishes the order screen; after home
        // reloads, the order's status is 4.
        Ui.waitFor(open::isFinishing);
        assertFalse(pwd.isShowing());
        Ui.waitFor(() -> home.findViewById(R.id.sv_page).getVisibility() == View.VISIBLE);
        assertEquals(4, JsonUtil.getInstance().getIntByKey(homeAgents(), "status", 0));
    }

    @Test
    public void withoutTradePasswordTheDialogLeadsToSetIt() throws Exception {
        String phone = signUp();
        OpenDailiActivity open = approvedOrder(phone, false, null);
        // With no trade password set, paying by balance shows the unset-password dialog instead of
        // the password input; its button starts the set screen with the phone number and closes
        // both dialogs.
        CustomPayWayDialog way = payWith(open, null);
        CustomUnSetPwdDialog unset = (CustomUnSetPwdDialog) ShadowDialog.getLatestDialog();
        unset.findViewById(R.id.tv_to_set).performClick();
        Intent set = Ui.nextStarted();
        assertEquals(SetDealPwdActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(phone, set.getStringExtra("phone"));
        assertFalse(way.isShowing() || unset.isShowing());
    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndTheOrderStaysUnpaid() throws Exception {
        String phone = signUp();
        OpenDailiActivity open = approvedOrder(phone, true, null);
        payWith(open, R.id.iv_zhifubao);
        // Alipay answers with a failure toast.
        Ui.waitForToast("支付失败");

        payWith(open, R.id.iv_weixin);
        Intent[] started = new Intent[1];
        // The WeChat screen starts asynchronously, so nextStarted is polled; the Intent is kept in
        // a one-element array because a lambda can capture only effectively final locals.
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        // The entry screen is passed a message saying the WeChat client is not installed.
        assertEquals("未安装微信客户端", started[0].getStringExtra("message"));

        assertFalse(open.isFinishing());
        // The order screen stays open, and the order keeps status 3, which means approved but
        // unpaid.
        assertEquals(3, JsonUtil.getInstance().getIntByKey(homeAgents(), "status", 0));
    }
}
