/*
 * Draws a ring split into coloured arcs, each sized by its value's share of the total.
 * setAnglesData supplies the values, initPaint one colour per arc and setRingStrokeWidth the
 * thickness; none of them redraws, so showViewWithoutAnimation must be called to invalidate the
 * view. An arc is drawn only for indices present in both the values and the paints.
 */
package ralretec.dailiban.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 收益圆环：每个数值按其占总数的比例画一段圆弧，总数为0时画一个灰色空环
 */
public class RingView extends View {

    /**
     * Empty by default, so a fresh view draws the grey ring.
     */
    private float[] values = new float[0];
    private Paint[] paints = new Paint[0];
    private Paint emptyPaint;
    private float strokeWidth = 20;
    private final RectF oval = new RectF();

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint = newPaint(Color.parseColor("#E5E5E5"));
    }

    /**
     * 数值为数字文本，如 "12.5"
     */
    public void setAnglesData(String[] data) {
        values = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            // Float.parseFloat throws NumberFormatException on text that is not a number, leaving
            // values partly filled.
            values[i] = Float.parseFloat(data[i]);
        }
    }

    /**
     * 按顺序给每段圆弧一个颜色资源id
     */
    public void initPaint(int... colorResIds) {
        paints = new Paint[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            paints[i] = newPaint(ContextCompat.getColor(getContext(), colorResIds[i]));
        }
    }

    public void setRingStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void showViewWithoutAnimation() {
        invalidate();
    }

    private Paint newPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracting the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view: a 200×200 view with width 20 gets a 180-pixel oval at (10, 10).
        float size = Math.min(getWidth(), getHeight()) - strokeWidth;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        float total = 0;
        for (float value : values) {
            total += value;
        }
        // A total of zero would make every sweep a division by zero, so the full grey ring is
        // drawn instead.
        if (total <= 0) {
            emptyPaint.setStrokeWidth(strokeWidth);
            canvas.drawArc(oval, 0, 360, false, emptyPaint);
            return;
        }
        // Arcs start at twelve o'clock and follow each other clockwise.
        float start = -90;
        for (int i = 0; i < values.length && i < paints.length; i++) {
            // Example: values 1 and 3 give a total of 4, so the first arc sweeps 90 degrees from
            // -90 and the second sweeps 270 degrees from 0.
            float sweep = 360 * values[i] / total;
            // The width is applied at draw time, so a later setRingStrokeWidth takes effect on the
            // next draw.
            paints[i].setStrokeWidth(strokeWidth);
            canvas.drawArc(oval, start, sweep, false, paints[i]);
            start += sweep;
        }
    }
}
