/*
 * Lets the user enter a new transaction password twice and submits both entries to
 * MyInfoPresenter, which reports back through the MyInfoView methods. Each password box hands over
 * its value only when its input is complete, storing it in pwd1 or pwd2. Submit passes whatever
 * those fields hold, so a box not yet completed contributes null. Success, failure and messages
 * all dismiss the progress dialog on the UI thread and toast the presenter's text, and only
 * success closes the screen.
 */
package ralretec.dailiban.my.ui.myInfo.pwdManage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lsp.com.lib.PasswordInputEdt;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

public class SetDealPwdActivity extends BaseActivity implements MyInfoView {
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.edt_pwd1)
    PasswordInputEdt edt_pwd1;
    @BindView(R.id.edt_pwd2)
    PasswordInputEdt edt_pwd2;

    String phone, pwd1, pwd2;
    private MyInfoPresenter presenter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_set_deal_pwd);
        // Views are bound before initView because it writes tv_phone and attaches listeners to
        // both boxes.
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        // The presenter gets this activity as its view, so results come back through onSuccessful,
        // onFailed and showMsg below.
        presenter = new MyInfoPresenter(this);
        phone = getIntent().getStringExtra("phone");
        tv_phone.setText(phone);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.set_deal_pwd));
        setBackgroundColor(getResources().getColor(R.color.main_bg2));

        edt_pwd1.setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {
            @Override
            public void onInputOver(String text) {
                pwd1 = text;
            }
        });
        edt_pwd2.setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {
            @Override
            public void onInputOver(String text) {
                pwd2 = text;
            }
        });
    }

    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                presenter.setDealPwd(pwd1, pwd2);
                break;
        }
    }

    @Override
    public boolean onSuccessful(Object obj) {
        // Dismissal goes through runOnUiThread so it runs on the main thread whichever thread the
        // presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        // obj + "" turns the result into text, giving "null" when obj is null.
        ToastUtil.getInstance().show(this, obj + "");
        finish();
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        ToastUtil.getInstance().show(this, obj + "");
        return false;
    }

    @Override
    public void onUploaded(Object obj) {

    }

    @Override
    public void startCount() {

    }

    @Override
    public void showMsg(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        ToastUtil.getInstance().show(this, msg);
    }
}
