/*
 * Declares the view side of a payment screen. A presenter reports order failure and the WX pay and
 * Alipay order results as untyped Objects, uploaded images as an ImageBean, and messages.
 */
package ralretec.dailiban.my.ui.view;

import ralretec.dailiban.base.IBaseView;
import ralretec.dailiban.my.bean.ImageBean;

public interface MyPayView extends IBaseView{
    void showMsg(String msg);
    void getOrderFail(Object o);
    void getWXPayOrderSucceed(Object o);
    void getAlipayOrderSucceed(Object o);
    void uploadPicSucc(ImageBean imageBean);
}
