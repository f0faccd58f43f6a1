package ralretec.dailiban.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15–16: the my tab (figures, badges, hiding the amounts) and the my-info screen it opens. */
public class MyTabTest extends AppTest {

    /** MainActivity as launched, switched to the my tab; returns it once the info has loaded. */
    private static MainActivity openMyTab(String phone) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Ui.click(main, R.id.rl_my);
        Ui.waitFor(() -> phone.equals(JsonUtil.getInstance().getStrByKey(
                SharedPrederencesUtil.getInstance().getStr("my_fragment_info"), "mobile", "")));
        return main;
    }

    /** A view of the my tab (the home tab has views with the same ids). */
    private static View my(MainActivity main, int id) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_my).getView().findViewById(id);
    }

    private static void tap(MainActivity main, int id) {
        my(main, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) my(main, id)).getText().toString();
    }

    private static int color(MainActivity main, int id) {
        return ((GradientDrawable) my(main, id).getBackground()).getColor().getDefaultColor();
    }

    private static void uploadRedAvatar() throws Exception {
        MyHelper.call(DfineAction.upload_pic, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("headImg",
                "head.png", RequestBody.create(MediaType.parse("image/png"), MyHelper.redPng(20, 20))).build());
    }

    private static void showsRed(ImageView view) {
        Ui.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && MyHelper.isRed(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10)));
    }

    @Test
    public void myTabShowsFiguresBadgesAndHidesAmounts() throws Exception {
        String phone = signUp();
        // An avatar, 100 on the balance through an offline recharge the back office confirms, 5 work points,
        // and the personal authentication by binding a card.
        uploadRedAvatar();
        MyHelper.call(DfineAction.set_dealpwd, new FormBody.Builder().add("password", "135790")
                .add("password_confirmation", "135790").build());
        MyHelper.call(DfineAction.pay, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "offline")
                .addFormDataPart("scene", "recharge").addFormDataPart("amount", "100").addFormDataPart("orderNo", "")
                .addFormDataPart("payPassword", "").addFormDataPart("imgs[]", "1").build());
        server.confirmOfflineRecharge(phone);
        server.addWorkPoint(phone, 5, "test");
        MyHelper.call(DfineAction.get_bank_card_msg, new FormBody.Builder().add("mobile", phone).build());
        MyHelper.call(DfineAction.bind_card, new FormBody.Builder().add("cardNo", "510104199001011234")
                .add("bankCardNo", "6222020202020202").add("realname", "张三").add("mobile", phone)
                .add("code", server.lastSmsCode(phone)).build());

        MainActivity main = openMyTab(phone);
        assertEquals(View.VISIBLE, main.getSupportFragmentManager().findFragmentById(R.id.fragment_my).getView().getVisibility());
        assertEquals("用户" + phone.substring(7), text(main, R.id.tv_name));
        assertEquals("100.00", text(main, R.id.tv_total));
        assertEquals("100.00", text(main, R.id.tv_balance));
        assertEquals("5.0", text(main, R.id.tv_work_point));
        int yellow = main.getResources().getColor(R.color.yellow);
        assertEquals(yellow, color(main, R.id.tv_person));
        assertTrue(yellow != color(main, R.id.tv_company));
        showsRed((ImageView) my(main, R.id.head));

        tap(main, R.id.ll_account);
        assertEquals("*****", text(main, R.id.tv_total));
        assertEquals("*****", text(main, R.id.tv_balance));
        tap(main, R.id.ll_account);
        assertEquals("100.00", text(main, R.id.tv_total));
        assertEquals("100.00", text(main, R.id.tv_balance));
    }

    @Test
    public void headOpensMyInfo() throws Exception {
        String phone = signUp();
        uploadRedAvatar();
        MainActivity main = openMyTab(phone);
        tap(main, R.id.head);
        Intent started = Ui.nextStarted();
        assertEquals(MyInfoActivity.class.getName(), started.getComponent().getClassName());
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, started).setup().get();
        // The tab's copy shows at once; the screen's own load gives the same.
        assertEquals("用户" + phone.substring(7), Ui.text(info, R.id.tv_nickname));
        assertEquals(phone, Ui.text(info, R.id.tv_phone_num));
        assertEquals("未绑定", Ui.text(info, R.id.tv_is_bind_wx));
        showsRed(info.findViewById(R.id.iv_head));
        Ui.waitFor(() -> info.mProgressDialog == null);
        assertEquals(phone, Ui.text(info, R.id.tv_phone_num));
    }
}
