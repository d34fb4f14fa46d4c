package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the name of the place nearest a point.
 */
public class ReverseGeoCodeResult extends SearchResult {

    private final String businessCircle;

    ReverseGeoCodeResult(String businessCircle) {
        this.businessCircle = businessCircle;
        if (businessCircle == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public String getBusinessCircle() {
        return businessCircle;
    }
}
