/*
 * Account operations (password and code login, code request, registration, code checks and
 * password changes), each reporting its outcome through the supplied ICallBack rather than a
 * return value.
 */
package ralretec.dailiban.login.modle;

import ralretec.dailiban.base.ICallBack;

public interface ILoginModel {

    void pwdLogin(String phone, String pwd, ICallBack iCallBack);

    void getMsg(String path, String phone, String gps, final ICallBack iCallBack);

    void register(String phone, String sms, String pwd, String inviterId, ICallBack iCallBack);

    void codeLogin(String phone, String code, ICallBack iCallBack);

    void checkMsgCode(String phone, String code, ICallBack iCallBack);

    void checkMsgCode(String code, ICallBack iCallBack);

    void changePwd(String phone, String pwd, String againPwd, ICallBack iCallBack);

    void changePwdLogin(String pwd, String againPwd, ICallBack iCallBack);
}
