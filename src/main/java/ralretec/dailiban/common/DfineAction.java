/*
 * Collects configuration strings: the package name, the authorization prefix, app keys, share
 * addresses and every server endpoint. Each endpoint is IP joined to a fixed path and is evaluated
 * once, in declaration order, when the class initializes. IP itself is copied from
 * Constant.BASE_URL at that moment. Because the fields are non-final statics, reassigning IP later
 * leaves the endpoint strings that were already built unchanged.
 */
package ralretec.dailiban.common;

/**
 * 配置文件
 * 描述URL端口，宏定义等
 */

public class DfineAction {

 // 全局包名
 public static final String packagename = "ralretec.dailiban";
 /**
  * HttpUtil prepends this to the token stored under the key "token" to form the authorization
  * header; the trailing space separates the scheme from the token.
  */
 public static String authorization = "Bearer ";
 public static String WEIXIN_APPID = "WEIXIN_APP_ID_PLACEHOLDER"; // 微信App ID
 public static String passwad_key = "PASSWORD_KEY_PLACEHOLDER";//密码密钥
 /**
  * Must hold its final value before anything touches DfineAction, because the endpoint fields
  * below are concatenated from it during static initialization.
  */
 public static String IP = Constant.BASE_URL;
 public static String shapeUrl = "http://www.app.example/special/agent/";//邀请分享url
 /**
  * Unlike the endpoints, the share and shopping addresses are absolute and do not depend on IP.
  */
 public static String shoppingUrl = "http://www.app.example/points/";

 /**
  * Flows that use a verification code come as paired get-code and check-code paths, e.g.
  * forget/get-code here with forget/check-code further down.
  */
 public static String registerMsgCode = IP + "/api/register/get-code";//注册短信验证
 public static String loginMsgCode = IP + "/api/login/get-code";//登录短信验证
 public static String changePwdMsgCode = IP + "/api/forget/get-code";//修改登录密码短信验证
 public static String register = IP + "/api/register";//注册
 public static String pwd_login = IP + "/api/login";//密码登录
 public static String code_login = IP + "/api/login/code";//验证码登录
 public static String change_pwd_msg_code_check = IP + "/api/forget/check-code";//验证修改登陆密码短信验证码
 /**
  * Uses the same path as check_msg_code_login below, so both names resolve to the same address.
  */
 public static String login_pwd_msg_code_check = IP + "/api/setpwd/check-code";//验证设置修改登录密码短信
 public static String change_pwd = IP + "/api/forget";//修改登录密码
 public static String change_pwd_login = IP + "/api/setpwd/login";//修改_设置登录密码
 public static String upload_pic = IP + "/api/user/change-himg";//修改头像
 public static String change_nickname = IP + "/api/user/change-name";//修改昵称
 public static String get_old_phone_code = IP + "/api/user/change-mobile-code";//修改手机号码----获取短信码
 public static String check_old_phone_msg_code = IP + "/api/user/check-mobile-code";//修改手机号码----验证旧短信码
 public static String get_new_phone_code = IP + "/api/user/reset-mobile-code";//获取新手机短信验证码
 public static String bind_new_phone = IP + "/api/user/reset-mobile";//绑定新手机号
 public static String add_address = IP + "/api/user/edit-address";//添加地址
 public static String get_address_list = IP + "/api/user/address";//获取地址列表
 public static String get_bank_list = IP + "/api/auth/get-cards";//获取银行列表
 public static String get_bank_card_msg = IP + "/api/auth/get-code";//获取银行卡短信验证码
 public static String bind_card = IP + "/api/auth/person";//绑定银行卡
 public static String get_my_info = IP + "/api/user/index";//获取我的主页面的信息
 public static String get_authentication_info = IP + "/api/auth/index";//获取用户实名认证信息
 public static String company_authentication = IP + "/api/auth/company";//企业资质认证
 public static String get_company_info = IP + "/api/auth/get-company";//获企业认证信息
 public static String set_dealpwd = IP + "/api/setpwd/pay";//设置交易密码
 public static String submit_daili = IP + "/api/agent/order";//提交代理信息
 public static String get_home_page_info = IP + "/api/agent/index";//获取代理首页信息
 public static String get_tixian_info = IP + "/api/withdraw/index";//获取提现首页的信息
 public static String get_tixian_code = IP + "/api/withdraw/get-code";//获取提现短信验证码
 public static String check_tixian_code = IP + "/api/withdraw/check-code";//验证提现短信验证码
 public static String tixian = IP + "/api/withdraw/handle";//用户提现
 public static String pay = IP + "/api/pay/do";//提交支付
 public static String check_user = IP + "/api/setpwd/check-pay";// 判断用户是否有支付密码
 public static String get_msg_code_login = IP + "/api/setpwd/get-code";//获取验证码
 public static String check_msg_code_login = IP + "/api/setpwd/check-code";//验证短信验证码
 public static String get_pay_way_info = IP + "/api/pay/way";//获取支付方式
 public static String check_updata = IP + "/api/check-update";//检查版本更新
 public static String get_my_work_point = IP + "/api/integral";//获取积分明细
 public static String get_my_income = IP + "/api/account/profit";//获取我的收入
 public static String get_mydaili_list = IP + "/api/agent/mine";//代理中心列表
 /**
  * Differs from upload_pic, which targets the avatar path; this field points at the generic upload
  * path.
  */
 public static String UPLOAD_PIC = IP + "/api/upload";//上传图片
 public static String get_myshape_record_list = IP + "/api/invite/list";//我邀请记录
 public static String get_income_list = IP + "/api/invite/profit-list";//我的收益列表
 public static String get_income2_list = IP + "/api/invite/revenue";//我的收益列表（二级）



}
