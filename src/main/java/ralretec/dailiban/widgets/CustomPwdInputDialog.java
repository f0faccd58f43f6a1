/*
 * Shows a bottom-anchored payment password dialog whose own keypad feeds a PasswordEditText.
 * initview inflates the layout, walks the keypad to make this dialog the click listener of each
 * leaf view, and sizes the window. Key taps go through onClick to addPassword or deletePassword;
 * when six digits are in, PasswordEditText calls passwordFull, which forwards the password to the
 * OnChangeListener. The forget-password link goes to the same listener, and cleanPwd resets the
 * input for a retry.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralretec.dailiban.R;

/**
 * 自定义支付密码输入dialog
 */
public class CustomPwdInputDialog extends Dialog implements View.OnClickListener, PasswordEditText.PasswordFullListener {

    /**
     * Null until setListener is called; every use checks it, so completed input or a forget tap
     * before then is ignored.
     */
    OnChangeListener listener;
    ImageView iv_close, iv_delete;
    TextView tv_forget_pwd;
    private LinearLayout mKeyBoardView; // 键盘布局
    private PasswordEditText mPasswordEditText; // 密码输入框

    /**
     * Builds a full-width dialog anchored at the bottom. The listener is set by the caller
     * afterwards.
     */
    public CustomPwdInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the window attributes set below decide the size instead.
        View view = inflater.inflate(R.layout.dialog_pay_pwd_layout, null);

        mKeyBoardView = view.findViewById(R.id.keyboard);
        mPasswordEditText = view.findViewById(R.id.passwordEdt);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_delete = view.findViewById(R.id.iv_delete);

        // Makes this dialog the receiver of the six-digit callback.
        mPasswordEditText.setPasswordFullListener(this);
        iv_delete.setOnClickListener(this);
        // Every leaf view inside the keyboard layout gets this dialog as its click listener.
        setItemClickListener(mKeyBoardView);
        tv_forget_pwd = view.findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.forgetPwd();
                }
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        // BOTTOM gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
        // full screen width at the bottom edge, only as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * 为键盘所有item设置点击监听器
     *
     * @param view 键盘布局View
     */
    private void setItemClickListener(View view) {
        // Recursion descends through nested groups; only leaf views get the listener, never the
        // groups that hold them.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                setItemClickListener(vg.getChildAt(i));
            }
        } else {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are matched first, so the close and delete views are handled by id even when they
        // come through the keypad walk.
        switch (v.getId()) {
            case R.id.iv_close: // 取消dialog
                dismiss();
                break;
            case R.id.iv_delete: // 删除输入的内容
                mPasswordEditText.deletePassword();
                break;
            // Any other leaf is a keypad key, and its trimmed text is appended to the input.
            default:
                // Leaves that are not TextViews, and so have no label, are ignored; trim drops
                // spaces around a key label before it is added.
                if (v instanceof TextView) {
                    String number = ((TextView) v).getText().toString().trim();
                    mPasswordEditText.addPassword(number);
                }
                break;
        }
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 清空已输入的密码，用于密码错误后重新输入
     */
    public void cleanPwd() {
        // Empty text means zero characters, so no passwordFull callback fires and no dots are
        // drawn.
        mPasswordEditText.setText("");
    }

    /**
     * 密码输入回调
     *
     * @param password 输入的密码
     */
    @Override
    public void passwordFull(String password) {
        if (listener != null) {
            listener.onInputFinish(password);
        }
    }

    /**
     * Implemented by the caller: onInputFinish gets the completed password, and forgetPwd gets the
     * tap on the forget link.
     */
    public interface OnChangeListener {
        void onInputFinish(String password);

        void forgetPwd();
    }
}
