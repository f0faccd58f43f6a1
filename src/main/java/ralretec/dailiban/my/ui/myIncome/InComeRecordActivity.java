/*
 * Shows an income summary followed by a paged, pull-to-refresh list of InCome records, both taken
 * from one MyInComePresenter.getInComeRecordlist reply with a page size of 10. onCreate sets up
 * the list and adapter, then requests page 1. A swipe resets page to 1 and requests again, and the
 * adapter's load-more callback requests the current page. On the UI thread, a first-page reply
 * fills the three summary views from its countData object, clears the list and re-enables
 * load-more. Each successful reply then appends its records and advances page. page and inComes
 * are shared by the listeners, the callbacks and the adapter.
 */
package ralretec.dailiban.my.ui.myIncome;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.adapter.inComeRecordAdapter;
import ralretec.dailiban.my.bean.InCome;
import ralretec.dailiban.my.presenter.MyInComePresenter;
import ralretec.dailiban.my.ui.view.MyFragmentView;

/**
 * 记录
 */

public class InComeRecordActivity extends BaseActivity implements MyFragmentView {

    @BindView(R.id.tv_money)
    TextView tv_money;

    @BindView(R.id.tv_work_point)
    TextView tv_work_point;

    @BindView(R.id.tv_worked_num)
    TextView tv_worked_num;

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.sl_refresh)
    SwipeRefreshLayout sl_refresh;

    private MyInComePresenter presenter;

    /**
     * The adapter holds this same list, so records are added in place and the adapter is then
     * notified.
     */
    List<InCome> inComes = new ArrayList<>();

    private inComeRecordAdapter adapter;

    /**
     * The next page to request. It advances only on success, so a failed load-more retries the
     * same page.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_icome_record);
        ButterKnife.bind(this);

        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.invite_record));

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new inComeRecordAdapter(R.layout.adapter_my_income_record_list, inComes);
        recycler.setAdapter(adapter);

        presenter = new MyInComePresenter(this);
        presenter.getInComeRecordlist(page, 10);
        initListener();

    }

    private void initListener() {
        sl_refresh.setColorSchemeColors(getResources().getColor(R.color.bule));
        sl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With page at 1, the reply refreshes the summary figures as well as replacing the
                // list.
                page = 1;
                presenter.getInComeRecordlist(page, 10);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is left as is, so this asks for the page after the last one that loaded.
                presenter.getInComeRecordlist(page, 10);
            }
        }, recycler);
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        // The reply may arrive on a network thread, so views and the adapter are only touched
        // inside this posted Runnable.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                sl_refresh.setRefreshing(false);
                if (page == 1) {
                    // countData is pulled out as its own JSON string; when it is missing, the
                    // empty default makes each lookup below fall back to its default value.
                    String countData = JsonUtil.getInstance().getStrByKey(String.valueOf(obj), "countData", "");
                    // Concatenating with "" formats the double, so 12.5 shows as "12.5" and a
                    // missing value shows as "0.0".
                    tv_money.setText("" + JsonUtil.getInstance().getDoubleByKey(countData, "earned_money", 0.0));//获得总收入
                    tv_work_point.setText(JsonUtil.getInstance().getStrByKey(countData, "work_point", "0"));//总工分
                    tv_worked_num.setText(JsonUtil.getInstance().getStrByKey(countData, "worked_num", "0"));//工作天数
                    inComes.clear();
                    adapter.setEnableLoadMore(true);
                }
                // The record list is parsed from the same reply after the summary, whatever the
                // page number.
                List<InCome> list = JsonUtil.getInstance().getInComeRecordList(String.valueOf(obj));
                if (list.size() >= 0) {
                    // 10 records keep load-more active, and page goes from 1 to 2. 6 records end
                    // paging and disable load-more.
                    if (list.size() < 10) {
                        adapter.loadMoreEnd();
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.loadMoreComplete();
                    }

                    inComes.addAll(list);
                    adapter.notifyDataSetChanged();
                    // page advances even after an empty reply; only a refresh brings it back to 1.
                    page += 1;
                } else {
                    adapter.loadMoreEnd();
                    adapter.setEnableLoadMore(false);
                }
            }
        });

        // Returns false on every path, regardless of what the reply contained.
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {

        // The toast is shown on the calling thread, before the UI-thread cleanup runs.
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sl_refresh.setRefreshing(false);
                dismissProgressDialog();
                // Flags the load-more row as failed; page is unchanged, so tapping it retries the
                // same page.
                adapter.loadMoreFail();
            }
        });

        return false;
    }

    @Override
    public void showMsg(String msg) {

    }
}
