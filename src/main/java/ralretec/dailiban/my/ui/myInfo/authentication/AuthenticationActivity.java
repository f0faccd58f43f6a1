/*
 * Shows the user's personal and company verification status and opens the screen for starting or
 * managing each one. onCreate binds the views, asks the presenter for the authentication info, and
 * registers a receiver for two broadcast actions. That receiver, and any RESULT_OK activity
 * result, repeat the same request so the screen refreshes. The presenter answers through
 * onSuccessful or onFailed, which move to the UI thread to dismiss the progress dialog. On success
 * the JSON text goes to setView, which picks icons, texts, colours and button states from the
 * numeric is_person and is_company codes, and keeps the company code for the manage screen.
 */
package ralretec.dailiban.my.ui.myInfo.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

/**
 * 认证界面
 */
public class AuthenticationActivity extends BaseActivity implements MyInfoView {

    @BindView(R.id.btn_now_authentication)
    Button btn_now_authentication;
    @BindView(R.id.iv_prove_personal)
    ImageView iv_prove_personal;//实名认证图片
    @BindView(R.id.tv_authentication_info)
    TextView tv_authentication_info;//实名认证名字
    @BindView(R.id.tv_state)
    TextView tv_state;//实名认证状态
    @BindView(R.id.tv_company_state)
    TextView tv_company_state;//企业认证状态
    @BindView(R.id.iv_prove_company)
    ImageView iv_prove_company;//企业认证图片
    @BindView(R.id.tv_company_authentication)
    TextView tv_company_authentication;//企业认证名字
    @BindView(R.id.btn_now_authentication2)
    Button btn_now_authentication2;//企业认证按钮
    /**
     * Created in initView; every later getAuthenticationInfo call goes through this instance.
     */
    private MyInfoPresenter presenter;
    /**
     * Last is_company code read by setView. It is 0 until the first successful response and -1
     * when the key is absent. It is sent to the manage screen as the "state" extra.
     */
    private int is_company;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives only while the activity
     * exists.
     */
    private MyBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_authentication);
        // Must run before the request below, because initView is what creates the presenter;
        // reversing the order would dereference a null presenter.
        initView();
        presenter.getAuthenticationInfo();
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.REFRESH_BINDCARD_SUCCEED);
        intentFilter.addAction(BroadcastAction.COMPANY_AUTHENTICATION_SUCCEED);
        // Either action triggers a reload, so returning from card binding or company verification
        // refreshes this screen.
        registerReceiver(receiver, intentFilter);
    }

    private void initView() {
        presenter = new MyInfoPresenter(this);
        // Binding comes after setContentMyView so the layout's views already exist to be looked
        // up.
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        setBackgroundColor(getResources().getColor(R.color.main_bg2));
        mTitleTextView.setText(getResources().getString(R.string.attestation));
    }


    @OnClick({R.id.btn_now_authentication, R.id.btn_now_authentication2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //现在认证点击事件
            case R.id.btn_now_authentication:
                // isFastDoubleClick stops rapid taps from opening the card-binding screen twice.
                if (!Util.isFastDoubleClick()) {
                    Intent bindIntent = new Intent(this, BindCardActivity.class);
                    startActivity(bindIntent);
                }
                break;
            //跳转管理界面
            case R.id.btn_now_authentication2:
                if (!Util.isFastDoubleClick()) {
                    Intent authenticationIntent = new Intent(this, AuthenticationManageActivity.class);
                    // If tapped before any response has arrived, the manage screen gets 0 (the
                    // default), the same code as "not verified".
                    authenticationIntent.putExtra("state", is_company);
                    startActivity(authenticationIntent);
                }
                break;
        }
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        // Views may only be touched on the UI thread, so dismissing the dialog and rendering are
        // posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                setView(String.valueOf(obj));
            }
        });
        return false;
    }

    private void setView(String json) {
        //个人认证
        int is_person = JsonUtil.getInstance().getIntByKey(json, "is_person", -1);
        // Personal codes: 0 means not verified, with a "verify now" button; 1 means verified,
        // showing name_info and hiding the button with INVISIBLE so its space stays; 2 means
        // failed, with red status text and a "verify again" button. For -1 (key missing) or any
        // other value, the views keep their previous state.
        if (is_person == 0) {
            iv_prove_personal.setImageResource(R.mipmap.mine_prove_personal_1);
            tv_state.setText(getResources().getString(R.string.not_authentication));
            tv_state.setTextColor(getResources().getColor(R.color.title_text2));
            tv_authentication_info.setText(getResources().getString(R.string.name_authentication));
            btn_now_authentication.setVisibility(View.VISIBLE);
            btn_now_authentication.setText(getResources().getString(R.string.now_authentication));
        } else if (is_person == 1) {
            iv_prove_personal.setImageResource(R.mipmap.mine_prove_personal_2);
            tv_state.setText(getResources().getString(R.string.is_authentication));
            tv_state.setTextColor(getResources().getColor(R.color.title_text2));
            tv_authentication_info.setText(JsonUtil.getInstance().getStrByKey(json, "name_info", ""));
            btn_now_authentication.setVisibility(View.INVISIBLE);
        } else if (is_person == 2) {
            iv_prove_personal.setImageResource(R.mipmap.mine_prove_personal_1);
            tv_state.setText(getResources().getString(R.string.authentication_fail));
            tv_state.setTextColor(getResources().getColor(R.color.red2));
            tv_authentication_info.setText(getResources().getString(R.string.name_authentication));
            btn_now_authentication.setVisibility(View.VISIBLE);
            btn_now_authentication.setText(getResources().getString(R.string.again_authentication));
        }

        //企业认证
        is_company = JsonUtil.getInstance().getIntByKey(json, "is_company", -1);
        // Company codes: 0 not verified, 1 verified (shows company_name), 2 failed (red), 3 being
        // processed (blue). Codes 1 and 3 turn the button into a grey outlined "view details"; 0
        // and 2 make it a blue action button. For other values the views are left unchanged, but
        // is_company above is still overwritten.
        if (is_company == 0) {//未认证
            tv_company_state.setTextColor(getResources().getColor(R.color.title_text2));
            tv_company_state.setText(getResources().getString(R.string.not_authentication));
            iv_prove_company.setImageResource(R.mipmap.mine_prove_company_1);
            tv_company_authentication.setText(getResources().getString(R.string.company_authentication));
            btn_now_authentication2.setText(getResources().getString(R.string.now_authentication));
            btn_now_authentication2.setTextColor(getResources().getColor(R.color.white));
            btn_now_authentication2.setBackgroundResource(R.drawable.rectangle_round_blue);
        } else if (is_company == 1) {
            tv_company_state.setTextColor(getResources().getColor(R.color.title_text2));
            tv_company_state.setText(getResources().getString(R.string.is_authentication));
            iv_prove_company.setImageResource(R.mipmap.mine_prove_company_2);
            tv_company_authentication.setText(JsonUtil.getInstance().getStrByKey(json, "company_name", ""));
            btn_now_authentication2.setText(getResources().getString(R.string.view_details));
            btn_now_authentication2.setTextColor(getResources().getColor(R.color.gray));
            btn_now_authentication2.setBackgroundResource(R.drawable.rectangle_round_stroke_white);
        } else if (is_company == 2) {
            tv_company_state.setTextColor(getResources().getColor(R.color.red2));
            tv_company_state.setText(getResources().getString(R.string.authentication_fail));
            iv_prove_company.setImageResource(R.mipmap.mine_prove_company_1);
            tv_company_authentication.setText(getResources().getString(R.string.company_authentication));
            btn_now_authentication2.setText(getResources().getString(R.string.again_authentication));
            btn_now_authentication2.setTextColor(getResources().getColor(R.color.white));
            btn_now_authentication2.setBackgroundResource(R.drawable.rectangle_round_blue);
        } else if (is_company == 3) {
            tv_company_state.setTextColor(getResources().getColor(R.color.bule));
            tv_company_state.setText(getResources().getString(R.string.being_processed));
            iv_prove_company.setImageResource(R.mipmap.mine_prove_company_1);
            tv_company_authentication.setText(getResources().getString(R.string.company_authentication));
            btn_now_authentication2.setText(getResources().getString(R.string.view_details));
            btn_now_authentication2.setTextColor(getResources().getColor(R.color.gray));
            btn_now_authentication2.setBackgroundResource(R.drawable.rectangle_round_stroke_white);
        }
    }

    /**
     * 广播接受
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not inspected; any registered action simply re-requests the full
            // status.
            presenter.getAuthenticationInfo();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is ignored, so any child returning RESULT_OK triggers a reload.
        if (resultCode == RESULT_OK) {
            if (presenter != null) {
                presenter.getAuthenticationInfo();
            }
        }
    }

    @Override
    public boolean onFailed(Object obj) {
        // Only the dialog dismissal is posted to the UI thread; the toast below runs on the
        // calling thread with the failure object's string form.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        ToastUtil.getInstance().show(this,String.valueOf(obj));
        return false;
    }

    /**
     * The remaining MyInfoView callbacks do nothing on this screen.
     */
    @Override
    public void onUploaded(Object o) {

    }

    @Override
    public void showMsg(String s) {

    }

    @Override
    public void startCount() {

    }
}
