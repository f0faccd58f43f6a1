package ralretec.dailiban.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包并安装。进度通过handler通知UpdateDialog：
 * 4 开始下载，3 进度（arg1 总字节数，arg2 已下载字节数），0 下载完成，2 出错（data里 "erormsg"），1 需要开启安装未知应用权限
 */
public class UpdateAPK {
    private static final int SET_SUCCEED = 0;
    private static final int SET_PERMISSION = 1;
    private static final int SET_ERRORMSG = 2;
    private static final int SET_PROGRESS = 3;
    private static final int SET_ONSTART = 4;

    private Context mContext;
    private Handler mHandler;
    private Call call;

    public UpdateAPK(Context context) {
        mContext = context;
    }

    /**
     * 下载url到Constant.updateFilePath，install为true时下载完成后打开安装界面。
     * 8.0及以上没有安装未知应用权限时只通知1，不下载
     */
    public void toDowndload(String url, final boolean install, boolean isUpdateMain, Handler handler) {
        // Stored first so that even the permission report reaches the caller.
        mHandler = handler;
        // Without the permission only code 1 is sent and no file is touched; with install false
        // the check is skipped.
        if (install && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !mContext.getPackageManager().canRequestPackageInstalls()) {
            send(Message.obtain(null, SET_PERMISSION));
            return;
        }
        File dir = new File(Constant.updateFilePath);
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked.
            dir.mkdirs();
        }
        // FileOutputStream truncates an existing update.apk, so each download overwrites the
        // previous one.
        final File file = new File(dir, "update.apk");
        send(Message.obtain(null, SET_ONSTART));
        call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // A non-2xx status reports the HTTP reason phrase as the error and writes
                    // nothing.
                    sendError(response.message());
                    return;
                }
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    // OkHttp reports -1 when the length is unknown, so arg1 can be -1 while arg2
                    // keeps growing.
                    int max = (int) response.body().contentLength();
                    int cur = 0;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        cur += len;
                        // One progress message per read of up to 8192 bytes, so a 1 MB file sends
                        // at least 128 of them.
                        send(Message.obtain(null, SET_PROGRESS, max, cur));
                    }
                } catch (IOException e) {
                    sendError(e.getMessage());
                    // Returning skips the success report and the installer after a partial write;
                    // try-with-resources closes both streams either way.
                    return;
                }
                // UpdateDialog收到0后关闭自己，这里不再关闭
                send(Message.obtain(null, SET_SUCCEED));
                // Checking mHandler skips the installer if distyoy ran during the download.
                if (install && mHandler != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 7.0起不能把file://交给其他应用，经FileProvider给出content://并授予读取权限
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file)
                            : Uri.fromFile(file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because mContext may not be an Activity; the grant lets
                    // the installer read the content Uri.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * The text goes under the key "erormsg" and can be null when the exception carries no message.
     */
    private void sendError(String msg) {
        Message message = Message.obtain(null, SET_ERRORMSG);
        Bundle bundle = new Bundle();
        bundle.putString("erormsg", msg);
        message.setData(bundle);
        send(message);
    }

    private void send(Message message) {
        // The field is read once, so a distyoy on another thread between the check and the call
        // cannot cause a null dereference.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * 取消下载，之后不再通知handler
     */
    public void distyoy() {
        // The handler is cleared first, so callbacks already running report nothing further.
        mHandler = null;
        if (call != null) {
            call.cancel();
        }
    }
}
