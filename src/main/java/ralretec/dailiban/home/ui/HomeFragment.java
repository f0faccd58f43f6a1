/*
 * Runs the home tab: it shows either an entry page whose button starts, pays for or reports on an
 * agent application, or, once approved, a statistics page with the agent area drawn on a fixed map
 * preview. onResume reads the saved token and, when one is present, asks the presenter for home
 * info; three registered broadcasts ask again. The result comes back through onSuccessful, moves
 * to the UI thread and is parsed by refreshView. refreshView sets the button text, agents and
 * is_person, which the click handler later reads. A countdown timer may drive the button while
 * status is 3.
 */
package ralretec.dailiban.home.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseFragment;
import ralretec.dailiban.base.IBaseView;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.Constant;
import ralretec.dailiban.common.CountDownTimerUtils;
import ralretec.dailiban.common.DataUtil;
import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.DisplayUtils;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.home.presenter.HomeFragmentPresenter;
import ralretec.dailiban.html.WebViewActivity;
import ralretec.dailiban.login.ui.LoginActivity;
import ralretec.dailiban.my.ui.myInfo.authentication.AuthenticationActivity;
import ralretec.dailiban.widgets.CustomAuthenticationDialog;
import ralretec.dailiban.widgets.CustomCommonDialog;

/**
 * Acts as its own presenter view; loadProgressDialog and dismissProgressDialog do nothing here.
 */
public class HomeFragment extends BaseFragment implements IBaseView {
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.btn_kaitong_daili)
    Button btn_kaitong_daili;
    @BindView(R.id.tv_agreement)
    TextView tv_agreement;
    @BindView(R.id.tv_order_num)
    TextView tv_order_num;
    @BindView(R.id.tv_worker_num)
    TextView tv_worker_num;
    @BindView(R.id.tv_earned_money)
    TextView tv_earned_money;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_work_point)
    TextView tv_work_point;
    @BindView(R.id.ll_page0)
    LinearLayout ll_page0;
    @BindView(R.id.sv_page)
    ScrollView sv_page;
    @BindView(R.id.rl_my_daili)
    RelativeLayout rl_my_daili;

    private BaiduMap mBaiduMap;    // 地图
    private HomeFragmentPresenter presenter;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Used only to size the map to a 4:3 box.
     */
    private int winW; // 屏幕宽度
    private CustomAuthenticationDialog dialog;
    /**
     * is_person starts at 0 before any result arrives, so a logged-in click on the apply button
     * before the first refresh opens the verification dialog.
     */
    private int status, is_person;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy. Any of the three actions triggers a fresh
        // home-info request.
        receiver = new HomeBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.REFRESH_HOEM_FRAGMENT);
        filter.addAction(BroadcastAction.ON_PAY_SUCCEED);
        filter.addAction(BroadcastAction.REFRESH_BINDCARD_SUCCEED);
        getActivity().registerReceiver(receiver, filter);

        presenter = new HomeFragmentPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binding must come before any bound view is touched below.
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);

        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        winW = DisplayUtils.getScreenWidth(getActivity());
        ViewGroup.LayoutParams params = mapView.getLayoutParams();
        // Integer arithmetic: a 1080 px screen gives a 3240 / 4 = 810 px tall map.
        params.height = winW * 3 / 4;
        mapView.setLayoutParams(params);

        //所有手势为不可用
        UiSettings settings = mBaiduMap.getUiSettings();
        // The map is a static preview; the user cannot pan or zoom it.
        settings.setAllGesturesEnabled(false);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        // Only the map view's second child is checked, and it is hidden only when it is an image
        // or zoom control.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // The agreement text with a coloured span; the same text is set again wherever the page
        // returns to its not-yet-applied state.
        tv_agreement.setText(Html.fromHtml("点击开通代理，即表示同意<font " + "color=\"#0087ff\">余时保代理协议</font>"));

        return view;
    }


    @OnClick({R.id.btn_kaitong_daili, R.id.iv_shop, R.id.rl_my_daili, R.id.btn_service})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            //我要开通代理 状态按钮点击
            case R.id.btn_kaitong_daili:
                // With no token, login comes first regardless of the button's text.
                if (TextUtils.isEmpty(token)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Only 0 opens verification; a missing is_person gives -1 and falls through to
                    // the text checks.
                    if (is_person == 0) {
                        authenticationDialog();
                    } else {
                        // Routing depends on the button text that refreshView or the countdown
                        // last wrote. The checks run in order, so text matching the first branch
                        // never reaches the second, which is the only one that passes agents. Text
                        // matching none of the three does nothing.
                        String agent_status = btn_kaitong_daili.getText().toString();
                        if (getResources().getString(R.string.open_daili).equals(agent_status) ||
                                agent_status.contains(getActivity().getResources().getString(R.string.is_cancl_pay))) {
                            intent = new Intent(getActivity(), OpenDailiActivity.class);
                            startActivity(intent);

                        } else if (agent_status.contains("支付")) {
                            intent = new Intent(getActivity(), OpenDailiActivity.class);
                            intent.putExtra("agents", agents);
                            startActivity(intent);

                        } else if (agent_status.contains(getActivity().getResources().getString(R.string.audit_fail))) {
                            intent = new Intent(getActivity(), OpenDailiActivity.class);
                            startActivity(intent);
                        }
                    }
                }

                break;


            //积分商城点击
            case R.id.iv_shop:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Constant.TITLE, getResources().getString(R.string.integral_shopping));
                intent.putExtra(Constant.URL, DfineAction.shoppingUrl);
                startActivity(intent);

                break;


            //我的代理点击
            case R.id.rl_my_daili:
                // agents is null until a result with is_agent other than 0 arrives, and it is not
                // cleared by a later is_agent 0 result.
                intent = new Intent(getActivity(), MyDaiLiActivity.class);
                intent.putExtra("agents", agents);
                startActivity(intent);
                break;
            case R.id.btn_service:
                new CustomCommonDialog(getActivity())
                        .setContent(getResources().getString(R.string.comm_service_phone))
                        .setCancle(getResources().getString(R.string.cancle))
                        .setSure(getResources().getString(R.string.yes))
                        .setListener(new CustomCommonDialog.OnItemClickListener() {
                            @Override
                            public void onCancle() {

                            }

                            @Override
                            public void onSure() {
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + getResources().getString(R.string.comm_service_phone));
                                intent.setData(data);
                                getActivity().startActivity(intent);
                            }
                        })
                        .show();
                break;
        }
    }


    /**
     * agents holds the raw JSON of the agents object from the last agent result; token is re-read
     * on every onResume.
     */
    String agents, token;


    @Override
    public boolean onSuccessful(final Object obj) {
        // The result may arrive off the main thread, so views are touched only inside the posted
        // runnable. A result that arrives, or comes to run, after the fragment has left its
        // activity is dropped.
        final Activity activity = getActivity();
        if (activity == null) return false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                // String.valueOf turns a null result into the text "null", which the JSON lookups
                // then parse with their fallbacks.
                refreshView(String.valueOf(obj));
            }
        });
        return false;
    }

    private void refreshView(String obj) {
        // Any running countdown is stopped first, so a refresh never leaves two timers writing to
        // the same button.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
        // -1 is the fallback for a missing key; only an explicit 0 takes the non-agent branch, so
        // a missing is_agent is treated as an agent record.
        int is_agent = JsonUtil.getInstance().getIntByKey(obj, "is_agent", -1);
        is_person = JsonUtil.getInstance().getIntByKey(obj, "is_person", -1);

        // 是否是代理
        if (is_agent == 0) {
            btn_kaitong_daili.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangle_round_blue));
            btn_kaitong_daili.setText(getActivity().getResources().getString(R.string.open_daili));
            tv_agreement.setText(Html.fromHtml("点击开通代理，即表示同意<font " + "color=\"#0087ff\">余时保代理协议</font>"));
            btn_kaitong_daili.setEnabled(true);
            sv_page.setVisibility(View.INVISIBLE);
            ll_page0.setVisibility(View.VISIBLE);

        } else {
            // An absent agents key gives an empty string, and the status lookup then relies on its
            // -1 fallback, which leads to the unpaid branch.
            agents = JsonUtil.getInstance().getStrByKey(obj, "agents", "");
            status = JsonUtil.getInstance().getIntByKey(agents, "status", -1);
            SharedPrederencesUtil.getInstance().saveStr(Constant.home_fragment_info, agents);

            // Status values with no case leave every view as the previous refresh or onResume left
            // it.
            switch (status) {
                case -1://未支付走支付流程
                    btn_kaitong_daili.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_kaitong_daili.setText(getActivity().getResources().getString(R.string.is_cancl_pay));
                    tv_agreement.setText(Html.fromHtml("点击开通代理，即表示同意<font " + "color=\"#0087ff\">余时保代理协议</font>"));
                    sv_page.setVisibility(View.INVISIBLE);
                    ll_page0.setVisibility(View.VISIBLE);

                    break;
                case 1://待审核
                    tv_agreement.setText(getResources().getString(R.string.wait_platform_audit));
                    btn_kaitong_daili.setText(getResources().getString(R.string.wait_audit));
                    btn_kaitong_daili.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangle_round_gray));
                    // Disabled, so clicks never reach the handler while review is pending.
                    btn_kaitong_daili.setEnabled(false);
                    sv_page.setVisibility(View.INVISIBLE);
                    ll_page0.setVisibility(View.VISIBLE);

                    break;
                case 2://没通过
                    tv_agreement.setText(Html.fromHtml("点击开通代理，即表示同意<font " + "color=\"#0087ff\">余时保代理协议</font>"));
                    btn_kaitong_daili.setText(getResources().getString(R.string.audit_fail));
                    btn_kaitong_daili.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangle_round_blue));
                    btn_kaitong_daili.setEnabled(true);
                    sv_page.setVisibility(View.INVISIBLE);
                    ll_page0.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    btn_kaitong_daili.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangle_round_blue));

                    tv_agreement.setText(getResources().getString(R.string.please_pay_time_out_will_be_cancle));

                    // A remainTime of -1 means no time is left, and the button returns to its
                    // plain apply state without a timer.
                    long time = JsonUtil.getInstance().getLongByKey(agents, "time", -1);
                    long remainTime = DataUtil.getInstance().remainTime(time);
                    if (remainTime == -1) {
                        btn_kaitong_daili.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangle_round_blue));
                        btn_kaitong_daili.setText(getActivity().getResources().getString(R.string.open_daili));
                        tv_agreement.setText(Html.fromHtml("点击开通代理，即表示同意<font " + "color=\"#0087ff\">余时保代理协议</font>"));
                    } else {
                        // remainTime is multiplied by 1000, so it is taken as seconds: 90 gives a
                        // 90000 ms countdown ticking every 1000 ms.
                        countDownTimerUtils = new CountDownTimerUtils(getActivity(), btn_kaitong_daili, remainTime * 1000, 1000, "#ffffff",1);
                        countDownTimerUtils.start();
                    }
                    btn_kaitong_daili.setEnabled(true);
                    sv_page.setVisibility(View.INVISIBLE);
                    ll_page0.setVisibility(View.VISIBLE);

                    break;
                case 4://审核通过

                    sv_page.setVisibility(View.VISIBLE);
                    ll_page0.setVisibility(View.INVISIBLE);
                    // The statistics page is filled only for approved agents.
                    setMapViewInfo();

                    break;

            }
        }
    }


    /**
     * 设置页面数据
     */
    private void setMapViewInfo() {
        tv_order_num.setText(JsonUtil.getInstance().getStrByKey(agents, "worked_num", ""));
        tv_worker_num.setText(JsonUtil.getInstance().getStrByKey(agents, "worker_num", ""));
        tv_earned_money.setText(JsonUtil.getInstance().getStrByKey(agents, "earned_money", ""));
        tv_work_point.setText(JsonUtil.getInstance().getStrByKey(agents, "work_point", ""));
        // For a total_area of "12.5" the label reads the prefix, 12.5, then the unit.
        tv_area.setText("代理面积：" + JsonUtil.getInstance().getStrByKey(agents, "total_area", "") + "平方公里");



        // Corner points of the agent area, drawn below after the map is centred.
        ArrayList<LatLng> latLngs = JsonUtil.getInstance().LatlngList(agents, "area_coordinates");
        // A missing centre_lat or centre_lon gives "", and the map keeps its place.
        try {
            Double lat = Double.parseDouble(JsonUtil.getInstance().getStrByKey(agents, "centre_lat", ""));
            Double centre_lon = Double.parseDouble(JsonUtil.getInstance().getStrByKey(agents, "centre_lon", ""));
            LatLng centreLatlng = new LatLng(lat, centre_lon);

            // Centre the preview on the area at a fixed zoom of 17, since gestures are off and the
            // user cannot move it.
            MapStatus mMapStatus = new MapStatus.Builder().target(centreLatlng).zoom(17).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        shape(latLngs);
    }

    private void shape(ArrayList<LatLng> points) {
        //清图
        mBaiduMap.clear();
        // 画多边形
        if (points.size() >= 3) {
            // Fill and stroke share the same RGB, with a low alpha on the fill so the map shows
            // through.
            PolygonOptions mPolygonOptions = new PolygonOptions().points(points).fillColor(0x22FF6344).stroke(new Stroke(5, 0xFFFF6344));
            mBaiduMap.addOverlay(mPolygonOptions);
        }
        // 画点到地图上
        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            // 画点
            drawDot(point);
        }
    }

    /**
     * 画点
     */
    private void drawDot(LatLng point) {
        // 添加圆形信息
        CircleOptions mCircleOptions = new CircleOptions().center(point).radius(8).fillColor(Color.WHITE).stroke(new Stroke(5, 0xFFFF6344));
        mBaiduMap.addOverlay(mCircleOptions);
    }


    private void authenticationDialog() {
        // A new dialog is built on every call; the field keeps the latest one so its listener can
        // dismiss it.
        dialog = new CustomAuthenticationDialog(getActivity(), R.style.MyDialog);
        dialog.setListener(new CustomAuthenticationDialog.OnItemClickListener() {
            @Override
            public void onItemClick() {
                dialog.dismiss();
                Intent authenticationItent = new Intent(getActivity(), AuthenticationActivity.class);
                startActivity(authenticationItent);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onFailed(Object obj) {
        final Activity activity = getActivity();
        if (activity == null) return false;
        // Unlike onSuccessful, the toast is shown on the calling thread without posting.
        ToastUtil.getInstance().show(activity, String.valueOf(obj));
        return false;
    }

    @Override
    public void loadProgressDialog(String name) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Re-reading the token here picks up a login or logout that happened while the fragment
        // was paused.
        token = SharedPrederencesUtil.getInstance().getStr("token");
        if (!TextUtils.isEmpty(token)) {
            presenter.homePageInfo();
        } else {
            // Logged out: reset to the apply state and stop any countdown, since no result will
            // arrive to do it.
            btn_kaitong_daili.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangle_round_blue));
            btn_kaitong_daili.setText(getActivity().getResources().getString(R.string.open_daili));
            tv_agreement.setText(Html.fromHtml("点击开通代理，即表示同意<font " + "color=\"#0087ff\">余时保代理协议</font>"));
            btn_kaitong_daili.setEnabled(true);
            sv_page.setVisibility(View.INVISIBLE);
            ll_page0.setVisibility(View.VISIBLE);
            if (countDownTimerUtils != null) {
                countDownTimerUtils.cancel();
                countDownTimerUtils = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Map teardown precedes nulling the view; the receiver is unregistered to match its
        // registration in onCreate.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        getActivity().unregisterReceiver(receiver);
        // The timer is cancelled here but the field is not nulled.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    /**
     * 注册消息
     */
    private HomeBroadcast receiver;

    /**
     * Ignores which action arrived and its extras; every broadcast triggers the same request.
     */
    class HomeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.homePageInfo();
        }
    }
}
