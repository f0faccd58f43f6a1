/*
 * Handles the outcome of a WeChat payment. onCreate builds the SDK handle and passes it the
 * launching intent, and onNewIntent passes it any later intent. The SDK then calls onResp, which
 * shows a toast for the outcome, broadcasts on success and closes the activity. The app can also
 * open the activity with a "message" extra, in which case it only shows that text and closes.
 */
package ralretec.dailiban.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.ToastUtil;

/**
 * 微信支付结果页：接收微信返回的支付结果；app 自己带 "message" 打开时只提示该消息
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, DfineAction.WEIXIN_APPID);
        // The intent is handed to the SDK before the "message" check, so a payment response in it
        // is still processed on that path.
        api.handleIntent(getIntent(), this);
        String message = getIntent().getStringExtra("message");
        if (message != null) {
            ToastUtil.getInstance().show(this, message);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one, not the intent that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; this screen only reacts to responses.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses get a toast, but any response type still reaches finish() below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only errCode 0 sends ON_PAY_SUCCEED; a cancel (-2) or any other code just toasts and
            // closes.
            if (resp.errCode == 0) {
                ToastUtil.getInstance().show(this, "付款成功");
                sendBroadcast(new Intent(BroadcastAction.ON_PAY_SUCCEED));
            } else if (resp.errCode == -2) { // -2: the user cancelled in WeChat
                ToastUtil.getInstance().show(this, "支付已取消");
            } else {
                ToastUtil.getInstance().show(this, "支付失败");
            }
        }
        // Always reached, so the activity never stays open after a response.
        finish();
    }
}
