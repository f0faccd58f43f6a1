/*
 * Defines the action strings used as Intent actions for app-wide broadcasts; HttpUtil sends
 * ON_NET_WORK when no network is available, and CountDownTimerUtils sends REFRESH_HOEM_FRAGMENT
 * when a payment countdown ends or is cancelled.
 */
package ralretec.dailiban.common;

/**
 * 广播的各种Action
 */

public class BroadcastAction {

    public static String ON_EXIT = "ON_EXIT";//退出app
    public static String ON_NET_WORK = "ON_NET_WORK";//网络异常
    public static String REFRESH_ADDRESS_LIST = "REFRESH_ADDRESS_LIST";//刷新地址列表
    public static String REFRESH_BINDCARD_SUCCEED = "REFRESH_BINDCARD_SUCCEED";//绑定银行卡成功
    public static String COMPANY_AUTHENTICATION_SUCCEED = "COMPANY_AUTHENTICATION_SUCCEED";//公司认证成功
    public static String REFRESH_HOEM_FRAGMENT = "REFRESH_HOEM_FRAGMENT";//刷新首页
    public static String ON_PAY_SUCCEED = "ON_PAY_SUCCEED";
}
