/*
 * Lists the activity's payment option labels, one row for each entry of its payOptions array, and
 * gives each row an icon chosen by its position.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

final class PayOptionAdapter extends BaseAdapter {
	
    final PayUpdateHelpActivity activity;

    private PayOptionAdapter(PayUpdateHelpActivity payUpdateHelpActivity) {
		super();
		activity = payUpdateHelpActivity;
	}

	PayOptionAdapter(PayUpdateHelpActivity payUpdateHelpActivity, byte b) {
		this(payUpdateHelpActivity);
	}

	@Override
	public int getCount() {
		return activity.payOptions.length;
	}

	@Override
	public Object getItem(int p1) {
		// A position outside the array throws ArrayIndexOutOfBoundsException.
		return activity.payOptions[p1];
	}

	@Override
	public long getItemId(int p1) {
		return p1;
	}

	@Override
	public View getView(int p1, View convertView, ViewGroup p3) {
		// Each call inflates a new row and does not reuse convertView.
		convertView = activity.inflater.inflate(R.layout.payment_dialog_item, null);
		TextView tv = (TextView)convertView.findViewById(R.id.textView1);
		ImageView iv = (ImageView)convertView.findViewById(R.id.imageView1);
		tv.setText(activity.payOptions[p1]);
		// Positions 0 and 1 get their own icons, and any later option has its image cleared so
		// that no icon shows.
		if(p1 == 0)
		    iv.setImageResource(R.drawable.google_play_pay_icon);
		else if(p1 == 1)
		    iv.setImageResource(R.drawable.getjar_pay_icon);
		else
		    iv.setImageBitmap(null);
		return convertView;
	}

}
