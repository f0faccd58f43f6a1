// Stand-in for the Baidu location SDK's LocationClient: one fix per start(), at system property "stub.location".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Delivers the fix on the main thread, unless stop() comes first. Its position is "stub.location"
     * ("lat,lon", default southern central Chengdu); city and address are the nearest StubPlaces entry's.
     */
    public void start() {
        started = true;
        String[] position = System.getProperty("stub.location", "30.5728,104.0668").split(",");
        LatLng latLng = new LatLng(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()));
        PoiInfo place = StubPlaces.nearest(latLng);
        final BDLocation location = new BDLocation(latLng.latitude, latLng.longitude, place.city);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDAbstractLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
