/*
 * Implements CloudStorage for Box.com on top of the shared client in BoxClientHolder. Login state
 * lives in the "box_account_prefs" preferences and in the accessToken, refreshToken and account
 * fields; the constructor reloads them, authenticate() refreshes and saves the tokens, and
 * logout() clears all three places. Remote files live under "Go Backup/BackupContents", which
 * ensureBackupFolder() finds or creates before filling items for getFileInfo(). Transfers,
 * deletion and folder creation are handed to tasks or threads that report through
 * TransferCallback.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidCollection;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;

import java.io.File;
import java.util.List;

/**
 * 提供了各种操作Box.com 云盘的API.
 */
public final class BoxCloudProvider implements CloudStorage {
    /**
     * 环境
     */
    Context context;

    /**
     * 账号
     */
    CloudAccount account;

    /**
     * remote file
     */
    List<com.box.a.b.j> items;
    
    /**
     * 登录后返回的AccessToken
     */
    String accessToken;
    
    /**
     * 登录后返回的RefreshToken
     */
    String refreshToken;

    /**
     * 文件夹集合
     */
    private List<com.box.a.b.l> folders;
    
    /**
     * 构造函数.
     * @param context 环境
     */
    public BoxCloudProvider(Context context) {
        // A null context is rejected first, because the application context taken from it backs
        // every preference and database access below.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null!");
        }
        // 获取BoxClientHolder的引用，用于创建BoxAndroidClient
        BoxClientHolder.getInstance();
        this.context = context.getApplicationContext();
        SharedPreferences prefs =
                this.context.getSharedPreferences("box_account_prefs", Context.MODE_PRIVATE);
        accessToken = prefs.getString("pref_access_token", null);
        refreshToken = prefs.getString("box_pref_refresh_token", null);
        String accountId = prefs.getString("box_pref_account_uid", null);
        String accountName = prefs.getString("box_pref_account_name", null);
        // An account is built only when all four stored values exist; a partial set leaves account
        // null, so isAuthenticated() stays false and no refresh is started.
        if (accessToken != null && refreshToken != null && accountId != null && accountName != null) {
            this.account = new BoxAccount(accountId, accountName);
        }
        // The refresh runs asynchronously, so right after construction the client may not be
        // authenticated yet; ensureAuthenticated() covers callers that need a session.
        if (this.isAuthenticated()) {
            // 同步完成登陆
            new AuthenticateTask(this).execute(new String[0]);
        }
    }
    
    /**
     * 使用RefreshToken刷新Box.com登录状态.
     * @return 是否已认证
     */
    boolean authenticate() throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
        BoxAndroidClient client = BoxClientHolder.getInstance().getClient();
        
        // The request is built from the refreshToken field, which the constructor loaded from
        // preferences or an earlier call stored.
        com.box.a.b.p authData = client.getOAuthManager()
                .b(com.box.a.j.a.f.a(refreshToken, "YOUR_BOX_CLIENT_ID", "YOUR_BOX_CLIENT_SECRET"));
        client.authenticate(authData);
        if (authData != null) {
            String at = authData.getAccessToken();
            String rf = authData.getRefreshToken();
            // The fields take the new values even when one is null, but preferences are rewritten
            // only when both are present, so memory and storage can disagree until the next save.
            accessToken = at;
            refreshToken = rf;
            if (accessToken != null && refreshToken != null) {
                SharedPreferences prefs = context.getSharedPreferences("box_account_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("pref_access_token", accessToken);
                editor.putString("box_pref_refresh_token", refreshToken);
                editor.commit();
            }
        }

        // The result comes from the client, not from the saved tokens.
        return client.isAuthenticated();
    }

    /**
     * 已认证时直接返回，否则刷新登录状态.
     * @param provider BoxCloudProvider
     * @return 是否已认证
     */
    static boolean ensureAuthenticated(BoxCloudProvider provider) throws com.box.b.b.a, com.box.a.d.d,
            com.box.a.d.a {
        // Skips the refresh when the shared client already reports an authenticated session;
        // otherwise the refresh result decides.
        return BoxClientHolder.getInstance().getClient().isAuthenticated() ? true : provider.authenticate();
    }
    
    /**
     * 确保云端备份文件夹存在，并读取其中的文件列表.
     * @param client BoxAndroidClient
     * @param folderManager 文件夹管理器
     * @return BackupContents文件夹的id
     */
    String ensureBackupFolder(BoxAndroidClient client, com.box.a.k.e folderManager) throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
        String goBackupFolderId = null;
        String backupContentsFolderId = null;
        
        // 节点可用性效验
        BoxAndroidCollection rootCollection = (BoxAndroidCollection) folderManager.b("0", com.box.a.j.a.c.b(1000, 0));
        List<com.box.a.b.l> folders = com.box.a.k.e.a(rootCollection);
        
        for (int i = 0; i < folders.size(); i++) {
            // Here, as in the second search below, the last entry with the wanted name wins when
            // names repeat.
            goBackupFolderId = "Go Backup".equals(folders.get(i).getName()) ? folders.get(i).getId() : goBackupFolderId;
        }

        // Go Backup文件夹已存在，查找BackupContents文件夹
        if (goBackupFolderId != null) {
            BoxAndroidCollection aimCollection = (BoxAndroidCollection) folderManager.b(goBackupFolderId, com.box.a.j.a.c.b(1000, 0));
            folders = com.box.a.k.e.a(aimCollection);
            
            for (int i = 0; i < folders.size(); i++) {
                backupContentsFolderId = "BackupContents".equals(folders.get(i).getName()) ? folders.get(i).getId() : backupContentsFolderId;
            }

            // 不存在，创建文件夹BackupContents
            if (backupContentsFolderId == null) {
                // Local cache and configuration are cleared before a missing folder is created, so
                // local backup records are not kept for remote backups that are gone.
                clearLocalData();
                com.box.a.b.l backupContentsResponse = client.getFoldersManager().a(com.box.a.j.a.c.c("BackupContents", goBackupFolderId));
                backupContentsFolderId = backupContentsResponse.getId();
            }
        } else {
            // 不存在Go Backup文件夹，清空本地备份数据后创建
            clearLocalData();
            // The two folders are created in order because BackupContents needs the new Go Backup
            // id as its parent; "0" is the parent passed for Go Backup.
            com.box.a.b.l goBackupResponse = client.getFoldersManager().a(com.box.a.j.a.c.c("Go Backup", "0"));
            com.box.a.b.l backupContentsResponse = client.getFoldersManager().a(com.box.a.j.a.c.c("BackupContents", goBackupResponse.getId()));
            
            goBackupFolderId = goBackupResponse.getId();
            backupContentsFolderId = backupContentsResponse.getId();
        }
        
        // 处理文件信息
        com.box.a.j.a.c queryParams = com.box.a.j.a.c.b(1000, 0);
        queryParams.a("sequence_id");
        queryParams.a("name");
        queryParams.a("description");
        queryParams.a("size");
        queryParams.a("item_status");
        queryParams.a("created_by");
        queryParams.a("modified_by");
        queryParams.a("owned_by");
        queryParams.a("parent");
        queryParams.a("path_collection");
        queryParams.a("version_number");
        BoxAndroidCollection backupContentsCollection = (BoxAndroidCollection) folderManager.b(backupContentsFolderId, queryParams);
        // Both fields are overwritten from the same BackupContents result on every call;
        // getFileInfo() reads items right after this returns.
        items = com.box.a.k.d.a(backupContentsCollection);
        this.folders = com.box.a.k.e.a(backupContentsCollection);
        
        return backupContentsFolderId;
    }
    
    /**
     * accounts validation.
     * @param cloudAccount accounts
     * @return true or false
     */
    private static boolean isAccountValid(CloudAccount cloudAccount) {
        return cloudAccount != null && cloudAccount.getId() != null && cloudAccount.getName() != null;
    }

    /**
     * 抓取路径最后一段的名称，为BackupContents时返回null.
     * @param path remote path
     * @return folder name
     */
    static String extractFolderName(String path) {
        String extraction = null;
        if (path != null) {
            // String.split drops trailing empty strings, so "a/b/" still yields "b".
            String[] pieces = path.split("/");
            int len = pieces.length;
            // Only the last piece is tested, so "Go Backup/BackupContents/a.zip" gives "a.zip"
            // while "Go Backup/BackupContents" gives null; a null path also gives null.
            for (int i = 0; i < len; i++) {
                if (i == len - 1 && !"BackupContents".equals(pieces[i])) {
                    return pieces[i];
                }
            }
        }
        return extraction;
    }
    
    /**
     * clear app local data.
     */
    private void clearLocalData() {
        // 删除缓存数据文件
        CloudStorage ss = SyncManager.getInstance().getCurrentService();
        // The cache file belongs to whichever service SyncManager currently holds, not necessarily
        // this provider; with no current service only the config database is cleared.
        if (ss != null) {
            File tempDbFile = BackupRecordManager.findCacheDbFile(context, ss);
            if (tempDbFile != null) {
                tempDbFile.delete();
            }
        }
        
        // 清理配置库
        File dbFile = context.getDatabasePath("backup_config.db");
        if (dbFile != null) {
            BackupDatabase db = new BackupDatabase(context, dbFile.getAbsolutePath(), BackupDatabase.getVersion());
            db.clearAll();
        }
    }

    /**
     * 用户登录Box.com.
     */
    @Override
    public CloudAccount login(TransferCallback callback) {
        CloudAccount result = null;
        // Returns the stored account when its id and name are set, otherwise null; sign-in itself
        // goes through init() and authenticate(Context, TransferCallback).
        if (isAccountValid(account)) {
            result = account;
        } else if (!isAuthenticated()) { // 未登录状态
        }
        return result;
    }

    /**
     * 获取服务器文件属性. Failures throw CloudException with the codes FileInfoRunnable reports.
     */
    @Override
    public SyncItem getFileInfo(String remotePath) throws CloudException {
        SyncItem ret = null;
        BoxAndroidClient client = BoxClientHolder.getInstance().getClient();
        
        try {
            com.box.a.k.e folderManager = client.getFoldersManager();
            client.getFilesManager();
            
           // This call may create the remote folders and wipe local backup data, and it refreshes
           // items, which the lookup below reads.
           this.ensureBackupFolder(client, folderManager);
           
           // For example, getFileInfo(getRootPath()) yields a null name, so the first entry of
           // BackupContents is wrapped; a file path is matched by name and gives null when nothing
           // matches.
           String name = extractFolderName(remotePath);
           if (items != null) {
              if (name != null) {
                 for (com.box.a.b.j content : items) {
                    if (name.equals(content.getName())) {
                       // Each result shares the full items list, which BoxSyncItem.getChildren()
                       // turns into wrappers.
                       ret = new BoxSyncItem(content, items);
                        break;
                    }
                 }
              } else if (!items.isEmpty()) {
                 ret = new BoxSyncItem(items.get(0), items);
              }
           }
        } catch (com.box.b.b.a e) {
            e.printStackTrace();
            throw new CloudException(16776967, "requests error");
        } catch (com.box.a.d.d e) {
            e.printStackTrace();
            // When this exception's b() value is 404 it becomes FileMissingException; any other
            // value gets the generic 16776967 code.
            if (e.b() == 404) {
                throw new FileMissingException();
            }
            throw new CloudException(16776967, "no responses");
        } catch (com.box.a.d.a e) {
            e.printStackTrace();
            throw new CloudException(16776968, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throw new CloudException(16777215, "unknown error.");
        }
        
        // null only when the backup folder holds no such file
        return ret;
    }

    /**
     * 本地文件上传至remote.
     */
    @Override
    public Cancelable uploadFile(File localFile, String remotePath, TransferCallback callback) {
        // AsyncTask requires execute() to be called from the main thread; the task is returned so
        // the caller can cancel the upload.
        UploadTask task = new UploadTask(this, localFile, remotePath, callback);
        task.execute(new Void[0]);
        return task;
    }

    /**
     * 文件现在至本地指定位置.
     */
    @Override
    public Cancelable downloadFile(String remotePath, File localFile, TransferCallback callback) {
        DownloadTask task = new DownloadTask(this, remotePath, localFile, callback);
        task.execute(new Void[0]);
        return task;
    }

    /**
     * 显示用户认证界面.
     */
    @Override
    public void init(Context context) {
        Intent intent = new Intent(context, BoxBrowserActivity.class);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws
        // on Android, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 存储登录信息.
     * @param context Context
     * @param account CloudAccount
     */
    public void saveAccount(Context context, CloudAccount account) {
        // Writes the token fields as they are now together with the account, so the saved tokens
        // are whatever the last refresh or login left in memory; a null account writes nothing.
        if (account != null) {
            SharedPreferences prefs = context.getSharedPreferences("box_account_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pref_access_token", accessToken);
            editor.putString("box_pref_refresh_token", refreshToken);
            editor.putString("box_pref_account_uid", (String) account.getId());
            editor.putString("box_pref_account_name", account.getName());
            editor.commit();
        }
    }

    /**
     * Box.com认证实现
     * 
     * @param context 环境
     * @param callback 结果回调
     */
    @Override
    public void authenticate(Context context, TransferCallback callback) {
        String name = context.getString(R.string.box);
        BoxAndroidClient client = BoxClientHolder.getInstance().getClient();
        String authCode = BoxBrowserActivity.authCode;

        // Fails at once with code 16776971 when the holder was reset, the client has no OAuth
        // manager, or BoxAuthListener never stored an authCode; otherwise AccountTask completes
        // the login in the background.
        if ((client == null) || (client.getOAuthManager() == null)
                || TextUtils.isEmpty(authCode)) {
            if (callback != null) {
                callback.onError(16776971,
                        context.getString(R.string.login_failed, name), null);
            }
        } else {
            new AccountTask(this, callback).execute(new TransferCallback[0]);
        }
    }

    @Override
    public void delete(String remotePath, TransferCallback callback) {
        // Whatever remotePath is, the remover deletes the top-level Go Backup folder, and it runs
        // on a plain thread rather than an AsyncTask.
        new Thread(new BackupFolderRemover(this, callback)).start();
    }

    @Override
    public boolean isAuthenticated() {
        // A check of local fields only, with no network call, so an expired token still counts as
        // authenticated here.
        return accessToken != null && refreshToken != null && isAccountValid(account);
    }

    @Override
    public String getAccessToken() {
        return "box";
    }

    /**
     * Box.com注销实现
     */
    @Override
    public void logout(Context context) {
        // The logout task is started before the fields and preferences are cleared and before the
        // client holder is reset.
        new BoxLogoutTask(this, (byte) 0).execute(new String[0]);
        SharedPreferences prefs = this.context.getSharedPreferences("box_account_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("pref_access_token");
        editor.remove("box_pref_refresh_token");
        editor.remove("box_pref_account_name");
        editor.remove("box_pref_account_uid");
        editor.commit();
        // After this, isAuthenticated() returns false, and a provider constructed later finds no
        // stored credentials.
        accessToken = null;
        refreshToken = null;
        account = null;
        com.evrotia.go.backup.pro.appwidget.FileUtils.onLogout(this.context);
        //注销的时候 清空保存的BoxAndroidClient对象
        BoxClientHolder.getInstance().reset();
    }

    @Override
    public void createFolder(String path, TransferCallback callback) {
        // Hands the path and callback to a FileInfoRunnable on a new thread and returns at once.
        new Thread(new FileInfoRunnable(this, path, callback)).start();
    }

    @Override
    public void reset() {
    }

    @Override
    public String getRootPath() {
        // On Android File.separator is "/", so this is "Go Backup/BackupContents", the path that
        // extractFolderName() maps to null.
        return "Go Backup" + File.separator + "BackupContents";
    }

    /**
     * @return the state
     */
    @Override
    public int getState() {
        return 3;
    }
}
