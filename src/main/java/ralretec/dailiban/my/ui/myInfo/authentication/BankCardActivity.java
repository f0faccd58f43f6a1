/*
 * Shows the user's bound bank cards in a vertical list and opens BindCardActivity to add one.
 * onCreate binds the views, builds the presenter and an adapter over the shared cardList, asks the
 * presenter for the list, and registers a receiver for REFRESH_BINDCARD_SUCCEED. Results come back
 * through onSuccessful or onFailed, which touch the UI only inside runOnUiThread. When the
 * broadcast arrives, the receiver empties cardList and requests the list again, so the next reply
 * fills an empty list rather than adding to the old entries.
 */
package ralretec.dailiban.my.ui.myInfo.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import ralretec.dailiban.my.adapter.BankCardAdapter;
import ralretec.dailiban.my.bean.BankCard;
import ralretec.dailiban.my.presenter.MyInfoPresenter;
import ralretec.dailiban.my.ui.view.MyInfoView;

public class BankCardActivity extends BaseActivity implements MyInfoView {
    @BindView(R.id.card_recycler)
    RecyclerView card_recycler;
    @BindView(R.id.btn_bind)
    Button btn_bind;

    private BankCardAdapter adapter;
    /**
     * The adapter was given this exact list instance, so it must be changed in place and followed
     * by notifyDataSetChanged, never replaced.
     */
    List<BankCard> cardList = new ArrayList<>();
    private MyInfoPresenter presenter;
    private MyBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_bank_card);
        initView();
        // Needs initView to have run first, because getBanklist calls the presenter created there.
        getBanklist();
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.REFRESH_BINDCARD_SUCCEED);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws, so the two calls must stay matched.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Creates the presenter that getBanklist uses and the adapter that onSuccessful and the
     * receiver update, so it must run before either.
     */
    void initView() {
        ButterKnife.bind(this);
        presenter = new MyInfoPresenter(this);
        setBackgroundColor(getResources().getColor(R.color.main_bg));
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(getResources().getString(R.string.bank_card));
        card_recycler.setLayoutManager(new LinearLayoutManager(this));
        card_recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new BankCardAdapter(R.layout.adapter_bankcard_list, cardList);
        card_recycler.setAdapter(adapter);
    }

    private void getBanklist() {
        presenter.getBankList();
    }

    @OnClick({R.id.btn_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bind:
                Intent bindIntent = new Intent(this, BindCardActivity.class);
                startActivity(bindIntent);
                break;
        }
    }

    @Override
    public void startCount() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void onUploaded(Object o) {

    }

    @Override
    public boolean onSuccessful(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result leaves both the dialog and the list untouched; a non-empty list is
                // appended to cardList and shown, while an empty one hides the recycler with
                // INVISIBLE, which keeps its space in the layout.
                if (obj != null) {
                    dismissProgressDialog();
                    List<BankCard> list = (List<BankCard>) obj;
                    if (list.size() > 0) {
                        cardList.addAll(list);
                        adapter.notifyDataSetChanged();
                        card_recycler.setVisibility(View.VISIBLE);
                    } else {
                        card_recycler.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {
        // The reason is shown through String.valueOf, so a null obj appears as the text null.
        ToastUtil.getInstance().show(this, String.valueOf(obj));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastAction.REFRESH_BINDCARD_SUCCEED.equals(intent.getAction())) {
                // onSuccessful appends rather than replaces, so clearing first keeps the reloaded
                // list from holding each card twice.
                cardList.clear();
                adapter.notifyDataSetChanged();
                getBanklist();
            }
        }
    }
}
