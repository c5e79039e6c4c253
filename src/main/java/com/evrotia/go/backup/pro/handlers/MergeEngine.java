/*
 * Runs a merge of several backup records into one new record on a background worker. onWork parses
 * the '#'-separated record ids, loads the matching recent records, opens a store for the new
 * record and builds one merge item per data type. The worker then calls checkWork and doWork to
 * run one task at a time. Each task reports progress through onQuad and its outcome through
 * onFlagged, which records a ResultBean and advances progress. onQuit turns leftover tasks into
 * canceled results, flags batch merges in the database and hands all results to the callback.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.model.BackgroundWorker;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.EngineState;
import com.evrotia.go.backup.recent.database.BackupDatabaseHelper;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 合并备份任务执行引擎类
 */
public final class MergeEngine extends BackgroundWorker implements DataCallback {
	private Context context;
	private DataCallback callback;
	private BackupDatabase helper;
	private BackupRecordManager manager;
	private List<RestorableRecord> records;
	private String dbPath;
	private String recordIds;
	/**
	 * progress is the percentage completed so far; unitProgress is the percent per weight unit,
	 * set by computeWeights.
	 */
	private float progress;
	private float unitProgress;
	private List<MergeTask> tasks;
	private List<ResultBean> results;
	/** 备份任务类的引用，主要用于取消指定的备份任务 */
	private MergeTask currentTask;
	/** 合并备份记录 */
	private RestorableRecord mergeRecord;
	/** 失败任务插入索引 */
	private int failureIndex;
	/** 备份数据库帮助类 */
	private RecentBackupStore dbHelper;
	
	/**
	 * 构造函数
	 * @param ctx
	 * @param callback
	 * @param recordIds
	 */
	public MergeEngine(Context ctx, DataCallback callback, final String recordIds) {
		super("MergeEngine" + (0));
		
		if (ctx == null) {
			throw new IllegalArgumentException("MergeEngine invalid args");
		}
		
		this.context = ctx;
		this.callback = callback;
		this.recordIds = recordIds;
		this.manager = BackupRecordManager.getInstance();
		this.records = new ArrayList<RestorableRecord>();
	}
	
	/**
	 * A successful result gets no resultText; a failure gets the unknown-error text, and a
	 * canceled result gets the canceled text whether or not it succeeded.
	 */
	private ResultBean buildResult(boolean succeed, boolean canceled, MergeTask task) {
		ResultBean result = new ResultBean();
		result.success = succeed;
		result.name = task.getTitle(this.context);
		if (!succeed && !canceled) {
			result.resultText = this.context.getString(R.string.msg_result_unknown_error);
		} else if(canceled) {
			result.resultText = this.context.getString(R.string.msg_result_canceled);
		}
		return result;
	}
	
	private void initTasks() {
		// All thirteen items write into mergeRecord through the same dbHelper and get this engine
		// as their callback.
		ContactsBackup contact = new ContactsBackup(this.context, this.mergeRecord, this.dbHelper, this);
		UserDictionaryItem dict = new UserDictionaryItem(this.context, this.mergeRecord, this.dbHelper, this);
		SmsBackup sms = new SmsBackup(this.mergeRecord, this.dbHelper, this, this.context);
		MmsBackupTask mms = new MmsBackupTask(this.context, this.mergeRecord, this.dbHelper, this);
		CallLogBackup call = new CallLogBackup(this.mergeRecord, this.dbHelper, this, this.context);
		BookmarkItem bookmark = new BookmarkItem(this.mergeRecord, this.dbHelper, this, this.context);
		ApplicationItem application = new ApplicationItem(this.context, this.mergeRecord, this, this.dbHelper);
		GoLauncherSettingBackup goSetting = new GoLauncherSettingBackup(this.mergeRecord, this.dbHelper, this, this.context);
		WifiItem wifi = new WifiItem(this.mergeRecord, this.dbHelper, this, this.context);
        LauncherLayoutMergeTask launcherLayoutMergeTask = new LauncherLayoutMergeTask(this.mergeRecord, this, this.dbHelper, this.context);
        WallpaperItem wallpaper = new WallpaperItem(this.mergeRecord, this.dbHelper, this, this.context);
        RingtoneTask ringtone = new RingtoneTask(this.mergeRecord, this.dbHelper, this, this.context);
        CalendarItem calendar = new CalendarItem(this.context, mergeRecord, dbHelper, this);
		
		if (this.tasks == null) {
			this.tasks = new ArrayList<MergeTask>();
		}
		
		// The list order is the execution order, since doWork always takes the head, so bookmark
		// runs last.
		this.tasks.add(contact);
		this.tasks.add(dict);
		this.tasks.add(sms);
		this.tasks.add(mms);
		this.tasks.add(call);
		this.tasks.add(application);
		this.tasks.add(goSetting);
		this.tasks.add(wifi);
		this.tasks.add(launcherLayoutMergeTask);
		this.tasks.add(wallpaper);
		this.tasks.add(ringtone);
		this.tasks.add(calendar);
		this.tasks.add(bookmark);
		
		// Every loaded source record is bound to every item before skipped items are dropped.
		for (RestorableRecord record : this.records) {
			for (MergeTask task : this.tasks) {
				((BackupItem)task).bindRecord(record);
			}
		}
		
		for(Iterator<MergeTask> i = this.tasks.iterator(); i.hasNext();){
			MergeTask task = i.next();
			if(task instanceof BackupItem && ((BackupItem)task).isSkipped()){
				i.remove();
			}
		}
		
		this.results = new ArrayList<ResultBean>(this.tasks.size());
		this.failureIndex = 0;
	}
	
	private void computeWeights() {
		if (this.tasks != null && this.tasks.size() > 0) {
			int totalWeight = 0;
			for (MergeTask task : this.tasks) {
				totalWeight += task.getWeight();
			}
			
			if (totalWeight > 0) {
				// Spreads 100 percent across the weights: with a total weight of 25, unitProgress
				// is 4, so a task of weight 2 covers 8 percent. With no tasks or a zero total it
				// falls back to 1.
				this.unitProgress = 100.f / totalWeight;
			} else {
				this.unitProgress = 1.f;
			}
		} else {
			this.unitProgress = 1.f;
		}
	}
	
	/** {@hide} */
	@Override
	protected final void onWork(){
		if (this.callback != null) {
			this.callback.onPair(null, null);
		}
		
		List<Long> ids = null;
		
		if (!TextUtils.isEmpty(recordIds)) {
			ids = new ArrayList<Long>();
			// Ids are '#'-separated and empty pieces are skipped, so "12##34#" gives 12 and 34; a
			// non-numeric piece makes Long.parseLong throw NumberFormatException.
			String[] array = recordIds.split("#");
			
			for (int i = 0; i < array.length; ++i) {
				if (!TextUtils.isEmpty(array[i])) {
					ids.add(Long.parseLong(array[i]));
				}
			}
		}
		
		// Without ids no tasks are built, so checkWork finds nothing to do.
		if (ids == null || ids.size() <= 0) {
			return;
		}
		
		this.manager.getSmartMergedRecords();
		// The new merge record uses a database file under the new backup directory of the root
		// path; dbPath is kept for the update in onQuit.
		File file = new File(BackupRecordManager.getNewBackupDir(FileUtils.getRootPath(this.context)), BackupDatabaseHelper.getDefaultDatabaseName());
		this.dbPath = file.getAbsolutePath();
		
		this.mergeRecord = new RestorableRecord(this.context, this.dbPath, ids.size());
		
		if (this.mergeRecord == null) {
			this.records.clear();
			return;
		}
		
		List<BackupRecord> brs = this.manager.getRecentRecords();
		List<BackupRecord> filtered = new ArrayList<BackupRecord>();
		if (!FileUtils.isEmpty(brs)) {
			for (BackupRecord r : brs) {
				// Only recent records whose id is in the parsed list are merged; ids with no
				// matching record are ignored.
				if (ids.contains(r.getId())) {
					filtered.add(r);
				}
			}
		}
		
		for (BackupRecord r : filtered) {
			RestorableRecord record = (RestorableRecord)r;
			// Records are loaded on demand before the tasks bind to them.
			if (!record.isLoaded()) {
				record.load(this.context);
			}
			this.records.add(record);
		}
		
		filtered.clear();
		
		this.dbHelper = new RecentBackupStore(this.context, this.mergeRecord.getPath());
		
		initTasks();
		
		this.progress = 0;
		
		// Weights are computed after initTasks so that skipped items take no share of the
		// progress.
		computeWeights();
	}

	/** {@hide} */
	@Override // DataCallback.onPair()
	public final void onPair(Object item, Object item2) {
		//ignore
	}
	
	/** {@hide} */
	@Override // DataCallback.onQuad()
	public final void onQuad(Object item, Object item2, Object item3, Object item4) {
		// 第一个参数表示当前任务的进度
		if (this.callback != null && this.currentTask != null) {
		    // item is the current task's own progress as a fraction: 0.5 for a weight-2 task at
		    // unitProgress 4, after 40 percent done, gives 0.5*2*4+40 = 44.
		    int percentage = (int)((Float)item * this.currentTask.getWeight() * this.unitProgress + this.progress);
			this.callback.onQuad(percentage, this.currentTask, null, null);
		}
	}
	
	/** {@hide} */
	@Override
	protected final void onQuit(boolean gracefully) {
		// On a forced quit, every task not yet started is reported as canceled.
		if (!gracefully && this.tasks != null && this.results != null) {
			while (this.tasks.size() > 0) {
				MergeTask task = this.tasks.remove(0);
				ResultBean result = buildResult(false, true, task);
				this.results.add(result);
			}
		}
		
		// A graceful quit is still reported as unsuccessful if any recorded result failed.
		if (gracefully && this.results != null && this.results.size() > 0) {
			for (ResultBean result : this.results) {
				if (!result.success) {
					gracefully = false;
					break;
				}
			}
		}
		
		if (this.mergeRecord != null) {
			this.mergeRecord.release();
		}
		
		if (this.callback != null) {
			ResultBean[] array = null;
			if (this.results != null) {
				array = new ResultBean[this.results.size()];
				this.results.toArray(array);
			}

			if(array != null) {
                int successCount = 0;
                for(ResultBean r : array) {
                    if (r.success) {
                        successCount++;
                    }
                }

                if (successCount > 0 && mergeRecord != null) {
                    try {
                        ContentValues values = new ContentValues();
                        // is_batch_backup is 1 when more than one task succeeded and 0 for exactly
                        // one; nothing is written when none succeeded.
                        if(successCount > 1) {
                            values.put("is_batch_backup", 1);
                        } else {
                            values.put("is_batch_backup", 0);
                        }

                        new RecentBackupStore(context, dbPath).updateInfoRows(values, "_id=?", new String[]{String.valueOf(mergeRecord.recordId)});
                    } catch (Exception e) {
                        // A failed update is only printed, so the callback below still receives
                        // the results.
                        e.printStackTrace();
                    }
                }
            }
			
			this.callback.onFlagged(gracefully, this.mergeRecord, array);
		}
		
		if (this.helper != null) {
			this.helper.close();
			this.helper = null;
		}
		
		super.onQuit(gracefully);
	}
	
	/** {@hide} */
	@Override // DataCallback.onFlagged()
	public final void onFlagged(boolean succeeded, Object item2, Object item3) {
		MergeTask task = (MergeTask)item2;
		ResultBean result = null;
		boolean canceled = false;
		// A result counts as canceled only when it comes from the running task after cancel was
		// requested.
		if (task == this.currentTask && this.currentTask.isCancelled()) {
			result = buildResult(succeeded, true, task);
			canceled = true;
		} else {
			result = buildResult(succeeded, false, task);
		}
		if (!succeeded && !canceled) {
			// Failures that are not cancellations are inserted at failureIndex, so they collect at
			// the front in arrival order: with results [A], failures B then C give [B, C, A].
			this.results.add(this.failureIndex++, result);
		} else {
			this.results.add(result);
		}

		if (succeeded) {
			setState(EngineState.COMPLETED);
		} else {
			setState(EngineState.FAILED);
		}
		// notifyChanged then credits the current task's full share and clears currentTask.
		notifyChanged();
	}

	/** {@hide} */
	@Override
	protected final boolean checkWork() {
		return this.tasks != null && this.tasks.size() > 0;
	}

	/** {@hide} */
	@Override
	protected final void doWork() {
		setState(EngineState.WORKING);

		// Tasks are consumed from the head, so checkWork ends the loop once the list is empty; the
		// boolean from restore is not read here, and results are recorded only through onFlagged.
		this.currentTask = this.tasks.remove(0);

		if (this.callback != null) {
			this.callback.onQuad((int) this.progress, this.currentTask, null, null);
		}

		if (this.currentTask != null) {
			this.currentTask.restore();
		}
	}
	
	/** {@hide} */
	protected final void notifyChanged() {
		synchronized (this) {
			if (this.currentTask != null) {
				// Adds the finished task's whole share, so weight 2 at unitProgress 4 adds 8
				// percent.
				this.progress += this.currentTask.getWeight() * this.unitProgress;
			}
			
			if (this.callback != null) {
				this.callback.onQuad((int)this.progress, this.currentTask, null, null);
				// currentTask is cleared only when a callback exists.
				this.currentTask = null;
			}
		}
		
		sendProcessMessage();
	}
	
	/** {@hide} */
	@Override
	public final String getStatusText() {
		return this.context.getString(R.string.msg_merging, (this.currentTask != null ? this.currentTask.getTitle(this.context) : ""), "");
	}

	/** {@hide} */
	@Override
	public final synchronized void stop() {
		// stop and notifyChanged both lock the engine, so currentTask cannot be cleared while it
		// is being canceled.
		super.stop();
		
		if (this.currentTask != null) {
			this.currentTask.cancel();
		}
	}

}
