/*
 * View contract, extending IBaseView, whose callbacks report an order failure, Alipay, WXPay or
 * balance-pay success, and show a message; unlike the main view, showMsg here returns a boolean.
 */
package ralretec.dailiban.home.ui.view;

import ralretec.dailiban.base.IBaseView;

public interface IMapView extends IBaseView {
    void getOrderFail(Object response);

    void getAlipayOrderSucceed(Object response);

    void getWXPayOrderSucceed(Object response);

    boolean showMsg(String message);

    void getBalancePaySucceed(Object response);
}
