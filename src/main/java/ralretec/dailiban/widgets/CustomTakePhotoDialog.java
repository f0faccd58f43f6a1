/*
 * Bottom-anchored, full-width chooser with album, take and cancel entries. Album and take are
 * forwarded to OnItemClickListener, while cancel is the only entry that dismisses the dialog;
 * tapping outside also closes it.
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

public class CustomTakePhotoDialog extends Dialog implements View.OnClickListener {

    TextView tv_album, tv_take, tv_cancle;
    OnItemClickListener listener;

    public CustomTakePhotoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initview(context);
    }

    private void initview(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_take_photo_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // The views are looked up on the inflated view, so this must stay after the inflate call;
        // each text routes its taps through onClick.
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_take = view.findViewById(R.id.tv_take);
        tv_album = view.findViewById(R.id.tv_album);
        tv_album.setOnClickListener(this);
        tv_take.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_album:
                // Without a listener the tap does nothing. The dialog stays open either way, so
                // the listener must dismiss it if needed.
                if (listener != null)
                    listener.onAlbumClicked();
                break;
            case R.id.tv_take:
                if (listener != null)
                    listener.onTakeClicked();
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two choices; neither carries data, so the implementer starts the matching
     * flow on its own.
     */
    public interface OnItemClickListener {
        public void onAlbumClicked();
        public void onTakeClicked();
    }
}
