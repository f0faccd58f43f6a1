package ralretec.dailiban.my.modle;

import java.util.List;

import ralretec.dailiban.base.ICallBack;

/**
 * Withdrawal and payment requests. Results arrive through the given ICallBack. TiXian takes the
 * money as text and the card id as an int, while the payment methods take a double amount.
 */
public interface MyPropertyModel {

    public void getTiXian(ICallBack iCallBack);

    public void getTiXianCode(ICallBack iCallBack);

    public void TiXian(String money, String password, int card_id, ICallBack iCallBack);

    public void checkCode(String code, ICallBack iCallBack);

    public void getPayWayInfo(String scene, ICallBack iCallBack);

    public void commitPayInfo(String payWay, String scene, double money, String orderNo, String password, List<Integer> list, ICallBack iCallBack);

    public void getOrderInfo(String payWay, String scene, double money, String orderNo, String password, List<String> list, ICallBack iCallBack);
}
