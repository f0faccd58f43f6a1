/*
 * Resets the login password in two steps: first verify an SMS code, then enter the new password
 * twice. If the caller passes a "phone" extra, the phone field is filled in and locked, the title
 * reads change_login_pwd, and the LoginPresenter calls that leave out the phone number are used.
 * Without the extra, the user types the number and it is sent with each request. The presenter
 * reports back through ILoginView: the first success moves state from 0 to 1 and swaps the panels,
 * and the second opens SetPwdSucceedActivity. TextWatchers keep btn_next disabled until the
 * current step's input is long enough.
 */
package ralretec.dailiban.my.ui.myInfo.pwdManage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import ralretec.dailiban.login.presenter.LoginPresenter;
import ralretec.dailiban.login.ui.view.ILoginView;

/**
 * 忘记密码
 * */
public class FindBackPwdActivity extends BaseActivity implements ILoginView {

    @BindView(R.id.tv_one)
    TextView tv_one;
    @BindView(R.id.tv_two)
    TextView tv_two;
    @BindView(R.id.tv_one_text)
    TextView tv_one_text;
    @BindView(R.id.tv_two_text)
    TextView tv_two_text;
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    @BindView(R.id.rl_code)
    RelativeLayout rl_code;
    @BindView(R.id.rl_pwd)
    RelativeLayout rl_pwd;
    @BindView(R.id.rl_again_pwd)
    RelativeLayout rl_again_pwd;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.et_code_number)
    EditText et_code_number;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.tv_again_pwd_num)
    EditText tv_again_pwd_num;
    @BindView(R.id.et_pwd_num)
    EditText et_pwd_num;

    private LoginPresenter loginPresenter;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * 0 while verifying the SMS code and 1 while entering the new password; only onSuccessful
     * changes it, and it never goes back to 0.
     */
    int state;
    /**
     * Taken from the caller's "phone" extra; every branch between the two modes tests it with
     * TextUtils.isEmpty, so null and an empty value take the same path, where the user types the
     * number.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_find_back_pwd);
        // Binding comes before the timer is created because the timer is handed tv_get_code. phone
        // is read before initView, which branches on it.
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");
        countDownTimerUtils = new CountDownTimerUtils(tv_get_code, 60000, 1000);
        loginPresenter  = new LoginPresenter(this);
        initView();
        setlistener();
    }

    /**
     * The three watchers only change btn_next's background and enabled flag. They do not check
     * which step is active, and each runs whenever its own field's text changes.
     */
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
                String code = et_code_number.getText().toString();
                // Step one needs at least 4 characters: "123" keeps the button grey and disabled,
                // while "1234" turns it blue and enables it.
                if (code.length() >= 4){
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_next.setEnabled(true);
                }else{
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_next.setEnabled(false);
                }
            }
        });
        et_pwd_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pwd1 = et_pwd_num.getText().toString();
                String pwd2 = tv_again_pwd_num.getText().toString();
                // Step two needs at least 8 characters in both password fields. The same test sits
                // in the repeat field's watcher, so editing either field checks it again.
                if (pwd1.length() >= 8 && pwd2.length() >= 8){
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_next.setEnabled(true);
                }else{
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_next.setEnabled(false);
                }
            }
        });
        tv_again_pwd_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pwd1 = et_pwd_num.getText().toString();
                String pwd2 = tv_again_pwd_num.getText().toString();
                if (pwd1.length() >= 8 && pwd2.length() >= 8){
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_next.setEnabled(true);
                }else{
                    btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_next.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void startCount() {
        countDownTimerUtils.start();
    }

    /**
     * Called from onCreate after phone has been read.
     */
    void initView() {
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        setBackgroundColor(getResources().getColor(R.color.main_bg));

        // Both password fields mask what is typed.
        et_pwd_num.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv_again_pwd_num.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The button starts disabled until the code watcher sees 4 characters.
        btn_next.setEnabled(false);

        // When the caller supplied a phone, the number is shown read-only and the screen acts as a
        // password change rather than a recovery.
        if (!TextUtils.isEmpty(phone)){
            et_phone_num.setText(phone);
            et_phone_num.setEnabled(false);
            mTitleTextView.setText(R.string.change_login_pwd);
        }else {
            mTitleTextView.setText(R.string.find_login_pwd);
        }
    }


    @OnClick({R.id.btn_next, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:    //下一步
                if (state == 0){
                    // Without a stored phone the typed number is sent with the code; with one,
                    // only the code is sent.
                    if(TextUtils.isEmpty(phone))
                        loginPresenter.checkMsgCode(et_phone_num.getText().toString(),et_code_number.getText().toString());
                    else
                        loginPresenter.checkMsgCode(et_code_number.getText().toString());
                }else{
                    // Recovery calls changePwd with the typed phone, and the change mode calls
                    // changePwdLogin with just the two entries.
                    if(TextUtils.isEmpty(phone))
                        loginPresenter.changePwd(et_phone_num.getText().toString(),et_pwd_num.getText().toString(),tv_again_pwd_num.getText().toString());
                    else
                        loginPresenter.changePwdLogin(et_pwd_num.getText().toString(),tv_again_pwd_num.getText().toString());
                }
                break;
            case R.id.tv_get_code:    //获取验证码
                // Recovery passes the phone field and the code button views to the presenter,
                // while the other mode passes only the button.
                if(TextUtils.isEmpty(phone))
                    loginPresenter.getChangePwdMsgCode(et_phone_num,tv_get_code);
                else
                    loginPresenter.getPhoneCode(tv_get_code);
                break;
        }
    }

    /**
     * Runs its work through runOnUiThread. The first success (state 0) advances to the password
     * step, and the next one opens SetPwdSucceedActivity and closes this screen.
     */
    @Override
    public boolean onSuccessful(final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (state == 0) {
                    state = 1;
                    stateTwo();
                } else {
                    Intent intent = new Intent(FindBackPwdActivity.this, SetPwdSucceedActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        return false;
    }

    /**
     * Swaps in the password panel: it highlights step two's indicator and hides the phone and code
     * rows with GONE so the password rows take their place. It then shows tv_comment and relabels
     * the button.
     */
    private void stateTwo(){
        tv_one.setBackground(getResources().getDrawable(R.drawable.circle_gray));
        tv_one_text.setTextColor(getResources().getColor(R.color.title_text2));
        tv_two.setBackground(getResources().getDrawable(R.drawable.circle_blue));
        tv_two_text.setTextColor(getResources().getColor(R.color.bule));

        rl_phone.setVisibility(View.GONE);
        rl_code.setVisibility(View.GONE);
        rl_pwd.setVisibility(View.VISIBLE);
        rl_again_pwd.setVisibility(View.VISIBLE);
        tv_comment.setVisibility(View.VISIBLE);
        btn_next.setText(getResources().getString(R.string.yes));
        // Resets the button to grey and disabled, because the code watcher left it enabled; the
        // password watchers enable it again once both entries reach 8 characters.
        btn_next.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
        btn_next.setEnabled(false);
    }

    /**
     * Hides the progress dialog and toasts data while state stays the same, so the current step
     * can be retried.
     */
    @Override
    public boolean onFailed(final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        ToastUtil.getInstance().show(this, String.valueOf(data));
        return false;
    }

    /**
     * Shows msg from the presenter as a toast.
     */
    @Override
    public boolean showMsg(String msg) {
        ToastUtil.getInstance().show(this, msg);
        return false;
    }

    /**
     * Stops the code countdown before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        countDownTimerUtils.cancel();
        super.onDestroy();
    }
}
