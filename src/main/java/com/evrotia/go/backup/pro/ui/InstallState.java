/*
 * Three app install states: uninstalled, installed, or updatable.
 */
package com.evrotia.go.backup.pro.ui;

enum InstallState {
    UNINSTALLED,
    /**
     * 已安装
     */
    INSTALLED,
    /**
     * 可升级
     */
    UPDATABLE;
}
