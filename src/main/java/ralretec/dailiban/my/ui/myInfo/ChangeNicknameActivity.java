/*
 * Edits the user's nickname. The field is prefilled from the "name" extra, the right-hand save
 * button sends its text to MyInfoPresenter.changeNickname, and the delete icon empties it. The
 * presenter answers through the MyInfoView callbacks: success shows the returned message and
 * closes the screen, while failure shows it and keeps the screen open for another try.
 */
package ralretec.dailiban.my.ui.myInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

public class ChangeNicknameActivity extends BaseActivity implements MyInfoView {
    private MyInfoPresenter presenter;
    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_change_nickname);
        initView();
    }

    private void initView() {
        // The presenter is created before binding; it is used only from the save button's
        // listener, which cannot fire before binding finishes.
        presenter = new MyInfoPresenter(this);
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        showRightTxtBtn(getResources().getString(R.string.save));
        setRightTxtBtnColor(getResources().getColor(R.color.bule));
        mTitleTextView.setText(getResources().getString(R.string.change_nickname));
        setBackgroundColor(getResources().getColor(R.color.main_bg));
        et_nickname.setText(getIntent().getStringExtra("name"));
        // Sends the text as typed, including an empty string or surrounding spaces; nothing is
        // checked at this point.
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.changeNickname(et_nickname.getText().toString());
            }
        });
    }

    @Override
    public void startCount() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public boolean onSuccessful(Object o) {
        // The message is toasted on the calling thread first, and then the dialog dismissal and
        // finish are posted to the UI thread.
        ToastUtil.getInstance().show(ChangeNicknameActivity.this, String.valueOf(o));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                finish();
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        ToastUtil.getInstance().show(this, String.valueOf(o));
        return false;
    }

    @Override
    public void onUploaded(Object o) {

    }

    /**
     * Routes only iv_delete; clearing the field changes nothing on the server until save is
     * tapped.
     */
    @OnClick(R.id.iv_delete)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete://删除
                et_nickname.setText("");
                break;
        }
    }
}
