/*
 * Holds one result report row: its ResultBean and whether the row is selected.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.data.ResultBean;

final class ReportEntry {
	public boolean selected;
	public ResultBean result;
	
	final ReportActivity activity;

	ReportEntry(ReportActivity activity) {
		this.activity = activity;
	}
	
}
