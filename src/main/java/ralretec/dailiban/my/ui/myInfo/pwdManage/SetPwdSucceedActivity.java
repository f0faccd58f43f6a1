/*
 * Shows a success screen with a countdown and logs the user out through Util.exitLogin, either
 * when the countdown ends or when the finish button is pressed. A CountRunable posted on the base
 * handler updates the label once per second and reposts itself. onDestroy removes it, so the
 * countdown stops when the screen is destroyed.
 */
package ralretec.dailiban.my.ui.myInfo.pwdManage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.Util;

public class SetPwdSucceedActivity extends BaseActivity {
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.btn_finish)
    Button btn_finish;

    CountRunable runable;
    int time = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_set_pwd_succeed);
        ButterKnife.bind(this);
        mTitleTextView.setText(R.string.set_succeed);
        runable = new CountRunable();
        tv_count.setText(time + getResources().getString(R.string.second_jump));
        // The first tick runs one second after creation, while the label already shows the
        // starting 3.
        mBaseHandler.postDelayed(runable, 1000);
    }

    @OnClick(R.id.btn_finish)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                Util.exitLogin();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mBaseHandler.removeCallbacks(runable);
        super.onDestroy();
    }

    class CountRunable implements Runnable {

        @Override
        public void run() {
            // Starting from 3, the label reads 2, then 1 and 0 at one-second steps; the run that
            // lowers time to -1 logs out, about four seconds after creation.
            --time;
            if (time >= 0) {
                tv_count.setText(time + getResources().getString(R.string.second_jump));
                mBaseHandler.postDelayed(runable, 1000);
            } else Util.exitLogin();
        }
    }
}
