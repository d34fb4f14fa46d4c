package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's BikingRouteResult. The stand-in plans driving routes only, so
 * none is ever produced.
 */
public class BikingRouteResult extends SearchResult {
}
