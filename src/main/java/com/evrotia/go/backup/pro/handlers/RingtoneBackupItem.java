/*
 * Restores a backed-up system ringtone set from a source record's folder into a target record's
 * folder and registers it in the host's data source. restore copies the .ring files and the
 * manifest named by the first ringtone item, giving the target names the target date prefix. It
 * then calls insertRecord, which reads that manifest back as JSON and inserts one row describing
 * it. An existing manifest in the target is first parked under a .temp name. If a step fails, the
 * new files are deleted and the old manifest is renamed back; on success the parked copy is
 * deleted.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.provider.MediaStore.Audio;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.RingtoneItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 铃声备份、还原数据对象
 * 
 */
final class RingtoneBackupItem extends MergeTask {

	/**
	 * Supplies dataSource and context. restore and insertRecord do nothing when dataSource is
	 * null.
	 */
	final RingtoneTask host;

	public RingtoneBackupItem(RingtoneTask task, RestorableRecord aRecord, RestorableRecord aTargetRecord,
			DataCallback aCallback) {
		super(aRecord, aTargetRecord, aCallback);
		this.host = task;
	}

	/**
	 * Joins lines with no separator between them and returns the empty string on any read error,
	 * never null. An unreadable manifest therefore reaches the JSON parse, which throws, and
	 * insertRecord returns false.
	 */
	private static String readFile(String aPath) {
		String ret = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(aPath));
			String line = reader.readLine();
			ret = "";
			while (line != null) {
				ret += line;
				line = reader.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Renames each file into the target record's folder. When aAdd is true it appends aSuffix;
	 * otherwise it removes every occurrence of aSuffix. Example: X_manager.loc with .temp becomes
	 * X_manager.loc.temp. The returned array holds the intended names even where renameTo fails,
	 * and null input gives null.
	 */
	private File[] renameFiles(File[] aFiles, String aSuffix, boolean aAdd) {
		File[] renamedFiles = null;
		if (aFiles == null || aSuffix == null) {
		} else {
			renamedFiles = new File[aFiles.length];
			int i = 0;
			for (File f : aFiles) {
				File renamed = new File(targetRecord.getPath(), aAdd
						? f.getName() + aSuffix
						: f.getName().replace(aSuffix, ""));
				f.renameTo(renamed);
				renamedFiles[i++] = renamed;
			}
		}
		return renamedFiles;
	}

	/**
	 * Builds the row from the manifest in the target folder, whose keys are RingtoneManager type
	 * numbers. Each entry present stores the date prefix plus its display name and .ring. Returns
	 * true only if the insert yields a row id above zero.
	 */
	private boolean insertRecord() {
		boolean ret = false;
		if (host.dataSource != null) {
			String content = readFile(new File(targetRecord.getPath(),
					FileUtils.getDatePrefix(targetRecord.getDate()) + "manager.loc")
					.getAbsolutePath());
			JSONObject manifest = null;
			int count = 0;
			if (content != null) {
				try {
					manifest = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (manifest != null) {
					// date2 holds the number of top-level manifest keys, for example 2 for a
					// manifest with alarm and ringtone entries.
					count = manifest.length();
					if (host.dataSource != null) {
						try {
							ContentValues cv = new ContentValues();
							JSONObject ringtone;
							int catalogId = PurchaseHelper.getMaxRecordCount(host.context);
							cv.put("mimetype", 12);
							cv.put("date1",
									FileUtils.getDatePrefix(targetRecord.getDate()) + "manager.loc");
							cv.put("date2", count);

							ringtone = manifest.optJSONObject(String
									.valueOf(RingtoneManager.TYPE_ALARM));
							if (ringtone != null) {
								cv.put("date3", FileUtils
										.getDatePrefix(targetRecord.getDate())
										+ new File(ringtone
												.optString(Audio.Media.DISPLAY_NAME)
												+ ".ring").getName());
							}
							ringtone = manifest.optJSONObject(String
									.valueOf(RingtoneManager.TYPE_ALL));
							if (ringtone != null) {
								cv.put("data4", FileUtils
										.getDatePrefix(targetRecord.getDate())
										+ new File(ringtone
												.optString(Audio.Media.DISPLAY_NAME)
												+ ".ring").getName());
							}
							ringtone = manifest.optJSONObject(String
									.valueOf(RingtoneManager.TYPE_NOTIFICATION));
							if (ringtone != null) {
								cv.put("date5", FileUtils
										.getDatePrefix(targetRecord.getDate())
										+ new File(ringtone
												.optString(Audio.Media.DISPLAY_NAME)
												+ ".ring").getName());
							}
							ringtone = manifest.optJSONObject(String
									.valueOf(RingtoneManager.TYPE_RINGTONE));
							if (ringtone != null) {
								cv.put("date6", FileUtils
										.getDatePrefix(targetRecord.getDate())
										+ new File(ringtone
												.optString(Audio.Media.DISPLAY_NAME)
												+ ".ring").getName());
							}

							cv.put("date14", targetRecord.getDate()
									.getTime());
							cv.put("is_cover", 0);
							cv.put("record_id", targetRecord.id);

							// Older entries are trimmed before the insert, using the record id,
							// the count from getMaxRecordCount and the same type value 12 that is
							// written to mimetype.
							host.dataSource.trimOldEntries(String.valueOf(targetRecord.id),
									catalogId, 12,
									targetRecord.getPath());
							ret = host.dataSource.insertDataRow(null, cv) > 0;
						} catch (Exception e) {
							e.printStackTrace();
							ret = false;
						}
					}
				}
			}
		}
		return ret;
	}

	@Override
	public final int getWeight() {
		return 5;
	}

	/**
	 * Returns true only when every .ring copy, the manifest copy and insertRecord succeed. Exits
	 * before the copy loop leave the target folder untouched.
	 */
	@Override
	public final boolean restore() {
		boolean ret = false;
		if (host.dataSource != null) {
			if (sourceRecord == null) {
			} else {
				List<RestorableItem> ringtones = sourceRecord
						.getItems(RecordType.TYPE_SYSTEM_RINGTONE);
				// Only the first system-ringtone item is checked. If it is missing or not
				// selected, nothing is restored and false is returned.
				if (ringtones == null || ringtones.size() <= 0
						|| !ringtones.get(0).isSelected()) {
				} else {
					RingtoneItem item = (RingtoneItem) ringtones.get(0);
					File source = new File(sourceRecord.getPath());
					// For folders whose path contains NewBackup, files are filtered by the source
					// date prefix, and the first 20 characters of each name are dropped when it is
					// copied.
					final boolean addPrefix = sourceRecord.getPath()
							.contains("NewBackup") ? true : false;
					File[] files = source.listFiles(new RingFileFilter(this,
							addPrefix));
					// listFiles gives null when the path is not a listable directory. That case
					// and an empty match both return false.
					if (files == null || files.length == 0) {
					} else {
						File[] temps = null;
						File managerFile = null;
						for (File file : files) {
							// file names in "NewBackup" folders carry a 20-character prefix
							ret = FileUtils.copyFile(file.getAbsolutePath(),
									new File(targetRecord.getPath(),
											FileUtils.getDatePrefix(targetRecord.getDate())
													+ (addPrefix ? file
															.getName()
															.substring(20)
															: file.getName()))
											.getAbsolutePath());
							// The first failed copy stops the loop. The rollback below still
							// deletes the target name of every matched file.
							if (!ret) {
								break;
							}
						}
						if (ret) {
							managerFile = new File(targetRecord.getPath(),
									FileUtils.getDatePrefix(targetRecord.getDate()) + "manager.loc");
							// Any old manifest is moved aside to a .temp name before the item's
							// manifest file is copied over its name.
							temps = renameFiles(new File[] { managerFile }, ".temp", true);
							ret = ret
									&& FileUtils.copyFile((new File(sourceRecord.getPath(), item.fileName))
											.getAbsolutePath(),
											(new File(targetRecord.getPath(), FileUtils
													.getDatePrefix(targetRecord.getDate()) + "manager.loc"))
													.getAbsolutePath());
						}
						if (ret) {
							ret = insertRecord();
						}
						// Rollback removes the copied tones and the new manifest, then renames the
						// parked .temp file back to manager.loc.
						if (!ret) {
							for (File file : files) {
								new File(targetRecord.getPath(),
										FileUtils.getDatePrefix(targetRecord.getDate())
												+ (addPrefix ? file.getName().substring(20)
														: file.getName())).delete();
							}
							if (managerFile != null) {
								managerFile.delete();
							}
							renameFiles(temps, ".temp", false);
							renameFiles(new File[] { new File(targetRecord.getPath(),
									FileUtils.getDatePrefix(targetRecord.getDate()) + "manager.loc.temp") },
									".temp", false);
						} else {
							if (temps != null) {
								// On success the parked old manifest is discarded.
								temps[0].delete();
							}
						}
					}
				}
			}
		}
		return ret;
	}

}
