/*
 * Lets the user outline a polygon area on the map by tapping its vertices. Each tap is checked for
 * crossings with the existing edges. If it passes, it is appended to latLngs, and shape clears the
 * map, redraws the polygon and dots, and shows the area in square kilometers. Undo removes the
 * last vertex and redraws. A place picked in SearchLocationActivity re-centers the map and
 * discards the outline. Submit returns the vertices and the area only when there are at least
 * three points.
 */
package ralretec.dailiban.home.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.DataUtil;
import ralretec.dailiban.common.ShapeUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;

/**
 * 代理范围
 */

public class SelectDailiActivity extends BaseActivity {
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.rl_current_location)
    RelativeLayout rl_current_location;
    @BindView(R.id.rl_search)
    RelativeLayout rl_search;
    @BindView(R.id.ll_select_dot)
    LinearLayout ll_select_dot;
    @BindView(R.id.ll_select_delete)
    LinearLayout ll_select_delete;
    @BindView(R.id.tv_text)
    TextView tv_text;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.select_area_back)
    ImageView select_area_back;


    private BaiduMap mBaiduMap;
    /**
     * Vertices in tap order; index 0 is the starting point and undo removes the last entry.
     */
    ArrayList<LatLng> latLngs = new ArrayList<>();
    private LocationClient mLocationClient;
    /**
     * Request code for the search screen; onActivityResult does not compare against it.
     */
    static final int SELECT_LOCATION_CODE = 2001;
    /**
     * Area in square kilometers from the most recent shape call; it is returned with the points on
     * submit.
     */
    private double result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_daili);

        ButterKnife.bind(this);

        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        setLocation();
        setListener();

    }

    private void setListener() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件
             *
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
                // A rejected tap leaves the outline and the area text unchanged.
                boolean intersects = judgeIntersect(latLngs, latLng);
                if (intersects) {
                    ToastUtil.getInstance().show(SelectDailiActivity.this, "该点会产生交叉面积");
                } else {

                    latLngs.add(latLng);
                    shape(latLngs);
                }

            }

            /**
             * 地图内 Poi 单击事件
             *
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps to the map's default handling.
                return false;
            }
        });
    }


    private void shape(ArrayList<LatLng> latLngs) {
        double totalArea = ShapeUtil.getInstance().getTotalArea(latLngs);

        // Dividing by 1,000,000 converts square meters to square kilometers, for example 2,500,000
        // becomes 2.5.
        double totalAreaKM = totalArea / 1000000;
        BigDecimal b = new BigDecimal(totalAreaKM);
        // Rounds half up to six decimal places, for example 1.23456789 becomes 1.234568.
        double result = b.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        result = DataUtil.getInstance().formatDouble(result);
        this.result = result;

        tv_text.setText("选择的区域面积：" + result + "平方公里");
        // Removes every overlay so the drawing matches the current list after an add, an undo or a
        // reset.
        mBaiduMap.clear();
        // With one or two vertices only the dots are drawn; the fill color's 0x22 alpha keeps the
        // map visible under the polygon.
        if (latLngs.size() >= 3) {

            PolygonOptions mPolygonOptions = new PolygonOptions()
                    .points(latLngs)
                    .fillColor(0x22FF6344)
                    .stroke(new Stroke(5, 0xFFFF6344));
            mBaiduMap.addOverlay(mPolygonOptions);
        }

        // Draws a dot for every vertex, whether or not a polygon was drawn.
        for (int i = 0; i < latLngs.size(); i++) {
            LatLng latLng = latLngs.get(i);
            drawDot(latLng);
        }
    }


    private void drawDot(LatLng latLng) {
        CircleOptions mCircleOptions = new CircleOptions().center(latLng)
                .radius(10)
                .fillColor(Color.WHITE)
                .stroke(new Stroke(5, 0xFFFF6344));
        mBaiduMap.addOverlay(mCircleOptions);

    }

    @OnClick({R.id.rl_current_location, R.id.rl_search, R.id.ll_select_dot, R.id.btn_submit, R.id.select_area_back, R.id.ll_select_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //当前地址
            case R.id.rl_current_location:
                if (mLocationClient != null && !Util.isFastDoubleClick()) {
                    setLocation();
                }
                break;

            //搜索
            case R.id.rl_search:
                Intent intent = new Intent(this, SearchLocationActivity.class);
                startActivityForResult(intent, SELECT_LOCATION_CODE);
                break;

            //选取代理范围
            case R.id.ll_select_dot:

                ToastUtil.getInstance().show(this, "请开始在地图上选取您要代理的区域，您在地图上选取的第一个点，将作为起始点");
                break;

            //撤销
            case R.id.ll_select_delete:
                // Removing the last vertex and calling shape again also recalculates the area
                // text.
                if (latLngs != null && latLngs.size() > 0) {
                    latLngs.remove(latLngs.size() - 1);
                    shape(latLngs);
                }
                break;

            //确定
            case R.id.btn_submit:

                // With fewer than three points the screen closes without setting a result, so the
                // caller receives RESULT_CANCELED.
                if (latLngs.size() >= 3) {

                    Intent intent2 = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("points", latLngs);
                    bundle.putDouble("result", result);
                    intent2.putExtra("bundle", bundle);
                    setResult(RESULT_OK, intent2);
                }
                finish();
                break;

            //返回
            case R.id.select_area_back:
                finish();
                break;

        }
    }

    /**
     * 设置当前位置
     */
    private void setLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix that centers the map.
        option.setScanSpan(0);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);//注册位置监听
        mLocationClient.start();//开启定位
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the "bundle" and "info" keys set by SearchLocationActivity and jumps to that place
        // without animation.
        if (resultCode == RESULT_OK && mBaiduMap != null) {
            //移动地图
            Bundle bundle = data.getBundleExtra("bundle");
            PoiInfo poiInfo = bundle.getParcelable("info");
            LatLng location = poiInfo.getLocation();
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(location, 17.0f);
            mBaiduMap.setMapStatus(msu);
            // The old outline is discarded, and shape on the now-empty list refreshes the area
            // label and draws nothing.
            mBaiduMap.clear();
            latLngs.clear();
            shape(latLngs);

        }
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is null after onDestroy, so a late fix does nothing.
            if (location == null || mapView == null) {
                return;
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 17.0f);
            mBaiduMap.animateMapStatus(msu);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        /*
          取消定位
         */
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Clearing mapView makes any location callback that arrives afterwards return early.
        mapView = null;
        super.onDestroy();
    }

    //判断交叉面积
    public boolean judgeIntersect(ArrayList<LatLng> points, LatLng latLng) {
        // With fewer than three vertices every tap is accepted. Otherwise the two candidate edges,
        // start to new point and last to new point, are tested against each existing edge i-1 to
        // i. The closing edge from the last point back to the first is not among them. For
        // example, with A, B and C, the segments A–P and C–P are tested against AB and BC.
        if (points.size() >= 3) {
            LatLng pointStart = points.get(0);
            LatLng pointEnd = points.get(points.size() - 1);


            for (int i = 1; i < points.size(); i++) {
                LatLng point1 = points.get(i - 1);
                LatLng point2 = points.get(i);
                // Segments that only share an endpoint, such as A–P against AB, give a zero cross
                // product, and the strict test in Intersect does not count them as crossing.
                if (Intersect(pointStart, latLng, point1, point2)) {
                    return true;
                }
                if (Intersect(pointEnd, latLng, point1, point2)) {
                    return true;
                }
            }
        }
        return false;
    }


    //判断是否相交
    boolean Intersect(LatLng p1, LatLng p2, LatLng p3, LatLng p4) {
        /**
         * 快速排斥算法
         */
        if (Math.min(p1.latitude, p2.latitude) <= Math.max(p3.latitude, p4.latitude) && //一个点的最小值小于等于另一个线段的最大值，代表可能有交点
                Math.min(p3.latitude, p4.latitude) <= Math.max(p1.latitude, p2.latitude) &&

                Math.min(p1.longitude, p2.longitude) <= Math.max(p3.longitude, p4.longitude) &&
                Math.min(p3.longitude, p4.longitude) <= Math.max(p1.longitude, p2.longitude)) {
            /**
             * 判断跨立实验 ，点的乘积
             */

            if (Cross_Prouct(p1, p2, p3) * Cross_Prouct(p1, p2, p4) < 0 &&
                    Cross_Prouct(p3, p4, p1) * Cross_Prouct(p3, p4, p2) < 0) {
                // Each product is negative only when the two endpoints lie strictly on opposite
                // sides of the other segment's line, so collinear or touching segments count as
                // not crossing.
                return true;
            } else {
                return false;
            }
        } else {
            // Bounding boxes that do not overlap on latitude or longitude cannot cross.
            return false;
        }
    }

    /**
     * The sign of this product, with latitude as x and longitude as y, tells which side of line
     * a–b point c lies on. For a=(0,0) and b=(1,0), c=(0,1) gives 1 and c=(0,-1) gives -1, so
     * their product of -1 marks opposite sides.
     */
    double Cross_Prouct(LatLng a, LatLng b, LatLng c) {

        return (b.latitude - a.latitude) * (c.longitude - a.longitude) - (b.longitude - a.longitude) * (c.latitude - a.latitude);
    }
}
