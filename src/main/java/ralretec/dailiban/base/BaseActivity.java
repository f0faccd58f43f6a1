/*
 * Base screen that installs a shared layout with a title bar and a content container, and lets
 * subclasses fill the container and set up the left and right title buttons. onCreate sets the
 * base layout, binds the title views, makes the status bar transparent on Lollipop and later, and
 * registers the screen in YsbApplication's activity list unless it is a LoginActivity or
 * MainActivity; onDestroy removes it again. Messages sent to mBaseHandler and clicks on the title
 * buttons are routed to overridable hooks. One shared mProgressDialog field backs all the loading
 * dialog methods.
 */
package ralretec.dailiban.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralretec.dailiban.R;
import ralretec.dailiban.common.CustomLog;
import ralretec.dailiban.common.RomUtils;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.home.ui.MainActivity;
import ralretec.dailiban.login.ui.LoginActivity;
import ralretec.dailiban.widgets.MyProgressdialog;

public class BaseActivity extends AppCompatActivity {
    private static int SNAP_VELOCITY_X = 0;
    private static int SNAP_VELOCITY_Y = 0;
    protected Activity mContext;
    protected Resources resource;
    protected Handler mBaseHandler;
    /**
     * The single loading dialog shared by every loadProgressDialog overload; it is null after
     * dismissProgressDialog, which makes the next call build a fresh one.
     */
    public MyProgressdialog mProgressDialog;
    /**
     * Container from base_xml that receives each subclass's inflated layout through
     * setContentMyView.
     */
    protected LinearLayout bootLayout;
    private View titleTopv;

    /**
     * 左上角导航按钮容器
     */
    protected LinearLayout mBtnNavLeft;
    protected TextView mBtnNavLeftTv;
    /**
     * 标题栏
     */
    protected TextView mTitleTextView;
    /**
     * 右上角导航按钮容器
     */
    protected RelativeLayout mBtnNavRight;
    protected TextView mBtnNavRightTv;

    protected LinearLayout small_title;
    protected ImageView mRightImg;
    protected ImageView mLeftImg;

    protected ImageView mLeftLine, mRightLine;

    /**
     * Hook for messages sent to mBaseHandler; empty here, so subclasses override it only if they
     * post messages.
     */
    protected void handleBaseMessage(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 页面一律竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        resource = getResources();
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Every screen uses base_xml as its root; subclasses add their views through
        // setContentMyView, because calling setContentView again would replace this layout and the
        // title fields bound below would no longer be on screen.
        setContentView(R.layout.base_xml);
        mContext = this;
        // Returning false means the Handler's own handleMessage still runs after the hook; the
        // callback form lets subclasses react without subclassing Handler.
        mBaseHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                handleBaseMessage(msg);
                return false;
            }
        });

        if (savedInstanceState != null)
            CustomLog.i("BaseActivity", "onCreate()... savedInstanceState.getBoolean(HomeExit) = " + savedInstanceState.getBoolean("HomeExit"));

        // Must follow setContentView, since the views are looked up in base_xml, and must precede
        // the status bar block below, which uses titleTopv.
        initTitleNavBar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Transparent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw under the now transparent status bar;
            // LAYOUT_STABLE keeps the insets fixed when system bars change.
            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Turning off fitsSystemWindows on the root child stops it padding itself below the
            // status bar, so the layout starts at the top edge; title_top_v is shown only in this
            // case and is GONE below Lollipop.
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
            titleTopv.setVisibility(View.VISIBLE);
        } else {
            titleTopv.setVisibility(View.GONE);
        }

        // Login and main screens are kept out of the list, so YsbApplication.exit() finishes the
        // other registered screens but not these two.
        if (!(mContext instanceof LoginActivity) && !(mContext instanceof MainActivity)) {
            YsbApplication.getInstance().addActivity(mContext);
        }
        RomUtils.setStatusBarFontColor(this, true);
    }

    @SuppressLint("InflateParams")
    protected void setContentMyView(int layout) {
        // Inflating with a null parent drops the layout root's own layout params, so the view gets
        // bootLayout's default params when it is added.
        View view = LayoutInflater.from(mContext).inflate(layout, null);
        bootLayout.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void setDisEnableLeftSliding() {

    }

    protected void setEnableLeftSliding() {

    }


    protected void setTitleGone() {
        small_title.setVisibility(View.GONE);
    }

    protected void initTitleNavBar() {
        titleTopv = findViewById(R.id.title_top_v);
        mTitleTextView = findViewById(R.id.sys_title_txt);
        mBtnNavLeft = findViewById(R.id.btn_nav_left);
        mBtnNavLeftTv = findViewById(R.id.btn_nav_left_tv);
        mBtnNavRight = findViewById(R.id.btn_nav_right);
        mBtnNavRightTv = findViewById(R.id.btn_nav_right_tv);
        mRightImg = findViewById(R.id.btn_nav_right_img);
        mLeftImg = findViewById(R.id.btn_nav_left_img);
        mLeftLine = findViewById(R.id.title_line_left);
        mRightLine = findViewById(R.id.title_line_right);
        small_title = findViewById(R.id.small_title);
        bootLayout = findViewById(R.id.cz_boot_layout);
    }

    protected void setBackgroundColor(int color) {
        bootLayout.setBackgroundColor(color);
    }

    protected void hideRightNavaBtn() {
        // Only the text view is made INVISIBLE, so it keeps its space; the right image and
        // mBtnNavRight's listener are left as they are.
        mBtnNavRightTv.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置左边按钮形式
     */
    protected void showLeftNavaBtn(int src) {
        // Icon and text are exclusive in this variant: the text is GONE and the icon shown; the
        // click is taken by the whole mBtnNavLeft container, which then calls HandleLeftNavBtn.
        mBtnNavLeftTv.setVisibility(View.GONE);
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setImageResource(src);
        mLeftLine.setVisibility(View.VISIBLE);
        mBtnNavLeft.setOnClickListener(leftNavBtnListener);
    }

    protected void showLeftTxtBtn(String letftTxt) {
        mLeftImg.setVisibility(View.GONE);
        mBtnNavLeftTv.setVisibility(View.VISIBLE);
        mBtnNavLeftTv.setText(letftTxt);
        mLeftLine.setVisibility(View.VISIBLE);
        mBtnNavLeft.setOnClickListener(leftNavBtnListener);
    }

    /**
     * Shows text and icon together, with the icon tinted by Util.getTintDrawable using
     * R.color.white.
     */
    protected void showLeftTxtBtn(String leftTxt, @DrawableRes int resId) {
        mBtnNavLeftTv.setVisibility(View.VISIBLE);
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setImageDrawable(Util.getTintDrawable(mContext, resId, R.color.white));
        mBtnNavLeftTv.setText(leftTxt);
        mLeftLine.setVisibility(View.VISIBLE);
        mBtnNavLeft.setOnClickListener(leftNavBtnListener);
    }

    /**
     * 设置右边按钮形式
     */
    protected void showRightNavaBtn(int src) {
        mRightImg.setVisibility(View.VISIBLE);
        mBtnNavRightTv.setVisibility(View.GONE);
        mRightImg.setImageResource(src);
        mRightLine.setVisibility(View.VISIBLE);
        mBtnNavRight.setOnClickListener(rightNavBtnListener);
    }

    /**
     * Attaches no listener, so a click reaches HandleRightNavBtn only if showRightNavaBtn set one
     * earlier.
     */
    protected void showRightTxtBtn(String txt) {
        mRightImg.setVisibility(View.GONE);
        mBtnNavRightTv.setVisibility(View.VISIBLE);
        mBtnNavRightTv.setText(txt);
        mRightLine.setVisibility(View.VISIBLE);
    }

    protected void setRightTxtBtnColor(int color) {
        mBtnNavRightTv.setTextColor(color);
    }

    /**
     * Default left-button action closes the screen; subclasses override it to change that.
     */
    protected void HandleLeftNavBtn() {
        finish();
    }

    /**
     * Empty by default; reached from the right button once showRightNavaBtn has attached
     * rightNavBtnListener.
     */
    protected void HandleRightNavBtn() {
    }

    /**
     * Clicks for which Util.isFastDoubleClick() returns true are dropped, so a quick second tap
     * does not call the handler twice.
     */
    private View.OnClickListener leftNavBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 防止重复提交
            if (!Util.isFastDoubleClick())
                HandleLeftNavBtn();
        }
    };

    private View.OnClickListener rightNavBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 防止重复提交
            if (!Util.isFastDoubleClick())
                HandleRightNavBtn();
        }
    };

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar(Activity activity) {
        // 设置无标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 切换软键盘
     */
    public void hideSoftInput(Activity activity) {
        // Toggles rather than hides: with HIDE_NOT_ALWAYS an open keyboard is closed unless it was
        // forced open, and a closed one is shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     * @param context
     */
    public static void hideKeyboard(Activity context)
    {

        // Static, so any activity can be passed; hiding by the decor view's window token closes
        // the keyboard for that window whichever view has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);

    }

    /**
     * 调整键盘布局
     */
    public void adjustSoftInput(Activity activity) {
        // SOFT_INPUT_ADJUST_RESIZE 这个值表示Activity主窗口总是会被调整
        // 大小从而保证软键盘显示空间，对应：android：windowSoftInputMode="adjustResize"
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void startActivity(Activity activity, Intent intent) {
        // Starts the intent from the given activity rather than from this one.
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removing a screen that was never added, such as LoginActivity or MainActivity, leaves
        // the list unchanged.
        YsbApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 产生Loading对话框
     */
    public void loadProgressDialog(String message) {
        // The message is set when the dialog is made, so each message gets a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new MyProgressdialog(mContext, message);
        mProgressDialog.show();
    }

    public void loadProgressDialog() {
        // With an existing dialog it is dismissed and the same instance shown again, keeping
        // whatever message it was built with; a new one is built only when none exists.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new MyProgressdialog(mContext, null);
        }
        mProgressDialog.show();
    }

    public void loadProgressDialog(String message, boolean Cancelable) {
        // Reuses an existing dialog as the no-argument overload does, so message applies only when
        // a new dialog is built; cancelability is set on every call.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new MyProgressdialog(mContext, message);
        }
        mProgressDialog.setCancelable(Cancelable);
        mProgressDialog.show();
    }

    /**
     * 撤销对话框
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        // Cleared even if the dialog was not showing, so the next load call constructs a new
        // dialog.
        mProgressDialog = null;
    }
}
