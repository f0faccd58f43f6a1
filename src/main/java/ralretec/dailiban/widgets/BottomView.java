/*
 * Builds a two-tab bottom bar that inflates its own layout and marks one of two tabs, home and my,
 * as selected. A tap on a tab's RelativeLayout runs onClick. onClick gives that tab the selected
 * icon and text colour, gives the other tab the normal look, and then tells the registered
 * OnItemClickListener. setViewClick drives the same path from code. setViewClickState changes only
 * the look and notifies nobody.
 */
package ralretec.dailiban.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralretec.dailiban.R;

/**
 * 自定义底部导航View
 */
public class BottomView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout rl_home,rl_my;
    private ImageView iv_home,iv_my;
    private TextView tv_home,tv_my;
    /**
     * Set through setOnClickListener(OnItemClickListener) and may stay null, in which case taps
     * only change the look.
     */
    OnItemClickListener listener;

    public BottomView(Context context) {
        super(context);
        initView(context);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * callOnClick runs onClick just as a real tap would, so the selection changes and the listener
     * fires. An id other than the two tabs is ignored.
     */
    public void setViewClick(int id){
        switch (id){
            case R.id.rl_home:
                rl_home.callOnClick();
                break;
            case R.id.rl_my:
                rl_my.callOnClick();
                break;
        }
    }

    /**
     * Swaps the selection the same way onClick does, but the listener is not called. Unknown ids
     * leave the bar unchanged.
     */
    public void setViewClickState(int id){
        switch (id){
            case R.id.rl_home:
                iv_home.setImageResource(R.mipmap.tabbar_ic_home_sel);
                tv_home.setTextColor(Color.parseColor("#0087ff"));

                iv_my.setImageResource(R.mipmap.tabbar_ic_my_nor);
                tv_my.setTextColor(Color.parseColor("#999999"));
                break;

            case R.id.rl_my:
                iv_my.setImageResource(R.mipmap.tabbar_ic_my_sel);
                tv_my.setTextColor(Color.parseColor("#0087ff"));

                iv_home.setImageResource(R.mipmap.tabbar_ic_home_nor);
                tv_home.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    private void initView(Context context){
        // Inflating with this view as root and attach set to true puts the layout's views inside
        // this LinearLayout, so the findViewById calls below search that layout.
        LayoutInflater.from(context).inflate(R.layout.bottom_view_layout,this,true);
        rl_home = findViewById(R.id.rl_home);
        rl_my = findViewById(R.id.rl_my);
        iv_home = findViewById(R.id.iv_home);
        iv_my = findViewById(R.id.iv_my);
        tv_home = findViewById(R.id.tv_home);
        tv_my = findViewById(R.id.tv_my);
        rl_home.setOnClickListener(this);
        rl_my.setOnClickListener(this);
    }

    public interface OnItemClickListener {
        void onClicked(View view);
    }

    /**
     * This overloads View.setOnClickListener by parameter type. It attaches no click listener to
     * the bar itself and only stores the tab callback.
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_home:
                iv_home.setImageResource(R.mipmap.tabbar_ic_home_sel);
                tv_home.setTextColor(Color.parseColor("#0087ff"));

                iv_my.setImageResource(R.mipmap.tabbar_ic_my_nor);
                tv_my.setTextColor(Color.parseColor("#999999"));
                // The listener receives the tapped tab's RelativeLayout, whose id is rl_home or
                // rl_my.
                if (listener!=null){
                    listener.onClicked(rl_home);
                }
                break;

            case R.id.rl_my:
                iv_my.setImageResource(R.mipmap.tabbar_ic_my_sel);
                tv_my.setTextColor(Color.parseColor("#0087ff"));

                iv_home.setImageResource(R.mipmap.tabbar_ic_home_nor);
                tv_home.setTextColor(Color.parseColor("#999999"));
                if (listener!=null){
                    listener.onClicked(rl_my);
                }
                break;
        }
    }
}
