/*
 * Lets the user pick a place: the map centers on a single device location fix, and every time a
 * map move finishes, the new center is reverse-geocoded so nearby POIs fill the list. Typing a
 * keyword instead fills the same list with suggestions scoped to the city from the last fix. Both
 * result listeners replace the contents of poiInfos in place and reset the adapter's selection to
 * -1. Tapping a row selects it, and the right title button returns the selected PoiInfo to the
 * caller and closes the screen.
 */
package ralretec.dailiban.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.ToastUtil;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.home.adapter.SearchLocationAdapter;

/**
 * 地图 搜索
 */

public class SearchLocationActivity extends BaseActivity {

    /**
     * Tapping this row re-runs setLocation through onViewClicked, which re-centers the map and
     * refreshes the POI list.
     */
    @BindView(R.id.rl_current_location)
    RelativeLayout rl_current_location;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText et_search;

    private BaiduMap mBaiduMap;
    /**
     * Rebuilt on every setLocation call and stopped in onDestroy.
     */
    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;
    private GeoCoder mCoder;
    private MyGeoCoderResultListener myGeoCoderResultListener;
    private SuggestionSearch mSuggestionSearch;
    private MyOnGetSuggestionResultListener myOnGetSuggestionResultListener;
    /**
     * City from the most recent location fix; it stays null until the first fix arrives and scopes
     * every keyword suggestion request.
     */
    String city;
    /**
     * The single list the adapter displays; listeners clear and refill it rather than reassigning
     * it, so the adapter's reference stays valid and getShowPosition indexes into it.
     */
    ArrayList<PoiInfo> poiInfos = new ArrayList<>();
    private SearchLocationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_search_location);

        ButterKnife.bind(this);
        //标题
        showLeftNavaBtn(R.mipmap.nav_ic_back);
        showRightTxtBtn(getResources().getString(R.string.yes));
        setRightTxtBtnColor(getResources().getColor(R.color.bule));
        mTitleTextView.setText(getResources().getString(R.string.search));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new SearchLocationAdapter(R.layout.adapter_search_location_layout, poiInfos);
        recyclerView.setAdapter(adapter);

        //确定
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no row is selected; each list refresh resets the selection to -1, so a
                // stale index from an older list is never returned.
                if (adapter.getShowPosition() != -1) {
                    try {
                        // Any exception here is only printed, and the screen stays open without a
                        // result.
                        PoiInfo poiInfo = poiInfos.get(adapter.getShowPosition());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Result contract: the PoiInfo goes under "info" inside the "bundle"
                        // extra, which SelectDailiActivity reads with the same keys.
                        bundle.putParcelable("info", poiInfo);
                        intent.putExtra("bundle", bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.getInstance().show(SearchLocationActivity.this, "请选择地理位置");
                }
            }
        });

        mBaiduMap = mapView.getMap();
        //启用定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //隐藏缩放控件
        mapView.showZoomControls(false);
        //隐藏比例尺
        mapView.showScaleControl(false);
        // Hides the map view's second child, but only when it exists and is an ImageView or
        // ZoomControls, so a different child layout is left alone.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }


        myLocationListener = new MyLocationListener();

        myGeoCoderResultListener = new MyGeoCoderResultListener();

        // Starts the first fix; its callback centers the map and fills the list through reverse
        // geocoding.
        setLocation();


        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(myGeoCoderResultListener);


        //建议地点
        mSuggestionSearch = SuggestionSearch.newInstance();
        myOnGetSuggestionResultListener = new MyOnGetSuggestionResultListener();
        mSuggestionSearch.setOnGetSuggestionResultListener(myOnGetSuggestionResultListener);

        //设置监听
        setListener();

    }


    @OnClick({R.id.rl_current_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //当前位置
            case R.id.rl_current_location:
                // The check against fast repeated taps keeps rapid clicks from rebuilding the
                // location client again and again.
                if (mLocationClient != null && !Util.isFastDoubleClick()) {
                    setLocation();
                }
                break;
        }
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the tapped row as the one the right button will return; the full refresh
                // redraws every row.
                SearchLocationActivity.this.adapter.setShowPosition(position);
                SearchLocationActivity.this.adapter.notifyDataSetChanged();

            }
        });
        //地图触摸监听
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

            }
        });

        //地图状态监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Runs when a pan or zoom ends and reverse-geocodes the new center, so the POI list
            // replaces any keyword suggestions shown before.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng target = mapStatus.target;
                searchFromLocation(target);
            }
        });

        //监听文本变化
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = et_search.getText().toString();
                // An empty box sends no request, so clearing the text leaves the last list on
                // screen.
                if (!TextUtils.isEmpty(key)) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(key));
                }
            }
        });
    }


    /**
     * 设置当前位置
     */
    private void setLocation() {


        // Stops and drops the previous client before a new one is built, so only one client
        // reports fixes to the shared listener.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll coordinates match the Baidu map, so the fix can be used on the map without
        // conversion.
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix per start rather than periodic updates.
        option.setScanSpan(0);
        // Address data is requested so the fix carries the city used for suggestion searches.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myLocationListener);

        mLocationClient.start();
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is set to null in onDestroy, so a fix that arrives after teardown is
            // ignored.
            if (location == null || mapView == null)
                return;
            city = location.getCity();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Zoom level 17 gives a street-level view around the fix.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 17.0f);
            mBaiduMap.animateMapStatus(msu);
            // The list is filled at once from the fix's coordinates rather than waiting for a map
            // move.
            searchFromLocation(latLng);

        }
    }


    /**
     * 反地理编码查询
     *
     * @param latLng
     */
    private void searchFromLocation(LatLng latLng) {
        // 反Geo搜索
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).radius(500));

    }

    public class MyGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A null or failed result leaves the current list and selection unchanged.
            if (null != reverseGeoCodeResult && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                if (poiList != null && adapter != null) {
                    poiInfos.clear();
                    // Any earlier selection no longer matches these rows, so it is cleared to -1
                    // below.
                    poiInfos.addAll(poiList);
                    adapter.setShowPosition(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 获取搜索 数据
     */
    public class MyOnGetSuggestionResultListener implements OnGetSuggestionResultListener {

        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            List<SuggestionResult.SuggestionInfo> list = suggestionResult.getAllSuggestions();
            // A null converted list leaves the current rows and selection as they are.
            ArrayList<PoiInfo> poiInfoList = JsonUtil.getInstance().getPoiInfoList(list);
            if (poiInfoList != null && adapter != null) {
                poiInfos.clear();
                poiInfos.addAll(poiInfoList);
                adapter.setShowPosition(-1);
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's lifecycle calls to pause and resume its
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        //取消定位
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        //取消反地理编码
        mCoder.destroy();
        //禁用定位图层
        mBaiduMap.setMyLocationEnabled(false);
        //取消建议
        mSuggestionSearch.destroy();
        // Clearing mapView after destroying it makes any late location callback return early.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();


    }
}
