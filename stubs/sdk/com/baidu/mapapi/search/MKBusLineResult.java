// Stand-in for the Baidu map SDK's MKBusLineResult (a type of the search listener only).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
