/*
 * Shows a paged, pull-to-refresh list of WorkPoint entries with the user's total on top. onCreate
 * asks MyWorkPointPresenter for page 1 with a size of 10; pulling to refresh resets page to 1 and
 * asks again, and the adapter's load-more callback asks for whatever page currently holds. Results
 * come back through the MyFragmentView callbacks, and onSuccessful moves to the UI thread before
 * it parses the JSON. A first-page reply clears the list and updates the total, and any non-empty
 * or later page is appended before page advances. page and workPointList are shared by the
 * listeners, the callbacks and the adapter.
 */
package ralretec.dailiban.my.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.RomUtils;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.adapter.PointListAdapter;
import ralretec.dailiban.my.bean.WorkPoint;
import ralretec.dailiban.my.presenter.MyWorkPointPresenter;
import ralretec.dailiban.my.ui.view.MyFragmentView;

/**
 * 工分列表
 */

public class WorkpointActivity extends BaseActivity implements MyFragmentView {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_work_point)
    TextView tv_workPoint;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_not_info)
    TextView tv_not_info;

    @BindView(R.id.sl_refresh)
    SwipeRefreshLayout sl_refresh;

    private PointListAdapter adapter;

    /**
     * Holds the next page to request. It only advances after a successful reply, so a failed
     * load-more retries the same page.
     */
    int page = 1;

    /**
     * The adapter is built on this same list instance, so the code changes it in place and then
     * calls notifyDataSetChanged instead of handing over a new list.
     */
    List<WorkPoint> workPointList = new ArrayList<>();

    private MyWorkPointPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workpoint);
        ButterKnife.bind(this);
        presenter = new MyWorkPointPresenter(this);
        presenter.getMyWorkPoint("", String.valueOf(page), String.valueOf(10));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new PointListAdapter(R.layout.adapter_work_point_list, workPointList);
        recyclerView.setAdapter(adapter);
        initListener();

        RomUtils.setStatusBarFontColor(this, false);
    }

    private void initListener() {

        sl_refresh.setColorSchemeColors(getResources().getColor(R.color.bule));
        sl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With page at 1, the reply is handled as a first page: the list is cleared, the
                // total is refreshed and load-more is enabled again.
                page = 1;
                presenter.getMyWorkPoint("", String.valueOf(page), String.valueOf(10));
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is not reset here, so this requests the page after the last one that
                // loaded.
                presenter.getMyWorkPoint("", String.valueOf(page), String.valueOf(10));
            }
        }, recyclerView);

    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        // The callback may arrive on a network thread, so all view and adapter work is posted to
        // the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sl_refresh.setRefreshing(false);
                dismissProgressDialog();

                ArrayList<WorkPoint> list = (ArrayList<WorkPoint>) JsonUtil.getInstance().getPointList(String.valueOf(obj));
                if(page == 1){
                    // Only the first page updates the total, with "0.00" shown when total_integral
                    // is absent.
                    tv_workPoint.setText(JsonUtil.getInstance().getStrByKey(String.valueOf(obj), "total_integral", "0.00"));
                    workPointList.clear();
                    adapter.setEnableLoadMore(true);
                }
                // An empty first page shows the no-data view; an empty later page only ends paging.
                if (list.size() > 0 || page > 1) {
                    // A full page of 10 keeps load-more active, and page goes from 1 to 2. A page
                    // of 7 marks the end and disables load-more, but page still advances.
                    if (list.size() < 10) {
                        adapter.loadMoreEnd();
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.loadMoreComplete();
                    }
                    tv_not_info.setVisibility(View.INVISIBLE);
                    workPointList.addAll(list);
                    adapter.notifyDataSetChanged();
                    page += 1;
                } else {
                    adapter.loadMoreEnd();
                    adapter.setEnableLoadMore(false);
                    tv_not_info.setVisibility(View.VISIBLE);
                }
            }
        });
        // The return value is false on every path, whatever the reply contains.
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {

        // The toast is shown from the calling thread, before the UI-thread work below is posted.
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sl_refresh.setRefreshing(false);
                dismissProgressDialog();
                // Marks the load-more row as failed. Because page was not advanced, the next
                // load-more asks for the same page again.
                adapter.loadMoreFail();
            }
        });
        return false;
    }

    @Override
    public void showMsg(String msg) {

    }
}
