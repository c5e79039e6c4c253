/*
 * Receives the group-keyed summary map when applyRecords finishes.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import java.util.HashMap;
import java.util.List;

public interface SummaryCallback {
	void onSummaryLoaded(HashMap<String, List<SummaryEntry>> summaryMap);
}
