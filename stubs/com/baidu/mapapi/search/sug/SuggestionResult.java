// Stand-in for the Baidu search SDK's SuggestionResult.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Each suggestion holds only a key and a point, both fixed.
 */
public class SuggestionResult extends SearchResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        private final String key;
        private final LatLng pt;

        SuggestionInfo(String key, LatLng pt) {
            this.key = key;
            this.pt = pt;
        }

        public String getKey() {
            return key;
        }

        public LatLng getPt() {
            return pt;
        }
    }
}
