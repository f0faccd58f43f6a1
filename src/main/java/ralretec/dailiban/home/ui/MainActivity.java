/*
 * Hosts the app's two main tabs, a home fragment and a profile fragment. Both are declared in the
 * layout and switched by hiding one and showing the other. onCreate binds views, wires the bottom
 * bar, shows the tab at showFragmentPosition and asks for storage and location permissions. It
 * also registers a receiver for the exit broadcast and, when a login token is stored, asks the
 * presenter to check for an update. The presenter answers through the IMainView callbacks, and
 * checkUpdataSucceed turns its JSON into an UpdateDialog. The profile tab and the exit broadcast
 * both send a user without a token to LoginActivity.
 */
package ralretec.dailiban.home.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.json.JSONArray;
import org.json.JSONObject;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.RomUtils;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.common.permissions.PermissionsManager;
import ralretec.dailiban.common.permissions.PermissionsResultAction;
import ralretec.dailiban.home.presenter.MainPresenter;
import ralretec.dailiban.home.ui.view.IMainView;
import ralretec.dailiban.login.ui.LoginActivity;
import ralretec.dailiban.widgets.BottomView;
import ralretec.dailiban.widgets.UpdateDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener,IMainView {


    /**
     * Created in onCreate with this activity as its view; its update check answers through
     * checkUpdataSucceed.
     */
    private MainPresenter presenter;

    @BindView(R.id.bottom_view)
    BottomView bottom_view;
    /**
     * Holds the latest update dialog so onDestroy can release it; stays null until an update is
     * offered.
     */
    private UpdateDialog updateDialog;
    /**
     * Looked up once from the layout by setFragmentIndicator. Index 0 is home and 1 is profile,
     * which are the only values showFragment accepts.
     */
    private Fragment[] mFragments;
    /**
     * Index of the visible tab. It starts at 0, so the call in onCreate opens home.
     */
    private int showFragmentPosition;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    private MainBroadcast receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView binds views and before setFragmentIndicator looks
        // up the fragments by id.
        setContentView(R.layout.activity_main);
        presenter=new MainPresenter(this);
        initView();
        // Must run after initView, because the listener is attached to the bound bottom_view.
        setListener();
        setFragmentIndicator(showFragmentPosition);
        initPermissions();

        receiver=new MainBroadcast();
        IntentFilter filter=new IntentFilter();
        filter.addAction(BroadcastAction.ON_EXIT);
        registerReceiver(receiver,filter);

        String token = SharedPrederencesUtil.getInstance().getStr("token");
        if(!TextUtils.isEmpty(token)){
            //如果已经登陆了，检查更新
            String versionName = Util.getAppVersionName(this);
            presenter.checkUpdata(versionName);
        }
    }
    private void initPermissions() {
        // Runtime permission requests exist only from Android 6.0 (API 23); older versions grant
        // these permissions at install.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            // Both callbacks are empty, so granting or denying changes nothing in this activity;
            // the request only prompts the user.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(String permission) {

                }
            });
        }
    }

    /**
     * The fragments are resolved only on the first call, so the content view must already be set;
     * later calls only switch tabs.
     */
    public void setFragmentIndicator(int whichIsDefault) {
        if (mFragments == null) {
            mFragments = new Fragment[2];
            mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
            mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_my);
        }
        showFragment(whichIsDefault);

    }
    /**
     * which must be 0 or 1, or the array access throws ArrayIndexOutOfBoundsException. Both
     * fragments are hidden before the chosen one is shown, so exactly one is left visible.
     */
    public void showFragment(int which) {
        showFragmentPosition = which;
        // commitAllowingStateLoss lets the switch run even after the activity's state was saved,
        // at the cost that this change may be lost on restore.
        getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).show(mFragments[which]).commitAllowingStateLoss();

    }

    private void initView() {
        ButterKnife.bind(this);
    }
    private void setListener() {
        bottom_view.setOnClickListener(new BottomView.OnItemClickListener() {
            @Override
            public void onClicked(View view) {
                switch (view.getId()){
                    case R.id.rl_home:
                        // Home sets the status bar font colour with true and the profile tab with
                        // false, so every tab switch sets it again.
                        RomUtils.setStatusBarFontColor(MainActivity.this,true);
                        showFragment(0);
                        break;
                    case R.id.rl_my:
                        // The token is read again on each tap, so a login or logout made elsewhere
                        // takes effect at the next tap.
                        String token = SharedPrederencesUtil.getInstance().getStr("token");
                        if(!TextUtils.isEmpty(token)){
                            RomUtils.setStatusBarFontColor(MainActivity.this,false);
                            showFragment(1);
                        }else{
                            //强制登陆，并且回到第一页
                            bottom_view.setViewClickState(R.id.rl_home);
                            // Only the bar's selection is reset to home; showFragment is not
                            // called, so the fragment container is left as it is.
                            Intent intent=new Intent(MainActivity.this,LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so pressing back never leaves this activity; other
        // keys go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onSuccessful(Object obj) {
        // Shows the presenter's object through String.valueOf, so a null result appears as "null".
        ToastUtil.getInstance().show(MainActivity.this,String.valueOf(obj));
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {
        ToastUtil.getInstance().show(MainActivity.this,String.valueOf(obj));
        return false;
    }

    @Override
    public void showMsg(String msg) {

    }



    @Override
    protected void onDestroy() {
        if(updateDialog!=null){
            updateDialog.destroy();
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void checkUpdataSucceed(final Object o) {

        // Parsing and the dialog are posted with runOnUiThread because the dialog is a view; if
        // the callback already runs on the UI thread, run executes at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String json=String.valueOf(o);
                // Any value other than 1, including the -1 default passed here, leaves the
                // activity without a dialog.
                int need_update = JsonUtil.getInstance().getIntByKey(json, "need_update", -1);
                //如果需要更新
                if(need_update==1){
                    // need_strive selects the dialog's boolean flag: 1 passes true, and anything
                    // else, including the -1 default, passes false.
                    int need_strive = JsonUtil.getInstance().getIntByKey(json, "need_strive", -1);
                    String version = JsonUtil.getInstance().getStrByKey(json, "version", "");
                    String path = JsonUtil.getInstance().getStrByKey(json, "download_url", "");
                    StringBuilder sb = new StringBuilder();
                    // Reasons are joined with a space after each one, e.g. ["Fix", "Speed"]
                    // becomes "Fix Speed ". If reason is absent or an entry is not a string, the
                    // exception is caught and the text appended so far is used.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray array = jsonObject.getJSONArray("reason");
                        for (int i=0;i<array.length();i++) {
                            String reason = (String) array.get(i);
                            sb.append(reason+" ");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //强制更新
                    if(need_strive==1){
                        // Each offer replaces the field with a new dialog. The two branches differ
                        // only in the boolean passed to the constructor.
                        updateDialog=new UpdateDialog(mContext,true);
                        updateDialog.setText(version,String.valueOf(sb),path);
                        updateDialog.show();
                    }
                    else//非强制更新
                    {
                        updateDialog=new UpdateDialog(mContext,false);
                        updateDialog.setText(version,String.valueOf(sb),path);
                        updateDialog.show();
                    }

                }
            }
        });
    }

    /**
     * Registered for BroadcastAction.ON_EXIT only. On receipt it puts the bottom bar back on home
     * through setViewClick and opens LoginActivity without finishing this activity.
     */
    class MainBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            bottom_view.setViewClick(R.id.rl_home);
            Intent loginActivity = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(loginActivity);
        }
    }
}
