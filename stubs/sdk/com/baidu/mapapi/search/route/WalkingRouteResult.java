package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's WalkingRouteResult. The stand-in plans driving routes only, so
 * none is ever produced.
 */
public class WalkingRouteResult extends SearchResult {
}
