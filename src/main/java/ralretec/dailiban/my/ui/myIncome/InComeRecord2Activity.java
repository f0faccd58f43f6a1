/*
 * Shows a paged, pull-to-refresh list of InCome records fetched through
 * MyInComePresenter.getInComeRecordlist with a page size of 10. onCreate wires the list and
 * adapter first, then requests page 1. A swipe resets page to 1 and requests again, and the
 * adapter's load-more callback requests the current page. onSuccessful works on the UI thread: a
 * first-page reply clears the list, re-enables load-more and shows tv_null when the page is empty.
 * Every successful reply then appends its items and moves page forward. page and inComes are
 * shared between the listeners, the callbacks and the adapter.
 */
package ralretec.dailiban.my.ui.myIncome;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class InComeRecord2Activity extends BaseActivity implements MyFragmentView {

    @BindView(R.id.tv_null)
    TextView tv_null;

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.sl_refresh)
    SwipeRefreshLayout sl_refresh;

    private MyInComePresenter presenter;

    /**
     * Backs the adapter directly, so new records are added to this list in place before
     * notifyDataSetChanged.
     */
    List<InCome> inComes = new ArrayList<>();

    private inComeRecordAdapter adapter;

    /**
     * The next page to request. It is incremented only in onSuccessful, so after a failure the
     * same page is requested again.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_in_come_record2);
        ButterKnife.bind(this);

        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.invite_record));

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new inComeRecordAdapter(R.layout.adapter_my_income_record_list, inComes);
        recycler.setAdapter(adapter);

        presenter = new MyInComePresenter(this);
        // The first request reuses page, which is 1 at this point, and the same size of 10 that
        // the listeners use.
        presenter.getInComeRecordlist(page, 10);
        initListener();
    }

    private void initListener(){
        sl_refresh.setColorSchemeColors(getResources().getColor(R.color.bule));
        sl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next reply clear the old records and re-evaluate the
                // empty-state text.
                page = 1;
                presenter.getInComeRecordlist(page, 10);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.getInComeRecordlist(page, 10);
            }
        }, recycler);

    }

    @Override
    public boolean onSuccessful(final Object obj) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                sl_refresh.setRefreshing(false);
                List<InCome> list = JsonUtil.getInstance().getInComeRecordList(String.valueOf(obj));
                if (page == 1) {
                    inComes.clear();
                    adapter.setEnableLoadMore(true);
                    // The empty-state text is decided only on the first page, so an empty later
                    // page leaves tv_null hidden.
                    if (list.size() == 0) {
                        tv_null.setVisibility(View.VISIBLE);
                    } else {
                        tv_null.setVisibility(View.GONE);
                    }
                }
                if (list.size() >= 0) {
                    // A reply of 10 records keeps load-more active, and page goes from 1 to 2. A
                    // reply of 3 records ends paging and turns load-more off.
                    if (list.size() < 10) {
                        adapter.loadMoreEnd();
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.loadMoreComplete();
                    }

                    inComes.addAll(list);
                    adapter.notifyDataSetChanged();
                    // page advances even when the reply was empty, so a refresh is needed to start
                    // again from page 1.
                    page += 1;
                } else {
                    adapter.loadMoreEnd();
                    adapter.setEnableLoadMore(false);
                }
            }
        });

        return false;
    }

    @Override
    public boolean onFailed(Object obj) {

        // The toast is raised on the calling thread, before the UI-thread cleanup is posted.
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sl_refresh.setRefreshing(false);
                dismissProgressDialog();
                // Marks the load-more row as failed; page is unchanged, so a retry asks for the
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
