/*
 * Four stages of a worker's run, ending in completed or failed.
 */
package com.evrotia.go.backup.pro.model;

public enum EngineState {
    NOT_START,
    WORKING,
    COMPLETED,
    FAILED
}
