/*
 * A callback with no arguments; the adapter holds at most one, set via setSelectionListener.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

public interface SelectionChangeListener {
  
  void onSelectionChanged();

}
