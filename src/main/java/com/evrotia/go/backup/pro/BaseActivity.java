/*
 * Base screen for the backup app: it ties broadcast receivers to the activity lifecycle, checks
 * the backup storage location on every start and offers guarded dialog helpers. The logout
 * receiver lives from create to destroy, while the media and update receivers live from start to
 * stop. The stopped flag set by onStart and onStop is read by showDialog, so dialogs are dropped
 * while the screen is stopped. checkBackupPath compares the backup path with the current storage
 * root and tells the user when storage is missing or has changed.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

public class BaseActivity extends Activity {
  /**
   * True between onStop and the next onStart; showDialog reads it to skip showing dialogs on a
   * stopped screen.
   */
  private boolean stopped;
  private BroadcastReceiver mediaReceiver = new BaseSdCardReceiver(this);
  private BroadcastReceiver logoutReceiver = new LogoutReceiver(this);
  private BroadcastReceiver updateReceiver = new BaseUpdateReceiver(this);
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and removed only in onDestroy, so a logout broadcast still reaches a screen
    // that is stopped in the back stack.
    registerReceiver(this.logoutReceiver, new IntentFilter("com.evrotia.go.backup.logout"));
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    this.stopped = false;
    // Registered on every start and removed on every stop, so each start/stop pair registers these
    // two receivers once.
    registerReceiver(this.mediaReceiver, getMediaIntentFilter());
    
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.evrotia.go.backup.action.new_update");
    filter.addAction("com.evrotia.go.backup.action.force_update");
    filter.addAction("com.evrotia.go.backup.action.show_update_tip");
    registerReceiver(this.updateReceiver, filter);
    
    // Without a card the record manager's initialized state is reset before the path check. With a
    // card the path is checked only when it is not writable, and then the manager resumes.
    if (!FileUtils.isSdCardAvailable(this)) {
      BackupRecordManager.getInstance().resetInitialized();
      checkBackupPath();
    } else {
      if (!FileUtils.isPathWritable(FileUtils.getBackupPath(this))) {
        checkBackupPath();
      }
      BackupRecordManager.getInstance().resume();
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    View hintView = findViewById(R.id.pro_button);
    if ((hintView != null) && (PurchaseHelper.isPurchased(this))) {
      // 8 is View.GONE; the check runs on every resume, so a purchase made on another screen hides
      // the button on return.
      hintView.setVisibility(8);
    }
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    // unregisterReceiver throws when the receiver is not registered; each call has its own catch
    // so the second receiver is still removed and stopped is still set.
    try {
      unregisterReceiver(this.updateReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      unregisterReceiver(this.mediaReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    this.stopped = true;
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      unregisterReceiver(this.logoutReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public final boolean isStopped() {
    return this.stopped;
  }
  
  public IntentFilter getMediaIntentFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.MEDIA_REMOVED");
    filter.addAction("android.intent.action.MEDIA_EJECT");
    filter.addAction("android.intent.action.MEDIA_MOUNTED");
    filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
    // Media broadcasts carry a file URI, and a filter without a data scheme would not match them.
    filter.addDataScheme("file");
    return filter;
  }
  
  protected void runWithProgress() {
    checkBackupPath();
    
    // Not cancelable, so the back key cannot close the dialog while the background runnable holds
    // it.
    ProgressDialog dialog = createProgressDialog(this, false);
    showDialog(dialog);
    
    GoBackupApplication.runInBackground(new DialogDismissRunnable(this, dialog));
  }
  
  protected void resetAndCheckPath() {
    BackupRecordManager.getInstance().resetInitialized();
    checkBackupPath();
  }
  
  private void checkBackupPath()
  {
    // Three outcomes: with no storage root, a one-time no-SD message is shown and the stored path
    // is blanked. If the old path is empty, a reset tip names the kind of the new root. If the old
    // path differs, a change tip names both kinds.
    String oldPath = FileUtils.getBackupPath(this);
    String curPath = FileUtils.getBackupRootPath(this);
    if (curPath == null) {
      PreferenceHelper.init();
      if (PreferenceHelper.shouldNotifyNoSd(this)) {
        Dialog dialog = createMessageDialog(getString(R.string.msg_no_sd));
        showDialog(dialog);
        // Clearing the flag shows the no-SD message once, not on every start, until something sets
        // the flag again.
        PreferenceHelper.setNotifyNoSd(this, false);
      }
      PreferenceHelper.init();
      PreferenceHelper.putString(this, "key_backup_sd_path", "");
    } else if (!TextUtils.equals(oldPath, curPath)) {
      if (TextUtils.isEmpty(oldPath)) {
        if (FileUtils.isInternalStorage(curPath)) {
          Dialog dialog = createMessageDialog(getString(R.string.msg_reset_backup_path_tips, new Object[] { getString(R.string.msg_internal_storage) }));
          
          showDialog(dialog);
        } else {
          Dialog dialog = createMessageDialog(getString(R.string.msg_reset_backup_path_tips, new Object[] { getString(R.string.msg_external_storage) }));
          
          showDialog(dialog);
        }
        PreferenceHelper.init();
        PreferenceHelper.putString(this, "key_backup_sd_path", curPath);
      } else {
        if (FileUtils.isInternalStorage(oldPath)) {
          // Arguments follow the old path: an internal old path gives (internal, external), and
          // any other old path gives (external, internal).
          Dialog dialog = createMessageDialog(getString(R.string.msg_backup_path_change_tips, new Object[] { getString(R.string.msg_internal_storage), getString(R.string.msg_external_storage) }));
          
          showDialog(dialog);
        } else {
          Dialog dialog = createMessageDialog(getString(R.string.msg_backup_path_change_tips, new Object[] { getString(R.string.msg_external_storage), getString(R.string.msg_internal_storage) }));
          
          showDialog(dialog);
        }
        PreferenceHelper.init();
        PreferenceHelper.putString(this, "key_backup_sd_path", curPath);
      }
    }
  }
  
  protected final void finishActivity() {
    finish();
  }
  
  /**
   * A card was mounted: the backup path is checked again and the records are reloaded behind a
   * progress dialog, then the screen refreshes what depends on storage.
   */
  protected void onSdCardMounted() {
    runWithProgress();
    onStorageStateChanged();
  }
  
  /**
   * The card went away: the backup engine is reset and the path checked again.
   */
  protected void onSdCardUnmounted() {
    resetAndCheckPath();
    onStorageStateChanged();
  }
  
  /** Called after the storage was mounted or unmounted; screens showing storage refresh here. */
  protected void onStorageStateChanged() {
  }
  
  /** Called when the backup records changed elsewhere; screens listing them reload here. */
  protected void onBackupDataChanged() {
  }
  
  /** Called when every item of the screen's list was selected; screens with a selection refresh here. */
  protected void onSelectAll() {
  }
  
  /** Called when the selection of the screen's list was cleared; screens with a selection refresh here. */
  protected void onDeselectAll() {
  }
  
  /** The account was logged out (LogoutReceiver): every open screen closes. */
  protected void onLogout() {
    finishActivity();
  }
  
  private Dialog createMessageDialog(String msg) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.attention);
    builder.setMessage(msg);
    builder.setPositiveButton(R.string.ok, new NoOpListener(this));
    return builder.create();
  }
  

  public static ProgressDialog createProgressDialog(Context context, boolean cancelable)
  {
    // A null context yields a null dialog, which showDialog and dismissDialog both ignore.
    if (context == null) {
      return null;
    }
    ProgressDialog dialog = new ProgressDialog(context);
    // 0 is ProgressDialog.STYLE_SPINNER; with indeterminate set, only a spinner shows and no
    // progress count.
    dialog.setProgressStyle(0);
    dialog.setIndeterminate(true);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(cancelable);
    
    return dialog;
  }
  
  public final ProgressDialog newProgressDialog() {
    return createProgressDialog(this, true);
  }
  
  public final void dismissDialog(Dialog dialog) {
    // Skipped while the activity is finishing, or when the dialog is null or not showing, so it
    // can be called freely from cleanup code.
    if ((dialog != null) && (!isFinishing()) && (dialog.isShowing())) {
      dialog.dismiss();
    }
  }
  
  public final void showDialog(Dialog dialog) {
    // The dialog is shown only while the screen is started, not finishing and the dialog not
    // already up; otherwise the call does nothing, with no error.
    if ((dialog != null) && 
      (!this.stopped)) {
      if (!isFinishing())
      {
        if (!dialog.isShowing()) {
          dialog.show();
        }
      }
    }
  }
}
