/*
 * CloudUploadEngine moves an item to WORKING, then to SUCCESS or FAILED.
 */
package com.evrotia.go.backup.pro.model;

/**
 * 云备份/云还原任务中一项的状态
 */
public enum TaskState {
    NOT_START,
    WORKING,
    SUCCESS,
    FAILED
}
