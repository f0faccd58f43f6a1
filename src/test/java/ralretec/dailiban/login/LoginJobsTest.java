/*
 * Drives the login screen through password login, SMS-code login and registration against the test
 * server, checking each validation toast before the success path. Each test first creates an
 * account through the AppTest helpers, then clears the token so the user starts logged out. Each
 * case feeds bad input in the order the screen checks it and ends with a real login.
 * assertLoggedIn is the shared final check: the token is saved, LoginActivity finishes, and
 * MainActivity is built from the intent it started so the my tab shows this user.
 */
package ralretec.dailiban.login;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;


import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.login.ui.LoginActivity;
import ralretec.dailiban.login.ui.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-4: password login, SMS-code login and register, each from the login screen. */
public class LoginJobsTest extends AppTest {

    /** A registered user who is logged out. */
    private static String registeredPhone(String password) throws Exception {
        // signUp returns the new account's phone and leaves that user logged in, so the token is
        // cleared right after to put the login screen in a logged-out start.
        String phone = signUp(password, "");
        useToken("");
        return phone;
    }

    /** After a login: LoginActivity opened MainActivity and finished; the my tab shows the user from get_my_info. */
    private static void assertLoggedIn(LoginActivity login, String phone) {
        // Login completes asynchronously, so this polls until LoginActivity finishes; only then
        // are the token and the started intent in place to check.
        Ui.waitFor(login::isFinishing);
        assertFalse(token().isEmpty());
        // The intent LoginActivity started on success must name MainActivity; building
        // MainActivity from that same intent keeps whatever extras it carries.
        Intent next = Ui.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the saved token goes with get_my_info: the server answers with this user's name
        Accounts.openMyTab(main, phone);
    }

    @Test
    public void passwordLogin() throws Exception {
        String phone = registeredPhone("abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the button starts disabled; typing only a phone number below
        // enables it, so its state follows the phone field and not the password.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // code login shows its field in clear; back on password login the field is masked again
        Ui.click(login, R.id.rl_msg_login);
        Ui.click(login, R.id.rl_pwd_login);
        assertTrue(((EditText) login.findViewById(R.id.et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);

        // Eleven digits but starting with 100: the button enables, yet the format check on submit
        // refuses it.
        Ui.type(login, R.id.et_phone_num, "10012345678");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        Ui.click(login, R.id.btn_login);
        Ui.waitForToast("手机格式不正确");

        // A valid phone with an empty password reaches the next check, the empty-password toast.
        Ui.type(login, R.id.et_phone_num, phone);
        Ui.click(login, R.id.btn_login);
        Ui.waitForToast("密码不能为空");

        // The real password with one extra digit: the server refuses it, no token is stored and
        // the screen stays open.
        Ui.type(login, R.id.et_pwd, "abc123456");
        Ui.click(login, R.id.btn_login);
        Ui.waitForToast("密码错误");
        assertTrue(token().isEmpty());
        assertFalse(login.isFinishing());

        Ui.type(login, R.id.et_pwd, "abc12345");
        Ui.click(login, R.id.btn_login);
        assertLoggedIn(login, phone);
        // A successful password login also stores the phone under the "phone" preference key.
        assertEquals(phone, SharedPrederencesUtil.getInstance().getStr("phone"));
    }

    @Test
    public void codeLogin() throws Exception {
        String phone = registeredPhone("abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.rl_msg_login);
        // Code mode shows the send-code control with its idle label.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_code).getVisibility());
        assertEquals("获取验证码", Ui.text(login, R.id.tv_code));

        // Ten digits, one short of a number, are refused before any SMS is sent, so the label
        // keeps its idle text.
        Ui.type(login, R.id.et_phone_num, "1381234567");
        Ui.click(login, R.id.tv_code);
        Ui.waitForToast("手机格式不正确");
        assertEquals("获取验证码", Ui.text(login, R.id.tv_code));

        Ui.type(login, R.id.et_phone_num, phone);
        Ui.click(login, R.id.tv_code);
        Ui.waitForToast("验证码已发送");
        // After a send the label becomes a countdown ending in the resend text; the assertion
        // message prints the actual label if it does not.
        assertTrue(Ui.text(login, R.id.tv_code), Ui.text(login, R.id.tv_code).endsWith("秒后可重新发送"));
        // server.lastSmsCode reads the code the test server sent to this phone.
        String code = server.lastSmsCode(phone);

        Ui.click(login, R.id.btn_login);
        Ui.waitForToast("验证码不能为空");
        // Any code but the real one: if the real code is 000000 the test types 111111, otherwise
        // 000000, so the wrong-code case can never match by chance.
        Ui.type(login, R.id.et_pwd, code.equals("000000") ? "111111" : "000000");
        Ui.click(login, R.id.btn_login);
        Ui.waitForToast("验证码错误");
        assertTrue(token().isEmpty());

        Ui.type(login, R.id.et_pwd, code);
        Ui.click(login, R.id.btn_login);
        assertLoggedIn(login, phone);
    }

    @Test
    public void registerWithInviterReturnsPhoneToLogin() throws Exception {
        // The first account is the inviter; its token is kept for a server request later and its
        // invite code is read while it is still the current user.
        signUp();
        String inviterToken = token();
        String inviteCode = inviteCode();
        // Cleared before the login screen opens, so registration runs logged out.
        useToken("");
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The right navigation button must start RegisterActivity for a result with request code
        // 1001; that result later carries the new phone back.
        login.findViewById(R.id.btn_nav_right).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(1001, forResult.requestCode);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, forResult.intent).setup().get();

        // Five digits fail the format check on the send-code control.
        Ui.type(register, R.id.et_phone_num, "12345");
        Ui.click(register, R.id.tv_code);
        Ui.waitForToast("手机格式不正确");
        Ui.type(register, R.id.et_phone_num, phone);
        Ui.click(register, R.id.tv_code);
        Ui.waitForToast("验证码已发送");
        assertTrue(Ui.text(register, R.id.tv_code).endsWith("秒后可重新发送"));

        Ui.type(register, R.id.et_code, server.lastSmsCode(phone));
        // Letters only: the button enables, but submit rejects a password without digits.
        Ui.type(register, R.id.et_pwd, "abcdefgh");
        assertTrue(register.findViewById(R.id.btn_login).isEnabled());
        Ui.click(register, R.id.btn_login);
        Ui.waitForToast("请设置含有字母和数字的8-16位字符");
        Ui.type(register, R.id.et_pwd, "pass1234");
        // The password now passes, so the unknown invite code is what the server refuses.
        Ui.type(register, R.id.et_invitation_code, "ZZZZZZ");
        Ui.click(register, R.id.btn_login);
        Ui.waitForToast("邀请码不存在");

        Ui.type(register, R.id.et_invitation_code, inviteCode);
        Ui.click(register, R.id.btn_login);
        Ui.waitForToast("注册成功");
        assertTrue(register.isFinishing());
        // A successful registration closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // the inviter now has the new user in the invite list
        assertTrue(request(inviterToken, DfineAction.get_myshape_record_list, null).contains(phone.substring(0, 3) + "****" + phone.substring(7)));

        // Hands the register screen's result intent back to LoginActivity for the original
        // request; the login screen fills the phone from it and enables its button.
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals(phone, Ui.text(login, R.id.et_phone_num));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        // Only the password is typed; the phone came from the result.
        Ui.type(login, R.id.et_pwd, "pass1234");
        Ui.click(login, R.id.btn_login);
        assertLoggedIn(login, phone);
    }
}
