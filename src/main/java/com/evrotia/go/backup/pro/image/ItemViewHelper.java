package com.evrotia.go.backup.pro.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

/**
 * A tap on an image folder row of a record list (cloud manager, online restore) opens the folder's
 * images in a dialog; with checkboxes the user picks the images, and the row and its group are
 * redrawn when the dialog closes.
 */
public final class ItemViewHelper {

	private ItemViewHelper() {
	}

	/**
	 * hideCheckBox shows the images only (the cloud manager lists them); otherwise each image and
	 * the title's "all" box select images for the restore. database is the record's database; the
	 * folder's images were already read from it when the record was loaded, so it is not read here.
	 */
	public static void handleChildClick(Activity activity, BackupItem item, ExpandableListView parent,
			View view, int groupPosition, int childPosition, RecordExpandableAdapter adapter,
			ExpandableListView listView, BackupDatabase database, Bitmap defaultBitmap,
			boolean hideCheckBox) {
		if (activity == null || item == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.layout_dialog_image_view, null);
		View titleView = inflater.inflate(R.layout.alertdialogcustomtitle, null);
		TextView titleText = (TextView) titleView.findViewById(R.id.folderName);
		CheckBox checkBox = (CheckBox) titleView.findViewById(R.id.checkbox);
		titleText.setText(item.getDescription());
		checkBox.setChecked(item.isSelected());
		checkBox.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);
		ListView imageList = (ListView) contentView.findViewById(R.id.listview);
		imageList.setAdapter(new ImageListAdapter(activity, item, checkBox, imageList, defaultBitmap,
				hideCheckBox));
		Dialog dialog = new AlertDialog.Builder(activity).setCustomTitle(titleView).setView(contentView)
				.setPositiveButton(R.string.ok, null).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnDismissListener(new ItemDialogDismissListener(adapter, listView, view,
				groupPosition, childPosition));
		dialog.show();
	}
}
