/*
 * Shows one agent's territory on a Baidu map. It sets an area label, centres the map on the given
 * point and draws the boundary as a polygon with a dot on each corner. The agent JSON comes from
 * the "agents" intent extra, or, when that extra is empty, from MapPresenter.getMyDailiList. That
 * result reaches onSuccessful and is reduced to one agent object before setMapViewInfo draws it.
 * The MapView is driven from the activity's resume, pause and destroy callbacks, and the payment
 * callbacks of IMapView are empty here.
 */
package ralretec.dailiban.home.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.home.presenter.MapPresenter;
import ralretec.dailiban.home.ui.view.IMapView;

public class MyDaiLiActivity extends BaseActivity implements IMapView {
    @BindView(R.id.bmapView)
    MapView bmapView;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_area)
    TextView tv_area;
    /**
     * Taken from bmapView in onCreate; every overlay and camera change goes through it.
     */
    private BaiduMap mBaiduMap;
    private MapPresenter mapPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dai_li);
        ButterKnife.bind(this);
        mapPresenter=new MapPresenter(this);
        mBaiduMap = bmapView.getMap();
        bmapView.showZoomControls(false);
        bmapView.showScaleControl(false);
        // Hides the map view's child at index 1 when it is an image or zoom control; any other
        // child there stays visible.
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        // MyFragment passes an empty string here, so opening this screen from there always goes
        // through the presenter request.
        agents = getIntent().getStringExtra("agents");
        if(!TextUtils.isEmpty(agents)){
            setMapViewInfo();
        }else{

            mapPresenter.getMyDailiList();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView receives the activity's resume, pause and destroy events so that it follows
        // the activity's lifecycle.
        bmapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }
    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy, and the field is then cleared.
        bmapView.onDestroy();
        bmapView = null;
        super.onDestroy();
    }
    /**
     * Agent JSON for the current map. It is set from the intent in onCreate or from the presenter
     * in onSuccessful, and read by setMapViewInfo.
     */
    private String agents;
    private void setMapViewInfo() {
        // Reached with an empty value when onSuccessful leaves agents empty; only a toast is shown
        // and the map is not touched.
        if(TextUtils.isEmpty(agents)){
            ToastUtil.getInstance().show(this,"暂无代理信息");
        }else{
            //设置代理面积
            String total_area = JsonUtil.getInstance().getStrByKey(agents, "total_area", "");
            try{
                // e.g. total_area "0.25" gives 0.25*1000000 = 250000.0, shown as "代理面积：250000.0㎡".
                // An empty or non-numeric value throws, and the label keeps its previous text.
                double d_total_area = Double.parseDouble(total_area);
                tv_area.setText("代理面积："+d_total_area*1000000+"㎡");
            }catch (Exception e){
                e.printStackTrace();
            }
            ArrayList<LatLng> latLngs = JsonUtil.getInstance().LatlngList(agents, "area_coordinates");
            // Without a centre the map keeps its place and only the area is drawn.
            try{
                Double lat = Double.parseDouble(JsonUtil.getInstance().getStrByKey(agents, "centre_lat", ""));
                Double centre_lon = Double.parseDouble(JsonUtil.getInstance().getStrByKey(agents, "centre_lon", ""));
                final LatLng centreLatlng = new LatLng(lat,centre_lon);
                // The zoom level is fixed at 17; only the target comes from the data.
                MapStatus mMapStatus = new MapStatus.Builder().target(centreLatlng).zoom(17).build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                //改变地图状态
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // Drawing runs whether or not the centre parsed.
            shape(latLngs);
        }
    }

    private void shape(ArrayList<LatLng> points) {
        // Clears every overlay first, so each call replaces the previous drawing instead of
        // stacking on it.
        mBaiduMap.clear();

        // A polygon needs at least three corners. With one or two points only the dots are drawn,
        // and with none the map is left empty. The fill is the outline colour with a low alpha.
        if (points.size() >= 3) {
            PolygonOptions mPolygonOptions = new PolygonOptions().points(points).fillColor(0x22FF6344).stroke(new Stroke(5, 0xFFFF6344));
            mBaiduMap.addOverlay(mPolygonOptions);
        }
        for (int i=0;i<points.size();i++){
            LatLng point = points.get(i);
            drawDot(point);
        }
    }
    private void drawDot(LatLng point) {
        CircleOptions mCircleOptions = new CircleOptions().center(point).radius(8).fillColor(Color.WHITE).stroke(new Stroke(5, 0xFFFF6344));
        /*设置覆盖物*/
        mBaiduMap.addOverlay(mCircleOptions);
    }

    @Override
    public boolean onSuccessful(final Object obj) {
        // Parsing and drawing are posted to the UI thread because they touch the map and the
        // label.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                String jsonObj = JsonUtil.getInstance().getStrByKey(String.valueOf(obj), "agents", "");
                // The "agents" value goes through getJsonObj with index 0, and only that result is
                // kept and drawn.
                agents = JsonUtil.getInstance().getJsonObj(jsonObj, 0);
                setMapViewInfo();
            }
        });
        return false;
    }

    @Override
    public boolean onFailed(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();

            }
        });
        ToastUtil.getInstance().show(this,String.valueOf(obj));
        return false;
    }

    @Override
    public boolean showMsg(String msg) {
        return false;
    }

    @Override
    public void getAlipayOrderSucceed(Object o) {

    }

    @Override
    public void getWXPayOrderSucceed(Object o) {

    }

    @Override
    public void getBalancePaySucceed(Object o) {

    }

    @Override
    public void getOrderFail(Object o) {

    }
}
