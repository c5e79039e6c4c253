/*
 * Holds a single SummaryEntry in a public static field that any code can reach.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

public final class SummaryHolder {
	public static SummaryEntry sharedSummary;
}
