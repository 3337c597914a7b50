// Stand-in for the Baidu map SDK's MKShareUrlResult (a type of the search listener only).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
