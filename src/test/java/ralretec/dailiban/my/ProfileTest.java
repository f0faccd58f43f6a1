/*
 * Exercises the three profile edits reached from MyInfoActivity: the avatar through the album
 * picker's result, the nickname screen, and the two-step bound-phone change. openMyInfo waits for
 * the screen's own load and returns its controller. Tests pause and resume that controller after a
 * child screen finishes, then wait for the new value to show. Each child screen is built from the
 * intent MyInfoActivity started. The checks combine toasts, the server's stored profile, and the
 * file served at the avatar URL.
 */
package ralretec.dailiban.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.my.ui.myInfo.ChangeBindPhoneActivity;
import ralretec.dailiban.my.ui.myInfo.ChangeNicknameActivity;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17–19 from the my-info screen: avatar, nickname, bound phone. */
public class ProfileTest extends AppTest {

    /** MyInfoActivity as MyFragment's head opens it, once its own load is in. */
    private static ActivityController<MyInfoActivity> openMyInfo(String phone) {
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent().putExtra("info", (String) null)).setup();
        Ui.waitFor(() -> phone.equals(Ui.text(controller.get(), R.id.tv_phone_num)));
        return controller;
    }

    @Test
    public void changesAvatarFromThePicker() throws Exception {
        String phone = signUp();
        MyInfoActivity info = openMyInfo(phone).get();
        ShadowActivity shadow = shadowOf(info);

        // Cancelling the picker uploads nothing.
        Ui.click(info, R.id.rl_head);
        // Choosing the album in the dialog starts a get-content picker with request code 188.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A cancelled result must not open a progress dialog, which shows that no upload began.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(info.mProgressDialog);

        Ui.click(info, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        pick = shadow.getNextStartedActivityForResult();
        File png = new File(info.getCacheDir(), "picked.png");
        // Writes a 40 by 30 PNG to the cache dir and returns its file Uri as the picked picture.
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(png(40, 30));
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Ui.waitForToast("上传成功");
        assertNull(info.mProgressDialog);

        String headImg = JsonUtil.getInstance().getStrByKey(myInfo(), "headImg", "");
        // The stored headImg is a URL under the server's /files/ path that ends in .png, so it can
        // be fetched directly.
        assertTrue(headImg, headImg.startsWith(server.baseUrl() + "/files/") && headImg.endsWith(".png"));
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(headImg).build()).execute()) {
            assertEquals("image/png", image.header("Content-Type"));
            // The picked picture.
            byte[] bytes = image.body().bytes();
            Bitmap uploaded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // The pixel at (15, 15) lies inside the 40 by 30 image.
            assertTrue(isRed(uploaded.getPixel(15, 15)));
        }
        // The screen shows the picked picture.
        showsRed(info.findViewById(R.id.iv_head));
    }

    @Test
    public void changesNicknameAndRefusesAnEmptyOne() throws Exception {
        String phone = signUp();
        ActivityController<MyInfoActivity> infoController = openMyInfo(phone);
        MyInfoActivity info = infoController.get();

        Ui.click(info, R.id.rl_nickname);
        Intent started = Ui.nextStarted();
        assertEquals(ChangeNicknameActivity.class.getName(), started.getComponent().getClassName());
        ChangeNicknameActivity change = Robolectric.buildActivity(ChangeNicknameActivity.class, started).setup().get();
        assertEquals("用户" + phone.substring(7), Ui.text(change, R.id.et_nickname));

        Ui.click(change, R.id.iv_delete);
        Ui.click(change, R.id.btn_nav_right);
        Ui.waitForToast("昵称不用为空");
        // Blanks pass the screen's check; the server's refusal is shown and the screen stays.
        Ui.type(change, R.id.et_nickname, "  ");
        Ui.click(change, R.id.btn_nav_right);
        Ui.waitForToast("昵称不能为空");
        assertFalse(change.isFinishing());

        Ui.type(change, R.id.et_nickname, "小王");
        Ui.click(change, R.id.btn_nav_right);
        Ui.waitForToast("修改成功");
        Ui.waitFor(change::isFinishing);
        assertEquals("小王", JsonUtil.getInstance().getStrByKey(myInfo(), "user_name", ""));

        // Resuming makes the screen load the profile again, which brings in the new nickname.
        infoController.pause().resume();
        Ui.waitFor(() -> "小王".equals(Ui.text(info, R.id.tv_nickname)));
    }

    @Test
    public void changesBoundPhoneInTwoSteps() throws Exception {
        String phone = signUp();
        ActivityController<MyInfoActivity> infoController = openMyInfo(phone);
        MyInfoActivity info = infoController.get();

        Ui.click(info, R.id.rl_phone);
        Intent started = Ui.nextStarted();
        assertEquals(ChangeBindPhoneActivity.class.getName(), started.getComponent().getClassName());
        ChangeBindPhoneActivity bind = Robolectric.buildActivity(ChangeBindPhoneActivity.class, started).setup().get();
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), Ui.text(bind, R.id.tv_phone_num));

        // Step one: the code sent to the old phone; a wrong one keeps the step.
        Ui.click(bind, R.id.tv_get_code);
        Ui.waitForToast("验证码已发送");
        String oldCode = server.lastSmsCode(phone);
        // Picks a code that differs from the sent one.
        Ui.type(bind, R.id.et_code_number, oldCode.equals("000000") ? "111111" : "000000");
        Ui.click(bind, R.id.btn_next);
        Ui.waitForToast("验证码错误");
        // The wrong code leaves the new-phone section hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.rl_new_phone).getVisibility());
        Ui.type(bind, R.id.et_code_number, oldCode);
        Ui.click(bind, R.id.btn_next);
        Ui.waitFor(() -> bind.findViewById(R.id.rl_new_phone).getVisibility() == View.VISIBLE);
        assertFalse(bind.findViewById(R.id.btn_next).isEnabled());

        // Step two: the new phone and its code.
        String newPhone = newPhone();
        // Seven digits are refused by the format check before any code is sent.
        Ui.type(bind, R.id.et_phone_num, "1380000");
        Ui.click(bind, R.id.tv_get_code2);
        Ui.waitForToast("手机格式不正确");
        Ui.type(bind, R.id.et_phone_num, newPhone);
        ShadowToast.reset();
        Ui.click(bind, R.id.tv_get_code2);
        Ui.waitForToast("验证码已发送");
        Ui.type(bind, R.id.tv_new_phone_code, server.lastSmsCode(newPhone));
        assertTrue(bind.findViewById(R.id.btn_next).isEnabled());
        Ui.click(bind, R.id.btn_next);
        Ui.waitForToast("修改成功");
        Ui.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The finished screen hands the new phone back as the result extra.
        assertEquals(newPhone, shadowOf(bind).getResultIntent().getStringExtra("result"));

        infoController.pause().resume();
        Ui.waitFor(() -> newPhone.equals(Ui.text(info, R.id.tv_phone_num)));
    }
}
