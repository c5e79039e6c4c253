/*
 * Backs the report's expandable list with the activity's groups. Each group is a titled list of
 * report entries, and their selected flags are the shared state that the checkbox and click
 * listeners change. A child row shows a success or failure marker, the name and any result text,
 * plus a checkbox for entries not in the successful state. A group row shows a checkbox only for
 * groups flagged checked, ticked when all their children are selected. Views are reused, so each
 * bind clears the old checkbox listener before setting state and attaches a new one afterwards.
 */
package com.evrotia.go.backup.pro;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupState;

import java.util.ArrayList;

final class ReportExpandableAdapter extends BaseExpandableListAdapter {

	final ReportActivity activity;

	ReportExpandableAdapter(ReportActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets every child of the group to the given selection. A null or childless group is left
	 * unchanged.
	 */
	void setGroupChecked(int groupPosition, boolean checked) {
		ReportGroup group = activity.groups.get(groupPosition);
		if (group != null && group.children.size() > 0) {
			for (ReportEntry entry : group.children) {
				entry.selected = checked;
			}
		}
	}

	/**
	 * Returns true if any child is selected, and also for a null or childless group. It returns
	 * false only when the group has children and none is selected, for example two children that
	 * are both unselected.
	 */
	public boolean isGroupChecked(int groupPosition) {
		ReportGroup group = activity.groups.get(groupPosition);
		ArrayList<ReportEntry> mChildren;
		if (group != null && group.children.size() > 0) {
			mChildren = group.children;
		} else {
			return true;
		}
		for (ReportEntry entry : mChildren) {
			if (entry.selected) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when groups or the group's child list is missing. Out-of-range positions go
	 * straight to the list's get.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ReportEntry entry = null;
		if (activity.groups != null) {
			ReportGroup group = activity.groups.get(groupPosition);
			if (group != null && group.children != null) {
				entry = group.children.get(childPosition);
			}
		}
		return entry;
	}

	/**
	 * Ids come from the entry's hashCode, or -1 for a missing entry. Because hasStableIds returns
	 * true, these must stay the same for an entry while it is shown.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		ReportEntry entry = (ReportEntry) getChild(groupPosition, childPosition);
		return (entry == null) ? -1 : entry.hashCode();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(
					R.layout.recent_layout_result_report_item, null);
		}
		ReportEntry entry = (ReportEntry) getChild(groupPosition, childPosition);
		ImageView marker = (ImageView) convertView.findViewById(R.id.marker);
		marker.setImageResource(entry.result.success ? R.drawable.marker_successful
				: R.drawable.marker_failed);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(entry.result.name);
		TextView desc = (TextView) convertView.findViewById(R.id.desc);
		if (TextUtils.isEmpty(entry.result.resultText)) {
			desc.setVisibility(View.GONE);
		} else {
			desc.setVisibility(View.VISIBLE);
		}
		desc.setText(entry.result.resultText);

		CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// Cleared first because setChecked below would otherwise fire the listener left over from
		// the row this view last showed, changing that other entry.
		checkbox.setOnCheckedChangeListener(null);
		// Successful entries cannot be selected: their flag is forced false and the checkbox is
		// hidden, matching isChildSelectable.
		if (entry.result.state == BackupState.BACKUP_SUCCESSFUL) {
			entry.selected = false;
			checkbox.setChecked(false);
			checkbox.setVisibility(View.GONE);
		} else {
			checkbox.setVisibility(View.VISIBLE);
			if (entry.selected) {
				checkbox.setChecked(true);
			} else {
				checkbox.setChecked(false);
			}
			checkbox.setTag(entry);
			// Group and child positions are read back by the check listener
			checkbox.setTag(R.string.backup_successful, Integer.valueOf(groupPosition));
			checkbox.setTag(R.string.backup_failure, Integer.valueOf(childPosition));
			// Attached only after the state is set, so binding does not itself trigger a change.
			checkbox.setOnCheckedChangeListener(new ReportChildCheckListener(this));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		if (activity.groups != null) {
			ReportGroup group = activity.groups.get(groupPosition);
			if (group != null && group.children != null) {
				size = group.children.size();
			}
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		String object = null;
		if (activity.groups != null) {
			ReportGroup group = activity.groups.get(groupPosition);
			if (group != null && !TextUtils.isEmpty(group.groupName)) {
				object = activity.groups.get(groupPosition).groupName;
			}
		}
		return object;
	}

	@Override
	public int getGroupCount() {
		return (activity.groups == null) ? 0 : activity.groups.size();
	}

	/**
	 * Uses the position as the id, or -1 when the group has no name; for example, a named group at
	 * position 2 gets id 2.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		String objectName = (String) getGroup(groupPosition);
		return TextUtils.isEmpty(objectName) ? -1 : groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.recent_layout_record_group_view, parent,
					false);
		}
		TextView tvGroupTitle = (TextView) convertView.findViewById(R.id.group_title);
		TextView tvGroupExtraInfo = (TextView) convertView.findViewById(R.id.group_extra_info);
		tvGroupExtraInfo.setVisibility(View.GONE);
		TextView tvGroupExtraInfo1 = (TextView) convertView.findViewById(R.id.group_extra_info1);
		tvGroupExtraInfo1.setVisibility(View.GONE);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		String title = (String) getGroup(groupPosition);
		if (!TextUtils.isEmpty(title)) {
			tvGroupTitle.setText(title);
		} else {
			tvGroupTitle.setText("");
		}
		ReportGroup group = activity.groups.get(groupPosition);
		checkBox.setOnCheckedChangeListener(null);
		// Groups not flagged checked get a hidden, unticked box. Flagged groups get a visible box
		// whose tag holds the position for ReportGroupCheckListener.
		if (group != null && group.checked) {
			// The group is checked only when it has children and all of them are selected
			boolean allSelected = false;
			if (group.children.size() > 0) {
				allSelected = true;
				for (ReportEntry entry : group.children) {
					if (!entry.selected) {
						allSelected = false;
						break;
					}
				}
			}
			// For example, three children with two selected leave the box unticked, and a flagged
			// group with no children is always unticked.
			if (allSelected) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setTag(Integer.valueOf(groupPosition));
			checkBox.setOnCheckedChangeListener(new ReportGroupCheckListener(this));
		} else {
			checkBox.setChecked(false);
			checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Only entries that have a result whose state is not successful respond to clicks.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		ReportEntry entry = (ReportEntry) getChild(groupPosition, childPosition);
		return entry.result != null && entry.result.state != BackupState.BACKUP_SUCCESSFUL;
	}
}
