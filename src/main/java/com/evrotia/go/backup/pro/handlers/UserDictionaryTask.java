/*
 * Reads the selected dictionary of one source record and merges its words into the owner item's
 * shared set. The result tells whether anything was added.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.DictionaryReader;
import com.evrotia.go.backup.recent.data.DictionaryWord;

import java.io.File;
import java.util.List;
import java.util.Set;

final class UserDictionaryTask extends MergeTask {
    final UserDictionaryItem item;

    public UserDictionaryTask(UserDictionaryItem item, RestorableRecord localRecord,
            RestorableRecord restorable, DataCallback callback) {
        super(localRecord, restorable, callback);
        this.item = item;
    }

    @Override
    public final int getWeight() {
        // The weight is fixed at 5, whatever the size of the dictionary.
        return 5;
    }

    @Override
    public final boolean restore() {
        boolean success = false;
        if (this.sourceRecord != null) {
            List<RestorableItem> dictionaries = sourceRecord.getItems(RecordType.TYPE_USER_DICTIONARY);
            if (dictionaries != null && dictionaries.size() > 0) {
                DictionaryReader dictionary = (DictionaryReader) dictionaries.get(0);
                if (dictionary.isSelected()) {
                    Set<DictionaryWord> dictionaryWords;
                    File dictFile = DictionaryReader.findFile(sourceRecord.getPath(),
                            dictionary.fileName);
                    dictionaryWords = DictionaryReader.readWords(dictFile);
                    if (!FileUtils.isEmpty(dictionaryWords)) {
                        // When the shared set is empty, this task's set becomes the shared set
                        // itself without a copy, so later tasks add into it. Otherwise only words
                        // not already present are added, and the result is true only if at least
                        // one was new. Example: shared {a,b}, source {b,c}, so c is added and the
                        // result is true.
                        if (FileUtils.isEmpty(item.dictionaryWords)) {
                            item.dictionaryWords = dictionaryWords;
                            success = true;
                        } else {
                            for (DictionaryWord word : dictionaryWords) {
                                if (!item.dictionaryWords.contains(word)) {
                                    item.dictionaryWords.add(word);
                                    success = true;
                                }
                            }
                            // The local set is cleared only in this branch, because in the other
                            // branch it has become the shared set.
                            dictionaryWords.clear();
                        }
                    }
                }
            }
        }
        return success;
    }
}
