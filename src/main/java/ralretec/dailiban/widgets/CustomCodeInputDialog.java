/*
 * Shows a bottom sheet for entering a verification code on an on-screen keypad. Each leaf view in
 * the keyboard layout is wired to onClick, which adds that key's text to the PasswordEditText,
 * calls deletePassword, or closes the dialog. passwordFull hands the whole entry to
 * OnChangeListener.onInputFinish. Tapping tv_code starts a countdown, shows the send message with
 * the stored phone and calls onCodeClick. The tv_code handler and the dismiss listener share the
 * countdown field: the handler creates the timer when it is missing, and the dismiss listener
 * cancels it and drops it.
 */
package ralretec.dailiban.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import ralretec.dailiban.common.CountDownTimerUtils;

/**
 * 自定义验证码输入dialog
 */
public class CustomCodeInputDialog extends Dialog implements View.OnClickListener, PasswordEditText.PasswordFullListener{

    OnChangeListener listener;
    TextView tv_code,tv_phone;
    ImageView iv_close,iv_delete;
    /**
     * Stays null until setPhone runs, in which case the send message ends in the literal text
     * null.
     */
    String phone;
    private LinearLayout mKeyBoardView; // 键盘布局
    private PasswordEditText mPasswordEditText; // 密码输入框
    private CountDownTimerUtils countDownTimerUtils;//倒计时

    public CustomCodeInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_pay_code_layout,null);

        // Views are looked up on the inflated view directly, so these calls work before
        // setContentView runs further down.
        mKeyBoardView = view.findViewById(R.id.keyboard);
        mPasswordEditText = view.findViewById(R.id.passwordEdt);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_delete = view.findViewById(R.id.iv_delete);

        mPasswordEditText.setPasswordFullListener(this);
        iv_delete.setOnClickListener(this);
        setItemClickListener(mKeyBoardView);
        tv_code =  view.findViewById(R.id.tv_code);
        tv_phone =  view.findViewById(R.id.tv_phone);

        // The timer is created up front so the first tap finds one. After a dismiss, the tv_code
        // handler builds a new timer with the same arguments.
        countDownTimerUtils = new CountDownTimerUtils(tv_code, 60000, 1000);
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the listener is asked to send the code. A dismiss
                // dropped the old one, so a dialog shown again makes a new one.
                if (countDownTimerUtils == null) {
                    countDownTimerUtils = new CountDownTimerUtils(tv_code, 60000, 1000);
                }
                countDownTimerUtils.start();
                tv_phone.setText("验证码已发送到"+phone);
                if (listener != null) {
                    listener.onCodeClick();
                }
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        // Pins the sheet to the bottom edge at full width, with its height following the content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check covers a repeat dismiss with no tv_code tap in between, when the
                // timer is already gone.
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.cancel();
                    countDownTimerUtils = null;
                }
            }
        });
    }

    /**
     * 为键盘所有item设置点击监听器
     *
     * @param view 键盘布局View
     */
    private void setItemClickListener(View view) {
        // Walks the keyboard tree depth first. Containers are only descended into, and only leaf
        // views get this dialog as their click listener, so keys nested inside rows work too.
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
        switch (v.getId()) {
            case R.id.iv_close: // 取消dialog
                dismiss();
                break;
            case R.id.iv_delete: // 删除输入的内容
                mPasswordEditText.deletePassword();
                break;
            // Covers any other leaf. A TextView adds its trimmed text to the entry, so a key
            // showing 5 adds 5. A leaf that is not a TextView and has no matching id does nothing.
            default:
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
     * Writes straight into tv_phone and keeps the phone for the message shown when a code is
     * requested.
     */
    public void setPhone(String strPhone) {
        this.phone = strPhone;
        tv_phone.setText(strPhone);
    }

    /**
     * 密码输入回调
     *
     * @param password 输入的密码
     */
    @Override
    public void passwordFull(String password) {
        // Called through the PasswordFullListener registered in initview. Without a listener, the
        // finished entry is dropped.
        if (listener != null) {
            listener.onInputFinish(password);
        }
    }

    public interface OnChangeListener {
        void onCodeClick();
        void onInputFinish(String password);
    }
}
