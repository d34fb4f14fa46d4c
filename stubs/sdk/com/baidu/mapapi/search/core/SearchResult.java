package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's SearchResult: the outcome shared by geocoding and route results.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        /** no place or route for the request */
        RESULT_NOT_FOUND,
        /** the SDK's own spelling; the stand-in never reports it */
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
