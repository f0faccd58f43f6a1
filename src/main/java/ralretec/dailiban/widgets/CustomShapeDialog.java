/*
 * Bottom sheet for sharing. Four entries forward their own view ids to a listener, and the third
 * entry also reveals a QR code area. setCode fills that code image, and wxShare sends a webpage
 * share through the WeChat open SDK. The IWXAPI handle is created on the first share and reused
 * after that. Touching outside does not close the sheet; only the cancel text does.
 */
package ralretec.dailiban.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ralretec.dailiban.R;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.ImageUtil;
import ralretec.dailiban.common.QRCodeUtil;

/**
 * 分享
 */
public class CustomShapeDialog extends Dialog implements View.OnClickListener {

    LinearLayout ll_item1, ll_item2, ll_item3, ll_item4, ll_code;
    TextView tv_cancle;
    OnItemClickListener listener;

    /**
     * Kept for wxShare, which needs it for the SDK and for resources. It is assigned after
     * initview, which uses its parameter instead.
     */
    Context context;
    ImageView iv_code;
    //分享微信
    IWXAPI wxAPI;

    public CustomShapeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initview(context);
        this.context = context;
    }

    private void initview(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shape_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);

        ll_item1 = view.findViewById(R.id.ll_item1);
        ll_item1.setOnClickListener(this);

        ll_item2 = view.findViewById(R.id.ll_item2);
        ll_item2.setOnClickListener(this);

        ll_item3 = view.findViewById(R.id.ll_item3);
        ll_item3.setOnClickListener(this);

        ll_item4 = view.findViewById(R.id.ll_item4);
        ll_item4.setOnClickListener(this);

        ll_code = view.findViewById(R.id.ll_code);
        iv_code = view.findViewById(R.id.iv_code);
    }

    @Override
    public void onClick(View view) {
        // Item clicks pass the clicked view's own id, so listeners compare against R.id.ll_item1
        // to ll_item4 rather than against a position.
        switch (view.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.ll_item1:
                if (listener != null)
                    listener.onItemClick(R.id.ll_item1);
                break;
            case R.id.ll_item2:
                if (listener != null)
                    listener.onItemClick(R.id.ll_item2);
                break;
            case R.id.ll_item3:
                if (listener != null)
                    listener.onItemClick(R.id.ll_item3);
                // Shown after the listener runs and never hidden again by this class, so the code
                // area stays visible for the life of this dialog instance.
                ll_code.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_item4:
                if (listener != null)
                    listener.onItemClick(R.id.ll_item4);
                break;
            default:
                break;
        }
    }


    /**
     * 生成二维码
     *
     * @param shapeCode
     */
    public void setCode(String shapeCode) {
        // The encoded link is shapeUrl + code + ".html", drawn as a 300 by 300 pixel bitmap. For
        // example, the code "ab12" encodes shapeUrl followed by "ab12.html".
        iv_code.setImageBitmap(QRCodeUtil.getInstance().generateBitmap(DfineAction.shapeUrl+shapeCode+".html", 300, 300));
    }


    /**
     * 微信分享
     *
     * @param wxq         朋友圈还是朋友--》用户选择的
     * @param url         分享的url
     * @param title       标题
     * @param description 描述
     * @throws Exception
     */
    public void wxShare(String wxq, String url, String title, String description) throws Exception {
        // Created and registered with the app id only once; later shares reuse the same handle.
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(context, DfineAction.WEIXIN_APPID, true);
            wxAPI.registerApp(DfineAction.WEIXIN_APPID);
        }
        if (wxAPI != null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;//分享的url
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;//标题
            msg.description = description;//描述
            // The launcher icon is decoded and its bytes are copied into thumbData before the
            // request is built. The bitmap itself is recycled only after sendReq.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.thumbData = ImageUtil.getInstance().getBitmapBytes(thumb, false);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // wxq must be non-null. For the timeline target the description replaces the title. If
            // the installed client reports a lower API level than the constant, the request keeps
            // its default scene.
            if (wxq.equals("朋友圈")) {//分享到微信朋友圈
                final int TIMELINE_SUPPORTED_VERSION = 0x21020001;//判断当前微信的版本是否支持分享到朋友圈的API
                int wxSdkVersion = wxAPI.getWXAppSupportAPI();
                if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                msg.title = description;
            }
            // Tags the request with "webpage" followed by the current millisecond count.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            wxAPI.sendReq(req);
            if (thumb!=null){
                thumb.recycle();
            }
        } else {
            Toast.makeText(context, "请先确认手机是否已安装微信!", Toast.LENGTH_SHORT).show();
        }
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * viewId is one of the four item ids, exactly as onClick passes it.
     */
    public interface OnItemClickListener {
        public void onItemClick(int viewId);
    }
}
