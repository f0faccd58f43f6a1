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
    private Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static synchronized ToastUtil getInstance() {
        if (toastUtil == null) {
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }

    /**
     * 新的提示替换还在显示的上一条
     */
    public void show(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
