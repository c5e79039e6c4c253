package com.evrotia.go.backup.pro.ui;

/**
 * current application status.
 * installed, uninstalled, updatable
 * 
 */
enum AppStatus {
    /**
     * Declaration order does not decide sort order. StatusComparator2 assigns the ranks
     * explicitly.
     */
    UNINSTALLED, INSTALLED, UPDATABLE
}
