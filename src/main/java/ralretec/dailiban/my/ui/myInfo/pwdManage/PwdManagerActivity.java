/*
 * Shows the password-management menu and sends the user on to change the login password or to set
 * or change the transaction password. The phone number and the has_paypwd flag arrive as intent
 * extras and are read before initView runs. has_paypwd decides both the label shown and which
 * screen a click on the transaction row opens, and the phone is passed on to each screen started.
 */
package ralretec.dailiban.my.ui.myInfo.pwdManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;

public class PwdManagerActivity extends BaseActivity {
    String phone;
    int has_paypwd;
    @BindView(R.id.rl_login_pwd)
    RelativeLayout rl_login_pwd;
    @BindView(R.id.rl_deal_pwd)
    RelativeLayout rl_deal_pwd;
    @BindView(R.id.tv_deal_pwd)
    TextView tv_deal_pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_pwd_manager);
        phone = getIntent().getStringExtra("phone");
        // A missing extra gives -1, which initView labels as not set.
        has_paypwd = getIntent().getIntExtra("has_paypwd", -1);
        initView();
    }

    void initView() {
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.pwd_manage));
        setBackgroundColor(getResources().getColor(R.color.main_bg2));

        // Only 1 shows the change label; 0, -1 or any other value shows not set.
        if (has_paypwd == 1)
            tv_deal_pwd.setText(getResources().getString(R.string.change));
        else tv_deal_pwd.setText(getResources().getString(R.string.not_set));
    }

    @OnClick({R.id.rl_login_pwd, R.id.rl_deal_pwd})
    public void onViewClicked(View view) {
        Intent intent, deal_intent;
        switch (view.getId()) {
            case R.id.rl_login_pwd:
                intent = new Intent(this, FindBackPwdActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.rl_deal_pwd:
                // Only 0 opens the set screen; any other value, including -1 from a missing extra,
                // opens the change screen.
                if (has_paypwd == 0) {//未设置
                    deal_intent = new Intent(this, SetDealPwdActivity.class);
                    deal_intent.putExtra("phone", phone);
                    startActivity(deal_intent);
                } else {
                    deal_intent = new Intent(this, ChangeDealPwdActivity.class);
                    deal_intent.putExtra("phone", phone);
                    startActivity(deal_intent);
                }
                break;
        }
        // The menu closes after any click, so returning from the opened screen goes back to
        // whatever was beneath this one.
        finish();
    }
}
