/*
 * Walks the user through changing the transaction password in three steps driven by the int state.
 * In step 0 the entered name and ID number go to MyInfoPresenter.checkUser, in step 1 the SMS code
 * goes to checkMsgCode, and in step 2 the two PIN entries go to setDealPwd. The presenter answers
 * through the MyInfoView callbacks, and onSuccessful reads state to show the next panel or, after
 * the last step, to show the returned message and close. A step can only be reached after the
 * previous step succeeds, because only setTwoView and setThreeView advance state.
 */
package ralretec.dailiban.my.ui.myInfo.pwdManage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lsp.com.lib.PasswordInputEdt;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.CountDownTimerUtils;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

/**
 * 修改交易密码
 * */
public class ChangeDealPwdActivity extends BaseActivity implements MyInfoView  {

    @BindView(R.id.tv_one)
    TextView tv_one;
    @BindView(R.id.tv_two)
    TextView tv_two;
    @BindView(R.id.tv_three)
    TextView tv_three;
    @BindView(R.id.tv_one_text)
    TextView tv_one_text;
    @BindView(R.id.tv_two_text)
    TextView tv_two_text;
    @BindView(R.id.tv_three_text)
    TextView tv_three_text;

    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.et_username)
    EditText et_username;
    @BindView(R.id.et_idcard_num)
    EditText et_idcard_num;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.rl_one)
    RelativeLayout rl_one;
    @BindView(R.id.rl_two)
    RelativeLayout rl_two;
    @BindView(R.id.rl_three)
    RelativeLayout rl_three;

    @BindView(R.id.edt_pwd1)
    PasswordInputEdt edt_pwd1;
    @BindView(R.id.edt_pwd2)
    PasswordInputEdt edt_pwd2;
    @BindView(R.id.tv_beizhu)
    TextView tv_beizhu;

    private CountDownTimerUtils countDownTimerUtils;

    /**
     * Only setTwoView (to 1) and setThreeView (to 2) change it, so after a failure pressing the
     * button repeats the same step.
     */
    int state = 0;  //状态 0 校验用户名和身份证号 1 输入短信验证码 2 新密码

    private MyInfoPresenter presenter;

    /**
     * Read from the caller's "phone" extra and shown only in step two; getStringExtra leaves it
     * null if the extra is absent.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_change_deal);
        initView();
    }

    /**
     * Runs after setContentMyView because ButterKnife.bind looks up the views in the layout just
     * set; the presenter receives this activity as its MyInfoView.
     */
    void initView() {
        ButterKnife.bind(this);
        presenter = new MyInfoPresenter(this);
        phone = getIntent().getStringExtra("phone");
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.change_deal_pwd));
        setBackgroundColor(getResources().getColor(R.color.main_bg2));

        // Created after binding because it is handed the bound tv_code view; startCount starts it
        // and onDestroy cancels it.
        countDownTimerUtils = new CountDownTimerUtils(tv_code, 60000, 1000);

        // The two listeners copy each PIN field's text into pwd1 and pwd2 when that field reports
        // its input is complete; until then both stay null.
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

    /**
     * One handler serves both clickable views: btn_next does the work of whichever step state
     * points at, and tv_code asks for an SMS code at any step. Each branch is skipped when
     * Util.isFastDoubleClick() returns true.
     */
    @OnClick({R.id.btn_next, R.id.tv_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                switch (state){
                    case 0:
                        if (!Util.isFastDoubleClick())
                            presenter.checkUser(et_username.getText().toString(),et_idcard_num.getText().toString());
                        break;
                    case 1:
                        if (!Util.isFastDoubleClick())
                            presenter.checkMsgCode(et_code.getText().toString());
                        break;
                    case 2:
                        // pwd1 and pwd2 are passed exactly as the input listeners captured them,
                        // null included if a field never reported completion.
                        if (!Util.isFastDoubleClick())
                            presenter.setDealPwd(pwd1,pwd2);
                        break;

                }
                break;
            case R.id.tv_code:
                if (!Util.isFastDoubleClick())
                    presenter.getPhoneCode();
                break;
        }
    }


    /**
     * On success it moves forward one step: in state 0 it shows the code panel, in state 1 the PIN
     * panel, and in state 2 it toasts data as text and finishes. The work is wrapped in
     * runOnUiThread so the views are touched on the main thread.
     */
    @Override
    public boolean onSuccessful(final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (state == 0) {
                    setTwoView();
                }else if (state == 1) {
                    setThreeView();
                }else if (state == 2){
                        ToastUtil.getInstance().show(ChangeDealPwdActivity.this,String.valueOf(data));
                        finish();
                }
            }
        });

        return false;
    }

    /**
     * Leaves state unchanged, toasts data and hides the progress dialog, so the user stays on the
     * current step.
     */
    @Override
    public boolean onFailed(final Object data) {
        ToastUtil.getInstance().show(this, String.valueOf(data));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    public void onUploaded(Object data) {

    }

    /**
     * Called through MyInfoView to begin the countdown on tv_code.
     */
    @Override
    public void startCount() {
        countDownTimerUtils.start();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.getInstance().show(this,msg);
    }

    /**
     * Cancels the countdown so it does not keep running after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimerUtils.cancel();
    }

    /**
     * Latest completed entries of edt_pwd1 and edt_pwd2, written by the listeners set in initView.
     */
    String pwd1,pwd2;

    /**
     * Step two sets state to 1, marks the second step indicator blue, greys the other two, fills
     * in the phone number and shows only rl_two.
     */
    private void setTwoView(){
        state = 1;
        tv_one.setBackground(getResources().getDrawable(R.drawable.circle_gray));
        tv_one_text.setTextColor(getResources().getColor(R.color.title_text2));
        tv_two.setBackground(getResources().getDrawable(R.drawable.circle_blue));
        tv_two_text.setTextColor(getResources().getColor(R.color.bule));
        tv_three.setBackground(getResources().getDrawable(R.drawable.circle_gray));
        tv_three_text.setTextColor(getResources().getColor(R.color.title_text2));

        tv_phone.setText(phone);

        // INVISIBLE rather than GONE keeps the hidden panels' space in the layout.
        rl_one.setVisibility(View.INVISIBLE);
        rl_two.setVisibility(View.VISIBLE);
        rl_three.setVisibility(View.INVISIBLE);
    }

    /**
     * Step three sets state to 2, highlights the third indicator and shows only rl_three with the
     * PIN fields.
     */
    private void setThreeView(){
        state = 2;
        tv_one.setBackground(getResources().getDrawable(R.drawable.circle_gray));
        tv_one_text.setTextColor(getResources().getColor(R.color.title_text2));
        tv_two.setBackground(getResources().getDrawable(R.drawable.circle_gray));
        tv_two_text.setTextColor(getResources().getColor(R.color.title_text2));
        tv_three.setBackground(getResources().getDrawable(R.drawable.circle_blue));
        tv_three_text.setTextColor(getResources().getColor(R.color.bule));

        rl_one.setVisibility(View.INVISIBLE);
        rl_two.setVisibility(View.INVISIBLE);
        rl_three.setVisibility(View.VISIBLE);

        // Reveals the tv_beizhu note and relabels the button with R.string.yes for the final
        // submission.
        tv_beizhu.setVisibility(View.VISIBLE);
        btn_next.setText(getResources().getString(R.string.yes));
    }
}
