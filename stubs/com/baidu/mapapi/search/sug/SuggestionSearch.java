// Stand-in for the Baidu search SDK's SuggestionSearch: suggests from StubPlaces.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main thread with the places whose name holds the keyword, in the given city
     * (any city when none is given).
     */
    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        for (PoiInfo info : StubPlaces.PLACES) {
            if (info.name.contains(option.keyword) && (option.city == null || info.city.contains(option.city))) {
                list.add(new SuggestionResult.SuggestionInfo(info.name, info.location));
            }
        }
        final SuggestionResult result = new SuggestionResult(list);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
