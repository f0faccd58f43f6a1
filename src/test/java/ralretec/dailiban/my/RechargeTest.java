/*
 * Drives the my tab's recharge flows end to end under Robolectric. rechargeScreen gets a signed-up
 * user to ChongZhiActivity, and pay opens its pay-way sheet and taps pay. The online test pushes
 * Alipay through amount checks to a failed payment, and WeChat to WXPayEntryActivity, with the
 * balance unchanged. The offline test carries the typed amount into OfflinePayActivity, where
 * proof pictures are picked, previewed and deleted. Submitting then asks for a trade password, and
 * the balance only moves once the server confirms the recharge.
 */
package ralretec.dailiban.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.my.ui.myInfo.pwdManage.SetDealPwdActivity;
import ralretec.dailiban.my.ui.myproperty.ChongZhiActivity;
import ralretec.dailiban.my.ui.myproperty.OfflinePayActivity;
import ralretec.dailiban.widgets.CustomUnSetPwdDialog;
import ralretec.dailiban.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29 and 30: recharging from the my tab, online (billing stand-ins answer unpaid) and offline with proof images. */
public class RechargeTest extends AppTest {

    /**
     * The recharge tap only queues an intent, so the class check makes sure it targets
     * ChongZhiActivity, and the activity is then built from that same intent with setup() taking
     * it through create, start and resume.
     */
    private static ChongZhiActivity rechargeScreen(String phone) throws Exception {
        bindCard(phone);
        new MyTab().tap(R.id.tv_recharge);
        Intent intent = Ui.nextStarted();
        assertEquals(ChongZhiActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChongZhiActivity.class, intent).setup().get();
    }

    /** Opens the pay-way sheet, picks a way (0: the offline row as it is preselected) and taps pay. */
    private static Dialog pay(ChongZhiActivity screen, int way) throws InterruptedException {
        Ui.click(screen, R.id.ll_pay_way);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Reading the sheet's tv_balance label makes the helper fail at once if the latest dialog
        // is not the pay-way sheet.
        assertEquals("线下充值", ((TextView) sheet.findViewById(R.id.tv_balance)).getText().toString());
        // Way 0 means no click, which is safe because Android resource ids are never 0, so the
        // preselected offline row stays chosen.
        if (way != 0) {
            sheet.findViewById(way).performClick();
        }
        slowTap(sheet.findViewById(R.id.btn_pay));
        return sheet;
    }

    @Test
    public void alipayAndWeChatReachTheirStandInsUnpaid() throws Exception {
        String phone = signUp();
        ChongZhiActivity screen = rechargeScreen(phone);
        // Baseline count, so the wait below can tell a repeated toast from the first one.
        int toasts = ShadowToast.shownToastCount();
        // The amount field is still empty here, which gives the first "输入金额异常".
        Dialog sheet = pay(screen, R.id.iv_zhifubao);
        Ui.waitForToast("输入金额异常");
        Ui.type(screen, R.id.et_money, "0");
        slowTap(sheet.findViewById(R.id.btn_pay));
        // Both toasts have the same text, so waitForToast could already match the first one;
        // counting baseline + 2 proves that "0" was rejected too.
        Ui.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("输入金额异常", ShadowToast.getTextOfLatestToast());
        // A rejected amount leaves the sheet open, so its pay button can be tapped again.
        assertTrue(sheet.isShowing());

        Ui.type(screen, R.id.et_money, "50");
        slowTap(sheet.findViewById(R.id.btn_pay));
        // PayTask here answers resultStatus={6001}, which the screen reports as "支付失败" while
        // closing the sheet.
        Ui.waitForToast("支付失败");
        assertFalse(sheet.isShowing());

        pay(screen, R.id.iv_weixin);
        // Peeks rather than consumes, so the WXPayEntryActivity intent stays queued for
        // Ui.nextStarted below to read its message extra.
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent() != null
                && WXPayEntryActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getComponent().getClassName()));
        assertEquals("未安装微信客户端", Ui.nextStarted().getStringExtra("message"));
        // Neither way paid anything, so the balance is still 0.00.
        assertEquals("0.00", balance());
    }

    /** Picks a picture through the picker as the system answers it: a file:// Uri. */
    private static void pickImage(OfflinePayActivity screen, String name) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.recycler);
        int count = grid.getAdapter().getItemCount();
        // The last adapter position holds the tile whose iv_piv opens the picker, and its view
        // holder exists only once the grid has laid it out.
        Ui.waitFor(() -> grid.findViewHolderForAdapterPosition(count - 1) != null);
        grid.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.iv_piv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File file = new File(screen.getCacheDir(), name);
        // Writes a real 4×4 PNG into the cache dir, so the screen can read the file behind the
        // Uri.
        Files.write(file.toPath(), png(4, 4));
        // Answers the request made by the same intent with RESULT_OK and the file Uri as data, the
        // way the system picker returns it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // One more item means the picture was added ahead of the picker tile, which stays last.
        Ui.waitFor(() -> grid.getAdapter().getItemCount() == count + 1);
    }

    @Test
    public void offlineRechargeWithProofIsCreditedOnceConfirmed() throws Exception {
        String phone = signUp();
        ChongZhiActivity screen = rechargeScreen(phone);
        Ui.type(screen, R.id.et_money, "200");
        pay(screen, 0);
        Intent intent = Ui.nextStarted();
        assertEquals(OfflinePayActivity.class.getName(), intent.getComponent().getClassName());
        // Choosing offline hands over to OfflinePayActivity and closes the recharge screen.
        assertTrue(screen.isFinishing());

        OfflinePayActivity offline = Robolectric.buildActivity(OfflinePayActivity.class, intent).setup().get();
        // The bank details arrive asynchronously, so the test waits for the first line before
        // asserting the others.
        Ui.waitFor(() -> Ui.text(offline, R.id.tv_beizhu1).equals("1、开户行：示例银行高新区支行"));
        assertEquals("2、开户名：示例科技有限公司", Ui.text(offline, R.id.tv_beizhu2));
        assertEquals("3、账 户：6222 0000 0000 0000 000", Ui.text(offline, R.id.tv_beizhu3));
        assertEquals("200", Ui.text(offline, R.id.et_money));
        // the pay button's tap was just now: submit is guarded against fast taps
        slowTap(offline.findViewById(R.id.btn_sutmit));
        Ui.waitForToast("请选择上传凭证");

        pickImage(offline, "first.png");
        pickImage(offline, "second.png");
        RecyclerView grid = offline.findViewById(R.id.recycler);
        Ui.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the second picture. Its preview URL must match baseUrl/files/<digits>.png,
        // which shows the picture was uploaded to the server when it was picked.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = Ui.nextStarted();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertTrue(preview.getDataString(), preview.getDataString().matches(server.baseUrl() + "/files/\\d+\\.png"));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_del).performClick();
        // With two pictures and the tile there were 3 items; deleting the first leaves 2.
        Ui.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // No trade password yet: the prompt leads to setting one.
        slowTap(offline.findViewById(R.id.btn_sutmit));
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomUnSetPwdDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_set).performClick();
        Intent set = Ui.nextStarted();
        assertEquals(SetDealPwdActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(phone, set.getStringExtra("phone"));

        setUpTradePassword();
        slowTap(offline.findViewById(R.id.btn_sutmit));
        Ui.waitForToast("上传成功");
        Ui.waitFor(offline::isFinishing);
        // Submitting alone credits nothing: a fresh MyTab still reads 0.00 until
        // confirmOfflineRecharge returns the 200 and the balance shows 200.00.
        assertEquals("0.00", new MyTab().text(R.id.tv_balance));
        assertEquals(200, server.confirmOfflineRecharge(phone), 0);
        assertEquals("200.00", new MyTab().text(R.id.tv_balance));
    }
}
