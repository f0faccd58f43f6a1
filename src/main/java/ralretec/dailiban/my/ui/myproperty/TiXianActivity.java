/*
 * Screen for moving money from an available balance to a bank card. On create it calls
 * presenter.getTixianInfo, and onSuccessful parses the reply it receives into the balance, the
 * card number and the fee. Typing an amount recomputes the sum to be credited, and the next button
 * is enabled only for amounts from 10 up to the balance. The next button opens a code dialog that
 * calls presenter.checkCode; checkCodeSucceed swaps it for a password dialog that calls
 * presenter.checkPwd, and tixianSucceed opens TixianSucceedActivity. Both dialogs share the
 * isloading flag, so a second finished input is ignored while a check is still pending.
 */
package ralretec.dailiban.my.ui.myproperty;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.presenter.MyPropertyPresenter;
import ralretec.dailiban.my.ui.myInfo.pwdManage.PwdManagerActivity;
import ralretec.dailiban.my.ui.view.MyPropertyView;
import ralretec.dailiban.widgets.CustomCodeInputDialog;
import ralretec.dailiban.widgets.CustomPwdInputDialog;

public class TiXianActivity extends BaseActivity implements MyPropertyView {

    @BindView(R.id.tv_all_extract)
    TextView tv_all_extract;
    @BindView(R.id.tv_bank)
    TextView tv_bank;
    @BindView(R.id.tv_commission)
    TextView tv_commission;
    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.tv_can_tixian)
    TextView tv_can_tixian;
    @BindView(R.id.btn_next)
    Button btn_next;
    /**
     * Held as text because it is both shown and copied into et_money. showBankInfo strips commas
     * and falls back to "0", so the watcher's parseDouble can read it.
     */
    private String withdraw = "0";//可提现金额
    /**
     * Stays at 2 until showBankInfo reads the card's fee. The watcher subtracts it from the typed
     * amount to get the credited sum.
     */
    private double fee = 2;//手续费
    private MyPropertyPresenter presenter;
    /**
     * JSON from the "data" extra. Its "mobile" and "has_paypwd" keys are read when a dialog needs
     * them.
     */
    String data;
    /**
     * Card object taken from the "cards" part of the info reply. It supplies the card number, the
     * fee and the id sent with the password check.
     */
    private String bankJson;
    private String copyJson;
    private CustomCodeInputDialog codeDialog;
    private CustomPwdInputDialog pwdDialog;
    /**
     * Set just before checkCode or checkPwd is called. It is cleared by showMsg, checkCodeSucceed,
     * tixianSucceed and tixianFail.
     */
    boolean isloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_ti_xian);
        data = getIntent().getStringExtra("data");
        // Must come before the request below, because initView creates the presenter.
        initView();
        presenter.getTixianInfo();
    }

    private void initView() {
        presenter = new MyPropertyPresenter(this);
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.extract));
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String money = et_money.getText().toString();
                if (money.length() > 0) {
                    try {
                        double dMon = Double.parseDouble(money);
                        double dWithdraw = Double.parseDouble(withdraw);
                        double dFee = fee;
                        // Worked example with balance "500" and fee 2: typing 100 shows a credited
                        // sum of 98.0 and turns the button blue and on. Typing 5 shows 0 and turns
                        // it off. Typing 600 takes the branch below.
                        if (dMon >= 10) {
                            // An amount above the balance raises a toast and turns the button off,
                            // as an amount under 10 does.
                            if (dMon > dWithdraw) {
                                ToastUtil.getInstance().show(TiXianActivity.this, "提现金额不足");
                                tv_can_tixian.setText("到账金额：" + "0元");
                                btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                                btn_next.setEnabled(false);
                            } else {
                                tv_can_tixian.setText("到账金额：" + (dMon - dFee) + "元");
                                tv_can_tixian.setTextColor(getResources().getColor(R.color.title_text));
                                btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
                                btn_next.setEnabled(true);
                            }
                        } else {
                            tv_can_tixian.setText("到账金额：" + "0元");
                            tv_can_tixian.setTextColor(getResources().getColor(R.color.title_text));
                            btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                            btn_next.setEnabled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty field shows the balance again in the secondary colour, with the
                    // button off.
                    tv_can_tixian.setText("可用余额：" + withdraw + "元");
                    tv_can_tixian.setTextColor(getResources().getColor(R.color.title_text2));
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_next.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.btn_next, R.id.tv_all_extract})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                openCodedDialog();
                break;
            case R.id.tv_all_extract:
                // Setting the text fires the watcher, so a balance under 10 still leaves the
                // button disabled.
                et_money.setText(withdraw);
                break;
        }
    }

    private void openCodedDialog() {
        // A new dialog is built on each press. The field keeps it so checkCodeSucceed can dismiss
        // it.
        codeDialog = new CustomCodeInputDialog(this, R.style.MyDialog);
        codeDialog.setListener(new CustomCodeInputDialog.OnChangeListener() {
            @Override
            public void onInputFinish(String code) {
                if (!isloading) {
                    isloading = true;
                    presenter.checkCode(code);
                }
            }

            @Override
            public void onCodeClick() {
                presenter.getTixianCode();
                // The hint shows the "mobile" value from the extra, or nothing if the key is
                // missing.
                codeDialog.setPhone("验证码已发送到" + JsonUtil.getInstance().getStrByKey(data, "mobile", ""));
            }
        });
        codeDialog.show();
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                showBankInfo(String.valueOf(obj));
            }
        });
        return false;
    }

    private void showBankInfo(String json) {
        copyJson = json;
        // For example, "1,234.50" becomes "1234.50". An empty or missing value becomes "0" on the
        // next lines.
        withdraw = JsonUtil.getInstance().getStrByKey(json, "withdraw", "");
        withdraw = withdraw.replaceAll(",", "");
        if (TextUtils.isEmpty(withdraw)) {
            withdraw = "0";
        }
        tv_can_tixian.setText("可用余额：" + withdraw + "元");
        bankJson = JsonUtil.getInstance().getBankInfo(json, "cards");
        tv_bank.setText(JsonUtil.getInstance().getStrByKey(bankJson, "bankCard", ""));
        // A missing "fee" key keeps the value 2.
        fee = JsonUtil.getInstance().getDoubleByKey(bankJson, "fee", 2);
        tv_commission.setText("提现手续费：" + fee + "元");
    }

    @Override
    public boolean onFailed(Object obj) {
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        // Clearing the flag lets the open dialog submit again after an error message.
        isloading = false;
        ToastUtil.getInstance().show(this, msg);
    }

    @Override
    public void startCount() {

    }

    @Override
    public void checkCodeSucceed(Object o) {
        ToastUtil.getInstance().show(this, String.valueOf(o));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared on the main thread before the code dialog is replaced by the
                // password dialog.
                isloading = false;
                dismissProgressDialog();
                codeDialog.dismiss();
                openPwdDialog();
            }
        });
    }

    @Override
    public void tixianSucceed(Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isloading = false;
                dismissProgressDialog();
                pwdDialog.dismiss();
                Intent intent = new Intent(TiXianActivity.this, TixianSucceedActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void tixianFail(Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        isloading = false;
        ToastUtil.getInstance().show(this, String.valueOf(o));
        // The check guards the case where this runs before any password dialog has been created.
        // Clearing the password lets the user retype it.
        if (pwdDialog != null) {
            pwdDialog.cleanPwd();
        }
    }

    private void openPwdDialog() {
        pwdDialog = new CustomPwdInputDialog(this, R.style.MyDialog);
        pwdDialog.setListener(new CustomPwdInputDialog.OnChangeListener() {
            @Override
            public void onInputFinish(String pwd) {
                if (!isloading) {
                    isloading = true;
                    // The amount is sent as the raw field text. The card id is -1 when bankJson
                    // has no "id".
                    presenter.checkPwd(et_money.getText().toString(), pwd, JsonUtil.getInstance().getIntByKey(bankJson, "id", -1));
                }
            }

            @Override
            public void forgetPwd() {
                Intent pwdItent = new Intent(TiXianActivity.this, PwdManagerActivity.class);
                pwdItent.putExtra("phone", JsonUtil.getInstance().getStrByKey(data, "mobile", ""));
                // has_paypwd is -1 when the extra's JSON lacks the key.
                pwdItent.putExtra("has_paypwd", JsonUtil.getInstance().getIntByKey(data, "has_paypwd", -1));
                startActivity(pwdItent);
            }
        });
        pwdDialog.show();
    }
}
