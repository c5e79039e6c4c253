/*
 * Deletes the top-level "Go Backup" folder from the Box account, using the shared client from
 * BoxClientHolder, then reports once to the callback. Library failures are mapped onto errorCode
 * and errorMessage, which the end of run() reads to choose between onError and onSuccess.
 * BoxCloudProvider.delete() runs it on a new thread.
 */
package com.evrotia.go.backup.pro.net.sync;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidCollection;

import java.util.List;

/**
 * 删除云端的Go Backup文件夹.
 */
final class BackupFolderRemover implements Runnable {
    /**
     * error message
     */
    String errorMessage;

    /**
     * err code
     */
    int errorCode;

    /**
     * 所属的BoxCloudProvider
     */
    final BoxCloudProvider owner;

    /**
     * box.com操作状态接收
     */
    final TransferCallback callback;

    BackupFolderRemover(BoxCloudProvider owner, TransferCallback callback) {
        this.owner = owner;
        this.callback = callback;
        // Zero marks success; run() reports onSuccess only while the code is still zero.
        errorCode = 0;
    }

    @Override
    public void run() {
        BoxAndroidClient client = BoxClientHolder.getInstance().getClient();
        
        com.box.a.k.e folderManager = client.getFoldersManager();
        
        try {
            BoxAndroidCollection rootCollection = (BoxAndroidCollection) folderManager.b("0", com.box.a.j.a.c.b(1000, 0));
            List<com.box.a.b.l> folders = com.box.a.k.e.a(rootCollection);
            com.box.a.b.l goBackup = null;
            for (int i = 0; i < folders.size(); i++) {
                // The ternary keeps overwriting, so when several root entries are named "Go
                // Backup" the last one is the one deleted.
                goBackup = ("Go Backup".equals(folders.get(i).getName())) ? folders.get(i) : goBackup;
            }
            
            // 节点存在，执行删除操作
            if (goBackup != null) {
                client.getFoldersManager().a(goBackup.getId(), com.box.a.j.a.c.f());
            }
        } catch (com.box.b.b.a e) {
            errorCode = 16776967;
            errorMessage = "requests error";
            e.printStackTrace();
        } catch (com.box.a.d.d e) {
            e.printStackTrace();
            errorCode = 16776967;
            errorMessage = "no responses";
        } catch (com.box.a.d.a e) {
            e.printStackTrace();
            errorCode = 16776968;
            errorMessage = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 16777215;
            errorMessage = "unknown error.";
        }

        // With a null callback the outcome is dropped; when no "Go Backup" folder exists, nothing
        // is deleted and onSuccess still fires.
        if (callback != null) {
            if (errorCode != 0) {
                callback.onError(errorCode, errorMessage, null);
            } else {
                callback.onSuccess(null);
            }
        }
    }
}
