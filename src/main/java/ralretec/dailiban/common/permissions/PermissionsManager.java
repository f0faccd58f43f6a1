/*
 * Asks the system only for the runtime permissions not yet granted, through one lazily created
 * shared instance.
 */
package ralretec.dailiban.common.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionsManager {
    static PermissionsManager permissionsManager;

    public static synchronized PermissionsManager getInstance() {
        if (permissionsManager == null) {
            permissionsManager = new PermissionsManager();
        }
        return permissionsManager;
    }

    /**
     * 全部已授予时立即回调onGranted；否则只申请尚未授予的权限，请求码为1，结果由Activity的onRequestPermissionsResult处理
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> needed = new ArrayList<>();
        // Each permission is checked on its own, so a partly granted set asks the user only for
        // the rest.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            // onGranted runs here only, and synchronously; the action is not stored, so this class
            // never calls onDenied and later results must be routed by the activity.
            action.onGranted();
        } else {
            // The request code is always 1, so the activity's onRequestPermissionsResult must tell
            // this request apart by that code and the permissions it gets back.
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[needed.size()]), 1);
        }
    }
}
