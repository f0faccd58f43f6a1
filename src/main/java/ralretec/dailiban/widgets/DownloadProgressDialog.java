/*
 * Adds to ProgressDialog one call that sets the title and message and then shows the dialog.
 */
package ralretec.dailiban.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示下载出错信息的对话框
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    public void show(String title, String message) {
        setTitle(title);
        setMessage(message);
        show();
    }
}
