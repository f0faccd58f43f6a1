/*
 * Centered, content-sized prompt with two entries: cancel dismisses it, and the go-to-set entry
 * calls OnItemClickListener.onItemClick. The listener is optional; without one the set entry does
 * nothing, and the dialog never closes itself after that tap.
 */
package ralretec.dailiban.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ralretec.dailiban.R;

public class CustomUnSetPwdDialog extends Dialog implements View.OnClickListener {

    TextView tv_cancle,tv_to_set;
    OnItemClickListener listener;

    public CustomUnSetPwdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initview(context);
    }

    private void initview(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_un_setpwd_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Centered and sized to its content, unlike the bottom sheets in this package, which
        // stretch to full width.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_to_set = view.findViewById(R.id.tv_to_set);

        tv_cancle.setOnClickListener(this);
        tv_to_set.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_to_set:
                if (listener != null)
                    listener.onItemClick();
                break;
            default:
                break;
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Single no-argument callback for the set entry; closing the dialog is left to the
     * implementer.
     */
    public interface OnItemClickListener {
        public void onItemClick();
    }
}
