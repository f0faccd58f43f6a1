/*
 * Validates registration input for an IRegisterView and forwards it to the shared LoginModelImpl,
 * following the same flow as LoginPresenter: local checks first, then a model call whose callbacks
 * go straight back to the view.
 */
package ralretec.dailiban.login.presenter;

import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.login.modle.LoginModelImpl;
import ralretec.dailiban.login.ui.view.IRegisterView;

public class RegisterPresenter {

    IRegisterView iRegisterView;
    LoginModelImpl loginModel;

    public RegisterPresenter(IRegisterView iRegisterView) {
        loginModel = LoginModelImpl.getLoginModel();
        this.iRegisterView = iRegisterView;
    }

    /**
     * 获取验证码
     */
    public void getMsg(final EditText etPhone, final TextView tvCode) {
        // A bad phone number stops here. Otherwise the countdown starts only while tv_code shows
        // an idle label, and the code request is sent either way.
        if (!Util.checkMobilePhone(etPhone.getText().toString())) {
            iRegisterView.showMsg("手机格式不正确");
        } else {
            if ("获取验证码".equals(tvCode.getText().toString()) || "重新获取验证码".equals(tvCode.getText().toString()))
                iRegisterView.startCount();
            loginModel.getMsg(DfineAction.registerMsgCode, etPhone.getText().toString(), "", new ICallBack() {
                @Override
                public void onSuccessful(Object obj) {
                    iRegisterView.showMsg(String.valueOf(obj));
                }

                @Override
                public void onFailed(Object obj) {
                    // Unlike the login presenter's code requests, a failure here goes to onFailed
                    // rather than showMsg.
                    iRegisterView.onFailed(obj);
                }

                @Override
                public void onCall(Call call) {
                }
            });
        }
    }

    /**
     * 注册
     */
    public void toRegister(String mobile, String code, String pwd, String invitationCode) {
        // Only the phone and password are checked locally; code and invitationCode pass to the
        // model unchecked, even when empty.
        if (!Util.checkMobilePhone(mobile)) {
            iRegisterView.showMsg("手机格式不正确");
        } else if (!Util.checkPwd(pwd)) {
            iRegisterView.showMsg("请设置含有字母和数字的8-16位字符");
        } else {
            iRegisterView.loadProgressDialog("");
            loginModel.register(mobile, code, pwd, invitationCode, new ICallBack() {
                @Override
                public void onSuccessful(Object obj) {
                    // The model's result is passed through to the view, whereas LoginPresenter
                    // passes null.
                    iRegisterView.onSuccessful(obj);
                }

                @Override
                public void onFailed(Object obj) {
                    iRegisterView.onFailed(obj);
                }

                @Override
                public void onCall(Call call) {
                }
            });
        }
    }
}
