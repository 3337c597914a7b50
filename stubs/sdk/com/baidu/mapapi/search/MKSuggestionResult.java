// Stand-in for the Baidu map SDK's suggestion answer.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	final ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
