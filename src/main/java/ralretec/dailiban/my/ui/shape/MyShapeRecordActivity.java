/*
 * Paged list of records that can be filtered by status, together with two invite counts and a
 * button that opens ShapeActivity with the latest invite code. Every request goes through
 * presenter.getShapeRecordlist(page, status, pageSize). onSuccessful appends the parsed records to
 * myShapeList, advances page, and tells the adapter whether more pages can load. Choosing a
 * dropdown item sets status and calls refrashView, which restarts from page 1.
 */
package ralretec.dailiban.my.ui.shape;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.my.adapter.MyShapeRecordListAdapter;
import ralretec.dailiban.my.bean.MyShape;
import ralretec.dailiban.my.presenter.MyWorkPointPresenter;
import ralretec.dailiban.my.ui.view.MyFragmentView;

public class MyShapeRecordActivity extends BaseActivity implements MyFragmentView {

    @BindView(R.id.recycler_shape)
    RecyclerView recycler_shape;

    private MyShapeRecordListAdapter adapter;

    /**
     * Handed to the adapter at creation. onSuccessful changes it in place and then calls
     * notifyDataSetChanged.
     */
    List<MyShape> myShapeList = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It advances only after a reply has been appended.
     */
    int page = 1;
    /**
     * -1 means every record; the other dropdown items set 1, 2 or 3. It is sent with every
     * request.
     */
    int status = -1;
    /**
     * A reply shorter than this marks the last page.
     */
    int pageSize = 10;
    @BindView(R.id.tv_item1)
    TextView tv_item1;
    @BindView(R.id.tv_item2)
    TextView tv_item2;
    @BindView(R.id.tv_item3)
    TextView tv_item3;
    @BindView(R.id.tv_item4)
    TextView tv_item4;
    @BindView(R.id.ll_select)
    LinearLayout ll_select;
    @BindView(R.id.ll_select_item)
    LinearLayout ll_select_item;
    @BindView(R.id.tv_select)
    TextView tv_select;
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_register)
    TextView tv_register;
    @BindView(R.id.tv_attestation)
    TextView tv_attestation;
    @BindView(R.id.tv_to_shape)
    TextView tv_to_shape;
    private MyWorkPointPresenter presenter;
    String shapeCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_my_shape_record);
        ButterKnife.bind(this);
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.shape_record));
        presenter = new MyWorkPointPresenter(this);
        recycler_shape.setLayoutManager(new LinearLayoutManager(this));
        recycler_shape.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new MyShapeRecordListAdapter(R.layout.adapter_my_shape_record_list, myShapeList);
        recycler_shape.setAdapter(adapter);
        // The first page is requested right away. The load-more listener below requests each later
        // page using the current page value.
        presenter.getShapeRecordlist(page, status, pageSize);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.getShapeRecordlist(page, status, pageSize);
            }
        }, recycler_shape);
    }

    @OnClick({R.id.ll_select, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4, R.id.tv_to_shape})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_select:
                if (ll_select_item.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the dropdown's space in the layout while hiding it.
                    ll_select_item.setVisibility(View.INVISIBLE);
                    iv_icon.setImageResource(R.mipmap.mine_invite_arrow_down);
                } else {
                    ll_select_item.setVisibility(View.VISIBLE);
                    iv_icon.setImageResource(R.mipmap.mine_invite_arrow_up);
                }
                break;
            case R.id.tv_item1:
                status = -1;
                tv_select.setText("全部");
                refrashView();
                break;
            case R.id.tv_item2:
                tv_select.setText("已注册");
                status = 1;
                refrashView();
                break;
            case R.id.tv_item3:
                tv_select.setText("已认证");
                status = 2;
                refrashView();
                break;
            case R.id.tv_item4:
                tv_select.setText("已成为代理");
                status = 3;
                refrashView();
                break;
            case R.id.tv_to_shape:
                Intent intent = new Intent(MyShapeRecordActivity.this, ShapeActivity.class);
                // shapeCode stays null until the first reply has been handled.
                intent.putExtra("shapeCode", shapeCode);
                startActivity(intent);
                break;
        }
    }

    private void refrashView() {
        // The list is emptied here and again in onSuccessful when page is 1. A reply to an earlier
        // filter that arrives in between would also land on page 1.
        myShapeList.clear();
        page = 1;
        iv_icon.setImageResource(R.mipmap.mine_invite_arrow_down);
        ll_select_item.setVisibility(View.INVISIBLE);
        presenter.getShapeRecordlist(page, status, pageSize);
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                shapeCode = JsonUtil.getInstance().getStrByKey(String.valueOf(obj), "invite_code", "");
                // The invite counts are read only under the unfiltered status. Each count defaults
                // to 0 when its key is missing.
                if (status == -1) {
                    String invite = JsonUtil.getInstance().getStrByKey(String.valueOf(obj), "invite", "");
                    tv_register.setText("一级邀请：" + JsonUtil.getInstance().getIntByKey(invite, "first", 0));
                    tv_attestation.setText("二级邀请：" + JsonUtil.getInstance().getIntByKey(invite, "second", 0));
                }
                // A new first page re-enables load-more, which an earlier short page may have
                // switched off.
                if (page == 1) {
                    myShapeList.clear();
                    adapter.setEnableLoadMore(true);
                }
                List<MyShape> list = JsonUtil.getInstance().getShapeRecordList(String.valueOf(obj));
                if (list.size() >= 0) {
                    // With pageSize 10, a reply of 7 items ends paging. A reply of 10 completes
                    // this load and moves page, for example, from 1 to 2.
                    if (list.size() < pageSize) {
                        adapter.loadMoreEnd();
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.loadMoreComplete();
                    }
                    myShapeList.addAll(list);
                    adapter.notifyDataSetChanged();
                    page++;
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
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // page is not advanced on failure, so a retry requests the same page.
                adapter.loadMoreFail();
            }
        });
        return false;
    }

    @Override
    public void showMsg(String msg) {

    }
}
