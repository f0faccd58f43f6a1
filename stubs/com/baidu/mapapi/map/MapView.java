// Stand-in for the Baidu map SDK's MapView: a plain surface that turns taps into map clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Children: 0 the map surface, 1 the logo. Screen and map are related by an equirectangular
 * projection around the status target, at 156543 m per pixel at zoom 0, halving per zoom level.
 */
public class MapView extends FrameLayout {
    private static final double METRES_PER_DEGREE = 111320;
    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
        addView(new View(context));
        addView(new ImageView(context));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
            map.clickListener.onMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }

    private double metresPerPixel() {
        MapStatus status = map.getMapStatus();
        return 156543.03 * Math.cos(Math.toRadians(status.target.latitude)) / Math.pow(2, status.zoom);
    }

    private LatLng fromScreen(float x, float y) {
        LatLng centre = map.getMapStatus().target;
        double degrees = metresPerPixel() / METRES_PER_DEGREE;
        return new LatLng(centre.latitude - (y - getHeight() / 2f) * degrees,
                centre.longitude + (x - getWidth() / 2f) * degrees / Math.cos(Math.toRadians(centre.latitude)));
    }

}
