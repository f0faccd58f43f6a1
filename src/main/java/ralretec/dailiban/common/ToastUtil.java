/*
 * Shows short toasts from any thread by posting them to a Handler bound to the main looper,
 * through one lazily created shared instance.
 */
package ralretec.dailiban.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司工具类，任何线程都可调用，显示在主线程进行
 */
public class ToastUtil {
    static ToastUtil toastUtil;
    /**
     * Bound to the main looper at construction, so posted toasts run on the UI thread whichever
     * thread created the instance.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ToastUtil getInstance() {
        if (toastUtil == null) {
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }

    public void show(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The toast is built with the application context taken from the given one, not
                // with the given context itself.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
