/*
 * Covers three account jobs against the test server under Robolectric: logging out from the
 * my-info screen, the update check after login, and the web pages opened from login, register and
 * home. The update tests cover an ordinary download and install, and a forced update that logs out
 * on a double tap of "later". Each test drives the real screens and then checks stored state such
 * as the token and the cached my-fragment info, along with started Intents and dialogs. The update
 * tests change the server's latest version and reset it in a finally block, so later tests see no
 * update.
 */
package ralretec.dailiban.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okio.Okio;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.common.Constant;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.html.WebViewActivity;
import ralretec.dailiban.login.ui.LoginActivity;
import ralretec.dailiban.login.ui.RegisterActivity;
import ralretec.dailiban.my.modle.MyInfoModelImpl;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;
import ralretec.dailiban.widgets.UpdateDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-9: log out, the update check after login, and the web pages. */
public class AccountJobsTest extends AppTest {

    @Test
    public void logOutFromMyInfo() throws Exception {
        String phone = signUp();
        MainActivity main = launch();
        View my = Accounts.openMyTab(main, phone);
        Ui.click(main, R.id.head);
        Intent toInfo = Ui.nextStarted();
        assertEquals(MyInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, toInfo).setup().get();
        // The info screen loads asynchronously; the phone number appearing shows it has finished
        // loading.
        Ui.waitFor(() -> phone.equals(Ui.text(info, R.id.tv_phone_num)));

        Ui.click(info, R.id.tv_exit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录？", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        ask.findViewById(R.id.tv_sure).performClick();
        // Confirming clears the stored token and the cached my-fragment info, and both then read
        // as empty strings.
        Ui.waitFor(() -> "".equals(token()));
        assertEquals("", SharedPrederencesUtil.getInstance().getStr(Constant.my_fragment_info));
        assertTrue(info.isFinishing());
        // ON_EXIT: MainActivity shows home and opens the login screen
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, my.getVisibility());
        // Once logged out, tapping the my tab opens the login screen instead of showing the tab.
        Ui.click(main, R.id.rl_my);
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        // the server has no logout: the app's next request goes without the old token
        AtomicReference<Object> failed = new AtomicReference<>();
        // Calls the model directly to show the token is really gone. Either callback fills failed,
        // so the wait always ends; a success stores a message that makes the assert below fail
        // with the server's answer.
        MyInfoModelImpl.getModel().getMyInfo(new ICallBack() {
            public void onSuccessful(Object obj) {
                failed.set("answered as logged in: " + obj);
            }

            public void onFailed(Object obj) {
                failed.set(obj);
            }

            // onCall hands over the request's Call, which is not needed here.
            public void onCall(Call call) {
            }
        });
        Ui.waitFor(() -> failed.get() != null);
        assertEquals("请先登录", failed.get());
    }

    private static UpdateDialog updateDialogOf(MainActivity main) {
        // The dialog appears only after the version check has answered, so it is polled for.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateAfterLoginDownloadsAndInstalls() throws Exception {
        signUp();
        // Version 1.1.0 is offered as not forced, with two notes, and is reset right after launch
        // so only this launch sees it.
        server.setLatestVersion("1.1.0", false, "新增收益明细", "修复支付问题");
        MainActivity main;
        try {
            main = launch();
        } finally {
            server.setLatestVersion("1.0", false);
        }
        UpdateDialog update = updateDialogOf(main);
        // Drains every started Intent, so later nextStarted calls see only what the update starts.
        while (Ui.nextStarted() != null) {
            // the permission request MainActivity makes
        }
        assertTrue(update.isShowing());
        assertEquals("新版来袭（V1.1.0)", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
        // Each note is followed by a single space.
        assertEquals("新增收益明细 修复支付问题 ", ((TextView) update.findViewById(R.id.update_info)).getText().toString());

        // without the install-unknown-apps grant the dialog asks for it and nothing is downloaded
        File apk = new File(Constant.updateFilePath, "update.apk");
        // Constant.updateFilePath was fixed when the process first loaded it, under the storage of
        // that test; on a phone the storage stays where it was, as it does here from now on
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        // The file is removed so that the existence check below reflects only this run.
        apk.delete();
        update.findViewById(R.id.update_immediately_btn).performClick();
        // Without the grant, an alert asks for it and no download starts.
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("安装应用需要打开安装未知来源应用权限，请去设置中开启权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(apk.exists());

        // With installs from unknown sources allowed, the second tap starts the download.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        update.findViewById(R.id.update_immediately_btn).performClick();
        // The button row hides while the download runs, and then the dialog closes.
        Ui.waitFor(() -> update.findViewById(R.id.ll_button).getVisibility() == View.GONE);
        Ui.waitFor(() -> !update.isShowing());
        // the install screen starts from the download's thread, after the dialog has been told to close
        AtomicReference<Intent> started = new AtomicReference<>();
        // nextStarted is polled inside a lambda, so the Intent is held in an AtomicReference.
        Ui.waitFor(() -> {
            started.set(Ui.nextStarted());
            return started.get() != null;
        });
        Intent install = started.get();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a content:// Uri of the app's FileProvider, readable by the installer, that reads the downloaded file
        assertEquals("content", install.getData().getScheme());
        assertEquals("ralretec.dailiban.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes read through the content resolver and those read from the file directly both
        // equal what the server sent, showing the Uri resolves to the downloaded apk.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            byte[] served = "stub apk /download/dailiban-1.1.0.apk".getBytes(StandardCharsets.UTF_8);
            assertArrayEquals(served, Okio.buffer(Okio.source(in)).readByteArray());
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void forcedUpdateLaterTwiceLogsOut() throws Exception {
        signUp();
        try {
            server.setLatestVersion("1.1.0", true);
            MainActivity main = launch();
            UpdateDialog forced = updateDialogOf(main);
            // The first tap on later keeps the forced dialog open and shows the double-tap toast.
            slowTap(forced.findViewById(R.id.update_later_btn));
            Ui.waitForToast("双击退出（该功能为必须升级功能）");
            assertTrue(forced.isShowing());
            // a double tap (two taps within 500 ms) leaves the app
            Thread.sleep(600);
            forced.findViewById(R.id.update_later_btn).performClick();
            forced.findViewById(R.id.update_later_btn).performClick();
            Ui.waitFor(() -> !forced.isShowing());
            // The token is cleared and the login screen is started.
            assertEquals("", token());
            assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        } finally {
            server.setLatestVersion("1.0", false);
        }
    }

    @Test
    public void agreementAndShopOpenWebPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.ll_agreement);
        // Login and register both open the same agreement page.
        assertWebPage(Ui.nextStarted(), "用户协议", "http://www.app.example/agreement.html");

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Ui.click(register, R.id.ll_agreement);
        assertWebPage(Ui.nextStarted(), "用户协议", "http://www.app.example/agreement.html");

        MainActivity main = launch();
        Ui.click(main, R.id.iv_shop);
        // The shop button opens DfineAction.shoppingUrl under the mall title.
        assertWebPage(Ui.nextStarted(), "积分商城", DfineAction.shoppingUrl);
    }

    private static void assertWebPage(Intent intent, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, Ui.text(page, R.id.sys_title_txt));
        // The WebView's shadow records the URL most recently passed to loadUrl.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
