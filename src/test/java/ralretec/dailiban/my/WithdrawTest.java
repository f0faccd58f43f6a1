/*
 * Checks withdrawing from the my tab. withdrawScreen prepares a user with a bound card, a trade
 * password, a recharge and an optional agent-area purchase, then opens TiXianActivity once the
 * available balance is shown. One test walks the normal path: an amount, then the SMS code dialog,
 * then the trade password dialog, ending on TixianSucceedActivity. Another checks amount limits,
 * the fee shown, and the rejection of a wrong code and a wrong password. A third checks the
 * prompts for a user who is not yet authenticated or has no trade password.
 */
package ralretec.dailiban.my;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.my.ui.myInfo.authentication.AuthenticationActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.SetDealPwdActivity;
import ralretec.dailiban.my.ui.myproperty.TiXianActivity;
import ralretec.dailiban.my.ui.myproperty.TixianSucceedActivity;
import ralretec.dailiban.widgets.CustomAuthenticationDialog;
import ralretec.dailiban.widgets.CustomCodeInputDialog;
import ralretec.dailiban.widgets.CustomPwdInputDialog;
import ralretec.dailiban.widgets.CustomUnSetPwdDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 28: withdrawing from the my tab, with the SMS code and the trade password. */
public class WithdrawTest extends AppTest {

    /**
     * An authenticated user with a trade password, a recharge and an agent fee paid from it (none
     * when 0), on the withdrawal screen showing the balance that is left.
     */
    private TiXianActivity withdrawScreen(String phone, double recharged, double agentFee, String balance) throws Exception {
        // Card first, then trade password: withdrawNeedsAuthenticationThenATradePassword shows
        // that extracting asks for them in that order.
        bindCard(phone);
        setUpTradePassword();
        recharge(phone, recharged);
        if (agentFee > 0) {
            // The agent fee is paid out of the balance just recharged, so the balance left is
            // recharged minus agentFee.
            buyAgentArea(phone, 30.66, 104.06, agentFee);
        }
        MyTab tab = new MyTab();
        // Confirms the prepared balance on the tab before the withdrawal screen reads it.
        assertEquals(balance, tab.text(R.id.tv_balance));
        tab.tap(R.id.tv_extract);
        Intent intent = Ui.nextStarted();
        assertEquals(TiXianActivity.class.getName(), intent.getComponent().getClassName());
        TiXianActivity screen = Robolectric.buildActivity(TiXianActivity.class, intent).setup().get();
        // The available balance is loaded asynchronously and shown as "可用余额：" + balance + "元".
        Ui.waitFor(() -> Ui.text(screen, R.id.tv_can_tixian).equals("可用余额：" + balance + "元"));
        // Expects the card bound by bindCard to end in 1234.
        assertEquals("储蓄卡（尾号1234）", Ui.text(screen, R.id.tv_bank));
        return screen;
    }

    @Test
    public void withdrawWithCodeAndTradePassword() throws Exception {
        String phone = signUp();
        TiXianActivity screen = withdrawScreen(phone, 100, 0, "100.00");
        Ui.type(screen, R.id.et_money, "50");
        // Once an amount is typed, the label shows what will arrive, with 2 taken off: 50 gives
        // 48.0, and 247.90 later gives 245.9.
        assertEquals("到账金额：48.0元", Ui.text(screen, R.id.tv_can_tixian));
        Ui.click(screen, R.id.btn_next);

        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code instanceof CustomCodeInputDialog);
        code.findViewById(R.id.tv_code).performClick();
        Ui.waitForToast("验证码已发送");
        assertEquals("验证码已发送到" + phone, ((TextView) code.findViewById(R.id.tv_phone)).getText().toString());
        // The code the server last sent to this phone is entered on the dialog's keypad.
        keypad(code, server.lastSmsCode(phone));
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomPwdInputDialog);
        // A correct code swaps the code dialog for the password dialog.
        assertFalse(code.isShowing());

        keypad(ShadowDialog.getLatestDialog(), TRADE_PASSWORD);
        Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(TixianSucceedActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        // The whole typed amount leaves the balance, not the 48.0 that arrives: 100 − 50 = 50.00.
        assertEquals("50.00", new MyTab().text(R.id.tv_balance));
    }

    @Test
    public void amountCodeAndPasswordAreChecked() throws Exception {
        String phone = signUp();
        // 368.40 - 120.50 leaves 247.90, all of which is withdrawn
        TiXianActivity screen = withdrawScreen(phone, 368.40, 120.50, "247.90");
        Ui.type(screen, R.id.et_money, "9");
        // An amount of 9 arrives as 0 and keeps next disabled, while 50 enables it.
        assertEquals("到账金额：0元", Ui.text(screen, R.id.tv_can_tixian));
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        Ui.type(screen, R.id.et_money, "50");
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
        // One cent over the 247.90 available gives "提现金额不足" and disables next again.
        Ui.type(screen, R.id.et_money, "247.91");
        Ui.waitForToast("提现金额不足");
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());

        Ui.click(screen, R.id.tv_all_extract);
        assertEquals("247.90", Ui.text(screen, R.id.et_money));
        assertEquals("到账金额：245.9元", Ui.text(screen, R.id.tv_can_tixian));
        Ui.click(screen, R.id.btn_next);
        Dialog code = ShadowDialog.getLatestDialog();
        code.findViewById(R.id.tv_code).performClick();
        Ui.waitForToast("验证码已发送");
        String right = server.lastSmsCode(phone);
        // Picks a six-digit code sure to differ from the real one, whatever that is.
        keypad(code, right.equals("000000") ? "111111" : "000000");
        Ui.waitForToast("验证码错误");
        assertTrue(code.isShowing());
        // The wrong digits stay in the dialog, so six deletes clear them before the right code is
        // entered.
        for (int i = 0; i < 6; i++) {
            code.findViewById(R.id.iv_delete).performClick();
        }
        keypad(code, right);

        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomPwdInputDialog);
        Dialog pwd = ShadowDialog.getLatestDialog();
        keypad(pwd, "246801");
        Ui.waitForToast("交易密码错误");
        // A wrong password empties the password field and keeps the dialog open. The balance is
        // unchanged until the right password is entered, which then takes it to 0.00.
        assertEquals("", ((TextView) pwd.findViewById(R.id.passwordEdt)).getText().toString());
        assertTrue(pwd.isShowing());
        assertEquals("247.90", balance());
        keypad(pwd, TRADE_PASSWORD);
        Ui.waitFor(() -> !pwd.isShowing());
        assertEquals("0.00", balance());
    }

    @Test
    public void withdrawNeedsAuthenticationThenATradePassword() throws Exception {
        String phone = signUp();
        MyTab tab = new MyTab();
        // A user who has just signed up has no card yet, so extracting shows the authentication
        // prompt instead of opening the screen.
        tab.tap(R.id.tv_extract);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof CustomAuthenticationDialog);
        prompt.findViewById(R.id.tv_authentication).performClick();
        assertEquals(AuthenticationActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        // After the card is bound, the next obstacle is the missing trade password. Its prompt
        // opens SetDealPwdActivity with the phone as the "phone" extra.
        bindCard(phone);
        tab = new MyTab();
        tab.tap(R.id.tv_extract);
        Dialog unset = ShadowDialog.getLatestDialog();
        assertTrue(unset instanceof CustomUnSetPwdDialog);
        unset.findViewById(R.id.tv_to_set).performClick();
        Intent set = Ui.nextStarted();
        assertEquals(SetDealPwdActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(phone, set.getStringExtra("phone"));
    }
}
