/*
 * Listener that RestoreListAdapter.bindChildView attaches to the sort layout; it keeps a reference
 * to that adapter.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;

final class SortButtonClickListener
  implements View.OnClickListener
{

  final RestoreListAdapter adapter;

  SortButtonClickListener(RestoreListAdapter restoreListAdapter)
  {
    adapter = restoreListAdapter;
  }

  @Override
  public final void onClick(View view)
  {
  }
}
