/*
 * Adapter over NoAdActivity's paymentatray array: the row count follows the array's length, and
 * each row shows its entry's text with an icon chosen by position.
 */
package com.evrotia.go.backup.pro.admob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

/**
 * Rows of the payment choice dialog: Google Play first, then GetJar.
 */
final class PaymentListAdapter extends BaseAdapter {

	final NoAdActivity activity;

	PaymentListAdapter(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.paymentatray.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.paymentatray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call with no parent, so convertView is never reused.
		convertView = activity.inflater.inflate(R.layout.payment_dialog_item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.textView1);
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
		tv.setText(activity.paymentatray[position]);
		// Icons are fixed by position: 0 gets the Google Play icon, 1 the GetJar icon, and later
		// rows none. The array order must match.
		if (position == 0) {
			iv.setImageResource(R.drawable.google_play_pay_icon);
		} else if (position == 1) {
			iv.setImageResource(R.drawable.getjar_pay_icon);
		} else {
			iv.setImageBitmap(null);
		}
		return convertView;
	}
}
