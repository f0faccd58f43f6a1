package ralretec.dailiban.my.modle;

import java.io.File;

import ralretec.dailiban.base.ICallBack;

/**
 * Every call reports its outcome through the given ICallBack instead of returning a value.
 */
public interface MyInfoModel {
    void getMyInfo(ICallBack iCallBack);
    void getMyInComeInfo(ICallBack iCallBack);
    void changeNickname(String nickname,ICallBack iCallBack);
    void checkMsgCode(String phone,String msg,ICallBack iCallBack);
    void bindNewPhone(String phone,String msgCode,ICallBack iCallBack);
    void checkUser(String account,String dealpwd,ICallBack iCallBack);
    /**
     * Checks the code sent to the current phone, so it takes no phone argument.
     */
    void checkOldPhoneMsgCode(String code,ICallBack iCallBack);
    void getAddressList(ICallBack iCallBack);
    void saveAddress(String name,String phone,String sheng,String shi,String xian,String addresss,String zipcode,int isdefault,ICallBack iCallBack);
    void upLoadPic(String type, File file,ICallBack iCallBack);
    void getBankCardMsg(String cardnumber,ICallBack iCallBack);
    void bindCard(String name,String idCard,String bankName,String branchName,String bankNumber,ICallBack iCallBack);
    void getBanklist(ICallBack iCallBack);
    void setDealPwd(String oldPwd,String newpwd,ICallBack iCallBack);

    void getMsgCode(String phone,ICallBack iCallBack);

    void getCompanyInfo(ICallBack iCallBack);

    /**
     * nature, companyScale, operateType and operateProvice are passed as int codes.
     */
    void sutmitCompanyInfo(String name, String shopName, String link, String linkPhone, String address, int nature, int companyScale, int operateType, int operateProvice, ICallBack iCallBack);

    void getAuthentication(ICallBack iCallBack);
}
