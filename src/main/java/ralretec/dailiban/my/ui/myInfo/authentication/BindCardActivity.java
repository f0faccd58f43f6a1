/*
 * Collects a holder's name, ID number, bank card number, phone number and SMS code, then asks the
 * presenter to bind the card. Tapping tv_code asks the presenter for an SMS code, and startCount,
 * called through the MyInfoView interface, runs a 60-second countdown on that same label. On
 * success the activity broadcasts REFRESH_BINDCARD_SUCCEED, which BankCardActivity listens for,
 * and then closes itself.
 */
package ralretec.dailiban.my.ui.myInfo.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.CountDownTimerUtils;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

public class BindCardActivity extends BaseActivity implements MyInfoView {

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_bank_card_num)
    EditText et_bank_card_num;
    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.btn_bind_card)
    Button btn_bind_card;
    @BindView(R.id.et_idcard_num)
    EditText et_idcard_num;

    private CountDownTimerUtils countDownTimerUtils;
    private MyInfoPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_bind_card);
        initView();
    }

    void initView() {
        // Any exception during binding or setup is printed and swallowed, so the activity keeps
        // running.
        try {
            ButterKnife.bind(this);
            presenter = new MyInfoPresenter(this);
            // 60000 ms in total with a tick every 1000 ms gives 60 ticks, and the countdown drives
            // the tv_code label.
            countDownTimerUtils = new CountDownTimerUtils(tv_code, 60000L, 1000L);
            showLeftNavaBtn(R.mipmap.nav_ic_back);
            mTitleTextView.setText(getResources().getString(R.string.mine_authentication));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.btn_bind_card, R.id.tv_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bind_card:
                // The fields are passed exactly as typed, with no checks here; the argument order
                // is ID number, card number, name, phone, code.
                presenter.bandCard(et_idcard_num.getText().toString(), et_bank_card_num.getText().toString(), et_name.getText().toString(), et_phone_num.getText().toString(), et_code.getText().toString());
                break;
            case R.id.tv_code:
                // The code request is skipped when Util.isFastDoubleClick reports a repeat tap.
                if (!Util.isFastDoubleClick()) {
                    presenter.getMsg(et_phone_num.getText().toString(), tv_code);
                }
                break;
        }
    }

    @Override
    public void startCount() {
        countDownTimerUtils.start();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.getInstance().show(this, msg);
    }

    @Override
    public void onUploaded(Object o) {

    }

    @Override
    public boolean onSuccessful(final Object obj) {
        // Shows the result text first; then, on the UI thread, it dismisses the dialog, sends the
        // refresh broadcast so BankCardActivity reloads its list, and finishes.
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                sendBroadcast(new Intent(BroadcastAction.REFRESH_BINDCARD_SUCCEED));
                finish();
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {
        // Shows the failure reason through String.valueOf; then, on the UI thread, it also sends
        // the refresh broadcast and dismisses the dialog, leaving the screen open.
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent(BroadcastAction.REFRESH_BINDCARD_SUCCEED));
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating tv_code after the activity is gone.
        countDownTimerUtils.cancel();
    }
}
