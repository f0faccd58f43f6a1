/*
 * Follows the invitation sharing path from the my tab. The test reads the invite code from the
 * share records screen and builds the expected invite link from DfineAction.shapeUrl plus the code
 * and ".html". It then checks the share screen's code label, the rules screen and the share
 * dialog. The dialog's QR bitmap is decoded with ZXing and compared with the link, the copy item
 * must put that link on the clipboard, and each WeChat item must close the sheet.
 */
package ralretec.dailiban.my;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ralretec.dailiban.AppTest;
import ralretec.dailiban.R;
import ralretec.dailiban.Ui;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.my.ui.shape.MyShapeRecordActivity;
import ralretec.dailiban.my.ui.shape.ShapeActivity;
import ralretec.dailiban.my.ui.shape.ShapeRuleActivity;
import ralretec.dailiban.widgets.CustomShapeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 33: sharing the invitation: the code, the rules, the QR code and copied link of the invite page, WeChat shares. */
public class ShareTest extends AppTest {
    @Test
    public void shareScreenShowsCodeRulesQrCodeCopiesLinkAndHandsOnWeChatShares() throws Exception {
        signUp();
        MyShapeRecordActivity records = MyTabSteps.fromMyTab(R.id.ll_my_shape, MyShapeRecordActivity.class);
        String code = MyTabSteps.inviteCode(records);
        // For a code such as "ABC123" the expected link is shapeUrl + "ABC123.html". Both the QR
        // code and the clipboard must hold exactly this string.
        String link = DfineAction.shapeUrl + code + ".html";
        Ui.click(records, R.id.tv_to_shape);
        ShapeActivity share = MyTabSteps.started(ShapeActivity.class);
        assertEquals("邀请码：" + code, Ui.text(share, R.id.tv_shape_code));

        Ui.click(share, R.id.iv_rule);
        assertTrue(Ui.text(MyTabSteps.started(ShapeRuleActivity.class), R.id.tv_rule).contains("一级邀请"));

        Ui.click(share, R.id.iv_to_shape);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomShapeDialog && dialog.isShowing());
        // The third item reveals ll_code, the area holding the QR image.
        dialog.findViewById(R.id.ll_item3).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_code).getVisibility());
        // The casts fail the test if iv_code shows anything other than a bitmap drawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies every ARGB pixel row by row, with the bitmap width as the stride, for
        // RGBLuminanceSource.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white for QRCodeReader. If no code is
        // found, decode throws and the test fails; otherwise the decoded text must equal the link.
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        dialog.findViewById(R.id.ll_item4).performClick();
        Ui.waitForToast("已复制到剪切板");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is read as the clip item's Uri, not its text, so a clip holding only text would
        // make getUri() null and fail here.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());

        // WeChat friends, then Moments: each closes the sheet (no WeChat app here takes the page).
        for (int item : new int[]{R.id.ll_item1, R.id.ll_item2}) {
            // The sheet is reopened on each pass because the previous item closed it.
            Ui.click(share, R.id.iv_to_shape);
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(item).performClick();
            assertFalse(sheet.isShowing());
        }
    }
}
