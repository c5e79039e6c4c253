/*
 * Lists the sort orders for app lists, with separate name and size orders for online entries.
 */
package com.evrotia.go.backup.pro.data;

public enum SortType {
    SORT_BY_APP_NAME,
    SORT_BY_APP_SIZE,
    SORT_BY_APP_INSTALL_STATE,
    SORT_BY_APP_INSTALL_TIME,

    SORT_ONLINE_BY_APP_SIZE,
    SORT_ONLINE_BY_APP_NAME,

}
