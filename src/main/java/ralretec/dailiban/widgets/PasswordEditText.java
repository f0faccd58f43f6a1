/*
 * Draws a six-cell password field over an EditText and keeps the entered characters as its text,
 * taking input only through addPassword and deletePassword. onDraw never calls the parent, so the
 * text itself is never shown; each stored character becomes a dot in its own cell. addPassword
 * tells the PasswordFullListener when the length reaches six.
 */
package ralretec.dailiban.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位密码输入框：画六个格子，每输入一位显示一个圆点，输满六位回调监听
 */
public class PasswordEditText extends EditText {

    /**
     * Sets both the number of cells drawn and the length at which input stops and the callback
     * fires.
     */
    private static final int PASSWORD_LENGTH = 6;
    private Paint borderPaint, dotPaint;
    private PasswordFullListener listener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No background, so only the drawn grid frames the field.
        setBackground(null);
        setCursorVisible(false);
        // Digits come only from the dialog's own keypad, never from the soft keyboard.
        setFocusable(false);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#D5D5D5"));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#333333"));
    }

    public void setPasswordFullListener(PasswordFullListener listener) {
        this.listener = listener;
    }

    /**
     * 添加一位密码，满六位后不再接收
     */
    public void addPassword(String number) {
        if (getText().length() < PASSWORD_LENGTH) {
            append(number);
            // Fires only when the length lands exactly on six; a multi-character string that
            // pushes it past six skips the callback.
            if (getText().length() == PASSWORD_LENGTH && listener != null) {
                listener.passwordFull(getText().toString());
            }
        }
    }

    /**
     * 删除最后一位密码
     */
    public void deletePassword() {
        Editable text = getText();
        if (text.length() > 0) {
            // Removes only the last character and never notifies the listener.
            text.delete(text.length() - 1, text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 600×100 view gives 100-pixel cells and dots of radius 100 / 6 ≈ 16.7 centred
        // at x = 50, 150 and so on.
        float boxWidth = (float) getWidth() / PASSWORD_LENGTH;
        // Insetting by half the stroke keeps the 2-pixel border wholly inside the view instead of
        // half clipped at the edges.
        float half = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        // Five inner lines split the frame into six cells.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, getHeight(), borderPaint);
        }
        float radius = Math.min(boxWidth, getHeight()) / 6;
        for (int i = 0; i < getText().length(); i++) {
            canvas.drawCircle(boxWidth * i + boxWidth / 2, getHeight() / 2f, radius, dotPaint);
        }
    }

    public interface PasswordFullListener {
        void passwordFull(String password);
    }
}
