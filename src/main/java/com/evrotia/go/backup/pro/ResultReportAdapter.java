/*
 * Feeds the result report list from the activity's results array. Each row shows one ResultBean as
 * a success or failure marker, its name and an optional description. Rows are recycled through
 * convertView and given a fixed height from the item height dimension.
 */
package com.evrotia.go.backup.pro;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.ResultBean;

final class ResultReportAdapter extends BaseAdapter {
	final ReportActivity activity;
	
	private LayoutInflater inflater;
	
	public ResultReportAdapter(ReportActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// A null results array yields an empty list rather than an exception.
		return activity.results == null ? 0 : activity.results.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.results[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as is, so every field below is set on each call to overwrite
		// the previous item's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_result_report_item,
					null);
		}

		ResultBean bill = (ResultBean) getItem(position);

		ImageView marker = (ImageView) convertView.findViewById(R.id.marker);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView desc = (TextView) convertView.findViewById(R.id.desc);
		
		marker.setImageResource(bill.success ? R.drawable.marker_successful : R.drawable.marker_failed);
		title.setText(bill.name);
		// An empty description hides the text. Any other description makes it visible again.
		if (TextUtils.isEmpty(bill.resultText)) {
			desc.setVisibility(View.GONE);
		} else {
			desc.setVisibility(View.VISIBLE);
		}
		desc.setText(bill.resultText);
		
		// getDimension returns pixels as a float, and the cast truncates, so 72.6 becomes 72.
		int dimension = (int) activity.getResources().getDimension(
				R.dimen.backup_restore_result_list_item_height);

		// Inflating with a null parent drops the layout's root params, so the row height is set
		// here explicitly.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, dimension));

		return convertView;
	}

}
