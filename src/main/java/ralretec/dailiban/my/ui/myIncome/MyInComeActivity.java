/*
 * Shows two income rows, each with an earned and a revenue figure, and loads them on create and
 * again on every pull-to-refresh through MyInfoPresenter.getMyInCome. The presenter answers
 * through the MyInfoView callbacks. onSuccessful reads the response object's "total" and
 * "yesterday" JSON members on the UI thread and pushes the numbers into the two
 * MyInComeLinearLayout views through initData. onFailed shows the message as a toast. Both
 * callbacks stop the refresh spinner and dismiss the progress dialog, so a finished load clears
 * the loading state whichever way it ends.
 */
package ralretec.dailiban.my.ui.myIncome;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;
import ralretec.dailiban.widgets.MyInComeLinearLayout;

public class MyInComeActivity extends BaseActivity implements MyInfoView {
    private MyInfoPresenter presenter;
    @BindView(R.id.ll_my_today_income_view)
    MyInComeLinearLayout ll_my_today_income_view;
    @BindView(R.id.ll_yestoday_income_view)
    MyInComeLinearLayout ll_yestoday_income_view;
    @BindView(R.id.sl_refresh)
    SwipeRefreshLayout sl_refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_my_in_come);
        // Binding must come before initListener and the first response, because both use the
        // @BindView fields, which stay null until this call.
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.my_income));
        // The first load starts before the refresh listener is attached; a later pull only sends
        // the same request again.
        presenter = new MyInfoPresenter(this);
        presenter.getMyInCome();
        initListener();
    }

    private void initListener() {
        sl_refresh.setColorSchemeColors(getResources().getColor(R.color.bule));
        sl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getMyInCome();
            }
        });
    }

    /**
     * Values are formatted with String.valueOf, so 12.5 shows as "12.5" and 3.0 as "3.0", with no
     * rounding or currency formatting.
     */
    private void initData(double t_earned, double t_revenue, double y_earned, double y_revenue) {
        ll_my_today_income_view.setData(String.valueOf(t_earned), String.valueOf(t_revenue));
        ll_yestoday_income_view.setData(String.valueOf(y_earned), String.valueOf(y_revenue));
    }

    @Override
    public void startCount() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public boolean onSuccessful(Object o) {
        // Posted with runOnUiThread so the spinner, dialog and view updates below run on the main
        // thread, whatever thread the presenter calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sl_refresh.setRefreshing(false);
                dismissProgressDialog();
                try {
                    // The response is made into a string and read in two steps: first the "total"
                    // and "yesterday" members as strings, then "earned" and "revenue" inside each.
                    // The "total" pair feeds ll_my_today_income_view. Each numeric read passes -1
                    // as its last argument.
                    String total = JsonUtil.getInstance().getStrByKey(String.valueOf(o), "total", "");
                    double earned = JsonUtil.getInstance().getDoubleByKey(total, "earned", -1);
                    double revenue = JsonUtil.getInstance().getDoubleByKey(total, "revenue", -1);
                    String yesterday = JsonUtil.getInstance().getStrByKey(String.valueOf(o), "yesterday", "");
                    double y_earned = JsonUtil.getInstance().getDoubleByKey(yesterday, "earned", -1);
                    double y_revenue = JsonUtil.getInstance().getDoubleByKey(yesterday, "revenue", -1);
                    initData(earned, revenue, y_earned, y_revenue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(Object o) {
        // The toast is shown on the calling thread; only the spinner and dialog changes are posted
        // to the UI thread.
        ToastUtil.getInstance().show(this, String.valueOf(o));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sl_refresh.setRefreshing(false);
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    public void onUploaded(Object o) {

    }
}
