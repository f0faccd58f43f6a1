package ralretec.dailiban.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ralretec.dailiban.R;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.UpdateAPK;
import ralretec.dailiban.common.Util;

/**
 * 更新版本弹出框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView updateVersionTv;

    private TextView updateInfo;

    private Button updateLaterBtn;

    private Button updateImmediatelyBtn;
    ProgressBar progress;

    private String path;
    /**
     * 是否是主界面弹出的提示是的话，点取消按钮退出应用
     */
    private boolean isUpdateMain = false;
    /**
     * Replaced by a new instance on each tap of the update button, so destroy only reaches the
     * latest one.
     */
    UpdateAPK mUpdateAPK;
    LinearLayout ll_button;
    /**
     * Message codes that mhandler switches on. SET_PROGRESS carries max in arg1 and the current
     * value in arg2; SET_ERRORMSG carries its text under the bundle key "erormsg".
     */
    private final int SET_SUCCEED = 0;
    private final int SET_PERMISSION = 1;
    private final int SET_ERRORMSG = 2;
    private final int SET_PROGRESS = 3;
    private final int SET_ONSTART = 4;
    private ProgressDialog progressdialog = null;//进度对话框

    /**
     * init runs here, so the views exist as soon as the constructor returns, and setText can be
     * called before show.
     */
    public UpdateDialog(Context context, boolean isUpdateMain) {
        super(context, R.style.MyDialog);
        mContext = context;
        this.isUpdateMain = isUpdateMain;
        init();
    }

    private void init() {
        View v = View.inflate(mContext, R.layout.update_dialog, null);
        setContentView(v);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        if (isUpdateMain) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
        // initView uses Dialog.findViewById, which only finds views after the setContentView call
        // above.
        initView();
    }

    /**
     * The version is wrapped as shown; for example, "2.1" gives "新版来袭（V2.1)".
     */
    public void setText(String updateVersionStr, String updateInfoStr, String path) {
        updateVersionTv.setText("新版来袭（V" + updateVersionStr + ")");
        updateInfo.setText(updateInfoStr);
        this.path = path;
    }

    private void initView() {
        updateVersionTv = findViewById(R.id.update_version);
        updateInfo = findViewById(R.id.update_info);
        updateLaterBtn = findViewById(R.id.update_later_btn);
        updateImmediatelyBtn = findViewById(R.id.update_immediately_btn);
        progress = findViewById(R.id.content_view_progress);
        ll_button = findViewById(R.id.ll_button);
        updateLaterBtn.setOnClickListener(this);
        updateImmediatelyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_later_btn:
                if (isUpdateMain){
                    // In a forced update, a tap that Util.isFastDoubleClick does not treat as fast
                    // only shows a toast. A fast second tap dismisses the dialog and calls
                    // Util.exitLogin.
                    if(Util.isFastDoubleClick()){
                        dismiss();
                        Util.exitLogin();
                    }else {
                        ToastUtil.getInstance().show(mContext,"双击退出（该功能为必须升级功能）");
                    }

                }else {
                    dismiss();
                }
                break;
            case R.id.update_immediately_btn:
                // The new UpdateAPK gets mhandler, so its messages come back to this dialog.
                mUpdateAPK = new UpdateAPK(mContext);
                mUpdateAPK.toDowndload(path, true, isUpdateMain, mhandler);
                break;
            default:
                break;
        }
    }

    /**
     * Created when the dialog is constructed and bound to that thread's Looper, so the view
     * updates below run on that thread.
     */
    Handler mhandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SET_SUCCEED:
                    dismiss();
                    break;
                case SET_PERMISSION://安装应用需要打开未知来源应用权限，去设置中开启权限
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("安装应用需要打开安装未知来源应用权限，请去设置中开启权限")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // The package URI must match the app's own package for the
                                    // settings page to open.
                                    Uri packageUri = Uri.parse("package:" + DfineAction.packagename);
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUri);
                                    mContext.startActivity(intent);
                                }
                            }).create();
                    dialog.show();
                    break;
                case SET_ERRORMSG:
                    // Reads the text stored under "erormsg". A missing key gives null, which is
                    // passed on as the error text.
                    String errormsg = msg.getData().getString("erormsg");
                    ErrorShowDialog(errormsg);
                    break;
                case SET_PROGRESS://更新下载进度条
                    // The percent is computed in double: for example, cur 512 of max 2048 gives
                    // 25.0, which is set as 25. Plain integer division would truncate 512/2048 to
                    // 0 before scaling.
                    int max= msg.arg1;
                    int cur = msg.arg2;
                    double percent=(double)cur/max*100;
                    progress.setProgress((int)percent);
                    break;
                case SET_ONSTART://开始下载,隐藏按钮
                    // Hiding the buttons once the download starts stops a second download from
                    // being launched from this dialog.
                    ll_button.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run afterwards; the Handler is not
            // subclassed, so that adds nothing.
            return false;
        }
    });

    /**
     * For a forced update, an error ends in a toast and Util.exitLogin. Otherwise the message is
     * shown in a DownloadProgressDialog, and any exception from building or showing that dialog is
     * printed instead of thrown.
     */
    public void ErrorShowDialog(String erroe) {
        if (isUpdateMain) {
            ToastUtil.getInstance().show(mContext, "下载出错了");
            Util.exitLogin();
        } else {
            try {
                DownloadProgressDialog dialog = new DownloadProgressDialog(mContext);
                dialog.show("下载出错了，请看出错信息：", erroe);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, and a forced update ignores it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!isUpdateMain) {
                dismiss();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Does nothing if no download was ever started from this dialog.
     */
    public void destroy() {
        if (mUpdateAPK != null) {
            mUpdateAPK.distyoy();
        }
    }
}
