// Stand-in for the Baidu map SDK's suggestion entry.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
}
