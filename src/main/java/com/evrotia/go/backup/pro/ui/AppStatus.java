package com.evrotia.go.backup.pro.ui;

/**
 * current application status.
 * installed, uninstalled, updatable
 * 
 */
enum AppStatus {
    /**
     * Declaration order does not decide sort order. AppStatusComparator assigns the ranks
     * explicitly.
     */
    UNINSTALLED, INSTALLED, UPDATABLE
}
