/*
 * Checks the my tab in MainActivity and the MyInfoActivity its head opens, after the server side
 * has been arranged. The arranged state is an uploaded avatar, a confirmed recharge, work points
 * and a bound card. openMyTab waits until this phone's info is cached under my_fragment_info, so
 * later assertions read loaded values. color reads the solid fill of a badge background to tell
 * whether that badge is lit.
 */
package ralretec.dailiban.my;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.MultipartBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 15–16: the my tab (figures, badges, hiding the amounts) and the my-info screen it opens. */
public class MyTabTest extends AppTest {

    /** MainActivity as launched, switched to the my tab; returns the tab once the info has loaded. */
    private static MyTab openMyTab(String phone) {
        MyTab tab = new MyTab(launch());
        // The wait is on the stored copy of the info, not on the views.
        Ui.waitFor(() -> phone.equals(JsonUtil.getInstance().getStrByKey(
                SharedPrederencesUtil.getInstance().getStr("my_fragment_info"), "mobile", "")));
        return tab;
    }

    private static int color(MyTab tab, int id) {
        return ((GradientDrawable) tab.view.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private static void uploadRedAvatar() throws Exception {
        // Posts a 20 by 20 PNG from png() as the headImg form part. The head views are later
        // checked with showsRed.
        call(DfineAction.upload_pic, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("headImg",
                "head.png", RequestBody.create(MediaType.parse("image/png"), png(20, 20))).build());
    }

    @Test
    public void myTabShowsFiguresBadgesAndHidesAmounts() throws Exception {
        String phone = signUp();
        // An avatar, 100 on the balance through an offline recharge the back office confirms, 5 work points,
        // and the personal authentication by binding a card.
        uploadRedAvatar();
        setUpTradePassword();
        recharge(phone, 100);
        server.addWorkPoint(phone, 5, "test");
        bindCard(phone);

        MyTab tab = openMyTab(phone);
        assertEquals(View.VISIBLE, tab.view.getVisibility());
        assertEquals("用户" + phone.substring(7), tab.text(R.id.tv_name));
        // The only money is the 100 recharge, so total and balance both read 100.00.
        assertEquals("100.00", tab.text(R.id.tv_total));
        assertEquals("100.00", tab.text(R.id.tv_balance));
        assertEquals("5.0", tab.text(R.id.tv_work_point));
        int yellow = tab.main.getResources().getColor(R.color.yellow);
        // After bindCard, the personal badge is yellow and the company badge is not.
        assertEquals(yellow, color(tab, R.id.tv_person));
        assertTrue(yellow != color(tab, R.id.tv_company));
        showsRed(tab.view.findViewById(R.id.head));

        // Each tap on ll_account toggles the masking, so a second tap restores the amounts.
        tab.tap(R.id.ll_account);
        assertEquals("*****", tab.text(R.id.tv_total));
        assertEquals("*****", tab.text(R.id.tv_balance));
        tab.tap(R.id.ll_account);
        assertEquals("100.00", tab.text(R.id.tv_total));
        assertEquals("100.00", tab.text(R.id.tv_balance));
    }

    @Test
    public void headOpensMyInfo() throws Exception {
        String phone = signUp();
        uploadRedAvatar();
        openMyTab(phone).tap(R.id.head);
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
