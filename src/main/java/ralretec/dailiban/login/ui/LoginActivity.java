/*
 * Shows a login screen with two modes, password and SMS code, that share the et_pwd field;
 * LOGIN_STATE records the active mode and decides whether btn_login calls pwdToLogin or
 * codeToLogin on LoginPresenter. The presenter validates the input and then calls back through
 * ILoginView. On success it dismisses the progress dialog, opens MainActivity and finishes this
 * screen; on failure it shows a toast. The register button opens RegisterActivity for a result
 * whose phone number is copied back into et_phone_num. On Android 6.0 and above it requests
 * storage and coarse-location permissions at start and handles denials with dialogs.
 */
package ralretec.dailiban.login.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.Constant;
import ralretec.dailiban.common.CountDownTimerUtils;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.permissions.PermissionsManager;
import ralretec.dailiban.common.permissions.PermissionsResultAction;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.html.WebViewActivity;
import ralretec.dailiban.login.presenter.LoginPresenter;
import ralretec.dailiban.login.ui.view.ILoginView;
import ralretec.dailiban.my.ui.myInfo.pwdManage.FindBackPwdActivity;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements ILoginView  {

    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.tv_message_login)
    TextView tv_message_login;
    @BindView(R.id.tv_pwd_login)
    TextView tv_pwd_login;
    @BindView(R.id.rl_msg_login)
    RelativeLayout rl_msg_login;
    @BindView(R.id.rl_pwd_login)
    RelativeLayout rl_pwd_login;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.tv_msg_bottom)
    TextView tv_msg_bottom;
    @BindView(R.id.tv_pwd_bottom)
    TextView tv_pwd_bottom;
    /**
     * The code-request button; it is also given to the countdown timer and read by the presenter
     * to decide whether to restart it.
     */
    @BindView(R.id.tv_code)
    TextView tv_code;
    /**
     * Holds the password in password mode and the SMS code in code mode; its text is not cleared
     * when the mode switches.
     */
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.iv_eye_close)
    ImageView iv_eye_close;
    @BindView(R.id.iv_eye_open)
    ImageView iv_eye_open;
    @BindView(R.id.find_back_pwd)
    TextView find_back_pwd;

    static final int BACKCODE = 1001; //注册返回
    int LOGIN_STATE=0;  //登录状态 0 密码登录 1验证码登录
    private LoginPresenter loginPresenter;
    /**
     * Built in initView around tv_code, started by startCount and cancelled in onDestroy.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Dialog that sends the user to the app's settings page after a permanent denial.
     */
    private AlertDialog mDialog;
    /**
     * Dialog that asks again for a denied permission by calling initPermissions.
     */
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ButterKnife.bind there looks up views
        // from it.
        setContentMyView(R.layout.activity_login);
        initView();
        // setListener needs et_phone_num, which initView binds, so this order matters.
        setListener();
        initPermissions();
    }
    private void initView() {
        ButterKnife.bind(this);
        // The timer is bound to tv_code with the values 60000 and 1000, and it exists before any
        // click can reach startCount.
        countDownTimerUtils = new CountDownTimerUtils(tv_code, 60000, 1000);
        loginPresenter=new LoginPresenter(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        showRightTxtBtn(getResources().getString(R.string.register));
        setRightTxtBtnColor(getResources().getColor(R.color.bule));
        // The field starts masked, matching the default password mode (LOGIN_STATE 0).
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // mBtnNavRight is BaseActivity's right navigation button, labelled with the register text
        // just above. BACKCODE lets onActivityResult recognise the return from RegisterActivity.
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, BACKCODE);
            }
        });

    }

    private void setListener() {
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = et_phone_num.getText().toString();
                // Only the length gates the button. "1380013800" (10 chars) keeps it grey and
                // disabled, and an 11th character enables it. The real number format is checked
                // later by the presenter.
                if (phone.length() >= 11) {
                    btn_login.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));//通过blue覆盖gray
                    btn_login.setEnabled(true);

                } else {
                    btn_login.setBackground(getResources().getDrawable(R.drawable.rectangle_round_gray));
                    btn_login.setEnabled(false);
                }
            }
        });
    }

    /**
     * ll_agreement has no bound field but is still wired here by its id.
     */
    @OnClick({R.id.btn_login, R.id.tv_code, R.id.rl_msg_login, R.id.rl_pwd_login, R.id.iv_eye_close, R.id.iv_eye_open, R.id.ll_agreement
    ,R.id.find_back_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_agreement:
                Intent agreement=new Intent(this,WebViewActivity.class);
                agreement.putExtra(Constant.TITLE,getResources().getString(R.string.login_agreement_text));
                agreement.putExtra(Constant.URL,getResources().getString(R.string.lagreement_path));
                startActivity(agreement);
                break;
            case R.id.find_back_pwd:
                Intent intent = new Intent(this, FindBackPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                // In code mode (LOGIN_STATE 1) the same et_pwd text is sent as the verification
                // code.
                if (LOGIN_STATE==0)
                loginPresenter.pwdToLogin(et_phone_num.getText().toString(),et_pwd.getText().toString());
                else
                   loginPresenter.codeToLogin(et_phone_num.getText().toString(),et_pwd.getText().toString());

                break;
            case R.id.tv_code:
               loginPresenter.getLoginMsgCode(et_phone_num,tv_code);
                break;
            case R.id.rl_msg_login:
               msgLogin();
                break;
            case R.id.rl_pwd_login:
               pwdLogin();
                break;
            case R.id.iv_eye_close:
                // When the closed eye is tapped, the text is shown and the icons swap; the
                // open-eye case reverses this.
                iv_eye_close.setVisibility(View.INVISIBLE);
                iv_eye_open.setVisibility(View.VISIBLE);
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.iv_eye_open:
                iv_eye_close.setVisibility(View.VISIBLE);
                iv_eye_open.setVisibility(View.INVISIBLE);
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    /**
     * Switches to password login, restores the closed eye and masks the input again.
     */
    private void pwdLogin() {
        // The larger size and darker colour mark the active tab; msgLogin applies the opposite
        // values.
        tv_pwd_login.setTextSize(26);
        tv_message_login.setTextSize(20);
        tv_pwd_login.setTextColor(getResources().getColor(R.color.title_text));
        tv_message_login.setTextColor(getResources().getColor(R.color.title_text2));
        tv_pwd_bottom.setVisibility(View.VISIBLE);
        tv_msg_bottom.setVisibility(View.INVISIBLE);
        iv_eye_close.setVisibility(View.VISIBLE);
        // The code button is hidden, but a countdown started earlier is not cancelled here.
        tv_code.setVisibility(View.INVISIBLE);
        et_pwd.setHint(getResources().getString(R.string.input_pwd));
        LOGIN_STATE=0;
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private void msgLogin() {
        tv_pwd_login.setTextSize(20);
        tv_message_login.setTextSize(26);
        tv_pwd_login.setTextColor(getResources().getColor(R.color.title_text2));
        tv_message_login.setTextColor(getResources().getColor(R.color.title_text));
        tv_pwd_bottom.setVisibility(View.INVISIBLE);
        tv_msg_bottom.setVisibility(View.VISIBLE);
        // Both eyes are hidden, so the visibility toggle cannot be used in code mode.
        iv_eye_close.setVisibility(View.INVISIBLE);
        iv_eye_open.setVisibility(View.INVISIBLE);
        tv_code.setVisibility(View.VISIBLE);
        et_pwd.setHint(getResources().getString(R.string.input_msg));
        LOGIN_STATE=1;
        // The code is shown as plain text rather than masked.
        et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    @Override
    public boolean onSuccessful(Object obj) {
        // Only the dialog dismissal is posted to the UI thread; the navigation below runs on the
        // calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        //登录成功进入MainActivity
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        // The presenters ignore this boolean.
        return false;
    }

    @Override
    public boolean onFailed(final Object obj) {
        // The toast and the dismissal are both posted, so they run on the UI thread whichever
        // thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().show(LoginActivity.this, String.valueOf(obj));
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    public boolean showMsg(String msg) {
        // Unlike onFailed, this shows the toast directly and leaves any progress dialog as it is.
        // The presenter uses it for validation errors and code-request results, and neither of
        // those opens the dialog.
        ToastUtil.getInstance().show(LoginActivity.this, msg);
        return false;
    }

    @Override
    public void startCount() {
        // The presenter calls this only while tv_code shows an idle label.
        countDownTimerUtils.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer runs against this screen's tv_code after destruction.
        if (null != countDownTimerUtils)
            countDownTimerUtils.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode是setResult里面第一个参数
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK is read, and data is dereferenced without a null check, so the
            // register screen must return an Intent with a "result" string. The settings request
            // code 2 falls through to default.
            switch (requestCode) {
                case BACKCODE:
                    Bundle extras = data.getExtras();
                    // 得到我们想要的字符串
                    String result = extras.getString("result");
                    // Setting the text fires afterTextChanged, so an 11-character number enables
                    // btn_login at once.
                    et_phone_num.setText(result);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 初始化权限
     */
    private void initPermissions() {

        // Runtime permissions exist only from API 23 (M); below that nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            // Both callbacks are empty, so denials are handled only in onRequestPermissionsResult,
            // which reacts only to request code 1.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions,
                    new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied(String permission) {
                        }
                    });
        }
    }

    /**
     * 处理安卓6.0以上的权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The loop goes over every result, so each denied permission builds and shows its
                // own dialog, and the field keeps only the last one.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //如果这个权限被拒绝了，下面使用shouldShowRequestPermissionRationale判断是否需要提示用户为什么要这个权限
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setTitle("权限")
                                    .setMessage("该权限为必要,需允许后才可以正常使用APP。")
                                    .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (mDialog != null && mDialog.isShowing()) {
                                                mDialog.dismiss();
                                            }
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A package URI for this app opens its details page in
                                            // system settings.
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 2); // 打开系统设置页面

                                        }
                                    });
                            mDialog = builder.create();
                            // Outside touches do not close it and there is no negative button,
                            // though the back key can still cancel it.
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        } else {

                            //否则提示后重新申请权限
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setTitle("权限")
                                    .setMessage("该权限为必要,需允许后才可以正常使用APP。")
                                    .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }
                                            // Asks again for the whole permission set, not only
                                            // the denied one.
                                            initPermissions();

                                        }
                                    });
                            alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
                }
                break;
        }
    }
}
