/*
 * Declares account and profile operations: fetching user, income, address, bank and company
 * information, changing the nickname, rebinding the phone, checking identity and message codes,
 * saving addresses, uploading pictures, binding a card and setting a deal password. Each method
 * returns void and reports its outcome through the ICallBack it is given.
 */
package ralretec.dailiban.my.modle;

import java.io.File;

import ralretec.dailiban.base.ICallBack;

public interface MyInfoModel {
    void getMyInfo(ICallBack iCallBack);
    void getMyInComeInfo(ICallBack iCallBack);
    void changeNickname(String nickname,ICallBack iCallBack);
    void checkMsgCode(String act,String code,ICallBack iCallBack);
    void bindNewPhone(String phone,String msgCode,ICallBack iCallBack);
    void checkUser(String name,String idNum,ICallBack iCallBack);
    void checkOldPhoneMsgCode(String code,ICallBack iCallBack);
    void getAddressList(ICallBack iCallBack);
    /**
     * isDefault is an int rather than a boolean, and province, city and zone are passed as
     * separate strings beside the free-text address.
     */
    void saveAddress(String id,String name,String phone,String province,String city,String zone,String address,int isDefault,ICallBack iCallBack);
    void upLoadPic(String type, File file,ICallBack iCallBack);
    void getBankCardMsg(String phone,ICallBack iCallBack);
    void bindCard(String cardNo,String bankCardNo,String realname,String mobile,String code,ICallBack iCallBack);
    void getBanklist(ICallBack iCallBack);
    void setDealPwd(String pwd1,String pwd2,ICallBack iCallBack);

    void getMsgCode(String act,ICallBack iCallBack);

    void getCompanyInfo(ICallBack iCallBack);

    /**
     * imgId1 to imgId4 are the ids of the four uploaded pictures.
     */
    void sutmitCompanyInfo(String com_name, String creditCode, String com_area, String com_addr, String latlng, int imgId1, int imgId2, int imgId3, int imgId4, ICallBack iCallBack);

    void getAuthentication(ICallBack iCallBack);
}
