/*
 * Stages of a background task: not started, working, completed.
 */
package com.evrotia.go.backup.pro.model;

public enum BackgroundTaskState {
    NOT_START,
    WORKING,
    COMPLETED
}
