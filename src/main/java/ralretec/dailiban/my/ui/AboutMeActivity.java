package ralretec.dailiban.my.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.Util;

public class AboutMeActivity extends BaseActivity {

    @BindView(R.id.tv_copyright)
    TextView tv_copyright;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_about_me);
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.about_me));

        // The version name from Util gets a "V" prefix, so a version name of 1.2.0 is shown as
        // "V1.2.0".
        tv_copyright.setText("V"+Util.getAppVersionName(this));
    }
}
