/*
 * Builds a general two-button message dialog in a fluent style. The setters store the title,
 * content and button labels. show() copies each stored value into its view and hides any view
 * whose value is empty; it also hides the divider between the buttons when either button is
 * hidden. A tap on a button can dismiss the dialog first, and then calls the matching
 * OnItemClickListener method. setContentText is the one setter that also writes the views at once.
 */
package ralretec.dailiban.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ralretec.dailiban.R;
import ralretec.dailiban.common.DisplayUtils;

/**
 * 自定义通用窗口dialog
 */
public class CustomCommonDialog extends Dialog implements View.OnClickListener{

    private OnItemClickListener listener;
    private TextView tv_title,tv_content,tv_cancle,tv_sure;
    private View v_center_divider;
    private String title,cancle,sure;
    private SpannableString content;
    /**
     * True by default, so either button closes the dialog before the listener runs.
     */
    private boolean clickDismiss = true;

    public CustomCommonDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    public CustomCommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        try {
            view = inflater.inflate(R.layout.dialog_common_layout,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window width is 80% of DisplayUtils.getScreenWidth, cast down to an int: 1080 gives
        // 864, and 1081 gives 864.8, which is cut to 864.
        wl.width = (int) (DisplayUtils.getScreenWidth(context)*0.80);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_sure = view.findViewById(R.id.tv_sure);
        v_center_divider = view.findViewById(R.id.v_center_divider);
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }
    
    /**
     * Writes to the views immediately and stores the values for show(), as the setters below
     * do. An empty title or content hides that view.
     */
    public CustomCommonDialog  setContentText(String title, String content, String cancle, String sure){
        this.title = title;
        // An empty string becomes null here, so show() hides the content view. setContent with an
        // empty string instead keeps a non-null span and shows an empty content view.
        this.content = TextUtils.isEmpty(content) ? null : new SpannableString(content);
        this.cancle = cancle;
        this.sure = sure;
    	if (TextUtils.isEmpty(title)){
    		tv_title.setVisibility(View.GONE);
    	}else {
    		tv_title.setText(title);
		}
    	if (TextUtils.isEmpty(content)){
    		tv_content.setVisibility(View.GONE);
    	}else {
    		tv_content.setText(content);
    	}
    	tv_cancle.setText(cancle);
    	tv_sure.setText(sure);

    	return this;
    }

    public CustomCommonDialog setTitle(@NonNull String title) {
        this.title = title;
        return this;
    }
    /**
     * Acts on the view at once. Unlike the other setters, it stores nothing for show().
     */
    public CustomCommonDialog setContentGravity(int gravity) {
        tv_content.setGravity(gravity);
        return this;
    }
    public CustomCommonDialog setContent(@NonNull String content) {
        // Wraps the text in a SpannableString so both overloads end in the same field. Pass a
        // SpannableString directly to keep styled spans.
        return setContent(new SpannableString(content));
    }
    public CustomCommonDialog setContent(@NonNull SpannableString content) {
        this.content = content;
        return this;
    }
    public CustomCommonDialog setCancle(@NonNull String cancle) {
        this.cancle = cancle;
        return this;
    }
    public CustomCommonDialog setSure(@NonNull String sure) {
        this.sure = sure;
        return this;
    }
    /**
     * With false, the buttons only call the listener. The dialog then stays open until the
     * listener, an outside touch or the back key closes it.
     */
    public CustomCommonDialog setClickDismiss(boolean b) {
        this.clickDismiss = b;
        return this;
    }

    @Override
    public void show() {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }else {
            tv_title.setVisibility(View.GONE);
        }
        // Tests for null, not emptiness, so only setContentText with empty content or content
        // never set hides this view.
        if (content != null) {
            tv_content.setText(content);
        }else {
            tv_content.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancle)) {
            tv_cancle.setText(cancle);
        }else {
            tv_cancle.setVisibility(View.GONE);
            // The divider sits between the two buttons, so it is hidden when either button is
            // missing. For example, a dialog with only a sure label shows just that button and no
            // divider.
            v_center_divider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(sure)) {
            tv_sure.setText(sure);
        }else {
            tv_sure.setVisibility(View.GONE);
            v_center_divider.setVisibility(View.GONE);
        }

        // The views are filled before super.show(), so the dialog first appears with its final
        // text.
        super.show();
    }

    public CustomCommonDialog setListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancle:
                // Dismiss is requested before the callback, so a listener that opens another
                // dialog does so after this one has started closing.
                if (clickDismiss) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancle();
                }
                break;

            case R.id.tv_sure:
                if (clickDismiss) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onSure();
                }
                break;
        }
    }

    public interface OnItemClickListener {
        void onCancle();

        void onSure();
    }
}
