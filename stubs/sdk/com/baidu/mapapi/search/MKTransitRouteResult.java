// Stand-in for the Baidu map SDK's MKTransitRouteResult (a type of the search listener only).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
