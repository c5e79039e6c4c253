/*
 * One titled report group, holding its entries and whether it shows a group checkbox.
 */
package com.evrotia.go.backup.pro;

import java.util.ArrayList;

final class ReportGroup {

	final ReportActivity activity;
	public String groupName;
	public ArrayList<ReportEntry> children;
	public boolean checked;

	ReportGroup(ReportActivity activity) {
		this.activity = activity;
	}
}
