/*
 * Drives the trade-password screens end to end in Robolectric, with each test signing up a fresh
 * user first. The tests reach the screens through MyInfoActivity and PwdManagerActivity, type into
 * the fields, click, and then wait for toasts or visibility changes. Waiting is needed because the
 * screens change only after the server replies. Setting a password and changing it are held to the
 * same digit rules. Some of those rules are also checked through MyInfoPresenter and Util
 * directly.
 */
package ralretec.dailiban.my;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.ChangeDealPwdActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.PwdManagerActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.SetDealPwdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static ralretec.dailiban.my.AuthenticationTest.open;

/** Jobs 24–25: setting the trade password, and changing it in three steps. */
public class DealPwdTest extends AppTest {

    @Test
    public void setTradePassword() throws Exception {
        String phone = signUp();
        PwdManagerActivity manager = pwdManager(phone);
        assertEquals("未设置", Ui.text(manager, R.id.tv_deal_pwd));
        SetDealPwdActivity set = open(manager, R.id.rl_deal_pwd, SetDealPwdActivity.class);
        assertEquals(phone, Ui.text(set, R.id.tv_phone));
        // Both fields are still empty here, so the screen must refuse the submit.
        Ui.click(set, R.id.submit);
        Ui.waitForToast("输入密码不能为空");
        Ui.type(set, R.id.edt_pwd1, "135790");
        Ui.type(set, R.id.edt_pwd2, "135790");
        Ui.click(set, R.id.submit);
        Ui.waitForToast("设置成功");
        // The screen closes only after the reply arrives, so this waits rather than asserting at
        // once.
        Ui.waitFor(set::isFinishing);
        assertEquals("修改", Ui.text(pwdManager(phone), R.id.tv_deal_pwd));
    }

    @Test
    public void tradePasswordRules() throws Exception {
        signUp();
        // The screen is built directly because only its checks are under test. The earlier signUp
        // supplies the user whose has_paypwd is read at the end.
        SetDealPwdActivity set = Robolectric.buildActivity(SetDealPwdActivity.class).setup().get();
        // Each row holds the first entry, the second entry and the expected toast. The rows cover
        // a mismatch, six equal digits, an ascending run and a descending run.
        String[][] cases = {
                {"135790", "135791", "两次密码输入不一致"},
                {"888888", "888888", "密码不能为豹子"},
                {"123456", "123456", "密码不能为顺子"},
                {"987654", "987654", "密码不能为顺子"},
        };
        // Both fields are retyped each round, so no case depends on what the one before it left
        // behind.
        for (String[] c : cases) {
            Ui.type(set, R.id.edt_pwd1, c[0]);
            Ui.type(set, R.id.edt_pwd2, c[1]);
            Ui.click(set, R.id.submit);
            Ui.waitForToast(c[2]);
        }
        // The six-digit length rule is reached through the presenter, bypassing the screen. A
        // five-digit pair must give the length toast and leave the screen open.
        new MyInfoPresenter(set).setDealPwd("13579", "13579");
        Ui.waitForToast("请输入6位数密码");
        assertFalse(set.isFinishing());
        // has_paypwd is still 0, so no refused attempt stored a password.
        assertEquals(0, AuthenticationTest.myInfo("has_paypwd"));

        // These near misses must pass. 888881 differs in its last digit, 123457 breaks the run at
        // its end, and 890123 wraps from 9 to 0, which does not count as a run.
        assertFalse(Util.checkBaoZi("888881"));
        assertFalse(Util.checkShunZi("123457"));
        assertFalse(Util.checkShunZi("890123"));
    }

    @Test
    public void changeTradePasswordInThreeSteps() throws Exception {
        String phone = signUp();
        // Step one below accepts 张三 with the digits 011234 after this binding, and rejects 011235.
        bindCard(phone);
        setUpTradePassword();

        PwdManagerActivity manager = pwdManager(phone);
        assertEquals("修改", Ui.text(manager, R.id.tv_deal_pwd));
        ChangeDealPwdActivity change = open(manager, R.id.rl_deal_pwd, ChangeDealPwdActivity.class);

        // 1: real name and the ID card's last six
        next(change);
        Ui.waitForToast("姓名不能为空");
        Ui.type(change, R.id.et_username, "张三");
        Ui.type(change, R.id.et_idcard_num, "011235");
        next(change);
        Ui.waitForToast("身份信息不正确");
        // A wrong ID suffix keeps the flow on step one.
        assertEquals(View.VISIBLE, change.findViewById(R.id.rl_one).getVisibility());
        Ui.type(change, R.id.et_idcard_num, "011234");
        next(change);
        Ui.waitFor(() -> change.findViewById(R.id.rl_two).getVisibility() == View.VISIBLE);
        assertEquals(phone, Ui.text(change, R.id.tv_phone));

        // 2: the SMS code
        slowTap(change.findViewById(R.id.tv_code));
        Ui.waitFor(() -> server.lastSmsCode(phone) != null && "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Picks a code that differs from the sent one: 111111 if the server sent 000000, otherwise
        // 000000.
        Ui.type(change, R.id.et_code, "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000");
        next(change);
        Ui.waitForToast("验证码错误");
        Ui.type(change, R.id.et_code, server.lastSmsCode(phone));
        next(change);
        Ui.waitFor(() -> change.findViewById(R.id.rl_three).getVisibility() == View.VISIBLE);
        // On the last step the next button becomes the confirm button.
        assertEquals("确定", Ui.text(change, R.id.btn_next));

        // 3: the new password, under the same rules as setting it
        Ui.type(change, R.id.edt_pwd1, "111111");
        Ui.type(change, R.id.edt_pwd2, "111111");
        next(change);
        Ui.waitForToast("密码不能为豹子");
        Ui.type(change, R.id.edt_pwd1, "246810");
        Ui.type(change, R.id.edt_pwd2, "246810");
        next(change);
        Ui.waitForToast("设置成功");
        Ui.waitFor(change::isFinishing);
        assertEquals(1, AuthenticationTest.myInfo("has_paypwd"));
    }

    /**
     * Every step of the change flow advances through btn_next, tapped with AppTest's slowTap.
     */
    private static void next(ChangeDealPwdActivity change) throws InterruptedException {
        slowTap(change.findViewById(R.id.btn_next));
    }

    /** MyInfoActivity, once the profile is in, then its password row. */
    private static PwdManagerActivity pwdManager(String phone) throws InterruptedException {
        // Waiting until tv_phone_num shows this phone means the profile has loaded before the
        // password row is opened.
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Ui.waitFor(() -> phone.equals(Ui.text(info, R.id.tv_phone_num)));
        return open(info, R.id.rl_pwd_manage, PwdManagerActivity.class);
    }
}
