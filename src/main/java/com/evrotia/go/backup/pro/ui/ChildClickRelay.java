/*
 * Click listener that RestoreListAdapter puts on the first user-app row; it replays the click as
 * the adapter's child-click callback, with the stored view and positions and an id of -1.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;

final class ChildClickRelay
  implements View.OnClickListener
{

  final RestoreListAdapter adapter;
  final View childView;
  final int groupPosition;
  final int childPosition;

  ChildClickRelay(RestoreListAdapter restoreListAdapter, View view, int i, int j)
  {
    adapter = restoreListAdapter;
    childView = view;
    groupPosition = i;
    childPosition = j;
  }

  @Override
  public final void onClick(View view)
  {
    adapter.childClickListener.onChildClick(adapter.expandableList, childView, groupPosition, childPosition, -1L);
  }
}
