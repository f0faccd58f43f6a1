/*
 * Lets the user enter a top-up amount and choose a payment method in a dialog, then either hands
 * the raw amount to OfflinePayActivity or asks MyPayPresenter for an Alipay or WeChat order. The
 * presenter replies through the MyPayView callbacks. An order result is passed as a string to
 * AlipayLocgic or WxPayLocgic, and the progress dialog is then dismissed on the UI thread. A
 * failure shows a toast. The presenter and the ButterKnife binding are both set up in initView,
 * after setContentMyView has inflated the layout.
 */
package ralretec.dailiban.my.ui.myproperty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.PayUtil.AlipayLocgic;
import ralretec.dailiban.common.PayUtil.WxPayLocgic;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.bean.ImageBean;
import ralretec.dailiban.my.presenter.MyPayPresenter;
import ralretec.dailiban.my.ui.view.MyPayView;
import ralretec.dailiban.widgets.CustomPayWayDialog;

/**
 * 充值
 */
public class ChongZhiActivity extends BaseActivity implements MyPayView {

    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.ll_pay_way)
    LinearLayout ll_pay_way;

    private CustomPayWayDialog payWayDialog;
    private MyPayPresenter payPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置内容区域
        setContentMyView(R.layout.activity_chong_zhi);
        initView();
    }

    private void initView() {
        // The presenter receives this activity as its view and reports results through the
        // MyPayView methods below.
        payPresenter = new MyPayPresenter(this);
        // Binding has to follow setContentMyView, because it looks up et_money and ll_pay_way in
        // the layout that call inflated.
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.chongzhi));
        setBackgroundColor(getResources().getColor(R.color.main_bg2));
    }

    @Override
    public boolean onSuccessful(Object obj) {
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {
        return false;
    }

    @Override
    public void showMsg(String msg) {
    }

    @Override
    public void getAlipayOrderSucceed(Object msg) {
        new AlipayLocgic(mContext, String.valueOf(msg));
        // runOnUiThread lets this callback be invoked from any thread. If it is already on the
        // main thread, the Runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void getWXPayOrderSucceed(Object msg) {
        new WxPayLocgic(mContext, String.valueOf(msg));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void getOrderFail(Object msg) {
        ToastUtil.getInstance().show(this, String.valueOf(msg));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void uploadPicSucc(ImageBean img) {
    }

    // 点击事件的统一处理
    @OnClick({R.id.ll_pay_way})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_pay_way:// 选择支付方式
                payWayDialog();
                break;
            default:
                break;
        }
    }

    private void payWayDialog() {
        // A fresh dialog is built on each tap and kept in the field so the listener below can
        // dismiss it; "recharge" is passed as its third argument.
        payWayDialog = new CustomPayWayDialog(this, R.style.MyDialog, "recharge");
        payWayDialog.setListener(new CustomPayWayDialog.OnItemClickListener() {
            @Override
            public void onPay(int payWay) {
                try {
                    // A payWay of 0 means offline payment. The amount text is forwarded unparsed
                    // as the "money" extra, and this screen finishes so that going back from the
                    // offline screen skips it.
                    if (payWay == 0) {
                        Intent offPayIntent = new Intent(ChongZhiActivity.this, OfflinePayActivity.class);
                        offPayIntent.putExtra("money", et_money.getText().toString());
                        startActivity(offPayIntent);
                        payWayDialog.dismiss();
                        finish();
                    } else {
                        String strMoney = et_money.getText().toString();
                        // parseDouble throws on empty or non-numeric text such as "" or "abc". The
                        // catch below shows the same toast as a non-positive amount. For example,
                        // "50" becomes 50.0 and is sent to the presenter, while "0" or "-3" fails
                        // the dMoney > 0 check.
                        double dMoney = Double.parseDouble(strMoney);
                        if (dMoney > 0) {
                            if (payWay == 1) {
                                // The two strings give the presenter the payment channel and the
                                // order purpose; the progress dialog closed in the callbacks above
                                // is not shown here.
                                payPresenter.getAlipayOrderInfo("aliPay", "recharge", dMoney);
                            } else if (payWay == 2) {
                                payPresenter.getWXPayOrderInfo("weChat", "recharge", dMoney);
                            }
                            payWayDialog.dismiss();
                        } else {
                            ToastUtil.getInstance().show(ChongZhiActivity.this, "输入金额异常");
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.getInstance().show(ChongZhiActivity.this, "输入金额异常");
                }
            }
        });
        payWayDialog.show();
    }

}
