/*
 * Starts a WeChat payment from data the server has prepared. startPay is run by the BasePayType
 * constructor; it decodes the "info" value, reads the prepay fields from it, copies them into a
 * PayReq and sends that through the WeChat SDK. When the SDK reports that the request was not
 * sent, WXPayEntryActivity is opened with a message instead. The private helpers build a signature
 * by joining the non-empty PayReq fields in key order, appending a key and digesting the result,
 * and make a nonce from a random number.
 */
package ralretec.dailiban.common.PayUtil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.common.YsbMd5;
import ralretec.dailiban.wxapi.WXPayEntryActivity;

public class WxPayLocgic extends BasePayType {


    public WxPayLocgic(Context context, String json) {
        super(context, json);
    }

    @Override
    public void startPay(Context mContext, String json) {
        try {
            // Any exception from decoding, parsing or the SDK ends in the catch below, which only
            // prints it, so the caller gets no signal of failure.
            String pay_info = Util.decode(JsonUtil.getInstance().getStrByKey(json, "info", ""));
            String prepayid = JsonUtil.getInstance().getStrByKey(pay_info, "prepayid", "");
            String appid = JsonUtil.getInstance().getStrByKey(pay_info, "appid", "");
            String partnerid = JsonUtil.getInstance().getStrByKey(pay_info, "partnerid", "");
            String timestamp = JsonUtil.getInstance().getStrByKey(pay_info, "timestamp", "");
            String noncestr = JsonUtil.getInstance().getStrByKey(pay_info, "noncestr", "");
            String packages = JsonUtil.getInstance().getStrByKey(pay_info, "package", "");
            String sign = JsonUtil.getInstance().getStrByKey(pay_info, "sign", "");

            IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, true);
            PayReq payReq = new PayReq();
            payReq.appId = appid;
            payReq.nonceStr = noncestr;
            payReq.packageValue = packages;
            payReq.partnerId = partnerid;
            payReq.prepayId = prepayid;
            payReq.timeStamp = timestamp;
            payReq.sign = sign;

            // The app id is registered before sendReq; the sign is taken from the server data as
            // is and is not computed here.
            api.registerApp(appid);
            boolean sent = api.sendReq(payReq);
            if (!sent) {
                Intent i = new Intent(mContext, WXPayEntryActivity.class);
                i.putExtra("message", "未安装微信客户端");
                mContext.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null request; empty or null fields are left out of the signed set, so
     * they add no key=value pair.
     */
    private String getWeiXinPaySign(PayReq payReq, String api_key) {
        if (payReq == null) {
            return null;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(payReq.appId)) {
            params.put("appid", payReq.appId);
        }
        if (!TextUtils.isEmpty(payReq.extData)) {
            params.put("extdata", payReq.extData);
        }
        if (!TextUtils.isEmpty(payReq.nonceStr)) {
            params.put("noncestr", payReq.nonceStr);
        }
        if (!TextUtils.isEmpty(payReq.packageValue)) {
            params.put("package", payReq.packageValue);
        }
        if (!TextUtils.isEmpty(payReq.partnerId)) {
            params.put("partnerid", payReq.partnerId);
        }
        if (!TextUtils.isEmpty(payReq.prepayId)) {
            params.put("prepayid", payReq.prepayId);
        }
        if (!TextUtils.isEmpty(payReq.timeStamp)) {
            params.put("timestamp", payReq.timeStamp);
        }
        return genAppSign(params, api_key);
    }

    /**
     * The TreeMap keeps keys in ascending order, so for appid=a and noncestr=n with key K the
     * digested text is "appid=a&noncestr=n&key=K".
     */
    private String genAppSign(TreeMap<String, String> params, String api_key) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            sb.append(key).append('=').append(val).append('&');
        }
        sb.append("key=").append(api_key);
        String appSign = YsbMd5.getMessageDigest(sb.toString().getBytes());
        return appSign;
    }

    private String genNonceStr() {
        Random random = new Random();
        // nextInt(10000) gives 0 to 9999, so at most 10000 different nonces can come out of the
        // digest.
        return YsbMd5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }
}
