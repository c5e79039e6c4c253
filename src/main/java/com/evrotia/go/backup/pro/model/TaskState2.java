package com.evrotia.go.backup.pro.model;

public enum TaskState2 {
    NOT_START,
    WORKING,
    COMPLETED
}
