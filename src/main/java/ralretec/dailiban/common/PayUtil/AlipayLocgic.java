/*
 * Pays an order with the Alipay SDK: startPay, called from the BasePayType constructor, reads
 * "info" from the JSON and passes it to PayTask on a new thread. The status in the SDK result,
 * read through PayResult, decides what the user sees; "9000" also broadcasts ON_PAY_SUCCEED and
 * opens WXPayEntryActivity.
 */
package ralretec.dailiban.common.PayUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.wxapi.WXPayEntryActivity;

@SuppressLint("HandlerLeak")
public class AlipayLocgic extends BasePayType {

    public AlipayLocgic(Context context, String json) {
        super(context, json);
    }

    @Override
    public void startPay(Context context, String json) {
        // A missing "info" key yields "", which is still passed to the SDK.
        final String orderInfo = JsonUtil.getInstance().getStrByKey(json, "info", "");   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The context must be an Activity, or this cast throws ClassCastException on the
                // pay thread.
                PayTask alipay = new PayTask((Activity) context);
                // pay blocks until the payment flow ends, which is why it runs on the thread
                // started below.
                String result = alipay.pay(orderInfo, true);

                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.getInstance().show(context, "付款成功");
                    context.sendBroadcast(new Intent(BroadcastAction.ON_PAY_SUCCEED));
                    Intent i = new Intent(context, WXPayEntryActivity.class);
                    i.putExtra("message", "未安装微信客户端");
                    context.startActivity(i);

                } else {
                    if (TextUtils.equals(resultStatus, " ")) {
                        ToastUtil.getInstance().show(context, "支付结果确认中");

                    } else {
                        // 其他值判断为支付失败
                        ToastUtil.getInstance().show(context, "支付失败");

                    }
                }
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
