/*
 * Shows a BackupRecord's named groups in an expandable list and lets the user select items;
 * subclasses decide which items are selectable and how child labels and subtitles read. Group
 * positions map to the record's group keys by array index. The group keyed "group_user_image" is
 * special: its counts come from an ImageCategory or ImageGroup held as its first item. Selection
 * state lives on the items themselves: checkbox listeners, the PurchaseHelper check and
 * setItemSelected change it, and every bind reads it back. A pool of at most two threads runs
 * sorting and other tasks off the caller's thread.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupOption;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.SelectionChangeListener;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.image.AppSubGroup;
import com.evrotia.go.backup.pro.image.ImageCategory;
import com.evrotia.go.backup.pro.image.ImageGroup;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.LauncherSettingsRestoreEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.pro.image.SingleFileItem;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.iconcache.IconCache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 最近记录列表的适配器
 */
public abstract class SelectableRecordAdapter extends BaseExpandableListAdapter implements DataCallback {

	private LayoutInflater inflater;
	private View firstPlaceholderView = null;
	private View secondPlaceholderView = null;
	/** 数据源指针 */
	private BackupRecord dataSource;
	/** 创建全局Context对象，其实例化是通过实例化时传入的Contex参数(Context)context.getApplicationContext(); */
	protected Context context;
	/** 图标缓存工具类引用 */
	protected IconCache recentCache = null;
	/** 列表指针 */
	protected ExpandableListView expandableListView = null;
	/** 线程池对象，用于执行异步任务 */
	private ExecutorService executor;
	/** 组复选框变化的监听器 */
	private CompoundButton.OnCheckedChangeListener groupCheckListener = new GroupCheckListener(this);
	/** 子项复选框变化的监听器 */
	private CompoundButton.OnCheckedChangeListener childCheckListener = new ChildCheckListener(this);
	/** 组与子项目更新的监听器 */
	ExpandableAdapterListener clickListener;
	/** 数据变化监听器 */
	private SelectionChangeListener selectListener;
	/** handler 变量 */
	Handler handler = new AdapterHandler(this);

	/**
	 * 构造方法
	 * @param context
	 * @param dataSource
	 */
	public SelectableRecordAdapter(Context context, BackupRecord dataSource) {
		if (context == null) {
			// A null context is rejected at once, because the icon cache, the inflater and string
			// lookups all need it.
			throw new IllegalArgumentException("invalid argument");
		} else {
			// 获取图标缓存工具类实例引用
			recentCache = IconCache.getInstance();
			// 获取Context对象引用.
			this.context = context.getApplicationContext();
			// 获取Activity布局工具类的引用
			inflater = LayoutInflater.from(context);
			// 获取BackupRecord对象引用
			this.dataSource = dataSource;
			// 创建线程池实例：至多两个线程，空闲的线程退出
			ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			// The LinkedBlockingQueue is unbounded, so a third concurrent task waits in the queue
			// instead of being rejected. Letting the core threads time out means the pool holds no
			// threads after 60 idle seconds.
			pool.allowCoreThreadTimeOut(true);
			executor = pool;
		}
	}

	/**
	 * 设置项目的选中状态，设置前为项目设置选中状态变化监听器
	 * @param item
	 * @param value
	 */
	void setItemSelected(BackupItem item, boolean value) {
		// 如果item为空，或者其选中状态与需要设置的状态一样，不执行设置
		if (item == null || item.isSelected() == value) {
			// A request that changes nothing returns before the listener is attached and before
			// setSelected runs.
			return;
		}
		if (isItemSelectable(item)) {
			// selectListener is attached just before each change, so the item reports to whichever
			// listener is current. A non-selectable item keeps its state.
			item.setOnSelectedChangeListener(selectListener);
			item.setSelected(value);
		}
	}

	/**
	 * 判断某组是否全部被选中。
	 * @param groupPosition 该组在全列表中的索引
	 * @return 如果该组的所有项目均被选中，返回true，否则返回false
	 */
	private synchronized boolean isGroupFullySelected(int groupPosition) {
		// A missing group counts as not fully selected. Only selectable, unselected items count
		// against the group. Nulls, non-selectable items and ImageCategory or ImageGroup wrappers
		// are skipped, so an empty group, or one holding only such items, counts as fully
		// selected.
		List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
		if (list == null) {
			return false;
		}
		for (BackupItem item : list) {
			if (item != null && !item.isSelected() && isItemSelectable(item)) {
				if (item instanceof ImageCategory || item instanceof ImageGroup) {
					continue;
				} else {
					return false;
				}
			}

		}
		return true;
	}

	/**
	 * 判断某组是否禁用
	 * @param groupPosition 该组在全列表中的索引
	 * @return 如果该组的所有项目均被禁用，返回true，否则返回false
	 */
	private synchronized boolean isGroupDisabled(int groupPosition) {
		// A missing group, or one with no non-null selectable item, counts as disabled. The first
		// selectable item found ends the scan with false.
		List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
		if (list == null) {
			return true;
		}
		for (BackupItem item : list) {
			if (item != null && isItemSelectable(item)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断某个项目是否能够被选中
	 * @param item 需要判断的项目
	 * @return 如果该项目可以选中（启用），返回true，否则返回false
	 */
	protected abstract boolean isItemSelectable(BackupItem item);

	/**
	 * 通过组名获取其的索引位置。
	 * @param groupName 组名
	 * @return 找到返回对应的索引值，失败返回 -1
	 */
	public final int indexOfGroup(String groupName) {
		if (groupName == null || dataSource == null || getGroupCount() <= 0) {
			return -1;
		}

		// Searches in the same key order that getGroup indexes by. For example, with keys {"a",
		// "group_user_app"}, the name "group_user_app" gives 1.
		final String[] groups = dataSource.getGroupKeys();
		if (groups == null || groups.length <= 0) {
			return -1;
		}

		for (int i = 0; i < groups.length; i++) {
			if (groupName.equals(groups[i])) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 获取某个项目数据对象
	 * @param groupPosition 组位置（索引，从0开始）
	 * @param childPosition 子项目位置（索引，从0开始）
	 * @return 对应的 BackupItem 项目对象
	 */
	private BackupItem getChildItem(int groupPosition, int childPosition) {
		return (BackupItem) getChild(groupPosition, childPosition);
	}

	/**
	 * 切换选中状态
	 * @param groupPosition
	 * @param childPosition
	 */
	public final void toggleChild(int groupPosition, int childPosition) {
		BackupItem item = getChildItem(groupPosition, childPosition);
		if (item != null) {
			// Only StatefulBackupItem entries go through the purchase check; any other item just
			// flips. Unlike ChildCheckListener, this method neither redraws the list nor posts a
			// handler message.
			if (item instanceof StatefulBackupItem) {
				boolean flag = PurchaseHelper.isPurchaseRequired(context, item.mMimeType);
				if (flag) {
					setItemSelected(item, false);
					int logId = 2;
					if (item.mMimeType == 3) {
						logId = 23;
					} else if (item.mMimeType == 2) {
						logId = 22;
					} else if (item.mMimeType == 16) {
						logId = 24;
					}
					PurchaseHelper.startPurchase(context, logId);
				} else {
					setItemSelected(item, !item.isSelected());
				}
			} else {
				setItemSelected(item, !item.isSelected());
			}
		}
	}

	/**
	 * 设置组的选中状态
	 * @param groupPosition
	 * @param value
	 */
	public final void setGroupSelected(int groupPosition, boolean value) {
		// A position equal to getGroupCount() passes this check, but getGroup returns null for it,
		// so nothing changes.
		if (groupPosition < 0 || groupPosition > getGroupCount()) {
			return;
		}

		// Set when a requested selection was refused for a purchase, so the purchase dialog opens
		// once after the loop rather than once per item.
		boolean flag = false;
		List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
		if (list != null) {
			// 如果组中的项目被禁用（无法选中），直接跳过
			for (BackupItem item : list) {
				// A non-selectable item is actively cleared, whatever value was requested.
				if (!isItemSelectable(item)) {
					if (item.isSelected()) {
						item.setSelected(false);
					}
					continue;
				}
				if (item instanceof StatefulBackupItem) {
					boolean contained = PurchaseHelper.isPurchaseRequired(context, item.mMimeType);
					if (contained) {
						if (value) {
							flag = true;
						}
						setItemSelected(item, false);
					} else {
						setItemSelected(item, value);
					}
				} else {
					setItemSelected(item, value);
					// For non-stateful items, selectListener is also told directly, even when
					// setItemSelected made no change.
					if (selectListener != null) {
						selectListener.onSelectionChanged(item, value);
					}
				}
			}

			if (flag) {
				PurchaseHelper.showPurchaseDialog(context);
			}

			// The redraw refreshes the group checkbox, the selected count and every child checkbox
			// from the items' new state.
			notifyDataSetChanged();
		}
	}

	/**
	 * 绑定组项目视图
	 * @param view
	 * @param groupPosition
	 */
	public void bindGroupView(View view, int groupPosition) {
		if (view == null) {
			return;
		}

		TextView titleView = (TextView) view.findViewById(R.id.group_title);
		if (titleView != null) {
			CharSequence text = null;
			// The title is looked up only for a valid position while a data source exists;
			// otherwise the title view is cleared with null text.
			if (dataSource != null && groupPosition >= 0 && groupPosition < getGroupCount()) {
				final String[] names = dataSource.getGroupKeys();
				text = dataSource.getGroupTitle(names[groupPosition]);
			}
			titleView.setText(text);
		}

		TextView countView = (TextView) view.findViewById(R.id.group_extra_info);
		TextView summaryView = (TextView) view.findViewById(R.id.group_extra_info1);
		if (countView != null) {
			int count = 0;
			// 获取列表项目总数量
			final String[] names = dataSource.getGroupKeys();
			if (names != null && names.length > 0) {
				// 图片组的项目总数量从其第一个项目（分类或分组）中获取
				// 其他组直接获取子项目数量
				if (names[groupPosition].equals("group_user_image")) {
					// An image group's total comes from its wrapper: getTotalCount for an
					// ImageCategory, getFileCount for an ImageGroup. If item 0 is neither, the
					// total stays 0.
					BackupItem tempItem = ((List<BackupItem>) dataSource.getGroupItems(names[groupPosition])).get(0);
					if (tempItem instanceof ImageCategory) {
						count = ((ImageCategory) tempItem).getTotalCount();
					} else if (tempItem instanceof ImageGroup) {
						count = ((ImageGroup) tempItem).getFileCount();
					}
				} else {
					count = getChildrenCount(groupPosition);
				}
			}

			// 统计被选中的项目数
			int selectCount = 0;
			// For image groups, selected items are counted two levels below item 0: ImageCategory
			// to AppSubGroup to leaves, or ImageGroup to SingleFileItem to leaves. Every subitem
			// is cast to that type. Other groups count items that are both selected and
			// selectable, so 5 items with 3 selected, one of them non-selectable, show 2.
			final List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
			if (list != null && list.size() > 0) {
				if (list.get(0) instanceof ImageCategory) {
					if (list != null) {
						for (StatefulBackupItem subItem : ((ImageCategory) list.get(0)).getSubItems()) {
							for (StatefulBackupItem subSubItem : ((AppSubGroup) subItem).getSubItems()) {
								if (subSubItem.isSelected()) {
									selectCount++;
								}
							}
						}
					}
				} else if (list.get(0) instanceof ImageGroup) {
					if (list != null) {
						for (RestorableItem subItem : ((ImageGroup) list.get(0)).getChildItems()) {
							for (RestorableItem subSubItem : ((SingleFileItem) subItem).getChildItems()) {
								if (subSubItem.isSelected()) {
									selectCount++;
								}
							}
						}
					}
				} else {
					for (BackupItem item : list) {
						if (item.isSelected() && isItemSelectable(item)) {
							selectCount++;
						}
					}
				}
			}
			// 设置被选中项目数
			countView.setTextColor(0xFF30AFDD);
			countView.setText(selectCount + "");
			// 设置项目总数
			String info = context.getString(R.string.groupselectcount, count);
			summaryView.setText(info);
			summaryView.setVisibility(View.VISIBLE);
		}

		CheckBox checkboxView = (CheckBox) view.findViewById(R.id.checkbox);
		if (checkboxView != null) {
			boolean isDisable = isGroupDisabled(groupPosition);
			if (isDisable) {
				// A disabled group's checkbox is made INVISIBLE rather than GONE, so it still
				// takes up layout space.
				checkboxView.setVisibility(View.INVISIBLE);
			} else {
				checkboxView.setVisibility(View.VISIBLE);
				boolean checked = isGroupFullySelected(groupPosition);
				// The listener is detached before setChecked, so rebinding does not fire
				// GroupCheckListener and reselect or clear the whole group. The tag is updated
				// before the listener is attached again.
				checkboxView.setOnCheckedChangeListener(null);
				checkboxView.setChecked(checked);
				checkboxView.setTag(groupPosition);
				checkboxView.setOnCheckedChangeListener(groupCheckListener);
			}
		}
	}

	/**
	 * 绑定子项的附加项
	 * @param view
	 * @param item
	 */
	protected abstract void bindChildLabel(View view, BackupItem item);

	/**
	 * 绑定子项的副标题
	 * @param view
	 * @param item
	 */
	protected abstract void bindChildSubtitle(View view, BackupItem item);

	/**
	 * 绑定子项视图
	 * @param view
	 * @param holder
	 * @param groupPosition
	 * @param childPosition
	 */
	public void bindChildView(View view, SummaryEntryViewHolder holder, int groupPosition, int childPosition) {
		if (holder == null) {
			return;
		}

		BackupItem item = getChildItem(groupPosition, childPosition);
		if (item != null) {
			// 绑定图标
			if (holder.iconImage != null) {
				final ImageView imageView = holder.iconImage;
				if (item instanceof StatefulBackupItem) {
					// App and launcher-settings entries get their icon from IconCache, keyed by
					// package; a LauncherSettingsEntry uses the fixed package literal. The tag is
					// set before the load so AppIconLoadCallback can tell whether the row still
					// shows that package.
					if (item instanceof AppEntry || item instanceof LauncherSettingsEntry) {
						final int entryId = item.mEntryId;
						String pkg = "com.sytadex.go.launcherex";
						if (item instanceof AppEntry) {
							pkg = ((AppEntry) item).getAppInfo().packageName;
						}
						imageView.setTag(pkg);
						Bitmap bitmap = recentCache.loadBitmap(context,
								pkg,
								"", new AppIconLoadCallback(this, imageView));
						// A cached bitmap shows at once. Otherwise the generic app icon shows, and
						// the callback may replace it later.
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.drawable.icon_app);
						}
					} else {
						// Other stateful items draw the Drawable returned by getIcon.
						// DrawableSendCallback carries this row's group and child positions, and
						// the tag holds the item's description.
						String description = item.getDescription();
						imageView.setTag(description);
						Drawable drawable = item.getIcon(context, new DrawableSendCallback(this, groupPosition, childPosition));
						imageView.setImageDrawable(drawable);
					}
				} else if (item instanceof AppRecord || item instanceof LauncherSettingsRestoreEntry) {
					final int entryId = item.mEntryId;
					String pkg = "com.sytadex.go.launcherex";
					String time = "";
					if (item instanceof AppRecord) {
						pkg = ((AppRecord) item).getAppInfo().packageName;
						// For an AppRecord, the second cache key joins mBackupTime and
						// getKeySuffix(); for a LauncherSettingsRestoreEntry it stays empty.
						// SummaryIconCallback handles the late load here.
						time = ((AppRecord) item).mBackupTime +  ((AppRecord) item).getKeySuffix();
					}
					imageView.setTag(pkg);
					Bitmap bitmap = recentCache.loadBitmap(context,
							pkg,
							time, new SummaryIconCallback(this, imageView));
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.icon_app);
					}
				} else {
					String description = item.getDescription();
					imageView.setTag(description);
					Drawable drawable = item.getIcon(context, new DrawableSendCallback(this, groupPosition, childPosition));
					imageView.setImageDrawable(drawable);
				}
			}
			// System apps get a different title color from all other items.
			boolean isSystemApp = item.getType() == RecordType.TYPE_SYSTEM_APP;
			// 绑定标题
			if (holder.titleText != null) {
				String title = item.getDescription();
				if (!isSystemApp) {
					holder.titleText.setTextColor(0xffffffff);
				} else {
					holder.titleText.setTextColor(0xfffe742f);
				}
				holder.titleText.setText(title);
			}
			// 绑定文本标签
			if (holder.extraInfoText != null) {
				bindChildLabel(holder.extraInfoText, item);
			}
			// 绑定时间
			if (holder.latestBackupTimeText != null) {
				bindChildSubtitle(holder.latestBackupTimeText, item);
			}
			// 隐藏摘要
			if (holder.summaryText != null) {
				holder.summaryText.setVisibility(View.GONE);
			}
			// 隐藏右箭头
			if (holder.arrowImage != null) {
				holder.arrowImage.setVisibility(View.GONE);
			}
			// 绑定复选框
			if (holder.checkBox != null) {
				CheckBox checkbox = holder.checkBox;
				// The listener is detached before setChecked, so rebinding a recycled row does not
				// fire ChildCheckListener. A fresh ScanCursor per bind keeps the tag's positions
				// current for this row.
				checkbox.setOnCheckedChangeListener(null);
				checkbox.setChecked(item.isSelected());
				// The tag carries the item, its group position and its child position for
				// ChildCheckListener.
				ScanCursor tag = new ScanCursor(this, (byte) 0);
				tag.entry = item;
				tag.groupPosition = groupPosition;
				tag.childPosition = childPosition;
				checkbox.setTag(tag);
				checkbox.setOnCheckedChangeListener(childCheckListener);
				// A non-selectable item's checkbox is GONE, not INVISIBLE as for a disabled group
				// checkbox, so it takes no layout space.
				if (!isItemSelectable(item)) {
					checkbox.setVisibility(View.GONE);
				} else {
					checkbox.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 设置被绑定的ListView
	 * @param expandableListView
	 */
	public final void setListView(ExpandableListView expandableListView) {
		this.expandableListView = expandableListView;
	}

	/**
	 * 设置被选项目变化监听器
	 * @param listener
	 */
	public final void setSelectListener(SelectionChangeListener listener) {
		selectListener = listener;
	}

	/**
	 * 启动排序
	 * @param order
	 * @param callback
	 */
	public final void runLoad(SortType order, DataCallback callback) {
		// The sort runs on the thread pool, not on the caller's thread.
		executor.execute(new SortRunnable(this, order, callback));
	}

	/**
	 * 执行某项过滤策略
	 * @param option
	 */
	public final void applyFilter(BackupOption option) {
		if (option == null) {
			return;
		}
		// Only the "group_user_app" group is filtered; if it is absent or empty, nothing changes.
		List<BackupItem> userApp = getUserAppGroup();
		boolean flag = FileUtils.isEmpty(userApp);
		if (flag) {
			return;
		}

		// Each selectable item is cast to AppInfoHolder and set straight to option.perform's
		// result. This bypasses setItemSelected, so there is no purchase check, no listener is
		// attached and the list is not redrawn.
		for (BackupItem item : userApp) {
			if (!isItemSelectable(item)) {
				if (item.isSelected()) {
					item.setSelected(false);
				}
				continue;
			}
			AppInfo info = ((AppInfoHolder) item).getAppInfo();
			item.setSelected(option.perform(context, info));
		}
	}

	/**
	 * 设置组与子项目更新的监听器
	 * @param listener
	 */
	public final void setClickListener(ExpandableAdapterListener listener) {
		clickListener = listener;
	}

	/**
	 * The DataCallback notifications are ignored here; among them, only onReset can be overridden.
	 */
	@Override
	public final void onQuad(Object o, Object x, Object y, Object z) {
	}

	@Override
	public final void onPair(Object type, Object data) {
	}

	public void onReset() {
	}

	/**
	 * 执行任务。
	 * @param task Runnable对象
	 */
	public final void executeTask(Runnable task) {
		// A null task is ignored; any other task runs on the same two-thread pool as runLoad.
		if (task != null) {
			executor.execute(task);
		}
	}

	@Override
	public final void onFlagged(boolean type, Object data, Object extra) {
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * 获取项目所占用的去空间。
	 * @param item 项目
	 * @return 占用空间大小
	 */
	protected long getItemSpaceUsage(BackupItem item) {
		return item.getSpaceUsage();
	}

	/**
	 * 获取上下文。
	 * @return
	 */
	public final Context getContext() {
		return context;
	}

	/**
	 * 统计所有被选中项目占用的空间。
	 * @return 占用空间大小
	 */
	public final synchronized long getSelectedSize() {
		// Sums getItemSpaceUsage over the selected top-level items of every group, without
		// checking selectability or looking inside image wrappers. For example, selected items of
		// 100 and 250 give 350.
		long total = 0;
		int groupCount = getGroupCount();
		if (groupCount > 0) {
			for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
				List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
				if (list != null) {
					for (BackupItem item : list) {
						if (item.isSelected()) {
							total += getItemSpaceUsage(item);
						}
					}
				}
			}
		}
		return total;
	}

	/**
	 * 判断是否有被选中的项目。
	 * 遇到图片组时只检查该组的子项目，未选中时继续检查后续组。
	 * @return 有被选中的项目返回true，否则返回false
	 */
	public final synchronized boolean hasSelectedItems() {
		int groupCount = getGroupCount();
		if (groupCount <= 0) {
			return false;
		}
		for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
			List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
			if (list == null) {
				continue;
			}
			// Each item of a group is checked first: a selected, selectable item ends the search
			// with true. If item 0 is an ImageCategory or ImageGroup, every element is cast to
			// that type, its leaves two levels down are scanned, and the loop then breaks to the
			// next group. For image groups, therefore, only item 0's own flag is checked directly.
			for (BackupItem item : list) {
				if (item.isSelected() && isItemSelectable(item)) {
					return true;
				}
				if (list.get(0) instanceof ImageCategory) {
					if (list != null) {
						for (BackupItem element : list) {
							for (StatefulBackupItem subItem : ((ImageCategory) element).getSubItems()) {
								for (StatefulBackupItem subSubItem : ((AppSubGroup) subItem).getSubItems()) {
									if (subSubItem.isSelected()) {
										return true;
									}
								}
							}
						}
					}
					break;
				}
				if (list.get(0) instanceof ImageGroup) {
					if (list != null) {
						for (BackupItem element : list) {
							for (RestorableItem subItem : ((ImageGroup) element).getChildItems()) {
								for (RestorableItem subSubItem : ((SingleFileItem) subItem).getChildItems()) {
									if (subSubItem.isSelected()) {
										return true;
									}
								}
							}
						}
					}
					break;
				}
			}
		}
		return false;
	}

	/**
	 * 获取用户应用分组。
	 * @return
	 */
	public final List<BackupItem> getUserAppGroup() {
		int index = indexOfGroup("group_user_app");
		// Returns null when no group is keyed "group_user_app".
		return index < 0 ? null : (List<BackupItem>) getGroup(index);
	}

	/**
	 * 获取数据源。
	 * @return
	 */
	public final BackupRecord getDataSource() {
		return dataSource;
	}

	/**
	 * 获取子项目对象
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (dataSource != null) {
			String[] names = dataSource.getGroupKeys();
			// childPosition is passed to getGroupItem unchecked; only groupPosition is bounded,
			// and only from above.
			if (names != null && groupPosition < names.length) {
				return dataSource.getGroupItem(names[groupPosition], childPosition);
			}
		}
		return null;
	}

	/**
	 * 获取子项目ID。
	 * @param groupPosition 组位置（索引，从0开始）
	 * @param childPosition 子项目位置（索引，从0开始）
	 * @return 如果子项目对象为null，返回-1；否则，返回子项目的ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		BackupItem item = getChildItem(groupPosition, childPosition);
		// -1 marks a missing child; otherwise the item's own id is used, which hasStableIds relies
		// on.
		return item != null ? item.getId() : -1;
	}

	/**
	 * 获取子项目视图
	 * @param groupPosition 组位置索引
	 * @param childPosition 子项目位置索引
	 * @param isLastChild 是否为组的最后一项，这里用不着
	 * @param convertView 复用视图
	 * @param parent 父视图
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		SummaryEntryViewHolder holder;
		// A holder is made once per inflated row and stored in the view's tag, so recycled rows
		// reuse their found child views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recent_layout_record_entry_view, parent, false);
			holder = new SummaryEntryViewHolder(this);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SummaryEntryViewHolder) convertView.getTag();
		}

		bindChildView(convertView, holder, groupPosition, childPosition);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (dataSource != null && groupPosition >= 0 && groupPosition < getGroupCount()) {
			String[] names = dataSource.getGroupKeys();
			// An image group's child count is the size of item 0's sub items (ImageCategory) or
			// child items (otherwise cast to ImageGroup). A null list counts as 0. Other groups
			// use the record's item count.
			if (names[groupPosition].equals("group_user_image")) {
				String[] names1 = dataSource.getGroupKeys();
				if (names1[groupPosition].equals("group_user_image")) {
					List<BackupItem> groupItems = (List<BackupItem>) dataSource.getGroupItems(names1[groupPosition]);
					BackupItem firstItem = groupItems.get(0);
					if (firstItem instanceof ImageCategory) {
						List<StatefulBackupItem> subItems = ((ImageCategory) firstItem).getSubItems();
						count = subItems != null ? subItems.size() : 0;
					} else {
						List<RestorableItem> childItems = ((ImageGroup) firstItem).getChildItems();
						count = childItems != null ? childItems.size() : 0;
					}
				}
			} else {
				count = dataSource.getGroupItemCount(names[groupPosition]);
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (dataSource != null && groupPosition >= 0 && groupPosition < getGroupCount()) {
			String[] names = dataSource.getGroupKeys();
			return dataSource.getGroupItems(names[groupPosition]);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		return dataSource != null ? dataSource.getGroupCount() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// A group's position is its id, which stays stable only while the group order does.
		return groupPosition;
	}

	/**
	 * 获取组项目视图
	 * @param groupPosition 组位置
	 * @param isExpanded 是否展开
	 * @param convertView 复用视图
	 * @param parent 父视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recent_layout_record_group_view, parent, false);
		}

		bindGroupView(convertView, groupPosition);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 判断子项目是否可以选择
	 * 
	 * @param groupPosition
	 *            组位置
	 * @param childPosition
	 *            子项目位置
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		BackupItem item = getChildItem(groupPosition, childPosition);
		// A missing child is never selectable; otherwise the subclass's isItemSelectable decides.
		return item != null ? isItemSelectable(item) : false;
	}
}
