/*
 * Builds email address suggestions from the typed text by combining it with each entry of
 * ApiUrls.mailSuffixes, then replaces the adapter's contents with them. As with any Android
 * Filter, performFiltering runs on a worker thread and publishResults on the UI thread. Both share
 * the activity's lastSuggestedInput, which makes a repeat of the same input produce no
 * suggestions.
 */
package com.evrotia.go.account.activitys;

import android.widget.Filter;

import com.evrotia.go.account.net.ApiUrls;

import java.util.ArrayList;

final class EmailSuggestFilter extends Filter {
	final EmailSuggestAdapter adapter;
	
	EmailSuggestFilter(EmailSuggestAdapter adp) {
		adapter = adp;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// Null or empty input leaves count at 0, so publishResults clears the adapter.
		if (constraint != null && constraint.length() != 0) {
			ArrayList<String> list = new ArrayList<String>();
			String str = constraint.toString();
			// Input equal to the last suggested input yields an empty list, so the suggestions are
			// cleared.
			if (!str.equals(adapter.activity.lastSuggestedInput)) {
				String temp = str.trim();
				for (int i = 0; i < ApiUrls.mailSuffixes.length; i++) {
					//内容中没有"@"，直接添加所有匹配后缀，（返回所有结果）
					if (temp.indexOf("@") == -1) {
						// Without '@', every suffix is appended to the whole trimmed input.
						list.add(temp + ApiUrls.mailSuffixes[i]);
					} else { //内容中包含"@"，分别判断@前和@后的内容和匹配后缀判断
						// Example: 'bob@gm' gives typedDomain 'gm', so only suffixes starting with
						// '@gm' match, each giving 'bob' plus that suffix. 'bob@' matches every
						// suffix that starts with '@'.
						String typedDomain = temp.substring(temp.indexOf("@") + 1, temp.length());
						if (ApiUrls.mailSuffixes[i].startsWith("@" + typedDomain)) {
							String localPart = temp.substring(0, temp.indexOf("@"));
							list.add(localPart + ApiUrls.mailSuffixes[i]);
						}
					}
				}
				// Recorded so that filtering the same text again yields an empty list.
				adapter.activity.lastSuggestedInput = temp;
			}
			results.values = list;
			results.count = list.size();
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.clear();
		// A count of 0 (no input, repeated input or no matching suffix) leaves the adapter empty
		// and invalidated.
		if (results.count > 0) {
			for (String s : (ArrayList<String>) results.values) {
				adapter.add(s);
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
	
}
