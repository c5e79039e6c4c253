/*
 * A single shared instance holds one cloud record together with its file and two flags, and every
 * accessor locks on that instance. Two calls raise the refresh flag: setActive(true) and
 * setCloudRestoring(true). Only setRefreshRequired lowers it, so a screen that has refreshed must
 * reset it itself.
 */
package com.evrotia.go.backup.pro.data;

import java.io.File;

/**
 * 云备份界面之间共享的会话状态：当前的云备份记录（及其缓存的数据库文件），
 * 以及从单项界面开始的上传/还原是否要求云备份总览在回到前台时刷新.
 */
public final class BackupSession {
    private static BackupSession instance;

    private BackupRecord cloudRecord;
    private File cloudRecordFile;
    private boolean active;
    private boolean refreshRequired;

    private BackupSession() {
    }

    /**
     * The lock on the class keeps two threads from each creating an instance on first use.
     */
    public static synchronized BackupSession getInstance() {
        if (instance == null) {
            instance = new BackupSession();
        }
        return instance;
    }

    /**
     * The record and its file are set under one lock, so a reader never sees the record of one
     * call paired with the file of another.
     */
    public synchronized void setCloudRecord(BackupRecord record, File file) {
        cloudRecord = record;
        cloudRecordFile = file;
    }

    public synchronized BackupRecord getCloudRecord() {
        return cloudRecord;
    }

    public synchronized File getCloudRecordFile() {
        return cloudRecordFile;
    }

    /** 开始一次上传：云上的内容会改变，总览回到前台时要刷新 */
    public synchronized void setActive(boolean active) {
        this.active = active;
        // setActive(false) ends the upload but leaves refreshRequired as it was, so a refresh that
        // is still due survives.
        if (active) {
            refreshRequired = true;
        }
    }

    public synchronized boolean isActive() {
        return active;
    }

    /** 开始一次云还原：本地的数据会改变，总览回到前台时要刷新 */
    public synchronized void setCloudRestoring(boolean restoring) {
        // Passing false changes nothing, because no restoring state is kept.
        if (restoring) {
            refreshRequired = true;
        }
    }

    public synchronized void setRefreshRequired(boolean required) {
        refreshRequired = required;
    }

    public synchronized boolean isRefreshRequired() {
        return refreshRequired;
    }

    /**
     * refreshRequired is left untouched here, so a refresh that is due outlives clearing the
     * session.
     */
    public synchronized void clear() {
        cloudRecord = null;
        cloudRecordFile = null;
        active = false;
    }
}
