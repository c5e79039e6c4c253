/*
 * Shows backup records in two switchable views inside one activity: a summary view, which is an
 * expandable list of SummaryEntry groups, and a time view, which is a list of BackupRecord rows,
 * with a 3D rotation of a shared frame flipping between them. onCreate shows a wait dialog and
 * starts LoadTask on a new thread, while onStart fills the time view through loadRecords. Loaded
 * summary maps are filtered by filterRecords and posted to the handler as messages instead of
 * being applied to views directly. Deletions go through dialogs that are built once and reused,
 * then through work posted to AsyncWorker, and finish by sending messages back to the handler.
 * viewMode, timeState and the two adapters are the shared state that the back button, the popup
 * menu and the listener classes read and change.
 */
package com.evrotia.go.backup.recent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.BaseActivity;
import com.evrotia.go.backup.pro.HelpPopupAdapter;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.data.BackupRecord;

import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.recent.summaryentry.GroupAdapter;
import com.evrotia.go.backup.pro.recent.summaryentry.SelectionChangeListener;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryCallback;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntry;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryManager;
import com.evrotia.go.backup.pro.schedules.AsyncWorker;
import com.evrotia.go.backup.pro.selfdef.ui.Rotate3dAnimation;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.database.RecentBackupStore;
import com.evrotia.go.recordlist.RecordListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most helpers here are static and take the activity as their first argument, reading and writing
 * its package-private fields directly.
 */
public class SummaryViewManagerActivity extends BaseActivity implements SummaryCallback  {
	private int dialogState = 0;   

	private LayoutInflater inflater;
	
	
	/**
	 * Set by loadRecords and true only when record types 0, 1 and 2 together count at least two
	 * records; when false, the merge button and its divider are hidden.
	 */
	private boolean canMerge;
	Context activityContext;
	com.evrotia.go.backup.pro.model.BackupRecordManager backupModel;
	BaseAdapter recordAdapter;
	private LinearLayout.LayoutParams fullLayoutParams;

	TextView backupButton;
	TextView restoreButton;
	
	private View divider;
	ViewGroup summaryRootFrame;
	ViewGroup animationFrame;
	ViewGroup timeRootFrame;
	ExpandableListAdapter expandableAdapter;
	ExpandableListView expandableList;
	/**
	 * Stores keyed by the parent path of a record, created lazily in deleteSelectedEntries so that
	 * each parent path gets one RecentBackupStore; onDestroy clears the map and sets it to null.
	 */
	HashMap<String, RecentBackupStore> managerCache;
	/**
	 * One dialog shared by every showProgress call; updateRecords also sends it inside message
	 * 4099.
	 */
	ProgressDialog loadingDialog = null;
	Dialog deleteConfirmDialog = null;
	SummaryEntryManager entryManager;
	ImageView viewIcon;

	LinearLayout promptLayout = null;
	LinearLayout buttonLayout = null;
	public int viewMode      = 3; // 3 summary view, 4 batch delete
	private ExpandableListView.OnChildClickListener batchClickListener = new SummaryChildClickListener(this);
	ExpandableListView.OnChildClickListener normalClickListener = new ChildSelectListener(this);

	
	/**
	 * loadSummaryData and onSummaryLoaded hand their results to this handler as messages instead
	 * of changing the list views themselves.
	 */
	Handler handler = new SummaryManagerMessageHandler(this);
	
	private ListView recordList;
	SelectionChangeListener recordListener = new DeleteButtonStateListener(this);
	Dialog deleteDialog = null;
	Dialog mergeDialog  = null;
	Button deleteButton = null;
	Button mergeButton  = null;
	ImageView timeDivider = null;
	public int timeState = 0; // 0 normal, 1 or 2 while selecting records, -1 when there are none
    long timeStamp;
    
    /**
     * Stays false until the first onStart, so onStart can tell the first load, which builds the
     * time view, apart from later refreshes.
     */
    boolean started = false;
    
    /**
     * Built on the first toggleSelectPopup call and kept for later calls; dismissPopup does
     * nothing while it is still null.
     */
    PopupWindow selectPopup;

	/**
	 * The dialog is built once and kept in deleteDialog, so every later call shows the same
	 * instance with the same two listeners.
	 */
	static void showDeleteRecordsDialog(SummaryViewManagerActivity activity) {
		if (activity.deleteDialog == null) {
			activity.deleteDialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.stat_notify_error)
					.setTitle(R.string.attention)
					.setMessage(R.string.msg_delete_records)
					.setPositiveButton(R.string.sure, new ConfirmDialogListener(activity))
					.setNegativeButton(R.string.cancel, new CloseDialogListener(activity))
					.create();
		}
		activity.showDialog(activity.deleteDialog);
	}

	/**
	 * Uses the same build-once pattern as showDeleteRecordsDialog and keeps the dialog in
	 * mergeDialog.
	 */
	static void showMergeDialog(SummaryViewManagerActivity activity) {
		if (activity.mergeDialog == null) {
			activity.mergeDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.alert_dialog_title)
					.setMessage(R.string.msg_start_smart_merge)
					.setPositiveButton(R.string.sure, new MergeDialogListener(activity))
					.setNegativeButton(R.string.cancel, new DismissDialogListener(activity))
					.create();
		}
		activity.showDialog(activity.mergeDialog);
	}
    
    /**
     * Returns the widest natural width among the list's rows plus the horizontal padding of the
     * list background, or 0 for a null list or adapter. Each row is measured with UNSPECIFIED
     * specs so it takes the width it asks for.
     */
    private static int measureMaxWidth(ListView listView) {
        int maxWidth = 0;
        if (listView == null) {
            return maxWidth;
        }

        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        if (adapter == null) {
            return maxWidth;
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        int viewType = 0;
        int maxType = 0;
        View listItem = null;
        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            viewType = adapter.getItemViewType(i);
            // A row view is passed back as convertView only while the view type stays the same,
            // because a view of another type handed to the adapter may not match the layout it
            // builds.
            if (viewType != maxType) {
                maxType = viewType;
                listItem = null;
            }

            listItem = adapter.getView(i, listItem, listView);

            android.view.ViewGroup.LayoutParams p =
                    listItem.getLayoutParams();
            // A row built without a parent can come back with no layout params, so WRAP_CONTENT
            // params are set before it is measured.
            if (p == null) {
                p = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                listItem.setLayoutParams(p);
            }
            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            Log.d("GoBackup", "textview width = " + listItem.getMeasuredWidth());
            maxWidth = Math.max(maxWidth, listItem.getMeasuredWidth());
        }

        // Example: rows measuring 120 and 150 with background padding of 6 on the left and 6 on
        // the right give a result of 162.
        Drawable selectorImg = listView.getBackground();
        Rect padding = new Rect();
        if (selectorImg != null) {
            selectorImg.getPadding(padding);
            maxWidth += padding.left + padding.right;
        }

        return maxWidth;
    }

	/**
	 * Raw-typed pass-through to filterRecords so that callers holding an untyped Map can filter
	 * it; the conversion to the generic type is unchecked.
	 */
	static Map filterRecordMap(Map map) {
		return filterRecords(map);
	}
	
	/**
	 * Sets timeState to -1 and replaces everything in the time frame with the empty-record layout;
	 * onStart checks for -1 so it does not inflate this layout again.
	 */
	final void showEmptyView() {
		timeState = -1;
		timeRootFrame.removeAllViews();
		View emptyRecordView = inflater.inflate(R.layout.summary_manager_timeview_empty_record,
				null);
		timeRootFrame.addView(emptyRecordView, fullLayoutParams);
		viewIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The cancelable flag matters only when the dialog is first created; later calls reuse it and
	 * change just the message. Example: onCreate creates it with false, so a later
	 * showLoadingProgress call that passes true still shows the dialog built with false.
	 */
	private void showProgress(int resId, boolean cancelable) {
		if(loadingDialog == null) {
			loadingDialog = BaseActivity.createProgressDialog(SummaryViewManagerActivity.this,
					cancelable);
		}
		
		loadingDialog.setMessage(getString(resId));
		
		showDialog(loadingDialog);
	}

	/**
	 * Rotates the animation frame about its centre for 300 ms. Because fillAfter is false, the
	 * frame returns to its normal pose once the animation ends, and AnimationEndListener receives
	 * nextState to act on at that point.
	 */
	static void rotateFrame(SummaryViewManagerActivity activity, int nextState, float fromDegrees, float toDegrees) {
		float centerX = activity.animationFrame.getWidth() / 2.0F;
		float centerY = activity.animationFrame.getHeight() / 2.0F;
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, true);
		rotation.setDuration(300L);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new AnimationEndListener(activity, nextState, (byte) 0));
		activity.animationFrame.startAnimation(rotation);
	}

	/**
	 * Builds the popup on first use and toggles it on every call after that: a call made while it
	 * is showing dismisses it, and any other call drops it down under anchor.
	 */
	static void toggleSelectPopup(SummaryViewManagerActivity activity, View anchor) {
		if (activity.selectPopup == null) {
			String[] items = activity.getResources().getStringArray(R.array.selected_records);
			HelpPopupAdapter menuAdapter = new HelpPopupAdapter(activity, Arrays.asList(items));
			ListView menuList = new ListView(activity);
			menuList.setAdapter(menuAdapter);
			menuList.setSelector(R.drawable.item_bg);
			menuList.setCacheColorHint(Color.TRANSPARENT);
			menuList.setDivider(activity.getResources().getDrawable(R.drawable.listview_small_deliver));
			menuList.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			PopupWindow popup = new PopupWindow(activity);
			popup.setContentView(menuList);
			popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_menu_bg));
			// The width includes the list background padding, added inside measureMaxWidth, and
			// the popup background padding, added below. Example: a widest row of 200, list
			// padding 0, and popup padding of 10 on each side give 220.
			int width = measureMaxWidth(menuList);
			Drawable background = popup.getBackground();
			if (background != null) {
				Rect padding = new Rect();
				background.getPadding(padding);
				width += padding.left + padding.right;
			}
			popup.setWidth(width);
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setWindowLayoutMode(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setFocusable(true);
			popup.setAnimationStyle(-1);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			menuList.setOnItemClickListener(new SelectPopupItemClickListener(activity));
			activity.selectPopup = popup;
		}
		if (activity.selectPopup.isShowing()) {
			activity.dismissPopup();
		} else {
			// shift left so the popup content lines up with the anchor
			Drawable background = activity.selectPopup.getBackground();
			int offsetX;
			if (background != null) {
				Rect padding = new Rect();
				background.getPadding(padding);
				// Example: with a background left padding of 12, the popup opens at an x offset of
				// -12 from the anchor.
				offsetX = -padding.left;
			} else {
				offsetX = 0;
			}
			activity.selectPopup.showAsDropDown(anchor, offsetX, 0);
		}
	}

	/**
	 * A null message shows nothing.
	 */
	static void showToast(SummaryViewManagerActivity activity, String message) {
		if (message != null) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a new GroupAdapter over map on every call and attaches recordListener to it before
	 * the adapter is placed in the list.
	 */
	static void showSummaryView(SummaryViewManagerActivity activity, HashMap map) {
		activity.expandableAdapter = new GroupAdapter(activity, map, activity.expandableList);
		((GroupAdapter) activity.expandableAdapter).setSelectionListener(activity.recordListener);
		if (activity.expandableList != null) {
			activity.expandableList.setAdapter(activity.expandableAdapter);
		}
		GroupAdapter adapter = (GroupAdapter) activity.expandableList.getExpandableListAdapter();
		if (adapter != null && !adapter.isEmpty()) {
			activity.expandableList.setVisibility(View.VISIBLE);
			activity.promptLayout.setVisibility(View.GONE);
			// Each of the four named groups is expanded only when indexOfGroup returns 0 or more,
			// so a group the map lacks is skipped.
			int userDataGroup = adapter.indexOfGroup("group_user_data");
			if (userDataGroup >= 0) {
				activity.expandableList.expandGroup(userDataGroup);
			}
			int systemDataGroup = adapter.indexOfGroup("group_system_data");
			if (systemDataGroup >= 0) {
				activity.expandableList.expandGroup(systemDataGroup);
			}
			int userAppGroup = adapter.indexOfGroup("group_user_app");
			if (userAppGroup >= 0) {
				activity.expandableList.expandGroup(userAppGroup);
			}
			int systemAppGroup = adapter.indexOfGroup("group_system_app");
			if (systemAppGroup >= 0) {
				activity.expandableList.expandGroup(systemAppGroup);
			}
			adapter.setExpandCallback(new GroupScrollListener(activity, adapter));
		} else {
			activity.expandableList.setVisibility(View.GONE);
			activity.viewIcon.setVisibility(View.VISIBLE);
			activity.promptLayout.setVisibility(View.VISIBLE);
		}
		Message.obtain(activity.handler, 4104).sendToTarget();
		PreferenceHelper.getInstance();
		// the first visit opens on the time view
		if (PreferenceHelper.getInt(activity, "KEY_MANAGERVIEW_SHOW_TIME", 0) == 1) {
			// onCreate has already stored the incremented count, so the value is 1 only on the
			// first creation after the key was absent or 0. In that case the time view is shown at
			// once, and FlipToSummaryRunnable runs 100 ms later.
			activity.summaryRootFrame.setVisibility(View.INVISIBLE);
			activity.timeRootFrame.setVisibility(View.VISIBLE);
			activity.viewIcon.setImageResource(R.drawable.new_timeview_icon);
			activity.handler.postDelayed(new FlipToSummaryRunnable(activity), 100L);
		}
	}

	/**
	 * Returns false and touches nothing when the adapter is missing or empty. Otherwise it removes
	 * the row for time from the adapter and deletes the record with that id from the model, and
	 * returns true whether or not a row matched.
	 */
	static boolean removeRecordByTime(SummaryViewManagerActivity activity, long time) {
		boolean removed;
		if (activity.recordAdapter != null && !activity.recordAdapter.isEmpty()) {
			((RecordListAdapter) activity.recordAdapter).removeRecord(time);
			activity.backupModel.deleteRecordById(time);
			removed = true;
		} else {
			removed = false;
		}
		return removed;
	}
	
	/**
	 * Builds a new map that keeps, for each group, only the entries having at least one item whose
	 * mIsCover is false. Entries with null or empty records are dropped, and so is any group left
	 * with no entries. Example: group A with E1 [cover, cover] and E2 [cover, plain] becomes
	 * A:[E2], while group B holding only E1 is left out. The source map and its lists are not
	 * changed.
	 */
	private static Map<String, List<SummaryEntry>> filterRecords(Map<String, List<SummaryEntry>> source) {
		Map<String, List<SummaryEntry>> retObject = new HashMap<String, List<SummaryEntry>>();
		
		List<SummaryEntry> tempList = null;
		Iterator<Map.Entry<String, List<SummaryEntry>>> iterator = source
				.entrySet().iterator();
		while(iterator.hasNext()) {
			tempList = new ArrayList<SummaryEntry>();
			Map.Entry<String, List<SummaryEntry>> entry = iterator.next();
			List<SummaryEntry> list = entry.getValue();
			Iterator<SummaryEntry> listIterator = list.iterator();
			while(listIterator.hasNext()) {
				SummaryEntry summaryEntry = listIterator.next();
				if(summaryEntry.records == null || summaryEntry.records.size() <= 0) {
					continue;
				}
				
				Iterator<com.evrotia.go.backup.pro.data.RestorableItem> recordIterator = summaryEntry.records.iterator();
				while(recordIterator.hasNext()) {
					com.evrotia.go.backup.pro.data.RestorableItem item = recordIterator.next();
					if(item.mIsCover) {
						continue;
					}
					// The loop breaks at the first non-cover item, so an entry is added only once
					// however many such items it has.
					tempList.add(summaryEntry);
					break;
				}
			}
			
			if(tempList.size() > 0) {
				retObject.put(entry.getKey(), tempList);
			}
		}
		
		return retObject;
	}
	
	/**
	 * When the SD card is unavailable, switches to the empty view through onSdCardUnmounted. When
	 * the model returns null, it returns early and leaves the time frame as it is.
	 */
	void loadRecords() {
		if (!FileUtils.isSdCardAvailable(this)) {
			onSdCardUnmounted();
			return;
		}

		if (!backupModel.isInitialized()) {
			backupModel.initialize(this);
		}
		List<BackupRecord> data = backupModel.getRecentRecords();
		if (data == null) {
			return;
		}

		// The adapter gets its own list, so changes the adapter makes to that list do not reach
		// the list the model returned.
		List<BackupRecord> newdata = new ArrayList<BackupRecord>();
		newdata.addAll(data);
		
		canMerge = false;
		// Example: one record of type 0 and one of type 2 give a count of 2, so merge is offered;
		// a single record of any of these types hides the merge button and its divider.
		int count = backupModel.countRecordsByType(0)
				+ backupModel.countRecordsByType(2)
				+ backupModel.countRecordsByType(1);

		if (count >= 2) {
			canMerge = true;
		}

		recordAdapter = new RecordListAdapter(activityContext, newdata);

		((RecordListAdapter) recordAdapter).setHeaderClickListener(itemClickListener);
		((RecordListAdapter) recordAdapter).setSelectionListener(adapterListener);
		
		if (!recordAdapter.isEmpty()) {
			// The time layout is inflated fresh on each load, so deleteButton, mergeButton,
			// timeDivider and recordList always point at the views now in the frame.
			timeRootFrame.removeAllViews();
			View timeRecordView = inflater.inflate(
					R.layout.summary_manager_timeview_activity, null);
			timeRootFrame.addView(timeRecordView, fullLayoutParams);

			deleteButton = (Button) timeRootFrame
					.findViewById(R.id.delete_button);
			mergeButton = (Button) timeRootFrame.findViewById(R.id.merge_button);
			timeDivider = (ImageView) timeRootFrame
					.findViewById(R.id.time_divider);

			deleteButton.setOnClickListener(new SummaryDeleteModeClickListener(this));
			if (!canMerge) {
				mergeButton.setVisibility(View.GONE);
				timeDivider.setVisibility(View.GONE);
			} else {
				mergeButton.setOnClickListener(new SummaryMergeModeClickListener(this));
			}
			recordList = (ListView) timeRootFrame.findViewById(R.id.record_list);
			recordList.setAdapter(recordAdapter);
		} else {
			showEmptyView();
		}
	}
	
	final void dismissPopup() {
		if(selectPopup != null) {
			selectPopup.dismiss();
		}
	}

	static void showLoadingProgress(SummaryViewManagerActivity activity) {
		activity.showProgress(R.string.msg_loading, true);
	}

	/**
	 * Shows the wait message, then posts RemoveSelectedTask to AsyncWorker; cancelable false takes
	 * effect only if this call creates the dialog.
	 */
	static void startDeleteRecordsTask(SummaryViewManagerActivity activity) {
		activity.showProgress(R.string.msg_wait, false);
		AsyncWorker.post(new RemoveSelectedTask(activity));
	}

	static void showEmptyViewIfNoRecords(SummaryViewManagerActivity activity) {
		// Shows the empty view when the record adapter is null and also when it is empty.
		if (!(activity.recordAdapter != null && !activity.recordAdapter.isEmpty())) {
			activity.showEmptyView();
		}
	}

	/**
	 * Same order as startDeleteRecordsTask, but it posts UpdateTask instead.
	 */
	static void startDeleteEntriesTask(SummaryViewManagerActivity activity) {
		activity.showProgress(R.string.msg_wait, false);
		AsyncWorker.post(new UpdateTask(activity));
	}

	static void startFlipAnimation(SummaryViewManagerActivity activity) {
		float centerX = activity.animationFrame.getWidth() / 2.0F;
		float centerY = activity.animationFrame.getHeight() / 2.0F;
		// 360 to 270 degrees is only the first quarter turn. FlipAnimationListener receives the
		// same centre so that it can continue from there.
		Rotate3dAnimation rotation = new Rotate3dAnimation(360.0F, 270.0F, centerX, centerY, true);
		rotation.setDuration(300L);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new FlipAnimationListener(activity, centerX, centerY));
		activity.animationFrame.startAnimation(rotation);
	}

	/**
	 * When the manager already holds a map, filters it and posts either the filtered map or the
	 * two empty-case messages. Otherwise it makes sure the record model is initialized and asks
	 * the manager to build the summary from the recent records, passing in the activity, whose
	 * onSummaryLoaded filters and posts in the same way.
	 */
	static void loadSummaryData(SummaryViewManagerActivity activity) {
		activity.entryManager = SummaryEntryManager.getInstance();
		Map<String, List<SummaryEntry>> entries = activity.entryManager.getSummaryMap();
		if (entries != null && entries.size() > 0) {
			Map<String, List<SummaryEntry>> filteredList = filterRecords(entries);
			if (filteredList != null && filteredList.size() > 0) {
				Message.obtain(activity.handler, 4097, filteredList).sendToTarget();
			} else {
				Message.obtain(activity.handler, 4104).sendToTarget();
				activity.handler.sendEmptyMessage(4103);
			}
		} else {
			if (!activity.backupModel.isInitialized()) {
				activity.backupModel.initialize(activity);
			}
			activity.entryManager.initSummary(activity);
			activity.entryManager.applyRecords(BackupRecordManager.getInstance().getRecentRecords(), activity);
		}
	}

	/**
	 * Same build-once pattern as the other dialogs, kept in deleteConfirmDialog and confirmed
	 * through BatchDeleteConfirmListener.
	 */
	static void showBatchDeleteDialog(SummaryViewManagerActivity activity) {
		if (activity.deleteConfirmDialog == null) {
			activity.deleteConfirmDialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.stat_notify_error)
					.setTitle(R.string.attention)
					.setMessage(R.string.msg_delete_records)
					.setPositiveButton(R.string.sure, new BatchDeleteConfirmListener(activity))
					.setNegativeButton(R.string.cancel, new HideDialogListener(activity))
					.create();
		}
		activity.showDialog(activity.deleteConfirmDialog);
	}

	/**
	 * Gathers every item of each entry marked true in the selection, drops them from
	 * SummaryEntryManager, then deletes each item from the store that owns its record. Items are
	 * matched to records by their record row id. Items with no matching record are only dropped from the
	 * manager. A record left empty is deleted from the model, and its directory is deleted too
	 * unless the path contains "NewBackup".
	 */
	static void deleteSelectedEntries(SummaryViewManagerActivity activity) {
		HashMap<SummaryEntry, Boolean> selection = ((GroupAdapter) activity.expandableAdapter).getSelectedItems();
		if (selection != null && selection.size() > 0) {
			Iterator<Map.Entry<SummaryEntry, Boolean>> iterator = selection.entrySet().iterator();
			List<RestorableItem> items = new ArrayList<RestorableItem>();
			while (iterator.hasNext()) {
				Map.Entry<SummaryEntry, Boolean> entry = iterator.next();
				// Only entries ticked true are taken, and false entries stay in the selection map.
				// An entry with null records is still removed from the adapter but is left in the
				// selection.
				if (entry.getValue().booleanValue()) {
					SummaryEntry summaryEntry = entry.getKey();
					if (summaryEntry.records != null) {
						items.addAll(summaryEntry.records);
						iterator.remove();
					}
					((GroupAdapter) activity.expandableAdapter).removeEntry(summaryEntry);
				}
			}
			// Items leave the manager before any store is touched, so if a later store delete
			// throws they are already gone from the manager.
			SummaryEntryManager.getInstance().removeRecords(new ArrayList<com.evrotia.go.backup.pro.data.BackupItem>(items));

			String rootPath = FileUtils.getBackupRootPath(activity.activityContext);
			RecentBackupStore rootStore = new RecentBackupStore(activity,
					BackupRecordManager.getNewBackupDir(rootPath).getAbsolutePath());
			for (RestorableItem item : items) {
				RestorableRecord record = activity.backupModel.findRecordById(item.mRecordRowId);
				if (record != null) {
					record.removeEntry(item);
					// A record whose path equals the base path of the store built from the backup
					// root uses that store. This store is built once per call.
					if (rootStore.basePath.equals(record.getPath())) {
						item.delete(rootStore, record.getPath());
					} else {
						if (activity.managerCache == null) {
							activity.managerCache = new HashMap<String, RecentBackupStore>();
						}
						String recordPath = record.getPath();
						// drop the last 20 characters of the record path
						String parentPath = recordPath.substring(0, recordPath.length() - 20);
						RecentBackupStore store;
						if (activity.managerCache.containsKey(parentPath)) {
							store = activity.managerCache.get(parentPath);
						} else {
							store = new RecentBackupStore(activity,
									BackupRecordManager.getNewBackupDir(parentPath).getAbsolutePath());
							activity.managerCache.put(parentPath, store);
						}
						item.delete(store, recordPath);
					}
					if (record.isEmpty()) {
						activity.backupModel.removeRecord(record);
						if (!record.getPath().contains("NewBackup")) {
							FileUtils.deleteFile(record.getPath());
						}
					}
				}
			}
		}
	}
	
	/** Deletes the ticked entries, then refreshes the summary view and closes the wait dialog. */
	static void updateRecords(SummaryViewManagerActivity activity) {
		deleteSelectedEntries(activity);
		activity.handler.sendEmptyMessage(4103);
		Message.obtain(activity.handler, 4099, activity.loadingDialog).sendToTarget();
	}

	/**
	 * Field initialisers run when the object is constructed, before onCreate, so both listeners
	 * already exist when loadRecords attaches them to the record adapter as its header click and
	 * selection listeners.
	 */
	private View.OnClickListener itemClickListener = new SelectPopupClickListener(this);
	
	com.evrotia.go.recordlist.SelectionListener adapterListener = new SelectionStateUpdater(this);
	
	@Override
	public final void onSummaryLoaded(HashMap<String, List<SummaryEntry>> entryList) {
		// Results are ignored once the activity is finishing. When nothing was loaded, the empty prompt is shown.
		if(isFinishing()) {
			return;
		}
		
		if(entryList == null || entryList.size() <= 0) {
			Message.obtain(handler, 4104).sendToTarget();
			handler.sendEmptyMessage(4103);
			return;
		}
		
		//过滤
		Map<String, List<SummaryEntry>> filteredList = filterRecords(entryList);
		// Filtering can leave nothing when every entry holds only cover items, and that case takes
		// the same path as an empty load.
		if(filteredList == null || filteredList.size() <= 0) {
			Message.obtain(handler, 4104).sendToTarget();
			handler.sendEmptyMessage(4103);
			return;
		} else {
			Message.obtain(handler, 4097, filteredList)
				.sendToTarget();
		}
	}
	
	@Override
	protected final void onSdCardMounted() {
		super.onSdCardMounted();
		//重新加载数据
		loadRecords();
	}
	
	@Override
	protected final void onSdCardUnmounted() {
		super.onSdCardUnmounted();
		showEmptyView();
	}
	@Override
    public void onBackPressed() {
        // On the summary view in batch delete mode, back leaves that mode instead of closing. On
        // the time view with timeState 1 or 2, back clears the selection. In every other case the
        // activity handles back as usual.
        if (summaryRootFrame.getVisibility() == View.VISIBLE) {
            if (viewMode == 4) {
                viewMode = 3;
                ((GroupAdapter) expandableAdapter).clearSelection();

                ((GroupAdapter) expandableAdapter).setDisplayMode(0);
                // This puts back batchClickListener, the listener onCreate installs;
                // normalClickListener is not set here.
                expandableList.setOnChildClickListener(batchClickListener);
                backupButton.setVisibility(View.VISIBLE);
                backupButton.setText(R.string.title_batch_delete);
                backupButton.setClickable(true);
                viewIcon.setVisibility(View.VISIBLE);
                backupButton.setTextColor(Color.WHITE);
                restoreButton.setVisibility(View.GONE);

                handler.sendEmptyMessage(4103);
                return;
            }
        } else if (timeState == 1 || timeState == 2) {
            timeState = 0;

            timeDivider.setVisibility(View.VISIBLE);
            viewIcon.setVisibility(View.VISIBLE);
            ((RecordListAdapter) recordAdapter).clearSelection();

            ((RecordListAdapter) recordAdapter).setMode(0);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setTextColor(Color.WHITE);
            deleteButton.setClickable(true);

            // The merge button is made visible first, then hidden again below when fewer than two
            // records of types 0, 1 and 2 remain, which is the same rule loadRecords uses.
            mergeButton.setVisibility(View.VISIBLE);
            mergeButton.setTextColor(Color.WHITE);
            mergeButton.setClickable(true);
            int count = backupModel
                    .countRecordsByType(0)
                    + backupModel
                            .countRecordsByType(2)
                    + backupModel.countRecordsByType(1);

            if (count >= 2) {
                mergeButton.setVisibility(View.VISIBLE);
                timeDivider.setVisibility(View.VISIBLE);
            } else {
                mergeButton.setVisibility(View.GONE);
                timeDivider.setVisibility(View.GONE);
            }
            return;
        }
        super.onBackPressed();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PreferenceHelper.getInstance();
		// The counter grows on every creation and is saved before loading starts; showSummaryView
		// later compares the stored value with 1.
		int showTime = PreferenceHelper.getInt(this, "KEY_MANAGERVIEW_SHOW_TIME", 0);
		PreferenceHelper.getInstance();
		PreferenceHelper.putInt(this, "KEY_MANAGERVIEW_SHOW_TIME", ++showTime);
		
		activityContext = this;
		fullLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		inflater = LayoutInflater.from(activityContext);
		backupModel = com.evrotia.go.backup.pro.model.BackupRecordManager.getInstance();
		setContentView(R.layout.recent_manager_view_activity);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		promptLayout = (LinearLayout) findViewById(R.id.prompt);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		viewIcon = (ImageView) findViewById(R.id.view_icon);

		viewIcon.setImageResource(R.drawable.summaryview);

		viewIcon.setOnClickListener(new ViewToggleClickListener(this));
		
		View returnButton = findViewById(R.id.return_btn);
        if (returnButton != null) {
        	returnButton.setOnClickListener(new SummaryCloseClickListener(this));
        }
        
        TextView topTitle = (TextView) findViewById(R.id.title);
        if (topTitle != null) {
        	topTitle.setText(R.string.backup_manager);
        }

        //设置顶部显示的标题
        TextView title_info = (TextView) findViewById(R.id.title_info);
        if (title_info != null) {
        	title_info.setText(R.string.summarytitle);	
        }
        
        expandableList = (ExpandableListView) findViewById(R.id.listview);
        // The summary list starts with the batch listener, the same one onBackPressed puts back
        // when leaving mode 4.
        expandableList.setOnChildClickListener(batchClickListener);
        
        backupButton = (TextView) findViewById(R.id.backup_btn);
        backupButton.setText(R.string.title_batch_delete);
        backupButton.setOnClickListener(new EditModeClickListener(this));
        
        restoreButton = (TextView) findViewById(R.id.restore_btn);
        restoreButton.setVisibility(View.GONE);
        
        divider = findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        
        animationFrame = (ViewGroup) findViewById(R.id.recent_summary_time_animation_frame);
        
        summaryRootFrame = (ViewGroup) findViewById(R.id.summary_view_root_frame);
        summaryRootFrame.setVisibility(View.VISIBLE);
        
        // The summary frame starts visible and the time frame invisible, so the summary view is
        // the one shown first.
        timeRootFrame = (ViewGroup) findViewById(R.id.time_view_root_frame);
        timeRootFrame.setVisibility(View.INVISIBLE);

		viewIcon.setImageResource(R.drawable.summaryview);
		
		// This is the first showProgress call, so the dialog is created here as non-cancelable,
		// and every later call reuses it.
		showProgress(R.string.msg_loading, false);
		new Thread(new LoadTask(this)).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores built during deletes are released together with the activity.
		if(managerCache != null) {
			managerCache.clear();
			managerCache = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Groups are filtered again on every resume, so an entry that now holds only cover items,
		// or none, leaves the list without a reload.
		if(expandableAdapter != null && !expandableAdapter.isEmpty()) {
			expandableList.setVisibility(View.VISIBLE);
			promptLayout.setVisibility(View.GONE);
			
			Map<String, List<SummaryEntry>> list = ((GroupAdapter) expandableAdapter).getGroups();
			Map<String, List<SummaryEntry>> filteredList = filterRecords(list);
			((GroupAdapter) expandableAdapter).setGroups(filteredList);
			((BaseExpandableListAdapter) expandableAdapter).notifyDataSetChanged();
			
		} else if(expandableAdapter != null && expandableAdapter.isEmpty()) {
			// This branch runs only for an adapter that exists and is empty; while no adapter
			// exists yet, onResume leaves the summary views unchanged.
			viewIcon.setVisibility(View.VISIBLE);
			promptLayout.setVisibility(View.VISIBLE);
			expandableList.setVisibility(View.GONE);
		}
		
		View proButtonView = findViewById(R.id.pro_button);
		if(proButtonView != null) {
			proButtonView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The first start builds the time view through loadRecords. Later starts hand the latest
		// records to the existing adapter instead of inflating the layout again.
		if(!started) {
			loadRecords();
			started = true;
		} else {
			if (backupModel == null) {
				backupModel = com.evrotia.go.backup.pro.model.BackupRecordManager.getInstance();
			}
			
			List<BackupRecord> data = backupModel.getRecentRecords();
			if(recordAdapter != null) {
				((RecordListAdapter) recordAdapter).setRecords(data);
			}
			
			if(recordAdapter != null && recordAdapter.isEmpty()) {
				// The -1 check stops the empty layout from being inflated again when it is already
				// showing.
				if(timeState != -1) {
					showEmptyView();
				}
			}
			
			handler.sendEmptyMessage(593933);
		}
	}
}
