/*
 * Validates login, password-reset and verification-code input for an ILoginView and, once every
 * check passes, hands the request to the LoginModelImpl obtained in the constructor (getPhoneCode
 * uses MyInfoModelImpl instead). Checks run in order and stop at the first failure, which goes to
 * showMsg without any request being sent. Login, code-check and password requests open a progress
 * dialog first and report through onSuccessful(null) or onFailed(obj), so the view has to close
 * the dialog in both. Code requests skip the dialog and pass the model's result text to showMsg on
 * success and failure alike. Callbacks call the view directly from whatever thread the model uses.
 */
package ralretec.dailiban.login.presenter;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.login.modle.LoginModelImpl;
import ralretec.dailiban.login.ui.view.ILoginView;
import ralretec.dailiban.my.modle.MyInfoModelImpl;

public class LoginPresenter {

    /**
     * Receives every message and result; it is set once in the constructor and never null-checked,
     * so it must be non-null.
     */
    ILoginView iLoginView;
    LoginModelImpl loginModel;

    public LoginPresenter(ILoginView iLoginView) {
        // Shared model instance from getLoginModel(); every method except getPhoneCode sends its
        // request through it.
        loginModel = LoginModelImpl.getLoginModel();
        this.iLoginView = iLoginView;
    }

    /**
     * 帐号密码登录
     */
    public void pwdToLogin(String mobile, String pwd) {
        // The phone is checked before the password, so an invalid phone with an empty password
        // shows only the phone message. The password gets no format check here, unlike changePwd.
        if (!Util.checkMobilePhone(mobile)) {
            iLoginView.showMsg("手机格式不正确");
        } else if (TextUtils.isEmpty(pwd)) {
            iLoginView.showMsg("密码不能为空");
        } else {
            // The dialog opens only after validation passes, so both callbacks below must lead the
            // view to close it.
            iLoginView.loadProgressDialog("");
            loginModel.pwdLogin(mobile, pwd, new ICallBack() {
                @Override
                public void onSuccessful(Object obj) {
                    // The model's result object is dropped; the view only learns that login
                    // succeeded.
                    iLoginView.onSuccessful(null);
                }

                @Override
                public void onFailed(Object obj) {
                    iLoginView.onFailed(obj);
                }

                // The OkHttp Call is offered here but not kept, so the presenter holds no handle
                // to cancel the request.
                @Override
                public void onCall(Call call) {

                }
            });
        }
    }

    /**
     * 帐号验证码登录
     */
    public void codeToLogin(String mobile, String code) {
        // Same validation order as pwdToLogin; the code is only checked for being non-empty, and
        // its length and content are left to the model.
        if (!Util.checkMobilePhone(mobile)) {
            iLoginView.showMsg("手机格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            iLoginView.showMsg("验证码不能为空");
        } else {
            iLoginView.loadProgressDialog("");
            loginModel.codeLogin(mobile, code, new ICallBack() {
                @Override
                public void onSuccessful(Object obj) {
                    iLoginView.onSuccessful(null);
                }

                @Override
                public void onFailed(Object obj) {
                    iLoginView.onFailed(obj);
                }

                @Override
                public void onCall(Call call) {

                }
            });
        }
    }

    /**
     * 验证码登录获取验证码
     */
    public void getLoginMsgCode(final EditText etPhone, final TextView tvCode) {
        // The phone is read straight from the EditText; on a bad number no timer starts and
        // nothing is sent.
        if (!Util.checkMobilePhone(etPhone.getText().toString())) {
            iLoginView.showMsg("手机格式不正确");
        } else {
            // The countdown restarts only while the label shows one of the two idle texts. If it
            // reads anything else the timer is left alone, but the request below is still sent.
            if ("获取验证码".equals(tvCode.getText().toString()) || "重新获取验证码".equals(tvCode.getText().toString()))
                iLoginView.startCount();
            loginModel.getMsg(DfineAction.loginMsgCode, etPhone.getText().toString(), "", new ICallBack() {
                @Override
                public void onSuccessful(Object obj) {
                    // String.valueOf turns a null result into the text "null". A failed request
                    // also goes to showMsg and does not stop a countdown that has already started.
                    iLoginView.showMsg(String.valueOf(obj));
                }

                @Override
                public void onFailed(Object obj) {
                    iLoginView.showMsg(String.valueOf(obj));
                }

                @Override
                public void onCall(Call call) {

                }
            });
        }
    }

    /**
     * 找回密码获取验证码
     */
    public void getChangePwdMsgCode(final EditText etPhone, final TextView tvCode) {
        // Same flow as getLoginMsgCode, differing only in the DfineAction constant sent to the
        // model.
        if (!Util.checkMobilePhone(etPhone.getText().toString())) {
            iLoginView.showMsg("手机格式不正确");
        } else {
            if ("获取验证码".equals(tvCode.getText().toString()) || "重新获取验证码".equals(tvCode.getText().toString()))
                iLoginView.startCount();
            loginModel.getMsg(DfineAction.changePwdMsgCode, etPhone.getText().toString(), "", new ICallBack() {
                @Override
                public void onSuccessful(Object obj) {
                    iLoginView.showMsg(String.valueOf(obj));
                }

                @Override
                public void onFailed(Object obj) {
                    iLoginView.showMsg(String.valueOf(obj));
                }

                @Override
                public void onCall(Call call) {

                }
            });
        }
    }

    /**
     * 获取验证码
     */
    public void getPhoneCode(TextView tvCode) {
        // Unlike the two methods above, no phone number is read or validated, and the model call
        // carries only the action constant.
        if ("获取验证码".equals(tvCode.getText().toString()) || "重新获取验证码".equals(tvCode.getText().toString()))
            iLoginView.startCount();
        MyInfoModelImpl.getModel().getMsgCode(DfineAction.get_msg_code_login, new ICallBack() {
            @Override
            public void onSuccessful(Object obj) {
                iLoginView.showMsg(String.valueOf(obj));
            }

            @Override
            public void onFailed(Object obj) {
                iLoginView.showMsg(String.valueOf(obj));
            }

            @Override
            public void onCall(Call call) {

            }
        });
    }

    /**
     * 检查手机号和验证码
     */
    public void checkMsgCode(String mobile, String code) {
        if (!Util.checkMobilePhone(mobile)) {
            iLoginView.showMsg("手机格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            iLoginView.showMsg("验证码不能为空");
        } else {
            iLoginView.loadProgressDialog("");
            loginModel.checkMsgCode(mobile, code, new ICallBack() {
                @Override
                public void onSuccessful(Object obj) {
                    iLoginView.onSuccessful(null);
                }

                @Override
                public void onFailed(Object obj) {
                    iLoginView.onFailed(obj);
                }

                @Override
                public void onCall(Call call) {

                }
            });
        }
    }

    /**
     * 检查验证码
     */
    public void checkMsgCode(String code) {
        // Overload without a phone number: only an empty code is rejected before the model call.
        if (TextUtils.isEmpty(code)) {
            iLoginView.showMsg("验证码不能为空");
        } else {
            iLoginView.loadProgressDialog("");
            loginModel.checkMsgCode(code, new ICallBack() {
                @Override
                public void onSuccessful(Object obj) {
                    iLoginView.onSuccessful(null);
                }

                @Override
                public void onFailed(Object obj) {
                    iLoginView.onFailed(obj);
                }

                @Override
                public void onCall(Call call) {

                }
            });
        }
    }

    /**
     * 找回密码
     */
    public void changePwd(String mobile, String pwd, String pwdAgain) {
        // Checks run phone, then both fields non-empty, then equality, then Util.checkPwd. For
        // example, pwd "abc12345" with pwdAgain "abc12346" stops at the mismatch message and sends
        // nothing.
        if (!Util.checkMobilePhone(mobile)) {
            iLoginView.showMsg("手机格式不正确");
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            iLoginView.showMsg("密码不能为空");
        } else {
            if (!pwd.equals(pwdAgain)) {
                iLoginView.showMsg("输入密码不一致");
            } else if (!Util.checkPwd(pwd)) {
                iLoginView.showMsg("密码需含有字母和数字的8-16位字符");
            } else {
                iLoginView.loadProgressDialog("");
                // Both copies are sent even though they are already known to be equal.
                loginModel.changePwd(mobile, pwd, pwdAgain, new ICallBack() {
                    @Override
                    public void onSuccessful(Object obj) {
                        iLoginView.onSuccessful(null);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        iLoginView.onFailed(obj);
                    }

                    @Override
                    public void onCall(Call call) {
                    }
                });
            }
        }
    }

    /**
     * 登录后修改密码
     */
    public void changePwdLogin(String newPwd, String newPwdAgain) {
        // Same checks as changePwd minus the phone number, which this model call does not take.
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain)) {
            iLoginView.showMsg("密码不能为空");
        } else {
            if (!newPwd.equals(newPwdAgain))
                iLoginView.showMsg("输入密码不一致");
            else if (!Util.checkPwd(newPwd)) {
                iLoginView.showMsg("密码需含有字母和数字的8-16位字符");
            } else {
                iLoginView.loadProgressDialog("");
                loginModel.changePwdLogin(newPwd, newPwdAgain, new ICallBack() {
                    @Override
                    public void onSuccessful(Object obj) {
                        iLoginView.onSuccessful(null);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        iLoginView.onFailed(obj);
                    }

                    @Override
                    public void onCall(Call call) {
                    }
                });
            }
        }
    }
}
