/*
 * Lets the user pick an agency area on a Baidu map, shows its area and fee, and then either
 * submits the area or pays for an existing order. If an "agents" JSON extra arrives with status 3,
 * the stored polygon, fee and time are shown, and the submit button becomes a pay button. With no
 * extra, a one-shot location fix starts instead. An area picked in SelectDailiActivity comes back
 * through onActivityResult, which fills the points and centre that submit sends. The IMapView
 * callbacks close the progress dialog and pay dialogs. A balance payment broadcasts
 * ON_PAY_SUCCEED, which this activity's own receiver catches to finish it.
 */
package ralretec.dailiban.home.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.BroadcastAction;
import ralretec.dailiban.common.Constant;
import ralretec.dailiban.common.DataUtil;
import ralretec.dailiban.common.DisplayUtils;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.PayUtil.AlipayLocgic;
import ralretec.dailiban.common.PayUtil.WxPayLocgic;
import ralretec.dailiban.common.ShapeUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.home.presenter.MapPresenter;
import ralretec.dailiban.home.ui.view.IMapView;
import ralretec.dailiban.my.ui.myInfo.pwdManage.PwdManagerActivity;
import ralretec.dailiban.my.ui.myInfo.pwdManage.SetDealPwdActivity;
import ralretec.dailiban.widgets.CustomPayWayDialog;
import ralretec.dailiban.widgets.CustomPwdInputDialog;
import ralretec.dailiban.widgets.CustomUnSetPwdDialog;

public class OpenDailiActivity extends BaseActivity implements IMapView {

    @BindView(R.id.bmapView)
    MapView bmapView;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.ll_select_area)
    LinearLayout ll_select_area;
    @BindView(R.id.ll_order_info)
    LinearLayout ll_order_info;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.iv_hide)
    ImageView iv_hide;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Screen height in pixels; together with a 100dp margin it decides whether the bottom panel
     * counts as expanded or collapsed.
     */
    private int winH;
    /**
     * 330dp in pixels; collapsing slides the panel down by height - hideH, that is 280dp (840px at
     * 3x density).
     */
    private int height;
    private int hideH;

    private MapPresenter mapPresenter;

    /**
     * Raw order JSON passed by the caller; every fee, order_no and coordinate lookup below reads
     * from this string.
     */
    String agents;
    static final int SELECT_DAILI_CODE = 2001;//选择区域

    BaiduMap mBaiduMap;
    /**
     * Area in square kilometres from the selection screen, rounded by formatDouble; it drives the
     * fee in setDailiInfo.
     */
    private double result;
    /**
     * Polygon vertices from the selection screen; null until a selection returns, and sent as-is
     * by uploadPonit.
     */
    private ArrayList<LatLng> points;

    //获取当前定位
    private LocationClient mLocationClient; //定位相关
    /**
     * Set by the location listener; it stays null if no fix has arrived when submit is pressed.
     */
    private LatLng currentLatlng;
    /**
     * Comes from the order JSON (centre_lat/centre_lon) or from the centre computed over the
     * selected points.
     */
    private LatLng centreLatlng;//中心点
    private CustomPwdInputDialog pwdDialog;//支付密码输入框
    private CustomUnSetPwdDialog setPwdDialog;//未设置密码的对话框
    private CustomPayWayDialog payWayDialog;//选择支付方式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_daili);
        // Binding must happen before initView, which reads bmapView, and initView must run before
        // initInfo, which moves mBaiduMap.
        ButterKnife.bind(this);
        mapPresenter = new MapPresenter(this);
        initView();
        /*透传的参数*/
        agents = getIntent().getStringExtra("agents");
        // A non-empty extra shows an existing order. An empty one locates the user and hides the
        // order panel. A non-empty extra whose status is not 3 does neither.
        if (!TextUtils.isEmpty(agents)) {
            initInfo();
        } else {
            setLocation();
            ll_order_info.setVisibility(View.GONE);
        }

        // These sizes are read only in the touch and click handlers, so computing them after the
        // branches above is enough.
        winH = DisplayUtils.getScreenHeight(this);
        height = DisplayUtils.dip2px(this, 330);
        hideH = DisplayUtils.dip2px(this, 50);

        // Registered here and unregistered in onDestroy; the pair must stay balanced.
        receiver = new DailiBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.ON_PAY_SUCCEED);
        registerReceiver(receiver, filter);
    }

    private void initInfo() {
        // A missing status gives -1; only status 3 changes the screen.
        int status = JsonUtil.getInstance().getIntByKey(agents, "status", -1);
        if (status == 3) {
            // The order's polygon is fixed, so area selection is switched off and its arrow
            // hidden.
            ll_select_area.setEnabled(false);
            iv_right.setVisibility(View.INVISIBLE);
            ArrayList<LatLng> latLngs = JsonUtil.getInstance().LatlngList(agents, "area_coordinates");
//添加形状
            shape(latLngs);
            tv_address.setText("代理面积：" + JsonUtil.getInstance().getStrByKey(agents, "total_area", "") + "平方公里");

            btn_submit.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
            // The "支付" in this text is what onViewClicked checks to send the click to payment
            // instead of uploading.
            btn_submit.setText("支付￥" + JsonUtil.getInstance().getStrByKey(agents, "agent_fee", ""));
            btn_submit.setEnabled(true);

            tv_money.setText(JsonUtil.getInstance().getStrByKey(agents, "agent_fee", "") + "元");
            ll_order_info.setVisibility(View.VISIBLE);
            // The time is read as seconds, with 0 when missing, and formatted by secondToDate.
            long time = JsonUtil.getInstance().getLongByKey(agents, "time", 0);
            tv_time.setText(DataUtil.getInstance().secondToDate(time, "yyyy-MM-dd HH:mm:ss"));

            // Both coordinates are stored as strings in the JSON and parsed here to centre the map
            // at zoom 18.
            Double lat = Double.parseDouble(JsonUtil.getInstance().getStrByKey(agents, "centre_lat", ""));
            Double centre_lon = Double.parseDouble(JsonUtil.getInstance().getStrByKey(agents, "centre_lon", ""));
            centreLatlng = new LatLng(lat, centre_lon);
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(centreLatlng)
                    .zoom(18)
                    .build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);

        }
    }

    private void initView() {
        mBaiduMap = bmapView.getMap();
        // The my-location layer is switched off again in onDestroy.
        mBaiduMap.setMyLocationEnabled(true);
        bmapView.showZoomControls(false);
        // Touching the map collapses an expanded panel so the map is easier to see.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float y = scroll_view.getY();
                        // Expanded means the panel's top lies above winH minus 100dp; for example,
                        // 1920 - 300 = 1620px at 3x density.
                        if (y < winH - DisplayUtils.dip2px(OpenDailiActivity.this, 100)) {
                            // The values are current, target, target, so the animation runs to the
                            // target and holds it for the rest of the 600ms.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(scroll_view, "translationY",
                                    scroll_view.getTranslationY(),
                                    height - hideH,
                                    height - hideH
                            );
                            animator.setDuration(600);
                            animator.start();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * One handler for the four clickable views, wired up by ButterKnife.
     */
    @OnClick({R.id.iv_back, R.id.iv_hide, R.id.ll_select_area, R.id.btn_submit})
    public void onViewClicked(View view) {
        Intent selectIntent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_select_area://选择区域
                float y = scroll_view.getY();
                // When the panel is collapsed, the first tap only expands it and returns; a tap on
                // the expanded panel opens the area picker.
                if (y > winH - DisplayUtils.dip2px(this, 100)) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(scroll_view, "translationY",
                            scroll_view.getTranslationY(),
                            0,
                            0
                    );
                    animator.setDuration(600);
                    animator.start();
                    return;
                }
                selectIntent = new Intent(this, SelectDailiActivity.class);
                startActivityForResult(selectIntent, SELECT_DAILI_CODE);
                break;
            case R.id.iv_hide:
                // Ignores a fast repeat tap so two animations don't fight.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                float y1 = scroll_view.getY();
                // Toggles the panel: an expanded one slides down to height - hideH, and a
                // collapsed one slides back to 0.
                if (y1 < winH - DisplayUtils.dip2px(this, 100)) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(scroll_view, "translationY",
                            scroll_view.getTranslationY(),
                            height - hideH,
                            height - hideH
                    );
                    animator.setDuration(600);
                    animator.start();
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(scroll_view, "translationY",
                            scroll_view.getTranslationY(),
                            0,
                            0
                    );
                    animator.setDuration(600);
                    animator.start();
                }
                break;
            case R.id.btn_submit://提交
                // Guards against a double tap sending two uploads or opening two dialogs.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The button text set in initInfo chooses between paying an existing order and
                // uploading a new area.
                if (btn_submit.getText().toString().contains("支付")) {
                    payWayDialog();
                    return;
                }
                // Sends the user location, the area centre and the vertices; any of these can be
                // null if no fix or selection has happened yet.
                mapPresenter.uploadPonit(currentLatlng, centreLatlng,points);
                break;
        }
    }

    /*支付方式对话框*/
    private void payWayDialog() {
        // The dialog is given the fee string from the order JSON for display.
        payWayDialog = new CustomPayWayDialog(OpenDailiActivity.this, R.style.MyDialog,
                "pay", JsonUtil.getInstance().getStrByKey(agents, "agent_fee", ""));
        payWayDialog.setListener(new CustomPayWayDialog.OnItemClickListener() {
            @Override
            public void onPay(int payWay) {
                try {
                    // Cached user info is read here. Any payment method, including Alipay and
                    // WeChat, requires has_paypwd to be 1. Otherwise the set-password dialog opens
                    // and this dialog stays up.
                    final String json = SharedPrederencesUtil.getInstance().getStr(Constant.my_fragment_info);//我的信息
                    int has_paypwd = JsonUtil.getInstance().getIntByKey(json, "has_paypwd", -1);
                    if (has_paypwd != 1) {//未设置密码
                        setPwdDialog(JsonUtil.getInstance().getStrByKey(json, "mobile", ""));
                        return;
                    }
                    // payWay 0 opens password entry, 1 asks for an Alipay order, and 2 asks for a
                    // WeChat order. After any of these, the method-choice dialog is dismissed.
                    if (payWay == 0) {//余额支付
                        openPwdDialog();//输入支付密码
                    } else if (payWay == 1) {//支付宝支付
                        mapPresenter.getAlipayOrderInfo("aliPay", "pay",
                                JsonUtil.getInstance().getStrByKey(agents, "agent_fee", ""),
                                JsonUtil.getInstance().getStrByKey(agents, "order_no", ""));
                    } else if (payWay == 2) {//微信支付
                        mapPresenter.getWXPayOrderInfo("weChat", "pay",
                                JsonUtil.getInstance().getStrByKey(agents, "agent_fee", ""),
                                JsonUtil.getInstance().getStrByKey(agents, "order_no", ""));
                    }
                    payWayDialog.dismiss();
                } catch (Exception e) {
                    // Any exception in the block above shows a generic toast and leaves the dialog
                    // open.
                    ToastUtil.getInstance().show(OpenDailiActivity.this,"发生异常");
                }

            }
        });
        payWayDialog.show();
    }

    private void setPwdDialog(final String phone) {
        setPwdDialog = new CustomUnSetPwdDialog(this, R.style.MyDialog);
        setPwdDialog.setListener(new CustomUnSetPwdDialog.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // Opens the set-password screen with the cached phone, then closes both dialogs so
                // payment starts over on return.
                Intent deal_intent = new Intent(OpenDailiActivity.this, SetDealPwdActivity.class);
                deal_intent.putExtra("phone", phone);
                startActivity(deal_intent);
                payWayDialog.dismiss();
                setPwdDialog.dismiss();
            }
        });
        setPwdDialog.show();

    }

    /*余额支付密码*/
    private void openPwdDialog() {
        pwdDialog = new CustomPwdInputDialog(this, R.style.MyDialog);
        pwdDialog.setListener(new CustomPwdInputDialog.OnChangeListener() {
            @Override
            public void onInputFinish(String pwd) {
                // Sends the entered password along with the fee and order number; the result
                // arrives through getBalancePaySucceed or getOrderFail.
                mapPresenter.getBalancePayInfo("balance", "pay",
                        JsonUtil.getInstance().getStrByKey(agents, "agent_fee", ""),
                        JsonUtil.getInstance().getStrByKey(agents, "order_no", ""), pwd);
            }

            @Override
            public void forgetPwd() {
                // "Forgot password" passes the cached phone and has_paypwd flag (default -1) to
                // the password manager.
                String data = SharedPrederencesUtil.getInstance().getStr(Constant.my_fragment_info);//我的信息
                Intent pwdItent = new Intent(OpenDailiActivity.this, PwdManagerActivity.class);
                pwdItent.putExtra("phone", JsonUtil.getInstance().getStrByKey(data, "mobile", ""));
                pwdItent.putExtra("has_paypwd", JsonUtil.getInstance().getIntByKey(data, "has_paypwd", -1));
                startActivity(pwdItent);
            }
        });
        pwdDialog.show();
    }

    /*获取当前定位*/
    private void setLocation() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll matches the coordinate system the Baidu map draws in.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 0 asks the SDK for a single fix rather than repeated updates.
        option.setScanSpan(0);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener); //注册监听函数
        mLocationClient.start();
    }

    @Override
    public boolean onSuccessful(Object obj) {
        // The UI work is posted to the main thread. It refreshes the home fragment through a
        // broadcast, then closes this screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().show(OpenDailiActivity.this, String.valueOf(obj));
                dismissProgressDialog();

                sendBroadcast(new Intent(BroadcastAction.REFRESH_HOEM_FRAGMENT));

                finish();
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(Object obj) {
        ToastUtil.getInstance().show(OpenDailiActivity.this, String.valueOf(obj));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    public boolean showMsg(String msg) {
        ToastUtil.getInstance().show(this, msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
        return false;
    }

    @Override
    public void getAlipayOrderSucceed(Object o) {
        // Hands the order string from the presenter to AlipayLocgic, then closes the progress
        // dialog on the UI thread.
        new AlipayLocgic(mContext, String.valueOf(o));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void getWXPayOrderSucceed(Object o) {
        // Same flow as Alipay, using WxPayLocgic with the WeChat order string.
        new WxPayLocgic(mContext, String.valueOf(o));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void getOrderFail(final Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().show(OpenDailiActivity.this, String.valueOf(o));
                dismissProgressDialog();
                // Clears the typed password only while its dialog is visible, so the user can
                // retry at once.
                if (pwdDialog != null && pwdDialog.isShowing()) {
                    pwdDialog.cleanPwd();
                }
            }
        });
    }

    @Override
    public void getBalancePaySucceed(Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // Both dialogs may be null if payment started some other way, hence the checks.
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }
                if (payWayDialog != null) {
                    payWayDialog.dismiss();
                }
                // DailiBroadcast below receives this and finishes the activity.
                sendBroadcast(new Intent(BroadcastAction.ON_PAY_SUCCEED));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client only exists when setLocation ran, which happens when no order JSON was
        // passed.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.onDestroy();
        // Nulling the view makes the location listener drop any fix that arrives after
        // destruction.
        bmapView = null;
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Finishes the activity on ON_PAY_SUCCEED, whoever sends it.
     */
    class DailiBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastAction.ON_PAY_SUCCEED.equals(action)) {
                finish();
            }
        }
    }

    private DailiBroadcast receiver;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK from the area picker is handled, and the data intent is then expected to
        // carry a "bundle" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_DAILI_CODE://选代理区域
                    Bundle bundle = data.getBundleExtra("bundle");
                    if (bundle != null) {
                        refreshView(bundle);
                    }
                    break;
            }
        }
    }

    private void refreshView(Bundle bundle) {
        result = bundle.getDouble("result");
        // The area is rounded before it is shown and used for the fee.
        result = DataUtil.getInstance().formatDouble(result);
        // The list comes back as a Serializable and is cast without a check.
        points = (ArrayList<LatLng>) bundle.getSerializable("points");
        setDailiInfo();

        // The centre computed from the vertices becomes the centre sent by uploadPonit and the
        // map's new target.
        LatLng latLng = ShapeUtil.getInstance().getCenterPoint(points);
        this.centreLatlng = latLng;
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(18)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

    }

    //设置代理信息
    private void setDailiInfo() {
        // A selection makes submit active; its text is left as is, so it still uploads rather than
        // pays.
        btn_submit.setBackground(getResources().getDrawable(R.drawable.rectangle_round_blue));
        btn_submit.setEnabled(true);

        tv_address.setText("代理面积：" + result + "平方公里");

        double money;
        // Areas up to 1 km² cost a flat 10000, larger ones 10000 per km². For example, 0.6 gives
        // 10000 and 2.35 gives 23500.
        if (result <= 1) {
            money = 1 * 10000;
        } else {
            money = result * 10000;
        }
        tv_money.setText(DataUtil.getInstance().formatDouble(money) + "元");
//添加形状
        shape(points);
    }


    private void shape(ArrayList<LatLng> points) {
        // Clearing first removes earlier polygons and dots, so only the current area is drawn.
        mBaiduMap.clear();
        //添加形状
        if (points.size() >= 3) {
            OverlayOptions polygonOption = new PolygonOptions()
                    .points(points)
                    .fillColor(0x22FF6344)
                    .stroke(new Stroke(5, 0xFFFF6344));
            mBaiduMap.addOverlay(polygonOption);
        }

        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            drawDot(point);
        }
    }


    /*画点*/
    private void drawDot(LatLng point) {

        // Each vertex is drawn as a white circle of radius 8, with the same stroke as the polygon
        // edge.
        OverlayOptions options = new CircleOptions().center(point)
                .radius(8).fillColor(Color.WHITE).stroke(new Stroke(5, 0xFFFF6344));
        mBaiduMap.addOverlay(options);

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips a null fix and any fix arriving after onDestroy set bmapView to null.
            if (location != null && bmapView != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                //改变地图状态
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLng, 18f);
                mBaiduMap.setMapStatus(status);
                // Kept for the upload in onViewClicked.
                currentLatlng = latLng;
            }
        }
    }
}
