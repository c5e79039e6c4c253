/*
 * Adapts a restorable backup record to an expandable list, deciding per item whether it may be
 * selected for restore and what summary, size and install note to show. The chosen restore type
 * and the root flag drive selectability: setRestoreType resets every user app's selection from
 * isItemSelectable and relabels the select button, while setRootEnabled only refreshes. When
 * groupMode is 2 and sorting is on, the first child of the user app group gets an injected header
 * holding the select button. The record's database is opened in the constructor and closed in
 * onUpdate.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.CalendarRestoreEntry;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;
import com.evrotia.go.backup.recent.data.CallLogBackupItem;
import com.evrotia.go.backup.recent.data.BookmarkRestoreEntry;
import com.evrotia.go.backup.recent.data.MmsRestoreEntry;
import com.evrotia.go.backup.recent.data.RingtoneItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RestorableListAdapter extends RecordExpandableAdapter {
	private RestorableRecord record = null;
	private BackupDatabase database = null;
	private IconLoader iconLoader = null;
	/**
	 * Null until setRestoreType receives a type; computeSpace and the selectability checks receive
	 * it as is.
	 */
	private AppBackupType restoreType; // 已经选定的恢复方式
	private boolean rootEnabled = false;
	/**
	 * Points at the button from the most recent header bind; each rebind replaces it.
	 */
	private TextView selectButton = null; // 全选按钮
	private boolean sortEnabled = false;
	/**
	 * Package-visible so RestorableChildClickRelay can pass the list to the child click listener.
	 */
	ExpandableListView expandableList = null;
	ExpandableListView.OnChildClickListener childClickListener = null;
	private View.OnClickListener clickListener = null;
	/**
	 * Empty until setRestoreType picks a known type, then reapplied to the button on every header
	 * bind.
	 */
	private String selectButtonText = "";
	/**
	 * Only the value 2, together with sortEnabled, turns on the header in bindChildView.
	 */
	private int groupMode = 0;

	public RestorableListAdapter(Context context, 
	                             BackupRecord record, 
	                             View.OnClickListener clickListener, 
	                             ExpandableListView.OnChildClickListener childClickListener, 
	                             ExpandableListView expandableList,
	                             int groupMode,
	                             boolean sortEnabled) {
		super(context, record);
		this.record = (RestorableRecord) record;
		// Opened here and closed only in onUpdate.
		database = this.record.openDatabase(context);
		FileUtils.prepare(context);
		iconLoader = IconLoader.getInstance();
		this.childClickListener = childClickListener;
		this.expandableList = expandableList;
		this.groupMode = groupMode;
		this.clickListener = clickListener;
		this.sortEnabled = sortEnabled;
	}

	/**
	 * Asks BackupRecordManager whether the app described by the record's AppInfo is currently
	 * installed.
	 */
	private static boolean isInstalled(AppRecord r) {
		AppInfo info = r.getAppInfo();
		boolean installed = BackupRecordManager.getInstance().isInstalled(info);
		return installed;
	}

	/**
	 * Collects the distinct DataState values of the user apps, each of which must be an AppRecord
	 * for the cast; returns null rather than an empty set when there are no user apps.
	 */
	public final Set<DataState> getRestorableStates() {
		List<BackupItem> appList = getUserAppList();
		if(!FileUtils.isEmpty(appList)) {
			Set<DataState> states = new HashSet<DataState>();
			for(BackupItem item : appList) {
				AppRecord record = (AppRecord)item;
				DataState state = record.getDataState();
				states.add(state);
			}
			if(!FileUtils.isEmpty(states)) {
				return states;
			}
		}
		return null;
	}

	@Override
    public final void bindGroupView(View groupView, int groupPosition) {
		super.bindGroupView(groupView, groupPosition);

		String[] groups = getDataSource().getGroupKeys();

		if (groupPosition >= 0 && groupPosition >= groups.length) {
		}
	}

	/**
	 * 设置全选按钮
	 */
	@Override
	public final void bindChildView(final View view, final int groupPosition, final int childPosition) {
		// Header work happens only when groupMode is 2 and sorting is on; every other case goes
		// straight to the superclass bind.
		if (groupMode == 2 && sortEnabled) {
			FrameLayout selectLayout = (FrameLayout)view.findViewById(R.id.app_sort_btn);
			if(selectLayout != null) {
				// Child views are recycled, so the header slot is emptied and the row made
				// unclickable on every bind, and only the first user-app child gets them back.
				selectLayout.removeAllViews();
			}
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
			linearLayout.setClickable(false);

			if (view != null && childPosition == 0) {
				// 找到~普通程序组~
				int index = indexOfGroup("group_user_app");
				// indexOfGroup comes from the superclass; the header is added only when this child
				// belongs to the group keyed group_user_app.
				if (index == groupPosition) {

					// 往第一个子项中添加全选按钮
					View btnLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_appsort_listitem, null);
					final TextView selectBtn = (TextView) btnLayout.findViewById(R.id.selectAppType);
					if(selectBtn != null) {
				    	selectBtn.setText(getContext().getString(R.string.chooserestoreContent));
				    }
					selectLayout.addView(btnLayout, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

					// The sort layout gets its own SortButtonListener, while the select button
					// inside it uses the clickListener passed to the constructor.
					selectLayout.setOnClickListener(new SortButtonListener(this));

					selectButton = (TextView) btnLayout.findViewById(R.id.select_btn);
					selectButton.setText(selectButtonText);
					selectButton.setOnClickListener(clickListener);

					linearLayout.setClickable(true);

					// Clicking the row reports child 0 of this group to childClickListener through
					// RestorableChildClickRelay.
					linearLayout.setOnClickListener(new RestorableChildClickRelay(this, view, groupPosition, childPosition));
				}
			}
		}
		// The superclass bind runs after the header work, in every mode.
		super.bindChildView(view, groupPosition, childPosition);
	}

	@Override
	protected final void bindTitleExtraInfo(View bindView, BackupItem item) {
		// Starts visible; only AppRecord items keep it, showing installed or uninstalled inside
		// parentheses, while other items hide it.
		bindView.setVisibility(View.VISIBLE);
		TextView view = (TextView)bindView;
		if(item instanceof AppRecord) {
			AppInfo info = ((AppRecord)item).getAppInfo();
			boolean installed = BackupRecordManager.getInstance().isInstalled(info);
			String installInfo;
			if (installed) {
				installInfo = getContext().getString(R.string.app_installed);
			} else {
				installInfo = getContext().getString(R.string.app_uninstalled);
			}

			view.setText(getContext().getString(R.string.parenthesized_msg, installInfo));
		} else {
			bindView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null type or the current type is ignored, so repeated calls keep manual selections;
	 * otherwise every user app is selected exactly when isItemSelectable accepts it under the new
	 * type, overwriting earlier choices.
	 */
	public final void setRestoreType(AppBackupType type) {
		if (type == null || this.restoreType == type) {
			return;
		}
		this.restoreType = type;

		//重设选择状态
		List<BackupItem> appList = getUserAppList();
		
		if(!FileUtils.isEmpty(appList)) {
			for(BackupItem item : appList) {
				if(!isItemSelectable(item)) {
					item.setSelected(false);
				} else {
					item.setSelected(true);
				}
			}
		}

		// Maps the three known types to the select button label; any other type keeps the previous
		// label.
		if(this.restoreType != null) {
			if(this.restoreType == AppBackupType.APP_DATA) {
				selectButtonText = this.context.getString(R.string.appanddata);
			} else if(this.restoreType == AppBackupType.APP) {
				selectButtonText = this.context.getString(R.string.app);
			} else if(this.restoreType == AppBackupType.DATA_ONLY) {
				selectButtonText = this.context.getString(R.string.data);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Only a change triggers a refresh; selections are not recomputed here, though bindSummary1
	 * later clears some that become unselectable.
	 */
	public final void setRootEnabled(boolean rootEnabled) {
		if (this.rootEnabled == rootEnabled) {
			return; // 跳出
		}

		this.rootEnabled = rootEnabled;

		notifyDataSetChanged();
	}

	/**
	 * Checks run in order and the first failing one rejects: non-RestorableItem types, root-only
	 * items without root, covered items, then the app rules, and finally the item's own
	 * isRestorable. E.g. root on, app installed, state APP_DATA_RESTORABLE, type APP, space 10 KB:
	 * no app rule rejects, so isRestorable decides.
	 */
	@Override
	protected boolean isItemSelectable(BackupItem item) {
		if(!(item instanceof RestorableItem)) {
			return false;
		}
		
		RestorableItem restItem = (RestorableItem)item;
		
		if(!rootEnabled && restItem.isNeedRootAuthority()) {
			return false;
		}
		
		if(restItem.mIsCover) {
			return false;
		}
		
		if((item instanceof AppRecord)) {
			AppRecord appEntry = (AppRecord)restItem;
			DataState state = appEntry.getDataState();
			// Refused when root is off or the app is not installed, if the state is
			// DATA_RESTORABLE or the type is DATA_ONLY.
			if((!rootEnabled || !isInstalled(appEntry))
					&& (state == DataState.DATA_RESTORABLE || restoreType == AppBackupType.DATA_ONLY)) {
				return false;
			}

			// 没有数据,也不支持恢复
			long dataSpace = ((AppRecord)item).computeSpace(restoreType);
			// A size of zero or less under the chosen type leaves nothing to restore.
			if(dataSpace <= 0) {
				return false;
			}
			// Refuses state and type pairs that do not overlap: DATA_RESTORABLE under APP and
			// APP_RESTORABLE under DATA_ONLY.
			if(appEntry.getDataState() == DataState.DATA_RESTORABLE && restoreType == AppBackupType.APP) {
				return false;
			}
			if(appEntry.getDataState() == DataState.APP_RESTORABLE && restoreType == AppBackupType.DATA_ONLY) {
				return false;
			}
		} 
		
		return restItem.isRestorable();
	}

	@Override
	protected final long getItemSpaceUsage(BackupItem item) {
		// App sizes depend on the restore type, so the same record can report a different size
		// after setRestoreType.
		if (item instanceof AppRecord) {
			return ((AppRecord) item).computeSpace(restoreType);
		}
		return super.getItemSpaceUsage(item);
	}

	@Override
	public final void onUpdate() {
		// Closes the database opened by the constructor; nothing here reopens it.
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Chooses the first summary line: uncovered app records get a message driven by DataState,
	 * root and restore type; covered apps and non-restorable items get fixed messages; other items
	 * show their record count from the RestorableRecord, and the line is hidden when that count is
	 * zero or the type has none.
	 */
	@Override
	protected final void bindSummary1(View view, BackupItem item) {
		TextView summaryView = (TextView) view;
		if (item instanceof AppRecord && !item.mIsCover) {
			AppRecord appRecord = (AppRecord) item;
			summaryView.setVisibility(View.VISIBLE);
			DataState state = appRecord.getDataState();
			if (state == DataState.APP_DATA_RESTORABLE || 
			        state == DataState.APP_RESTORABLE || 
			        state == DataState.DATA_RESTORABLE) {
				if (state == DataState.APP_RESTORABLE) {
					if(this.restoreType == AppBackupType.DATA_ONLY) {
						summaryView.setText(R.string.notbackupdata);
					} else {
						summaryView.setText(R.string.entry_state_only_app);
					}
				} else {
					// With both parts backed up, no root means only the app part is reported; with
					// root the message follows the restore type.
					if (state == DataState.APP_DATA_RESTORABLE) {
						if (!rootEnabled) {
							summaryView.setText(R.string.entry_state_only_app);
						} else {
							if (restoreType == AppBackupType.APP) {
								summaryView.setText(R.string.entry_state_only_app);
							} else if (restoreType == AppBackupType.DATA_ONLY) {
								// Under DATA_ONLY an empty data size is reported before the
								// install check.
								long dataSpace = ((AppRecord)item).computeSpace(restoreType);
								if(dataSpace <= 0) {
									summaryView.setText(R.string.no_app_data_to_backup);
								} else if(!isInstalled((AppRecord)item)) {
									summaryView.setText(R.string.data_unrestorable_without_app);
								} else {
									summaryView.setText(R.string.entry_state_only_app_data);
								}
							} else {
								summaryView.setText(R.string.entry_state_app_and_data);
							}
						}
					} else if (state == DataState.DATA_RESTORABLE) {
						if (!isInstalled((AppRecord) item)) {
							summaryView.setText(R.string.data_unrestorable_without_app);
							// Binding also corrects selection: a selected item that
							// isItemSelectable now refuses is deselected and notifyChangedDelayed
							// is requested.
							if(!isItemSelectable(item)) {
								if (item.isSelected()) {
									item.setSelected(false);
									notifyChangedDelayed();
								}
							}
						} else if (!rootEnabled) {
							summaryView.setText(R.string.data_unrestorable_without_root);
							if(!isItemSelectable(item)) {
								if (item.isSelected()) {
									item.setSelected(false);
									notifyChangedDelayed();
								}
							}
						} else {
							if (restoreType == AppBackupType.APP) {
								summaryView.setText(R.string.notbackupdpp);
							} else {
								summaryView.setText(R.string.entry_state_only_app_data);
							}
						}
					}
				}
			} else {
				if (state == DataState.DATA_CORRUPTION) {
					summaryView.setText(R.string.corrupted);
				} else {
					summaryView.setText(R.string.not_restorable);
				}
			}
		} else if(item instanceof AppRecord && item.mIsCover) {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(R.string.data_covered);
		} else if (!((RestorableItem)item).isRestorable()) {
			summaryView.setVisibility(View.VISIBLE);
			if (item.mIsCover) {
				summaryView.setText(R.string.data_covered);
			} else {
				summaryView.setText(R.string.not_restorable);
			}
		} else {
			int num;
			if (item instanceof ContactsBackupItem) {
				num = record.getContactsCount();
				// E.g. 12 contacts give parenthesized_msg formatted with "12" followed by
				// entry_records; a count of 0 falls through to the later checks and finally hides
				// the line.
				if (num > 0) {
					summaryView.setText(getContext().getString(R.string.parenthesized_msg, String.valueOf(num))
							+ getContext().getString(R.string.entry_records));
					return;
				}
			}
			
			if (item instanceof SmsRestoreEntry) {
				num = record.getSmsCount();
				if (num > 0) {
					summaryView.setText(getContext().getString(R.string.parenthesized_msg, String.valueOf(num))
							+ getContext().getString(R.string.entry_records));
					return;
				}
			}
			
			if (item instanceof MmsRestoreEntry) {
				num = record.getMmsCount();
				if (num > 0) {
					summaryView.setText(getContext().getString(R.string.parenthesized_msg, String.valueOf(num))
							+ getContext().getString(R.string.entry_records));
					return;
				}
			}
			
			if (item instanceof BookmarkRestoreEntry) {
				num = record.getBookmarkCount();
				if (num > 0) {
					summaryView.setText(getContext().getString(R.string.parenthesized_msg, String.valueOf(num))
							+ getContext().getString(R.string.entry_records));
					return;
				}
			}
			
			if (item instanceof CallLogBackupItem) {
				// Call log items read getDataEntryCount from the record.
				num = record.getDataEntryCount();
				if (num > 0) {
					summaryView.setText(getContext().getString(R.string.parenthesized_msg, String.valueOf(num))
					        + getContext().getString(R.string.entry_records));
					return;
				}
			}
			
			if (item instanceof CalendarRestoreEntry) {
				num = record.getCalendarCount();
				if (num > 0) {
					summaryView.setText(getContext().getString(R.string.parenthesized_msg, String.valueOf(num))
							+ getContext().getString(R.string.entry_records));
					return;
				}
			}
			
			if (item instanceof RingtoneItem) {
				num = record.getRingtoneCount();
				if (num > 0) {
					summaryView.setText(getContext().getString(R.string.parenthesized_msg, String.valueOf(num))
							+ getContext().getString(R.string.entry_records));
					return;
				}
			}
			
			// Reached by items whose count is zero or whose type has no count.
			summaryView.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void bindSummary2(View view, BackupItem item) {
		// The size line appears only for app records that are currently selectable, showing
		// computeSpace under the current restore type through FileUtils.formatSize; everything
		// else hides it.
		boolean visible = false;
		if (item instanceof AppRecord) {
			AppRecord entry = (AppRecord) item;
			if (isItemSelectable(entry)) {
				TextView summaryView = (TextView) view;
				summaryView.setVisibility(View.VISIBLE);

				// 根据restoreType
				long size = entry.computeSpace(restoreType);

				String text = FileUtils.formatSize(size);
				summaryView.setText(text);

				visible = true;
			}
		}
		if (!visible) {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The private flag view is always hidden in this list.
	 */
	@Override
	protected final void bindPrivateFlag(View view, BackupItem item) {
		view.setVisibility(View.GONE);
	}
}
