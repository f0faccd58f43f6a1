/*
 * Implements ILoginModel by posting form-encoded requests through the shared HttpUtil and turning
 * each JSON reply into ICallBack calls. Every method follows the same path: build a FormBody,
 * execute it against a DfineAction endpoint or a caller-given path, read status_code, and call
 * onSuccessful only when it equals 200, otherwise onFailed with the server message or a fixed
 * default. Transport failures and the Call handle are forwarded unchanged. The two login methods
 * also write the phone and returned token to SharedPrederencesUtil and to the static User fields.
 */
package ralretec.dailiban.login.modle;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.base.IOnResponse;
import ralretec.dailiban.base.User;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.HttpUtil;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;

public class LoginModelImpl implements ILoginModel {

    /**
     * Shared instance, created on first use by getLoginModel and reused by every later caller.
     */
    static LoginModelImpl loginModel;

    /**
     * Returns the one instance, creating it on the first call; synchronized so two threads calling
     * at once cannot each construct their own.
     */
    public static synchronized LoginModelImpl getLoginModel() {
        if (null == loginModel) {
            loginModel = new LoginModelImpl();
        }
        return loginModel;
    }

    @Override
    public void getMsg(String path, String phone, String gps, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", phone)
                .add("gps", gps)
                .build();
        HttpUtil.getInstance().executeRequest(path, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                // String.valueOf turns the response object into the text JsonUtil parses; a null
                // response becomes the four characters null.
                String responseStr = String.valueOf(response);
                // A reply without status_code yields -1, so it takes the failure branch like any
                // non-200 code; for example status_code 422 with a message passes that message to
                // onFailed, and with no message the fixed default string is used instead.
                int status_code = JsonUtil.getInstance().getIntByKey(responseStr, "status_code", -1);
                if (status_code == 200) {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "已发送验证码");
                    iCallBack.onSuccessful(message);
                } else {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "获取验证码失败");
                    iCallBack.onFailed(message);
                }
            }

            // The failure object is handed on unchanged, whatever its type, rather than being
            // turned into a message string as in onResponse.
            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            // Passes on the Call for this request, so the caller holds the same Call object that
            // HttpUtil reports.
            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }


    @Override
    public void register(String phone, String sms, String pwd, String inviterId, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", phone)
                .add("password", pwd)
                .add("code", sms)
                .add("inviter_id", inviterId)
                .build();

        HttpUtil.getInstance().executeRequest(DfineAction.register, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                String responseStr = String.valueOf(response);
                int status_code = JsonUtil.getInstance().getIntByKey(responseStr, "status_code", -1);
                if (status_code == 200) {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "注册成功");
                    iCallBack.onSuccessful(message);
                } else {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "注册失败");
                    iCallBack.onFailed(message);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }


    @Override
    public void pwdLogin(final String phone, String pwd, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", phone)
                .add("password", pwd)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.pwd_login, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                String responseStr = String.valueOf(response);
                int status_code = JsonUtil.getInstance().getIntByKey(responseStr, "status_code", -1);
                if (status_code == 200) {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "登录成功");
                    // The token is read from data; if that key is missing it becomes an empty
                    // string and is still saved, so a 200 reply without data leaves an empty token
                    // stored.
                    String data = JsonUtil.getInstance().getStrByKey(responseStr, "data", "");
                    // Phone and token go into SharedPrederencesUtil under the keys phone and token
                    // and into the static User fields; both are written before onSuccessful, so
                    // code reacting to success already sees them.
                    SharedPrederencesUtil.getInstance().saveStr("phone", phone);
                    SharedPrederencesUtil.getInstance().saveStr("token", data);
                    User.phone = phone;
                    User.token = data;
                    iCallBack.onSuccessful(message);
                } else {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "登录失败");
                    iCallBack.onFailed(message);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void codeLogin(final String phone, String code, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", phone)
                .add("code", code)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.code_login, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                String responseStr = String.valueOf(response);
                int status_code = JsonUtil.getInstance().getIntByKey(responseStr, "status_code", -1);
                if (status_code == 200) {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "登录成功");
                    String data = JsonUtil.getInstance().getStrByKey(responseStr, "data", "");
                    SharedPrederencesUtil.getInstance().saveStr("phone", phone);
                    SharedPrederencesUtil.getInstance().saveStr("token", data);
                    User.phone = phone;
                    User.token = data;
                    iCallBack.onSuccessful(message);
                } else {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "登录失败");
                    iCallBack.onFailed(message);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void checkMsgCode(String phone, String code, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", phone)
                .add("code", code)
                .add("password", "")
                .add("password_confirmation", "")
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.change_pwd_msg_code_check, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                String responseStr = String.valueOf(response);
                int status_code = JsonUtil.getInstance().getIntByKey(responseStr, "status_code", -1);
                if (status_code == 200) {
                    // Success passes an empty string rather than the server message, so callers
                    // get no text on success.
                    iCallBack.onSuccessful("");
                } else {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "验证失败");
                    iCallBack.onFailed(message);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void checkMsgCode(String code, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("code", code)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.login_pwd_msg_code_check, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                String responseStr = String.valueOf(response);
                int status_code = JsonUtil.getInstance().getIntByKey(responseStr, "status_code", -1);
                if (status_code == 200) {
                    iCallBack.onSuccessful("");
                } else {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "验证失败");
                    iCallBack.onFailed(message);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

    @Override
    public void changePwd(String phone, String pwd, String againPwd, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", phone)
                .add("password", pwd)
                .add("password_confirmation", againPwd)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.change_pwd, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                String responseStr = String.valueOf(response);
                int status_code = JsonUtil.getInstance().getIntByKey(responseStr, "status_code", -1);
                if (status_code == 200) {
                    // As with the code checks, success carries an empty string while failure
                    // carries the server message or a default.
                    iCallBack.onSuccessful("");
                } else {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "修改失败");
                    iCallBack.onFailed(message);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }


    @Override
    public void changePwdLogin(String pwd, String againPwd, final ICallBack iCallBack) {
        RequestBody requestBody = new FormBody.Builder()
                .add("password", pwd)
                .add("password_confirmation", againPwd)
                .build();
        HttpUtil.getInstance().executeRequest(DfineAction.change_pwd_login, requestBody, new IOnResponse() {
            @Override
            public void onResponse(Object response) {
                String responseStr = String.valueOf(response);
                int status_code = JsonUtil.getInstance().getIntByKey(responseStr, "status_code", -1);
                if (status_code == 200) {
                    iCallBack.onSuccessful("");
                } else {
                    String message = JsonUtil.getInstance().getStrByKey(responseStr, "message", "修改失败");
                    iCallBack.onFailed(message);
                }
            }

            @Override
            public void onFailed(Object obj) {
                iCallBack.onFailed(obj);
            }

            @Override
            public void onCall(Call call) {
                iCallBack.onCall(call);
            }
        });
    }

}
