/*
 * Switches the status bar between dark and light icons and text by toggling the light-status-bar
 * flag on the activity's decor view. The flag exists only from Android 6.0, so older versions are
 * left untouched.
 */
package ralretec.dailiban.common;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏字体颜色
 */
public class RomUtils {

    /**
     * dark为true时状态栏字体为深色，false为浅色；只改动SYSTEM_UI_FLAG_LIGHT_STATUS_BAR这一位，其他标志保留。6.0以下不处理
     */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
