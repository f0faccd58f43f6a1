/*
 * Shows a centred confirm dialog with two text buttons. Cancel only dismisses it. The
 * authentication button only calls the registered OnItemClickListener and leaves the dialog open.
 * The layout is inflated once in the constructor, and the window is sized to its content.
 */
package ralretec.dailiban.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ralretec.dailiban.R;

/**
 * 自定义验证dialog
 */
public class CustomAuthenticationDialog extends Dialog implements View.OnClickListener{

    TextView tv_cancle,tv_authentication;
    OnItemClickListener listener;
    public CustomAuthenticationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so its root's own layout width and height are not
        // applied. The window attributes below set the size instead.
        View view = inflater.inflate(R.layout.dialog_authentication_layout,null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_authentication = view.findViewById(R.id.tv_authentication);
        tv_cancle.setOnClickListener(this);
        tv_authentication.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_authentication:
                // With no listener set, a tap on the authentication button does nothing. Closing
                // the dialog is then left to the cancel button, an outside touch, or the listener.
                if (listener != null) {
                    listener.onItemClick();
                }
                break;

            case R.id.tv_cancle:
                dismiss();
                break;
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
