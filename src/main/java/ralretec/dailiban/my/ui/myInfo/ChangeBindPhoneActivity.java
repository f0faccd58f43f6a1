/*
 * Runs a two-step phone rebinding: the user first confirms an SMS code sent to the current number,
 * then enters a new number and its code. The int field state selects the step. onViewClicked reads
 * it to choose between MyInfoPresenter.checkOldPhoneMsgCode and bindNewPhone, and onSuccessful
 * reads it to either switch the screen to step two through stateTwo or return the new number to
 * the caller and finish. Text watchers keep btn_next enabled only while the current step's inputs
 * are long enough. countDownTimerUtils is rebuilt in stateTwo, so startCount drives the send-code
 * label of the active step.
 */
package ralretec.dailiban.my.ui.myInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.CountDownTimerUtils;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

public class ChangeBindPhoneActivity extends BaseActivity implements MyInfoView {
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    @BindView(R.id.rl_code)
    RelativeLayout rl_code;
    @BindView(R.id.tv_one)
    TextView tv_one;
    @BindView(R.id.tv_one_text)
    TextView tv_one_text;
    @BindView(R.id.tv_two)
    TextView tv_two;
    @BindView(R.id.tv_two_text)
    TextView tv_two_text;
    @BindView(R.id.rl_new_phone)
    RelativeLayout rl_new_phone;
    @BindView(R.id.rl_new_phone_code)
    RelativeLayout rl_new_phone_code;
    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.tv_new_phone_code)
    EditText tv_new_phone_code;
    @BindView(R.id.tv_get_code2)
    TextView tv_get_code2;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.et_code_number)
    EditText et_code_number;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    /**
     * The current number from the "phone" extra; it goes raw to getOldPhoneCode and is shown
     * through Util.getHeidPhone.
     */
    String phone;
    private MyInfoPresenter myInfoPresenter;
    /**
     * Timer for the active step's send-code label; stateTwo replaces it instead of reusing it.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        // getStringExtra yields null when the "phone" extra is missing, and that null then flows
        // into both the label and the code request.
        phone=getIntent().getStringExtra("phone");
        tv_phone_num.setText(Util.getHeidPhone(phone));
        myInfoPresenter = new MyInfoPresenter(this);
        // Created for the first step's tv_get_code label, with 60000 and 1000 as its two timing
        // arguments.
        countDownTimerUtils = new CountDownTimerUtils(tv_get_code, 60000, 1000);
        initView();
        setlistener();
    }

    private void setlistener() {
        et_code_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Step-one rule: four or more characters in the old-phone code enable btn_next.
                // For example "123" keeps it gray and disabled, while "1234" turns it blue and
                // enables it.
                String code = et_code_number.getText().toString();
                if (code.length() >= 4) {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_next.setEnabled(false);
                }
            }
        });
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Step-two rule: the number needs at least 11 characters and the code at least 4.
                // A 10-digit number with a 4-digit code stays disabled; 11 digits with 4 enables
                // it. The local phone hides the field of the same name.
                String phone = et_phone_num.getText().toString();
                String code = tv_new_phone_code.getText().toString();
                if (phone.length() >= 11&&code.length()>=4) {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_next.setEnabled(false);
                }
            }
        });
        tv_new_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same check as the phone-number watcher, so filling the two new-phone fields
                // in either order gives the same result.
                String phone = et_phone_num.getText().toString();
                String code = tv_new_phone_code.getText().toString();
                if (phone.length() >= 11&&code.length()>=4) {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_next.setEnabled(false);
                }
            }
        });
    }

    void initView() {
        setBackgroundColor(getResources().getColor(R.color.main_bg));
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(R.string.change_bind_phone);
        // Starts disabled because the watchers run only on text changes; without this an empty
        // code could be submitted.
        btn_next.setEnabled(false);
    }

    /**
     * Starts whichever timer countDownTimerUtils holds when called, so it follows the switch made
     * in stateTwo.
     */
    @Override
    public void startCount() {
        countDownTimerUtils.start();
    }

    @Override
    public void showMsg(String msg) {
        dismissProgressDialog();
        ToastUtil.getInstance().show(this, msg);
    }

    @Override
    public boolean onSuccessful(Object o) {
        // Success in state 0 moves to step two. Any other state means the new number was bound, so
        // its text goes back in the "result" extra with RESULT_OK before the activity finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (state == 0) {
                    stateTwo();
                } else {
                    ToastUtil.getInstance().show(ChangeBindPhoneActivity.this, String.valueOf(o));
                    Intent intent = new Intent();
                    intent.putExtra("result", et_phone_num.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        return false;
    }

    /**
     * Switches the screen to step two: it hides the old-phone rows, grays the first step marker,
     * highlights the second, shows the new-phone rows and relabels btn_next.
     */
    private void stateTwo() {
        rl_phone.setVisibility(View.GONE);
        rl_code.setVisibility(View.GONE);
        tv_one.setBackground(getResources().getDrawable(R.drawable.circle_gray));
        tv_one_text.setTextColor(getResources().getColor(R.color.title_text2));
        tv_two.setBackground(getResources().getDrawable(R.drawable.circle_blue));
        tv_two_text.setTextColor(getResources().getColor(R.color.bule));
        rl_new_phone.setVisibility(View.VISIBLE);
        rl_new_phone_code.setVisibility(View.VISIBLE);
        btn_next.setText(getResources().getString(R.string.bind_new_phone));
        // Disabled again because the step-one code left it enabled; the new-phone watchers enable
        // it once their check passes.
        btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
        btn_next.setEnabled(false);
        // Set before the next click, so btn_next now calls bindNewPhone and onSuccessful takes the
        // finishing branch.
        state = 1;
        // The first timer is cancelled so tv_get_code stops counting. A new timer bound to
        // tv_get_code2 takes its place for the next startCount.
        countDownTimerUtils.cancel();
        countDownTimerUtils = null;
        countDownTimerUtils = new CountDownTimerUtils(tv_get_code2, 60000, 1000);
    }

    /**
     * Unlike onSuccessful, this runs its dialog and toast calls directly on the calling thread.
     */
    @Override
    public boolean onFailed(Object o) {
        dismissProgressDialog();
        ToastUtil.getInstance().show(this, String.valueOf(o));
        return false;
    }

    @Override
    public void onUploaded(Object o) {

    }

    /**
     * 0, the default, is the old-phone step and 1 is the new-phone step; stateTwo is the only
     * place that changes it.
     */
    int state;

    /**
     * Routes the three clickable views by id. The send-code labels are passed to the presenter
     * together with the number.
     */
    @OnClick({R.id.btn_next, R.id.tv_get_code2, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                if (state == 0) {
                    myInfoPresenter.checkOldPhoneMsgCode(et_code_number.getText().toString());
                } else {
                    myInfoPresenter.bindNewPhone(et_phone_num.getText().toString(), tv_new_phone_code.getText().toString());
                }
                break;
            case R.id.tv_get_code2:
                // Sends the new number as typed, with no length check at this point.
                myInfoPresenter.getNewPhoneCode(et_phone_num.getText().toString(), tv_get_code2);
                break;
            case R.id.tv_get_code:
                myInfoPresenter.getOldPhoneCode(phone,tv_get_code);
                break;
        }
    }
}
