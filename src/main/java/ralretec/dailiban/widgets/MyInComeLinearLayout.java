/*
 * Compound LinearLayout that inflates an income layout into itself. It shows two amounts both as a
 * ring chart and as text with a currency sign. Every constructor runs initView, so setData works
 * on any instance once it exists.
 */
package ralretec.dailiban.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralretec.dailiban.R;

public class MyInComeLinearLayout extends LinearLayout {

    RingView ringview;
    TextView tv_d_imcome, tv_y_income;

    public MyInComeLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    public MyInComeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    public MyInComeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The layout is inflated without a parent and then added as this layout's single child.
     */
    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.income_linearlayout, null);
        ringview = view.findViewById(R.id.ringview);
        tv_d_imcome = view.findViewById(R.id.d_imcome);
        tv_y_income = view.findViewById(R.id.y_income);
        addView(view);
    }

    /**
     * The two strings go to the ring in order, earned first, then revenue, with the bule and
     * yellow color resources and a stroke width of 20, and are drawn at once without animation.
     * The labels show the values as given; for example, "12.5" becomes "￥12.5".
     */
    public void setData(String earned, String revenue) {
        ringview.setAnglesData(new String[]{earned, revenue});
        ringview.initPaint(R.color.bule,R.color.yellow);
        ringview.setRingStrokeWidth(20);
        ringview.showViewWithoutAnimation();
        tv_d_imcome.setText("￥" + earned);
        tv_y_income.setText("￥" + revenue);
    }

}
