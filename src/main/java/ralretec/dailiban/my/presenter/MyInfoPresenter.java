/*
 * Sits between the profile screens' MyInfoView and the singleton-style MyInfoModelImpl. Each
 * public method first checks its input locally and reports a rejected input straight to the view;
 * otherwise it starts one model or login-model request with an anonymous ICallBack. Depending on
 * the method, success is forwarded to onSuccessful, onUploaded or showMsg, and failure to onFailed
 * or showMsg. Every callback's onCall stores the live OkHttp Call in one shared field, so
 * cancleUploadPic cancels whichever request reported last. Methods that open a progress dialog do
 * so only after validation passes, and closing it is left to the view.
 */
package ralretec.dailiban.my.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;

import okhttp3.Call;

import ralretec.dailiban.base.ICallBack;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.login.modle.LoginModelImpl;
import ralretec.dailiban.my.modle.MyInfoModelImpl;
import ralretec.dailiban.my.ui.view.MyInfoView;

public class MyInfoPresenter {

    /**
     * Receives every validation message, progress request and result; it is set once in the
     * constructor.
     */
    MyInfoView myInfoView ;
    /**
     * Obtained once from MyInfoModelImpl.getModel() in the constructor and used by every request
     * except the phone-code ones, which go through LoginModelImpl.
     */
    MyInfoModelImpl model ;
    /**
     * Holds the last Call handed back through any callback's onCall in this presenter; each new
     * request overwrites it, and cancleUploadPic cancels and clears it.
     */
    Call okHttpCall;
    public MyInfoPresenter(MyInfoView myInfoView){
        this.myInfoView = myInfoView ;
        this.model = MyInfoModelImpl.getModel() ;
    }

    /**
     * Wraps path in a File without checking that it exists and sends it with headImg. The result
     * goes to onUploaded rather than onSuccessful, and no progress dialog is opened here.
     */
    public void upLoadPic(String headImg, String path){
        model.upLoadPic(headImg, new File(path), new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.onUploaded(object);
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                // Stored so cancleUploadPic can abort the upload, though any request started
                // afterwards replaces it.
                okHttpCall = call;
            }

        });
    }

    /**
     * Cancels the most recently stored Call, whatever request it belongs to, and nulls the field
     * so a second call does nothing. When no request has reported a Call yet, nothing happens.
     */
    public void cancleUploadPic() {
        if (okHttpCall != null){
            okHttpCall.cancel();
            okHttpCall = null;
        }
    }

    /**
     * An empty or null nickname is reported through onFailed, not showMsg, so the view handles it
     * the way it handles a server failure. A name made only of spaces is not empty to
     * TextUtils.isEmpty, so it passes and is sent untrimmed.
     */
    public void changeNickname(String mNickname) {
        if (TextUtils.isEmpty(mNickname)){
            myInfoView.onFailed("昵称不用为空");
        }else {
            myInfoView.loadProgressDialog("");
            model.changeNickname(mNickname, new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.onSuccessful(object);
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });

        }

    }

    /**
     * A number rejected by Util.checkMobilePhone shows a message and sends nothing. A valid number
     * always triggers the request, even when the countdown is not restarted, and the server's
     * success object is shown as text via String.valueOf.
     */
    public void getOldPhoneCode(String phone, TextView tvCode){
        if (!Util.checkMobilePhone(phone)){
            myInfoView.showMsg("手机格式不正确");
        }else{
            // only start the countdown when the button shows its idle text
            if ("获取验证码".equals(tvCode.getText().toString())||"重新获取验证码".equals(tvCode.getText().toString())){
                myInfoView.startCount();
            }
            // Goes through the login model's getMsg with the get_old_phone_code action and an
            // empty third argument rather than through MyInfoModelImpl.
            LoginModelImpl.getLoginModel().getMsg(DfineAction.get_old_phone_code, phone, "", new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.showMsg(String.valueOf(object));
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });
        }
    }



    /**
     * Only emptiness is checked here; whether the code is right is decided by the model's
     * response, which arrives through onSuccessful or onFailed.
     */
    public void checkOldPhoneMsgCode(String msgCode) {
        if (TextUtils.isEmpty(msgCode)){
            myInfoView.showMsg("验证码不能为空");
        }else {
            myInfoView.loadProgressDialog("");
            model.checkOldPhoneMsgCode(msgCode, new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.onSuccessful(object);
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });
        }
    }

    /**
     * Same flow as getOldPhoneCode, differing only in the get_new_phone_code action passed to the
     * login model.
     */
    public void getNewPhoneCode(String phone, TextView tvCode) {
        if (!Util.checkMobilePhone(phone)) {
            myInfoView.showMsg("手机格式不正确");
        } else {
            // only start the countdown when the button shows its idle text
            if ("获取验证码".equals(tvCode.getText().toString()) || "重新获取验证码".equals(tvCode.getText().toString())) {
                myInfoView.startCount();
            }
            LoginModelImpl.getLoginModel().getMsg(DfineAction.get_new_phone_code, phone, "", new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.showMsg(String.valueOf(object));
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });
        }

    }

    /**
     * Checks run in order, phone format first and then code presence, and the first failure wins:
     * a bad phone with an empty code shows only the phone message.
     */
    public void bindNewPhone(String phone , String msgCode){
        if (!Util.checkMobilePhone(phone)){
            myInfoView.showMsg("手机格式不正确");
        }else if (TextUtils.isEmpty(msgCode)){
            myInfoView.showMsg("验证码不能为空");
        }else {
            myInfoView.loadProgressDialog("");
            model.bindNewPhone(phone ,msgCode, new ICallBack(){
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.onSuccessful(object);
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });

        }
    }

    /**
     * Checks run in order (phone, name, region, detailed address) and only the first failure is
     * shown. name and address must be non-null because trim is called before the emptiness test,
     * while province, city and area may be null since TextUtils.isEmpty accepts null.
     */
    public void saveAddress(String id,String name, String phone,String province,String city ,String area ,String address,int isdefault){
        if (!Util.checkMobilePhone(phone)){
            myInfoView.showMsg("手机格式不正确");
        }else if (TextUtils.isEmpty(name.trim())){
            myInfoView.showMsg("名字不能为空");
        }else if (TextUtils.isEmpty(area) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city)){
            myInfoView.showMsg("请选择区域");
        }else  if (TextUtils.isEmpty(address.trim())){
            myInfoView.showMsg("详细地址不能为空");
        }else{
            myInfoView.loadProgressDialog("");
            model.saveAddress(id ,name, phone,province,city ,area ,address,isdefault, new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.onSuccessful(object);
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });
        }
    }

    /**
     * Takes no input, opens the dialog, and passes the model's result object to the view
     * unconverted. getMyInfo, getAuthenticationInfo, getCompanyInfo and getMyInCome follow the
     * same pattern.
     */
    public void getAddressList(){
        myInfoView.loadProgressDialog("");
        model.getAddressList(new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.onSuccessful(object);
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call ;
            }
        });
    }

    /**
     * Unlike getAddressList, no progress dialog is opened before this request.
     */
    public void getBankList(){
        model.getBanklist(new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.onSuccessful(object);
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call ;
            }
        });
    }

    /**
     * Uses the same idle-text countdown rule as the phone-code methods, but the code comes from
     * the model's getBankCardMsg, and failures are shown with showMsg instead of onFailed.
     */
    public void getMsg(String phone,TextView tvCode){
        if (!Util.checkMobilePhone(phone)){
            myInfoView.showMsg("手机格式不正确");
        }else{
            // only start the countdown when the button shows its idle text
            if ("获取验证码".equals(tvCode.getText().toString())||"重新获取验证码".equals(tvCode.getText().toString())){
                myInfoView.startCount();
            }
            model.getBankCardMsg(phone, new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.showMsg(String.valueOf(object));
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.showMsg(String.valueOf(message));
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });
        }
    }

    /**
     * Phone format is checked before the other fields, so an invalid phone is always reported
     * first. The remaining fields are tested only for emptiness, in the order id card, bank card,
     * name, phone, code.
     */
    public void bandCard(String idCard ,String bankCard,String realName , String PhoneNum ,String msgCode){

        if (!Util.checkMobilePhone(PhoneNum)){
            myInfoView.showMsg("手机格式不正确");
        }else if (TextUtils.isEmpty(idCard)){
            myInfoView.showMsg("身份证号码不能为空");
        }else if (TextUtils.isEmpty(bankCard)){
            myInfoView.showMsg("银行卡号码不能为空");
        }else if (TextUtils.isEmpty(realName)){
            myInfoView.showMsg("姓名不能为空");
        }else if (TextUtils.isEmpty(PhoneNum)){
            myInfoView.showMsg("手机号不能为空");
        }else if (TextUtils.isEmpty(msgCode)){
            myInfoView.showMsg("验证码不能为空");
        }else{
            myInfoView.loadProgressDialog("");
            model.bindCard(idCard ,bankCard, realName , PhoneNum , msgCode, new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.onSuccessful(object);
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });
        }
    }

    public void getMyInfo(){
        myInfoView.loadProgressDialog("");
        model.getMyInfo(new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.onSuccessful(object);
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call ;
            }
        });
    }

    public void getAuthenticationInfo(){
        myInfoView.loadProgressDialog("");
        model.getAuthentication(new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.onSuccessful(object);
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call ;
            }
        });
    }

    /**
     * No input checks are made; the four image ids are passed through as given and success goes to
     * onUploaded. The dialog shows a waiting message instead of the empty text used elsewhere.
     */
    public void sutmitCompanyInfo(String compayName , String compayNo ,String company_zone,
                                  String compayAddr , String map_location , int imgId1,int imgId2
            ,int imgId3  ,int imgId4){
        myInfoView.loadProgressDialog("资料上传中，请稍后！");
        model.sutmitCompanyInfo(compayName,compayNo,company_zone,compayAddr,map_location,imgId1,imgId2
                ,imgId3,imgId4, new ICallBack() {
                    @Override
                    public void onSuccessful(Object object) {
                        myInfoView.onUploaded(object);
                    }

                    @Override
                    public void onFailed(Object message) {
                        myInfoView.onFailed(message);
                    }

                    @Override
                    public void onCall(Call call) {
                        okHttpCall = call ;
                    }
                });
    }

    public void getCompanyInfo(){
        myInfoView.loadProgressDialog("");
        model.getCompanyInfo(new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.onSuccessful(object);
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call ;
            }
        });
    }

    /**
     * Both entries must be non-empty and at least 6 characters long, so longer entries pass.
     * Equality, Util.checkBaoZi and Util.checkShunZi then run in that order on mPwd1 alone, which
     * suffices because the strings are equal by then. For example, "12345" with "123456" gives the
     * length message rather than the mismatch message, because both lengths are tested before
     * equality.
     */
    public void setDealPwd(String mPwd1 , String mPwd2){
        if (!TextUtils.isEmpty(mPwd1)&&!TextUtils.isEmpty(mPwd2)){
            if (mPwd1.length()>=6&&mPwd2.length()>=6){
                if (!mPwd1.equals(mPwd2)){
                    myInfoView.showMsg("两次密码输入不一致");
                }else if (Util.checkBaoZi(mPwd1)){
                    myInfoView.showMsg("密码不能为豹子");
                }else if (Util.checkShunZi(mPwd1)){
                    myInfoView.showMsg("密码不能为顺子");
                }else{
                    myInfoView.loadProgressDialog("");
                    model.setDealPwd(mPwd1 ,mPwd2, new ICallBack() {
                        @Override
                        public void onSuccessful(Object object) {
                            myInfoView.onSuccessful(object);
                        }

                        @Override
                        public void onFailed(Object message) {
                            myInfoView.onFailed(message);
                        }

                        @Override
                        public void onCall(Call call) {
                            okHttpCall = call ;
                        }
                    });
                }
            }else {
                myInfoView.showMsg("请输入6位数密码");
            }
        }else{
            myInfoView.showMsg("输入密码不能为空");
        }
    }

    /**
     * Only emptiness of each field is checked; the format and length of cardNum are left to the
     * model.
     */
    public void checkUser(String realName,String cardNum){
        if (TextUtils.isEmpty(realName)){
            myInfoView.showMsg("姓名不能为空");
        }else if (TextUtils.isEmpty(cardNum)){
            myInfoView.showMsg("请输入省份证后六位数");
        }else{
            myInfoView.loadProgressDialog("");
            model.checkUser(realName,cardNum, new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.onSuccessful(object);
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });
        }
    }

    /**
     * Takes no phone number and applies no button-text check, so the countdown starts on every
     * call; only the get_msg_code_login action is sent through getMsgCode.
     */
    public void getPhoneCode(){
        myInfoView.startCount();
        model.getMsgCode(DfineAction.get_msg_code_login, new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.showMsg(String.valueOf(object));
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call ;
            }
        });
    }

    /**
     * Verifies the code under the check_msg_code_login action after an emptiness check, with the
     * dialog opened only when the code is non-empty.
     */
    public void checkMsgCode(String msgCode) {
        if (TextUtils.isEmpty(msgCode)){
            myInfoView.showMsg("验证码不能为空");
        }else {
            myInfoView.loadProgressDialog("");
            model.checkMsgCode(DfineAction.check_msg_code_login,msgCode, new ICallBack() {
                @Override
                public void onSuccessful(Object object) {
                    myInfoView.onSuccessful(object);
                }

                @Override
                public void onFailed(Object message) {
                    myInfoView.onFailed(message);
                }

                @Override
                public void onCall(Call call) {
                    okHttpCall = call ;
                }
            });
        }
    }



    public void getMyInCome(){
        myInfoView.loadProgressDialog("");
        model.getMyInComeInfo(new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.onSuccessful(object);
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call ;
            }
        });
    }

    /**
     * No progress dialog is shown, and order is handed to the model unchanged.
     */
    public void uploadPic(String path , int order){
        model.uploadPic(path, order, new ICallBack() {
            @Override
            public void onSuccessful(Object object) {
                myInfoView.onSuccessful(object);
            }

            @Override
            public void onFailed(Object message) {
                myInfoView.onFailed(message);
            }

            @Override
            public void onCall(Call call) {
                okHttpCall = call ;
            }
        });
    }
}
