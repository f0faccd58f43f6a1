package ralretec.dailiban.common.permissions;

/**
 * 权限请求结果回调
 */
public abstract class PermissionsResultAction {

    /**
     * 所请求的权限全部已授予
     */
    public abstract void onGranted();

    /**
     * 某个权限被拒绝
     */
    public abstract void onDenied(String permission);
}
