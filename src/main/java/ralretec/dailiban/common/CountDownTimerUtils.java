/*
 * Drives a TextView from an Android CountDownTimer in two modes: type 0 counts down the seconds
 * until a verification code can be requested again and blocks clicks meanwhile, and type 1 shows a
 * payment countdown formatted by DataUtil.secondToTime. Both onFinish and setCancle restore the
 * button to a clickable blue state. In type 1 they also broadcast REFRESH_HOEM_FRAGMENT through
 * the stored context.
 */
package ralretec.dailiban.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 定时器 {用于点击获取验证码的倒计}
 *
 */

public class CountDownTimerUtils extends CountDownTimer {
    private TextView textView;
    String color = "#999999";//字体颜色
    int type = 0;//区分
    Context context;
    /**
     * Leaves type at 0 and context null, so a timer built here never reaches the broadcast
     * branches that need a context.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;

    }

    public CountDownTimerUtils(Context context, TextView textView, long millisInFuture, long countDownInterval, String color, int type) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.color = color;
        this.type = type;
        this.context = context;
    }

    /**
     * 根据特定的事件点 来终止 CountDownTimer
     */
    public void setCancle() {
        cancel();
        textView.setClickable(true);//设置可点击
        textView.setText("获取验证码");
        textView.setTextColor(Color.parseColor("#0087ff"));
        // The broadcast goes out only after cancel(), so receivers never see a tick after the
        // refresh.
        if(type==1){//刷新首页订单
            context.sendBroadcast(new Intent(BroadcastAction.REFRESH_HOEM_FRAGMENT));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) { //参数millisUntilFinished   剩余的时间
        textView.setTextColor(Color.parseColor(color));
        // Any type other than 0 or 1 only recolours the text on each tick.
        switch (type) {
            case 0:
                textView.setClickable(false);//设置不可点击
                textView.setText(millisUntilFinished / 1000 + "秒后可重新发送");//设置倒计时时间
                break;
            case 1:
                // E.g. 3,725,000 ms left gives 3725 s, which is 1 h, 2 min and 5 s, shown as
                // 支付(1:2:5).
                String time = DataUtil.getInstance().secondToTime(millisUntilFinished / 1000);
                textView.setText("支付(" + time + ")");
                break;
        }
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);//重新获得点击
        textView.setText("重新获取验证码");
        textView.setTextColor(Color.parseColor("#0087ff"));//还原字体颜色
        if(type==1){//刷新首页订单
            context.sendBroadcast(new Intent(BroadcastAction.REFRESH_HOEM_FRAGMENT));
        }
    }
}
