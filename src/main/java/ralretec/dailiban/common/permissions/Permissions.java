package ralretec.dailiban.common.permissions;

/**
 * 枚举类，代表跟权限相关的状态
 */
enum Permissions {
    /**
     * 权限赋予状态
     */
    GRANTED,
    /**
     * 权限被拒绝状态(用户已点击拒绝)
     */
    DENIED,
    /**
     * 权限不被找到，即未在AndroidMainfest.xml
     */
    NOT_FOUND
}
