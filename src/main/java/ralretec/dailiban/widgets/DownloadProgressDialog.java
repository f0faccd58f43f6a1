package ralretec.dailiban.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框（水平进度条），也用来显示下载出错信息
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
    }

    public void show(String title, String message) {
        setTitle(title);
        setMessage(message);
        show();
    }
}
