/*
 * Merges user-dictionary words from other records into one word set and writes it as this record's
 * dictionary file. prepare loads the words of this record's own selected dictionary. shouldMerge
 * admits a candidate only when its dictionary file's MD5 differs from this record's and from every
 * queued task's source. Each UserDictionaryTask adds its words into the shared dictionaryWords
 * set. onMergeFinished exports the set when any task reported a change, inserts a recent-store row
 * for the file and clears the set, so prepare must come before the tasks and the tasks before
 * onMergeFinished.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.DictionaryExporter;
import com.evrotia.go.backup.recent.data.DictionaryReader;
import com.evrotia.go.backup.recent.data.DictionaryWord;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.List;
import java.util.Set;

public final class UserDictionaryItem extends BackupItem {

    /**
     * Output file in this record's directory, named with the record's date prefix plus
     * "UserDictionary.encrypt".
     */
    public File dictionaryFile;
    /**
     * Word set shared with the tasks: prepare fills it, each UserDictionaryTask extends it, and
     * onMergeFinished exports it and then clears it.
     */
    Set<DictionaryWord> dictionaryWords;
    private Context context;
    private RecentBackupStore recentManager;

    public UserDictionaryItem(Context context,
            RestorableRecord restorableRecord,
            RecentBackupStore recentManager,
            DataCallback callback) {
        super(restorableRecord, callback);
        this.context = context;
        this.recentManager = recentManager;
        this.dictionaryFile = new File(record.getPath(),
                FileUtils.getDatePrefix(record.getDate()) + "UserDictionary.encrypt");
    }

    /**
     * Looks up fileName under the record's directory through DictionaryReader.findFile; a null
     * record gives null.
     */
    private static File getDictionaryFile(RestorableRecord restorable, String fileName) {
        File dictFile = null;
        if (restorable != null) {
            File parentDir = new File(restorable.getPath());
            dictFile =
                    DictionaryReader.findFile(parentDir,
                            fileName);
        }
        return dictFile;
    }

    @Override
    protected final MergeTask createTask(RestorableRecord restorable) {
        return new UserDictionaryTask(this, record, restorable, callback);
    }

    @Override
    public final String getTitle(Context context) {
        return context != null ? context.getString(R.string.user_dictionary) : super
                .getTitle(context);
    }

    @Override
    protected final boolean onMergeFinished(boolean[] records) {
        // Without a recent store, nothing is exported or recorded and the result is false.
        boolean success = false;
        if (this.recentManager != null) {
            boolean isSelected = false;
            if (records != null) {
                for (boolean bool : records) {
                    if (bool) {
                        isSelected = true;
                        break;
                    }
                }
            }
            // The export runs only if at least one task returned true. A null or all-false array
            // skips the export, but the recent row is still inserted.
            if (isSelected) {
                File dicDir = new File(record.getPath());
                DictionaryExporter.export(dictionaryWords, dicDir, dictionaryFile);
            }
            if (this.recentManager != null) {
                // 把字典数据文件插入到最近备份记录表中
                final int limit = PurchaseHelper.getMaxRecordCount(context);
                ContentValues values = new ContentValues();
                values.put("mimetype", 10);
                values.put("date1", FileUtils.getDatePrefix(record
                        .getDate())
                        + "UserDictionary.encrypt");
                values.put("date2", dictionaryWords.size());
                values.put("date14", record.getDate()
                        .getTime());
                values.put("is_cover", 0);
                values.put("record_id", record.recordId);
                long fileSize = FileUtils.getFileSize(dictionaryFile.getAbsolutePath());
                values.put("backup_size", fileSize);
                // 检查并删除超过上限的旧记录项目
                recentManager.trimOldEntries(
                        String.valueOf(record.recordId),
                        limit,
                        10,
                        record.getPath());
                // Success means the insert returned a positive id.
                success = recentManager.insertDataRow(null,
                        values) > 0;
            }
            if (dictionaryWords != null) {
                dictionaryWords.clear();
            }
        }
        return success;
    }

    @Override
    protected final void prepare() {
        // Only the record's first dictionary item is used, and only when it is selected; otherwise
        // dictionaryWords keeps whatever it held.
        List<RestorableItem> dictionaries = record
                .getItems(RecordType.TYPE_USER_DICTIONARY);
        if (dictionaries != null && dictionaries.size() > 0) {
            DictionaryReader dictionary = (DictionaryReader) dictionaries.get(0);
            if (dictionary.isSelected()) {
                File dictFile = record == null ? null
                        : DictionaryReader.findFile(record.getPath(), dictionary.fileName);
                Set<DictionaryWord> dictWords =
                        DictionaryReader.readWords(dictFile);
                dictionaryWords = dictWords;
            }
        }
    }

    @Override
    protected final boolean shouldMerge(RestorableRecord restorable) {
        boolean changed = false;
        List<RestorableItem> dictionaries = restorable
                .getItems(RecordType.TYPE_USER_DICTIONARY);
        if (dictionaries != null && dictionaries.size() > 0) {
            DictionaryReader dictionary = (DictionaryReader) dictionaries.get(0);
            if (dictionary.isSelected()) {
                // This record's own file is looked up with an empty name, while the candidate's
                // file uses its item's file name.
                File dicFile = getDictionaryFile(record, "");
                String pre = FileHasher.computeMd5Hex(dicFile);
                dicFile = getDictionaryFile(restorable, dictionary.fileName);
                String cur = FileHasher.computeMd5Hex(dicFile);
                // The candidate must differ by MD5 from this record's file (TextUtils.equals
                // treats two nulls as equal) and from every queued task's source. A queued task
                // whose source lacks a selected dictionary also rejects it. Example: queued hashes
                // a and b, candidate c, own file d, so the candidate is accepted.
                if (!TextUtils.equals(pre, cur)) {
                    changed = true;
                    for (MergeTask task : mergeTasks) {
                        dictionaries = task.sourceRecord.getItems(RecordType.TYPE_USER_DICTIONARY);
                        if (dictionaries == null || dictionaries.size() <= 0
                                || !dictionaries.get(0).isSelected()) {
                            changed = false;
                            break;
                        }
                        dictionary = (DictionaryReader) dictionaries.get(0);
                        dicFile = getDictionaryFile(task.sourceRecord,
                                dictionary.fileName);
                        String hash = FileHasher.computeMd5Hex(dicFile);
                        if (TextUtils.equals(hash, cur)) {
                            changed = false;
                            break;
                        }
                    }
                }
            }
        }
        return changed;
    }

}
