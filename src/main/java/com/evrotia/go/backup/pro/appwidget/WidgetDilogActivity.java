/*
 * Shows a multi-choice dialog of the four backup contents, starting from the saved choice; on OK
 * it stores the ticked keys and broadcasts them to the widgets. onCreate mirrors the saved
 * selection into the checked array that the dialog's listeners share, and saveSelection turns that
 * array into a comma list in preferences plus a list extra on com.evrotia.APPWIDGET_UPDATE.
 */
package com.evrotia.go.backup.pro.appwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evrotia.go.backup.ex.R;

import java.util.ArrayList;

/**
 * Opened by the widget's "all backup" button (action com.evrotia.widget.dialog): the user chooses
 * which contents the widget backs up; the choice is kept and sent to the widgets.
 */
public class WidgetDilogActivity extends Activity {

	private static final String PREFS_NAME = "widget_backup_contents";
	private static final String KEY_CONTENTS = "select_backup_contents";
	/** Keys the widgets understand, in dialog order. */
	static final String[] CONTENT_KEYS = { "contact", "sms", "mms", "call_log" };

	/**
	 * Holds one flag per CONTENT_KEYS entry at the same index; the dialog shows these as its first
	 * ticks, and the click listener keeps them current for saveSelection.
	 */
	boolean[] checked;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> selected = loadSelectedContents(this);
		checked = new boolean[CONTENT_KEYS.length];
		for (int i = 0; i < CONTENT_KEYS.length; i++) {
			// A saved key that is not in CONTENT_KEYS has no row here, so it is dropped at the
			// next save.
			checked[i] = selected.contains(CONTENT_KEYS[i]);
		}
		String[] labels = { getString(R.string.contacts), getString(R.string.sms),
				getString(R.string.mms), getString(R.string.call_log) };
		dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface d, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						saveSelection();
					}
				}).setNegativeButton(R.string.cancel, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						// OK, Cancel and back all dismiss the dialog, so the activity does not
						// stay open without it.
						finish();
					}
				}).create();
		dialog.show();
	}

	final void saveSelection() {
		ArrayList<String> contents = new ArrayList<String>();
		StringBuilder stored = new StringBuilder();
		for (int i = 0; i < CONTENT_KEYS.length; i++) {
			if (checked[i]) {
				contents.add(CONTENT_KEYS[i]);
				if (stored.length() > 0) {
					stored.append(',');
				}
				stored.append(CONTENT_KEYS[i]);
			}
		}
		// With contact and call_log ticked this stores "contact,call_log". An empty selection
		// stores an empty string. commit writes the value before the broadcast goes out.
		getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
				.putString(KEY_CONTENTS, stored.toString()).commit();
		Intent update = new Intent("com.evrotia.APPWIDGET_UPDATE");
		update.putStringArrayListExtra("selectBackupContents", contents);
		sendBroadcast(update);
	}

	/** The contents chosen for the widgets; all four until the user chooses. */
	public static ArrayList<String> loadSelectedContents(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ArrayList<String> contents = new ArrayList<String>();
		String stored = prefs.getString(KEY_CONTENTS, null);
		// Null means no choice was ever saved, which gives all four keys; an empty string is a
		// saved empty choice and gives an empty list.
		if (stored == null) {
			for (String key : CONTENT_KEYS) {
				contents.add(key);
			}
		} else if (stored.length() > 0) {
			for (String key : stored.split(",")) {
				contents.add(key);
			}
		}
		return contents;
	}
}
