/*
 * Lists the user's delivery addresses in a RecyclerView whose adapter shares addressList. The list
 * loads once in onCreate and reloads on pull-to-refresh or on a REFRESH_ADDRESS_LIST broadcast,
 * which the add/edit screen sends after a save. Each reload clears addressList first, and
 * onSuccessful then appends the results. The receiver is registered in onCreate and unregistered
 * in onDestroy. Both the header button and btn_add open AddAddressActivity in add mode.
 */
package ralretec.dailiban.my.ui.myInfo.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.adapter.AddressLiatAdapter;
import ralretec.dailiban.my.bean.Address;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

// 我的地址列表
public class MyAddressListActivity extends BaseActivity implements MyInfoView {

    @BindView(R.id.address_recycler)
    RecyclerView address_recycler;
    @BindView(R.id.sl_refresh)
    SwipeRefreshLayout sl_refresh;
    @BindView(R.id.btn_add)
    Button btn_add;
    private MyInfoPresenter presenter;
    private MyBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_my_address_list);
        initView();
        getAddressList();
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.REFRESH_ADDRESS_LIST);
        // Registered here rather than in onResume, so a broadcast sent while the add screen is on
        // top is still received.
        registerReceiver(receiver,intentFilter);
        initListener();
    }

    /**
     * The adapter gets this list object itself, so screen updates come from clearing or adding to
     * addressList and calling notifyDataSetChanged; assigning a new list to the field would leave
     * the adapter on the old one.
     */
    void initView() {
        presenter = new MyInfoPresenter(this);
        ButterKnife.bind(this);
        setBackgroundColor(getResources().getColor(R.color.main_bg));
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        showRightTxtBtn(getResources().getString(R.string.add_new_address));
        setRightTxtBtnColor(getResources().getColor(R.color.bule));
        mTitleTextView.setText(getResources().getString(R.string.address_list));
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  新增地址
                if (!Util.isFastDoubleClick()) {
                    Intent addIntent = new Intent(MyAddressListActivity.this, AddAddressActivity.class);
                    // Passing the add title keeps AddAddressActivity in add mode, with id "".
                    addIntent.putExtra("title", getResources().getString(R.string.add_consignee_address));
                    startActivity(addIntent);
                }
            }
        });
        address_recycler.setLayoutManager(new LinearLayoutManager(this));
        address_recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new AddressLiatAdapter(this, R.layout.adapter_address_list, addressList);
        address_recycler.setAdapter(adapter);
    }

    private void initListener() {
        sl_refresh.setColorSchemeColors(getResources().getColor(R.color.bule));
        sl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before reloading, because onSuccessful appends; without this
                // every address would appear twice.
                addressList.clear();
                adapter.notifyDataSetChanged();
                getAddressList();
            }
        });
    }

    @OnClick({R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                if (!Util.isFastDoubleClick()) {
                    Intent addIntent = new Intent(this, AddAddressActivity.class);
                    addIntent.putExtra("title", getResources().getString(R.string.add_consignee_address));
                    startActivity(addIntent);
                }
                break;
        }
    }

    private AddressLiatAdapter adapter;
    /**
     * Shared with the adapter; only this activity changes it.
     */
    List<Address> addressList = new ArrayList<>();

    private void getAddressList() {
        presenter.getAddressList();
    }

    @Override
    public void startCount() {

    }

    @Override
    public boolean onSuccessful(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result changes nothing except stopping the refresh indicator below.
                if (obj != null) {
                    dismissProgressDialog();
                    // The cast assumes the presenter passes a List<Address>; any other type throws
                    // ClassCastException here.
                    List<Address> list = (List<Address>) obj;
                    // An empty result hides the list and the header add button, leaving btn_add as
                    // the way to add; one or more results show both.
                    if (list.size() > 0) {
                        addressList.addAll(list);
                        adapter.notifyDataSetChanged();
                        address_recycler.setVisibility(View.VISIBLE);
                        showRightTxtBtn(getResources().getString(R.string.add_new_address));
                    } else {
                        address_recycler.setVisibility(View.INVISIBLE);
                        hideRightNavaBtn();
                    }
                }
                // The refresh indicator stops after every success, whether or not any addresses
                // came back.
                sl_refresh.setRefreshing(false);
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(final Object obj) {
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                sl_refresh.setRefreshing(false);
            }
        });
        return false;
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void onUploaded(Object o) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Runs the same clear-and-reload as pull-to-refresh when the add/edit screen reports a save.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastAction.REFRESH_ADDRESS_LIST.equals(action)){
                addressList.clear();
                adapter.notifyDataSetChanged();
                getAddressList();
            }
        }
    }
}
