/*
 * Callback fired when a touch lands inside the highlighted area.
 */
package com.evrotia.go.backup.pro.selfdef.ui;

public interface HighlightClickListener {

    void onHighlightClick();
}
