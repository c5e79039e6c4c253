/*
 * Listener told the position of an item when it is selected.
 */
package com.evrotia.go.backup.pro.ui;

public interface SelectionListener {
    void onItemSelected(int pos);
}
