/*
 * Shows the invite code from the "shapeCode" extra, a header image scaled to its bitmap's
 * proportions, a link to the rules screen and a share dialog. Each item in the dialog either calls
 * wxShare with one of two first arguments, shows the code in the dialog, or copies a link to the
 * clipboard. Every link is built as DfineAction.shapeUrl + code + ".html".
 */
package ralretec.dailiban.my.ui.shape;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.widgets.CustomShapeDialog;

public class ShapeActivity extends BaseActivity {


    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.iv_to_shape)
    ImageView iv_to_shape;
    /**
     * Kept in a field so the item listener created inside onViewClicked can call back into it.
     */
    private CustomShapeDialog shapeDailog;
    private String shapeCode;
    @BindView(R.id.tv_shape_code)
    TextView tv_shape_code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_shape);
        ButterKnife.bind(this);
        setBackgroundColor(getResources().getColor(R.color.shape_bg));
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.my_shape));
        shapeCode = getIntent().getStringExtra("shapeCode");
        // If the extra is missing, string concatenation prints "null" after the label.
        tv_shape_code.setText("邀请码："+shapeCode);
        // Posting defers the work until after layout, when iv_bg has a real width.
        iv_bg.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mine_invite_head);
                double bitmapWidth = bitmap.getWidth();
                double bitmapHeight = bitmap.getHeight();
                double ivW = iv_bg.getWidth();
                // Worked example: a 750×300 bitmap gives a rate of 0.4. In a view 1080 wide, the
                // height becomes 432. Any density scaling of the decoded bitmap cancels out in the
                // ratio.
                double rate = bitmapHeight / bitmapWidth;
                double ivH = ivW * rate;
                ViewGroup.LayoutParams params = iv_bg.getLayoutParams();
                // The cast truncates any fraction of a pixel.
                params.height = (int) ivH;
                iv_bg.setLayoutParams(params);
            }
        });

    }

    @OnClick({R.id.iv_rule, R.id.iv_to_shape})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_rule:
                Intent intent = new Intent(this, ShapeRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_to_shape:
                shapeDailog = new CustomShapeDialog(this, R.style.MyDialog);
                shapeDailog.setListener(new CustomShapeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        switch (id) {
                            case R.id.ll_item1:
                                // An exception from wxShare is only printed, and the dialog is
                                // dismissed either way.
                                try {
                                    shapeDailog.wxShare("微信", DfineAction.shapeUrl+shapeCode+".html",
                                            getResources().getString(R.string.wx_shape_title),
                                            getResources().getString(R.string.wx_shape_msg));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shapeDailog.dismiss();
                                break;
                            case R.id.ll_item2:
                                try {
                                    shapeDailog.wxShare("朋友圈", DfineAction.shapeUrl+shapeCode+".html",
                                            getResources().getString(R.string.wx_shape_title),
                                            getResources().getString(R.string.wx_shape_msg));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shapeDailog.dismiss();
                                break;
                            case R.id.ll_item3:
                                // Unlike the share items, this one leaves the dialog open.
                                shapeDailog.setCode(shapeCode);
                                break;
                            case R.id.ll_item4:
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // The link is stored as a URI clip under the label "Label". The
                                // dialog stays open after the toast.
                                ClipData mClipData = ClipData.newRawUri("Label", Uri.parse(DfineAction.shapeUrl+shapeCode+".html"));
                                cm.setPrimaryClip(mClipData);
                                ToastUtil.getInstance().show(ShapeActivity.this,"已复制到剪切板");
                                break;
                        }

                    }
                });
                shapeDailog.show();
                break;
        }
    }
}
