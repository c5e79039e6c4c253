/*
 * Callback that SingleMergeAdapter fires after an item's selection actually changes.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

interface SelectionListener {

    void onSelectionChanged();
}
