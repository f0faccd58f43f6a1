/*
 * Runs the registration screen, where the user enters a phone number, an SMS code, a password and
 * an optional invitation code. A shared text watcher enables the submit button only when the first
 * three fields pass length checks. Sending the code and submitting the form go to
 * RegisterPresenter, which is given this activity as its IRegisterView. The view callbacks run on
 * the UI thread to dismiss the progress dialog and show a toast. A successful registration, or a
 * tap on the right nav button, returns the typed phone number to the calling activity.
 */
package ralretec.dailiban.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.Constant;
import ralretec.dailiban.common.CountDownTimerUtils;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.html.WebViewActivity;
import ralretec.dailiban.login.presenter.RegisterPresenter;
import ralretec.dailiban.login.ui.view.IRegisterView;

public class RegisterActivity extends BaseActivity implements IRegisterView {
    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.et_invitation_code)
    EditText et_invitation_code;
    @BindView(R.id.iv_eye_open)
    ImageView iv_eye_open;
    @BindView(R.id.iv_eye_close)
    ImageView iv_eye_close;
    @BindView(R.id.btn_login)
    Button btn_login;

    RegisterPresenter registerPresenter;
    CountDownTimerUtils countDownTimerUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_register);
        initView();
        // The countdown runs on tv_code for 60000 ms in 1000 ms ticks, so 60 ticks. It must be
        // built after initView, because tv_code is only bound there.
        countDownTimerUtils = new CountDownTimerUtils(tv_code, 60000L, 1000L);
        setListener();
    }

    private void initView() {
        // The presenter keeps this activity as its view, so the callbacks below are where its
        // results land.
        registerPresenter = new RegisterPresenter(this);
        // Fills every @BindView field, so no bound view may be touched before this line.
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        showRightTxtBtn(getResources().getString(R.string.login));
        setRightTxtBtnColor(getResources().getColor(R.color.bule));
        // The password field starts in visible mode, which matches the eye-open icon case in
        // onViewClicked.
        et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The button stays off until the text watcher first sees valid input.
        btn_login.setEnabled(false);
    }

    private void setListener() {
        // One watcher is shared by the phone, code and password fields, and every change re-checks
        // all three, whichever field fired.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = et_phone_num.getText().toString();
                String code = et_code.getText().toString();
                String pwd = et_pwd.getText().toString();
                // For example, phone "13800000000" (11 chars), code "1" and password "abcd1234" (8
                // chars) turn the button blue and enabled. Shorten the password to 7 chars and it
                // goes gray and disabled. Only lengths are checked, not content.
                if (phone.length() >= 11 && !TextUtils.isEmpty(code) && pwd.length() >= 8) {
                    btn_login.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_login.setEnabled(false);
                }
            }
        };
        // The right "login" text button leaves the screen the same way a successful registration
        // does, handing back whatever phone is typed.
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // The invitation code has no watcher, so it never affects whether the button is enabled.
        et_phone_num.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        et_pwd.addTextChangedListener(textWatcher);
    }

    /**
     * Always reports RESULT_OK with the current phone text under "result", whether or not
     * registration happened.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("result", et_phone_num.getText().toString());
        setResult(RESULT_OK, intent);//设置返回数据
        finish();
    }

    @OnClick({R.id.tv_code, R.id.iv_eye_close, R.id.iv_eye_open, R.id.ll_agreement, R.id.btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                // The presenter receives the views themselves rather than their text.
                registerPresenter.getMsg(et_phone_num, tv_code);
                break;
            // Tapping the closed eye reveals the password; the two icons swap places through their
            // visibility.
            case R.id.iv_eye_close:
                iv_eye_close.setVisibility(View.INVISIBLE);
                iv_eye_open.setVisibility(View.VISIBLE);
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.iv_eye_open:
                iv_eye_close.setVisibility(View.VISIBLE);
                iv_eye_open.setVisibility(View.INVISIBLE);
                // TYPE_CLASS_TEXT combined with the password variation masks the typed characters
                // again.
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.ll_agreement:
                Intent agreement = new Intent(this, WebViewActivity.class);
                agreement.putExtra(Constant.TITLE, getResources().getString(R.string.login_agreement_text));
                agreement.putExtra(Constant.URL, getResources().getString(R.string.lagreement_path));
                startActivity(agreement);
                break;
            case R.id.btn_login:
                // Raw field text is passed unchanged, so the invitation code may be an empty
                // string.
                registerPresenter.toRegister(et_phone_num.getText().toString(), et_code.getText().toString(),
                        et_pwd.getText().toString(), et_invitation_code.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        // Posting to the UI thread lets the dialog, toast and finish work whichever thread calls
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                ToastUtil.getInstance().show(RegisterActivity.this, String.valueOf(obj));
                back();
            }
        });
        // All three callbacks return a fixed false, whatever happened.
        return false;
    }

    @Override
    public boolean onFailed(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure also ends the code countdown, in addition to showing the message.
                countDownTimerUtils.setCancle();
                dismissProgressDialog();
                ToastUtil.getInstance().show(RegisterActivity.this, String.valueOf(obj));
            }
        });
        return false;
    }

    @Override
    public boolean showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                ToastUtil.getInstance().show(RegisterActivity.this, msg);
            }
        });
        return false;
    }

    @Override
    public void startCount() {
        // The countdown starts only when the presenter asks for it through the view interface, not
        // on the tap itself.
        countDownTimerUtils.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen instead of ticking into its views.
        countDownTimerUtils.cancel();
    }
}
