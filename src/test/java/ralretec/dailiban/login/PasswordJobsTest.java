/*
 * Covers finding back the login password while logged out and changing it while logged in, both
 * through FindBackPwdActivity followed by SetPwdSucceedActivity. The tests differ in how they
 * reach the form and how they leave the success screen. The shared twoSteps helper runs the
 * SMS-code step and the new-password step, checking each toast and the swap between the two
 * panels. Each test ends by asking the server directly, through canLogin, whether the new password
 * works and the old one is refused.
 */
package ralretec.dailiban.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.FormBody;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.login.ui.LoginActivity;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.FindBackPwdActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.PwdManagerActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.SetPwdSucceedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-6: find back the login password (logged out) and change it (logged in), both in two steps. */
public class PasswordJobsTest extends AppTest {

    /**
     * Checks that the intent targets the expected screen before building and starting that
     * activity from it, so a wrong navigation fails here rather than in a later step.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether the server accepts this phone and password. */
    private static boolean canLogin(String phone, String password) throws Exception {
        // Posts the phone and password straight to the pwd_login action with no token and counts
        // only a status code of 200 as accepted; no screen is involved.
        return statusCode(request(null, DfineAction.pwd_login,
                new FormBody.Builder().add("mobile", phone).add("password", password).build())) == 200;
    }

    /** Step one with a wrong, then the right code; step two with the password checks, then newPwd. */
    private static void twoSteps(FindBackPwdActivity find, String phone, String newPwd) {
        // The phone field must already hold a valid number, typed by the logged-out test or filled
        // in by the change flow.
        Ui.click(find, R.id.tv_get_code);
        Ui.waitForToast("验证码已发送");
        assertTrue(Ui.text(find, R.id.tv_get_code).endsWith("秒后可重新发送"));
        String code = server.lastSmsCode(phone);
        // The typed code is always wrong, using the same 000000 or 111111 choice as the login
        // tests; after the refusal the password panel must stay hidden.
        Ui.type(find, R.id.et_code_number, code.equals("000000") ? "111111" : "000000");
        Ui.click(find, R.id.btn_next);
        Ui.waitForToast("验证码错误");
        assertEquals(View.GONE, find.findViewById(R.id.rl_pwd).getVisibility());

        Ui.type(find, R.id.et_code_number, code);
        Ui.click(find, R.id.btn_next);
        // The right code swaps panels: rl_pwd shows, rl_code hides, and the next button is
        // disabled until the new password fields are filled.
        Ui.waitFor(() -> find.findViewById(R.id.rl_pwd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.findViewById(R.id.rl_code).getVisibility());
        assertFalse(find.findViewById(R.id.btn_next).isEnabled());

        Ui.type(find, R.id.et_pwd_num, newPwd);
        // Mismatch is checked first: the confirmation gets an extra x.
        Ui.type(find, R.id.tv_again_pwd_num, newPwd + "x");
        Ui.click(find, R.id.btn_next);
        Ui.waitForToast("输入密码不一致");
        // Matching but letters only, so the letters-and-digits 8-16 rule fires.
        Ui.type(find, R.id.et_pwd_num, "abcdefgh");
        Ui.type(find, R.id.tv_again_pwd_num, "abcdefgh");
        Ui.click(find, R.id.btn_next);
        Ui.waitForToast("密码需含有字母和数字的8-16位字符");

        Ui.type(find, R.id.et_pwd_num, newPwd);
        Ui.type(find, R.id.tv_again_pwd_num, newPwd);
        Ui.click(find, R.id.btn_next);
        // A valid matching pair finishes the form; the caller opens the success screen from the
        // next started intent.
        Ui.waitFor(find::isFinishing);
    }

    @Test
    public void findBackPasswordLoggedOut() throws Exception {
        String phone = signUp("abc12345", "");
        useToken("");
        MainActivity main = launch();
        Ui.click(main, R.id.rl_my);
        LoginActivity login = open(LoginActivity.class, Ui.nextStarted());
        Ui.click(login, R.id.find_back_pwd);
        Intent toFind = Ui.nextStarted();
        // Started from the login screen, the intent carries no phone extra, so the field starts
        // empty.
        assertNull(toFind.getStringExtra("phone"));
        FindBackPwdActivity find = open(FindBackPwdActivity.class, toFind);
        assertEquals("找回登录密码", Ui.text(find, R.id.sys_title_txt));

        // Replacing the first digit with 2 breaks the format, for example 13812345678 becomes
        // 23812345678, and no code is sent.
        Ui.type(find, R.id.et_phone_num, "2" + phone.substring(1));
        Ui.click(find, R.id.tv_get_code);
        Ui.waitForToast("手机格式不正确");
        Ui.type(find, R.id.et_phone_num, phone);
        twoSteps(find, phone, "new12345");

        SetPwdSucceedActivity done = open(SetPwdSucceedActivity.class, Ui.nextStarted());
        // The countdown starts at 3 seconds; idling the main looper 2 seconds brings it to 1 while
        // the screen is still open.
        assertEquals("3秒后自动跳转到登录页", Ui.text(done, R.id.tv_count));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1秒后自动跳转到登录页", Ui.text(done, R.id.tv_count));
        assertFalse(done.isFinishing());
        // Three more seconds, five in all, pass the end of the countdown, by which time the screen
        // has finished and the login screen was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Util.exitLogin: the screens close and MainActivity opens the login screen
        assertTrue(done.isFinishing());
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        // Checked on the server, independent of any screen state.
        assertTrue(canLogin(phone, "new12345"));
        assertFalse(canLogin(phone, "abc12345"));
    }

    @Test
    public void changeLoginPasswordLoggedIn() throws Exception {
        String phone = signUp("abc12345", "");
        MainActivity main = launch();
        // Opens the my tab as this user, so the head view leads to MyInfoActivity.
        Accounts.openMyTab(main, phone);
        Ui.click(main, R.id.head);
        MyInfoActivity info = open(MyInfoActivity.class, Ui.nextStarted());
        // The info screen loads the phone from the server; waiting for it avoids reading an empty
        // field.
        Ui.waitFor(() -> phone.equals(Ui.text(info, R.id.tv_phone_num)));
        Ui.click(info, R.id.rl_pwd_manage);
        PwdManagerActivity manager = open(PwdManagerActivity.class, Ui.nextStarted());
        Ui.click(manager, R.id.rl_login_pwd);
        FindBackPwdActivity find = open(FindBackPwdActivity.class, Ui.nextStarted());
        assertEquals("修改登录密码", Ui.text(find, R.id.sys_title_txt));
        // In change mode the phone comes from the account and the field is disabled, unlike the
        // logged-out flow.
        assertEquals(phone, Ui.text(find, R.id.et_phone_num));
        assertFalse(find.findViewById(R.id.et_phone_num).isEnabled());

        twoSteps(find, phone, "new12345");
        SetPwdSucceedActivity done = open(SetPwdSucceedActivity.class, Ui.nextStarted());
        // Finishing here logs out at once: the token is cleared, the info screen closes and the
        // login screen starts, without waiting for the countdown.
        Ui.click(done, R.id.btn_finish);
        assertEquals("", token());
        assertTrue(info.isFinishing());
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        assertTrue(canLogin(phone, "new12345"));
        assertFalse(canLogin(phone, "abc12345"));
    }
}
