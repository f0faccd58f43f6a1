/*
 * Bottom-anchored, full-width payment picker with a balance option and two other options
 * (iv_zhifubao, iv_weixin) that hands the choice to a listener. The constructor inflates the
 * layout, sends taps on every option and on the pay button to onClick, then fills the amount row
 * and the balance row. onClick keeps payWay in step with the icon shown as selected, and the pay
 * button reports the current payWay through OnItemClickListener.onPay. The dialog does not dismiss
 * itself after paying, so the caller decides when to close it.
 */
package ralretec.dailiban.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralretec.dailiban.R;
import ralretec.dailiban.common.Constant;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.Util;

public class CustomPayWayDialog extends Dialog implements View.OnClickListener {

    ImageView iv_zhifubao, iv_weixin, iv_close, iv_balance, iv_balance_icon;
    Button btn_pay;
    RelativeLayout rl_money;
    TextView tv_money, tv_balance, tv_balance_value;
    TextView tv_album, tv_take, tv_cancle;

    OnItemClickListener listener;

    /*支付方式*/
    int payWay=0;//0：余额，1：支付宝，2：微信


    /**
     * Passes an empty amount, so the amount row is hidden.
     */
    public CustomPayWayDialog(@NonNull Context context, int themeResId, String way) {
        super(context, themeResId);
        initview(context,way,"");
    }

    public CustomPayWayDialog(@NonNull Context context, int themeResId, String way, String money) {
        super(context, themeResId);
        initview(context,way,money);
    }

    /**
     * way must not be null, because it is compared with equals; only the exact value "pay" shows
     * the stored balance, and any other value turns the balance row into the offline top-up entry.
     */
    private void initview(Context context,@NonNull String way, String money) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_way_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        iv_zhifubao = view.findViewById(R.id.iv_zhifubao);
        iv_weixin = view.findViewById(R.id.iv_weixin);
        btn_pay = view.findViewById(R.id.btn_pay);
        iv_close = view.findViewById(R.id.iv_close);
        rl_money = view.findViewById(R.id.rl_money);
        tv_money = view.findViewById(R.id.tv_money);

        iv_balance = view.findViewById(R.id.iv_balance);
        tv_balance = view.findViewById(R.id.tv_balance);
        iv_balance_icon = view.findViewById(R.id.iv_balance_icon);
        tv_balance_value = view.findViewById(R.id.tv_balance_value);

        iv_zhifubao.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_balance.setOnClickListener(this);

        // A null or empty amount hides the whole amount row; otherwise the text is shown as given,
        // with no formatting.
        if (TextUtils.isEmpty(money)){
            rl_money.setVisibility(View.GONE);
        }else {
            rl_money.setVisibility(View.VISIBLE);
            tv_money.setText(money);
        }
        //获取余额
        if (way.equals("pay")){
            // The balance comes from a cached JSON string, read in two steps: first the account
            // object, then its balance field. A missing key yields "" at each step, so the label
            // then shows an empty value inside the brackets.
            String json = SharedPrederencesUtil.getInstance().getStr(Constant.my_fragment_info);
            String account = JsonUtil.getInstance().getStrByKey(json, "account", "");
            String balance = JsonUtil.getInstance().getStrByKey(account, "balance", "");
            tv_balance_value.setText("（剩余："+balance+"元）");
        }else {
            iv_balance_icon.setImageResource(R.mipmap.payment_ic_offline);
            tv_balance.setText("线下充值");
        }

    }

    @Override
    public void onClick(View view) {
        // The three option icons act as a radio group: each branch sets payWay and marks its own
        // icon selected while clearing the other two.
        switch (view.getId()) {
            case R.id.iv_zhifubao:
                payWay=1;
                iv_zhifubao.setImageResource(R.mipmap.list_ic_select);
                iv_weixin.setImageResource(R.mipmap.list_ic_unselected);
                iv_balance.setImageResource(R.mipmap.list_ic_unselected);
                break;
            case R.id.iv_weixin:
                payWay=2;
                iv_zhifubao.setImageResource(R.mipmap.list_ic_unselected);
                iv_weixin.setImageResource(R.mipmap.list_ic_select);
                iv_balance.setImageResource(R.mipmap.list_ic_unselected);
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_pay:
                // Rapid repeat taps return here before reaching the listener, so one tap leads to
                // one onPay call.
                if(Util.isFastDoubleClick()){
                    return;
                }
                // The listener receives the option that was tapped last; if no option was tapped
                // it is 0, the balance.
                if (listener!=null)
                    listener.onPay(payWay);
                break;
            case R.id.iv_balance:
                payWay=0;
                iv_balance.setImageResource(R.mipmap.list_ic_select);
                iv_zhifubao.setImageResource(R.mipmap.list_ic_unselected);
                iv_weixin.setImageResource(R.mipmap.list_ic_unselected);
                break;
            default:
                break;
        }
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the pay button; payWay uses the 0/1/2 codes noted on the field.
     */
    public interface OnItemClickListener {
        public void onPay(int payWay);
    }

}
