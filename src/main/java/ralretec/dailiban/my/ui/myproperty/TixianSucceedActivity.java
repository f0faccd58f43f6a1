/*
 * Confirmation screen shown after a withdrawal request succeeds. On create it sets its title and
 * background. Its single close button finishes the screen and leaves whatever lies beneath on the
 * back stack.
 */
package ralretec.dailiban.my.ui.myproperty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;

public class TixianSucceedActivity extends BaseActivity {

    @BindView(R.id.btn_close)
    Button btn_close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_tixian_succeed);
        ButterKnife.bind(this);
        mTitleTextView.setText(getResources().getString(R.string.wait_dispose));
        setBackgroundColor(getResources().getColor(R.color.main_bg2));

    }

    @OnClick(R.id.btn_close)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }
}
