/*
 * Shows a report of backup directories found by a scan, read from the launching intent's
 * "report_result" string list. Each path becomes one row. The row is labelled with the last path
 * segment or, for schedule and smart merged backups, a name formatted from RestorableRecord. A row
 * goes to the internal section when its path contains the internal storage path, and to the SD
 * section otherwise. A section left with no rows gets a not-found row when that storage is
 * present. Both buttons and onDestroy clear the result list.
 */
package com.evrotia.go.backup.pro.searchbackups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.RestorableRecord;

import java.io.File;
import java.util.List;

public class ScanResultActivity extends Activity {

	private TextView titleView;
	private ImageView proButton;
	private FrameLayout operationButton;

	private LinearLayout internalResultView, sdResultView;
	private LinearLayout internalPart, sdPart;

	/**
	 * Package-visible so ReturnButtonListener and OperationButtonListener can clear it; it stays
	 * null when the intent carries no such extra.
	 */
	List<String> scanResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scan_all_backups_result_report);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getText(R.string.scaning_report));

		View returnBtn = findViewById(R.id.return_btn);// return button
		if (returnBtn != null) {
			returnBtn.setOnClickListener(new ReturnButtonListener(this));
		}

		proButton = (ImageView) findViewById(R.id.pro_button);
		if (proButton != null) {
			proButton.setVisibility(View.GONE);
		}

		operationButton = (FrameLayout) findViewById(R.id.operation_btn);
		operationButton.setOnClickListener(new OperationButtonListener(this));

		internalResultView = (LinearLayout) findViewById(R.id.internal_result_view);
		sdResultView = (LinearLayout) findViewById(R.id.sd_result_view);

		internalPart = (LinearLayout) findViewById(R.id.internal_part);
		sdPart = (LinearLayout) findViewById(R.id.sd_part);

		LayoutInflater inflater = LayoutInflater.from(this);
		// This first row is used only by the no-results branch for the internal section; the
		// result loop inflates a fresh row for each path.
		View item = inflater.inflate(R.layout.scan_report_item, null);
		TextView inforText = (TextView) item.findViewById(R.id.backuptime);

		Intent intent = getIntent();

		String sInternalPath = FileUtils.getInternalPath();
		String[] sdPaths = FileUtils.getStoragePaths();

		// Emptying both containers first means every row shown comes from this call.
		if (internalResultView != null) {
			internalResultView.removeAllViews();
		}
		if (sdResultView != null) {
			sdResultView.removeAllViews();
		}

		if (intent != null) {
			scanResults = intent.getStringArrayListExtra("report_result");
		}

		if (scanResults != null && scanResults.size() > 0) {
			// index counts the paths processed so far, so the final-pass checks run once, on the
			// last path; with 3 paths they fire when index reaches 3.
			int index = 0;

			int internalIndex = 0;// record scanResult count;
			int sdCardIndex = 0;

			for (String string : scanResults) {
				index++;
				item = inflater.inflate(R.layout.scan_report_item, null);
				inforText = (TextView) item.findViewById(R.id.backuptime);

				// Splitting "/storage/x/AllBackup" gives "AllBackup" as the last segment. A path
				// of only separators splits to an empty array, and then the raw string is shown
				// instead.
				final String[] arrayOfString = string.split(File.separator);

				if (arrayOfString != null && arrayOfString.length > 0) {
					String resultString = arrayOfString[arrayOfString.length - 1];
					RestorableRecord restoreInfo;
					// Only names containing these markers are relabelled; every other directory
					// shows its raw last segment.
					if (resultString.contains("schedule_backup")
							|| resultString.contains("smart_merged_backup")) {
						restoreInfo = new RestorableRecord(this, string);
						resultString = FileUtils.formatBackupName(restoreInfo
								.getBackupName());
					}
					inforText.setText(getString(R.string.scan_report_item_result,
							resultString));
				} else {
					inforText.setText(string);
				}

				// Routing is by substring: a path containing the internal path goes to the
				// internal section, anything else to SD. With an empty internal path, all results
				// go to SD.
				if (!TextUtils.isEmpty(sInternalPath) && string.contains(sInternalPath)) {
					internalIndex += 1;
					internalPart.setVisibility(View.VISIBLE);
					internalResultView.addView(item);
				} else {
					sdCardIndex += 1;
					sdPart.setVisibility(View.VISIBLE);
					sdResultView.addView(item);
				}

				if (index == scanResults.size()) {
					// The internal not-found row appears only when no result matched the internal
					// path and an internal path exists.
					if (internalIndex == 0 && !TextUtils.isEmpty(sInternalPath)) {
						item = inflater.inflate(
								R.layout.scan_report_item, null);
						inforText = (TextView) item.findViewById(R.id.backuptime);
						inforText.setText(getString(R.string.not_found_record));
						internalPart.setVisibility(View.VISIBLE);
						internalResultView.addView(item);
					}

					if (sdCardIndex == 0 && sdPaths != null) {
						// The SD placeholder needs more than one storage path, or exactly one with
						// no internal path. For example, 2 paths with zero SD results add the
						// placeholder, while 1 path plus a non-empty internal path adds none.
						if (sdPaths.length > 1
								|| (sdPaths.length == 1 && TextUtils
										.isEmpty(sInternalPath))) {
							item = inflater.inflate(
									R.layout.scan_report_item, null);
							inforText = (TextView) item.findViewById(R.id.backuptime);
							inforText.setText(getString(R.string.not_found_record));
							sdPart.setVisibility(View.VISIBLE);
							sdResultView.addView(item);
						}
					}
				}
			}
		} else {// without any record found
			// This reuses the row inflated before the intent was read, with its text replaced.
			if (!TextUtils.isEmpty(sInternalPath)) {
				internalPart.setVisibility(View.VISIBLE);
				inforText.setText(getString(R.string.not_found_record));
				internalResultView.addView(item);
			}
			// The same storage-count rule as in the final loop pass decides whether the SD
			// placeholder appears.
			if (sdPaths != null && sdPaths != null) {// out internal
				if (sdPaths.length > 1
						|| (sdPaths.length == 1 && TextUtils.isEmpty(sInternalPath))) {
					sdPart.setVisibility(View.VISIBLE);
					item = inflater.inflate(
							R.layout.scan_report_item, null);
					inforText = (TextView) item.findViewById(R.id.backuptime);
					inforText.setText(getString(R.string.not_found_record));
					sdResultView.addView(item);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The listener classes clear this same list, so clearing an already empty list here does
		// nothing.
		if (scanResults != null) {
			scanResults.clear();
		}
	}
}
