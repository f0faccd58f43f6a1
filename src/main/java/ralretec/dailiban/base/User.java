package ralretec.dailiban.base;

/**
 * 登录账号信息
 */
public class User {
    public static String token; // 用于用户验证
    public static String phone; // 用户手机号
}
