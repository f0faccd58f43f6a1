/*
 * Walks the bank-card, personal-authentication and company-authentication screens reached from the
 * my-info screen, against the test server. A card bind goes through BindCardActivity, whose
 * success also marks the user personally authenticated and sends REFRESH_BINDCARD_SUCCEED, which
 * the card screen reloads on. Company state is moved two ways: submitCompany posts form and
 * pictures straight to the server API, while the last test fills AuthenticationManageActivity by
 * hand; server.auditCompany then approves or rejects. The helpers open screens with a slow tap,
 * bind a card with a freshly sent SMS code and rebuild AuthenticationActivity to read the server's
 * current state.
 */
package ralretec.dailiban.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.bigkoo.pickerview.view.OptionsPickerView;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.my.ui.myInfo.MyInfoActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.AuthenticationActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.AuthenticationManageActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.BankCardActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.BindCardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21–23: bank cards and personal authentication, the authentication states, company authentication. */
public class AuthenticationTest extends AppTest {
    /**
     * An ID number the identity check accepts; every successful bind uses it.
     */
    private static final String ID = "510104199001011234";
    /**
     * Used only to make the personal identity check fail, with the toast about an invalid birth
     * date or an age under 18.
     */
    private static final String MINOR_ID = "510104201501011234";

    @Test
    public void bindCardsFromBankCardScreen() throws Exception {
        String phone = signUp();
        // Opens the card screen from a freshly built MyInfoActivity through rl_bank_card.
        BankCardActivity cards = open(Robolectric.buildActivity(MyInfoActivity.class).setup().get(),
                R.id.rl_bank_card, BankCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.card_recycler);
        // A new account has no cards, and the list is then INVISIBLE instead of an empty list.
        Ui.waitFor(() -> list.getVisibility() == View.INVISIBLE);

        BindCardActivity bind = open(cards, R.id.btn_bind, BindCardActivity.class);
        // Seven digits fail the format check before any SMS code is requested.
        Ui.type(bind, R.id.et_phone_num, "1380013");
        slowTap(bind.findViewById(R.id.tv_code));
        Ui.waitForToast("手机格式不正确");
        bindCard(bind, phone, "张三", ID, "6222021234567890123");
        Ui.waitForToast("认证成功");
        Ui.waitFor(bind::isFinishing);
        // The bind screen reports success by broadcast; the card screen reloads its list on it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastAction.REFRESH_BINDCARD_SUCCEED.equals(i.getAction())));
        // Each card reads as a debit card with the last four digits of its number:
        // 6222021234567890123 ends in 0123.
        Ui.waitFor(() -> MyTabSteps.column(list, R.id.tv_card_info).equals(List.of("储蓄卡（尾号0123）")));

        // A second card for the same person; the list shows cards in binding order.
        bindCard(open(cards, R.id.btn_bind, BindCardActivity.class), phone, "张三", ID, "6217001234560456");
        Ui.waitFor(() -> MyTabSteps.column(list, R.id.tv_card_info).equals(List.of("储蓄卡（尾号0123）", "储蓄卡（尾号0456）")));
        assertEquals(View.VISIBLE, list.getVisibility());
        // Binding a card also sets is_person to 1 in the server's user info.
        assertEquals(1, myInfo("is_person"));

        // a reload that fails leaves none of the old rows behind
        useToken("expired");
        // With an expired token, the broadcast alone triggers a reload that fails with the
        // please-log-in toast, and the list must drop every old row.
        cards.sendBroadcast(new Intent(BroadcastAction.REFRESH_BINDCARD_SUCCEED));
        Ui.waitForToast("请先登录");
        Ui.waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void bindCardChecksAndServerErrors() throws Exception {
        String phone = signUp();
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        // Each row is name, ID, card, phone, code, then the expected toast; each row fills one
        // more field, fixing the check order as phone, ID, card number, name, code, then the
        // server's code check.
        String[][] cases = {
                {"", "", "", "1234", "", "手机格式不正确"},
                {"", "", "", phone, "", "身份证号码不能为空"},
                {"", ID, "", phone, "", "银行卡号码不能为空"},
                {"", ID, "6222021234567890123", phone, "", "姓名不能为空"},
                {"张三", ID, "6222021234567890123", phone, "", "验证码不能为空"},
                {"张三", ID, "6222021234567890123", phone, "000000", "验证码错误"},
        };
        // One form is reused; fill overwrites all five fields each round.
        for (String[] c : cases) {
            fill(bind, c[0], c[1], c[2], c[3], c[4]);
            Ui.click(bind, R.id.btn_bind_card);
            Ui.waitForToast(c[5]);
        }
        assertFalse(bind.isFinishing());
        // None of the refused submits marks the user authenticated.
        assertEquals(0, myInfo("is_person"));

        // The same open form then binds normally with a freshly sent code.
        bindCard(bind, phone, "张三", ID, "6222021234567890123");
        Ui.waitForToast("认证成功");
    }

    @Test
    public void authenticationStates() throws Exception {
        String phone = signUp();
        AuthenticationActivity auth = open(Robolectric.buildActivity(MyInfoActivity.class).setup().get(),
                R.id.rl_authentication_manage, AuthenticationActivity.class);
        // Waits for the state load before reading the six texts.
        Ui.waitFor(() -> loaded(auth));
        // Order for assertStates: personal state, info and button, then company state, info and
        // button.
        assertStates(auth, "未认证", "实名认证", "立即认证", "未认证", "企业认证", "立即认证");

        // personal: a failed identity check (a minor's ID card), then a good one
        BindCardActivity bind = open(auth, R.id.btn_now_authentication, BindCardActivity.class);
        // The server rejects the minor's ID, and the auth screen still open behind updates to
        // failed with a retry button.
        bindCard(bind, phone, "张三", MINOR_ID, "6222021234567890123");
        Ui.waitForToast("实名认证失败：身份证出生日期无效或未满18周岁");
        Ui.waitFor(() -> "认证失败".equals(Ui.text(auth, R.id.tv_state)));
        assertEquals("重新认证", Ui.text(auth, R.id.btn_now_authentication));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btn_now_authentication).getVisibility());
        // The refused bind screen is still open, so it is closed here before the retry opens
        // another.
        bind.finish();
        bindCard(open(auth, R.id.btn_now_authentication, BindCardActivity.class), phone, "张三", ID, "6222021234567890123");
        // After a good bind the personal info shows the name and the personal button is hidden.
        Ui.waitFor(() -> "已认证".equals(Ui.text(auth, R.id.tv_state)));
        assertEquals("张三", Ui.text(auth, R.id.tv_authentication_info));
        assertEquals(View.INVISIBLE, auth.findViewById(R.id.btn_now_authentication).getVisibility());

        // company: submitted (in review), rejected, submitted again, approved
        submitCompany("示例科技有限公司");
        assertCompany("审核中", "企业认证", "查看详情");
        server.auditCompany(phone, false);
        assertCompany("认证失败", "企业认证", "重新认证");
        // A rejected company opens the form with state extra 2 and an enabled submit button; an
        // unsubmitted company passes 0 and an approved one 1, as the next test checks.
        AuthenticationManageActivity form = open(reopen(), R.id.btn_now_authentication2, AuthenticationManageActivity.class);
        assertEquals(2, form.getIntent().getIntExtra("state", -1));
        assertTrue(form.findViewById(R.id.btn_submit_company_info).isEnabled());
        submitCompany("示例科技有限公司");
        server.auditCompany(phone, true);
        assertCompany("已认证", "示例科技有限公司", "查看详情");
        // A fresh screen shows both sides approved, with the company name in place of the label.
        assertStates(reopen(), "已认证", "张三", "立即认证", "已认证", "示例科技有限公司", "查看详情");
    }

    @Test
    public void companyAuthenticationSubmittedAndApproved() throws Exception {
        String phone = signUp();
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Ui.waitFor(() -> loaded(auth));
        AuthenticationManageActivity form = open(auth, R.id.btn_now_authentication2, AuthenticationManageActivity.class);
        assertEquals(0, form.getIntent().getIntExtra("state", -1));

        // the form's checks, in order
        String[][] cases = {
                {"", "", "", "企业名称不能为空"},
                {"示例科技有限公司", "", "", "信用代码不能为空"},
                {"示例科技有限公司", "91510100MA6C000000", "", "区域不能为空"},
        };
        // Each row is company name, credit code, detail address and expected toast; the area stays
        // unpicked here, so in the third row the area toast comes before any detail-address check.
        for (String[] c : cases) {
            Ui.type(form, R.id.et_company_name, c[0]);
            Ui.type(form, R.id.et_company_society_code, c[1]);
            Ui.type(form, R.id.et_detail_address, c[2]);
            Ui.click(form, R.id.btn_submit_company_info);
            Ui.waitForToast(c[3]);
        }
        // Only the province wheel is spun; city and district keep that province's first entries,
        // giving the full area asserted below.
        Ui.click(form, R.id.rl_area);
        OptionsPickerView picker = (OptionsPickerView) ShadowDialog.getLatestDialog();
        MyTabSteps.spin(picker.getWheel(0), "四川省");
        picker.getConfirmButton().performClick();
        assertEquals("四川省成都市锦江区", Ui.text(form, R.id.tv_area));
        Ui.click(form, R.id.btn_submit_company_info);
        Ui.waitForToast("详细地址不能为空");
        Ui.type(form, R.id.et_detail_address, "天府大道100号");
        // Slots, previews and toasts line up by index; each submit names the first picture still
        // missing, so the four are required in this order.
        int[] slots = {R.id.tv_idcard_front, R.id.tv_idcard_reverse, R.id.tv_hand_idcard_front, R.id.tv_license};
        int[] images = {R.id.iv_picture1, R.id.iv_picture2, R.id.iv_picture3, R.id.iv_picture4};
        String[] missing = {"请选择法人身份证正面图片", "请选择法人身份证背面图片", "请选择法人手持身份证图片", "请选择营业执照图片"};
        for (int i = 0; i < 4; i++) {
            Ui.click(form, R.id.btn_submit_company_info);
            Ui.waitForToast(missing[i]);
            pickImage(form, slots[i], 1001 + i);
            View image = form.findViewById(images[i]);
            // The picture loads asynchronously; its preview gets an img_tag once loaded.
            Ui.waitFor(() -> image.getTag(R.id.img_tag) != null);
            assertEquals(View.VISIBLE, image.getVisibility());
        }
        Ui.click(form, R.id.btn_submit_company_info);
        // With all four pictures the form submits, finishes and broadcasts
        // COMPANY_AUTHENTICATION_SUCCEED, which moves the still-open auth screen to in review.
        Ui.waitForToast("提交成功，请等待平台审核");
        Ui.waitFor(form::isFinishing);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastAction.COMPANY_AUTHENTICATION_SUCCEED.equals(i.getAction())));
        Ui.waitFor(() -> "审核中".equals(Ui.text(auth, R.id.tv_company_state)));

        // in review: the details, read-only
        AuthenticationManageActivity review = open(auth, R.id.btn_now_authentication2, AuthenticationManageActivity.class);
        Ui.waitFor(() -> "示例科技有限公司".equals(Ui.text(review, R.id.et_company_name)));
        assertEquals("审核中", Ui.text(review, R.id.btn_submit_company_info));
        assertFalse(review.findViewById(R.id.btn_submit_company_info).isEnabled());

        // Approval happens on the server, so a new AuthenticationActivity is built to load it.
        server.auditCompany(phone, true);
        AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Ui.waitFor(() -> "已认证".equals(Ui.text(again, R.id.tv_company_state)));
        AuthenticationManageActivity details = open(again, R.id.btn_now_authentication2, AuthenticationManageActivity.class);
        // Approved opens the form with state 1, every field as submitted, all four pictures shown
        // and the fields disabled.
        assertEquals(1, details.getIntent().getIntExtra("state", -1));
        Ui.waitFor(() -> "示例科技有限公司".equals(Ui.text(details, R.id.et_company_name)));
        assertEquals("91510100MA6C000000", Ui.text(details, R.id.et_company_society_code));
        assertEquals("四川省成都市锦江区", Ui.text(details, R.id.tv_area));
        assertEquals("天府大道100号", Ui.text(details, R.id.et_detail_address));
        assertEquals("已认证", Ui.text(details, R.id.btn_submit_company_info));
        for (int image : images) {
            assertEquals(View.VISIBLE, details.findViewById(image).getVisibility());
        }
        assertFalse(details.findViewById(R.id.et_company_name).isEnabled());
    }

    // ---- steps ----

    /** Taps a control (guarded by Util.isFastDoubleClick) that starts a screen and starts that screen as Android would. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) throws InterruptedException {
        // slowTap rather than Ui.click because the control drops taps that come too close
        // together; MyTabSteps.started then builds the screen from the intent it started.
        slowTap(from.findViewById(id));
        return MyTabSteps.started(type);
    }

    /**
     * Argument order is name, ID, card, phone, code, unlike bindCard's phone, name, ID, card.
     */
    private static void fill(BindCardActivity bind, String name, String id, String card, String phone, String code) {
        Ui.type(bind, R.id.et_name, name);
        Ui.type(bind, R.id.et_idcard_num, id);
        Ui.type(bind, R.id.et_bank_card_num, card);
        Ui.type(bind, R.id.et_phone_num, phone);
        Ui.type(bind, R.id.et_code, code);
    }

    /** Fills the card form, asks for the SMS code, types it in and submits. */
    private static void bindCard(BindCardActivity bind, String phone, String name, String id, String card)
            throws InterruptedException {
        fill(bind, name, id, card, phone, "");
        // Remembers the last code so the wait below ends only when a new one is issued; a code
        // left from an earlier request would be refused.
        String before = server.lastSmsCode(phone);
        slowTap(bind.findViewById(R.id.tv_code));
        Ui.waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        Ui.type(bind, R.id.et_code, server.lastSmsCode(phone));
        Ui.click(bind, R.id.btn_bind_card);
    }

    /** Picks a picture for a slot: the dialog's album entry, then the system picker's answer. */
    private static void pickImage(AuthenticationManageActivity form, int slot, int requestCode) throws Exception {
        Ui.click(form, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A small 28 by 18 PNG in the cache directory, returned as a file Uri the way a gallery
        // answers ACTION_GET_CONTENT.
        File picked = File.createTempFile("picked", ".png", form.getCacheDir());
        Files.write(picked.toPath(), png(28, 18));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private static boolean loaded(BaseActivity activity) {
        // Loaded once the progress dialog is gone or no longer showing.
        return activity.mProgressDialog == null || !activity.mProgressDialog.isShowing();
    }

    private static AuthenticationActivity reopen() {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Ui.waitFor(() -> loaded(auth));
        return auth;
    }

    /**
     * Reads the company state, label and button from a rebuilt screen, since only a fresh load
     * picks up server-side changes.
     */
    private static void assertCompany(String state, String name, String button) {
        AuthenticationActivity auth = reopen();
        assertEquals(state, Ui.text(auth, R.id.tv_company_state));
        assertEquals(name, Ui.text(auth, R.id.tv_company_authentication));
        assertEquals(button, Ui.text(auth, R.id.btn_now_authentication2));
    }

    /**
     * texts needs at least six entries, in the order of ids.
     */
    private static void assertStates(AuthenticationActivity auth, String... texts) {
        int[] ids = {R.id.tv_state, R.id.tv_authentication_info, R.id.btn_now_authentication,
                R.id.tv_company_state, R.id.tv_company_authentication, R.id.btn_now_authentication2};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], Ui.text(auth, ids[i]));
        }
    }

    // ---- the server, as the user's other devices or screens reach it ----

    static int myInfo(String key) throws Exception {
        // Reads an int from the current user's info on the server; a missing key gives -1.
        return JsonUtil.getInstance().getIntByKey(myInfo(), key, -1);
    }

    /** Four pictures uploaded and the company form submitted through the server's API. */
    private static void submitCompany(String name) throws Exception {
        // The text fields the company action takes; the picture ids are added as authImg[] below.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("compayName", name).addFormDataPart("compayNo", "91510100MA6C000000")
                .addFormDataPart("company_zone", "四川省成都市锦江区").addFormDataPart("compayAddr", "天府大道100号");
        // Uploads four pictures with order 1 to 4 and adds each returned data id to the form, so
        // the form lists them in that order.
        for (int order = 1; order <= 4; order++) {
            String upload = call(DfineAction.UPLOAD_PIC, new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "company.png", RequestBody.create(MediaType.parse("image/png"), png(28, 18)))
                    .addFormDataPart("order", String.valueOf(order)).build());
            String data = JsonUtil.getInstance().getStrByKey(upload, "data", "");
            form.addFormDataPart("authImg[]", JsonUtil.getInstance().getStrByKey(data, "id", ""));
        }
        // Submitted only after all four picture ids are in the form.
        call(DfineAction.company_authentication, form.build());
    }
}
