/*
 * Base fragment that keeps a reference to its host activity, routes Handler messages to an
 * overridable hook and marks itself destroyed in onDestroy. The loading dialog methods share one
 * mProgressDialog field and reuse an existing dialog, so the message is set only when a new one is
 * built; each catches and prints any exception instead of passing it to the caller.
 */
package ralretec.dailiban.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import ralretec.dailiban.widgets.MyProgressdialog;

public class BaseFragment extends Fragment {

    private final String TAG = "VsBaseFragment";
    /**
     * Set from getActivity() in onCreate; before that it is null, and a dialog built then gets a
     * null context.
     */
    protected Activity mContext = null;
    protected Handler mBaseHandler;
    /**
     * Becomes true in onDestroy before super runs and is never reset.
     */
    public Boolean isDestoryed = false;// fragment是否已经被销毁

    /**
     * 产生Loading对话框
     */
    public void loadProgressDialog(String message) {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            } else {
                mProgressDialog = new MyProgressdialog(mContext, message);
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            } else {
                mProgressDialog = new MyProgressdialog(mContext, null);
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadProgressDialog(String message, boolean Cancelable) {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            } else {
                mProgressDialog = new MyProgressdialog(mContext, message);
            }
            mProgressDialog.setCancelable(Cancelable);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤销对话框
     */
    public void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            // Nulled so the next load call builds a new dialog with the current mContext.
            mProgressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MyProgressdialog mProgressDialog;

    protected void handleBaseMessage(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // As in BaseActivity, returning false lets the Handler's own handleMessage run after the
        // hook.
        mBaseHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                handleBaseMessage(msg);
                return false;
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        isDestoryed = true;
        super.onDestroy();
    }

}
