/*
 * Contract for items whose selected flag can be set and read.
 */
package com.evrotia.go.backup.pro.ui;

public interface SelectableItem {
    void setSelected(boolean selected);

    boolean isSelected();
}
