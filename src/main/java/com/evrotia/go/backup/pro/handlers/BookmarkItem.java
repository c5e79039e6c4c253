/*
 * Merges bookmarks from several backup records into one target record's bookmark file, then
 * records the result in the recent-backup store. prepare loads the target's existing bookmarks
 * into the shared bookmarks map. Each BookmarkMergeTask made by createTask adds a source record's
 * entries to that map, and onMergeFinished writes the map to a date-prefixed file and inserts a
 * summary row. Bookmark files are Java object streams of bookmark entries ended by a null, and
 * they are read through a stream that rejects classes outside a fixed allow-list. shouldMerge
 * compares MD5 hashes to skip a source whose file matches the target or a source already queued.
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
import com.evrotia.go.backup.recent.data.BookmarkRestoreEntry;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BookmarkItem extends BackupItem
{
	private Context		context;
	private File		bookmarkFile				= null;
	private File		localBookmarkFile;
	private RecentBackupStore database;

	/**
	 * bookmarkFile is the merged output, named with the record's date prefix. With a null record,
	 * database and bookmarks stay null, so onMergeFinished returns false at once.
	 */
	public BookmarkItem(RestorableRecord record, RecentBackupStore database, DataCallback callback, Context context)
	{
		super(record,callback);
		this.context = context;
		if (this.record != null)
		{
			bookmarkFile = new File(this.record.getPath(),
					FileUtils.getDatePrefix(this.record.getDate()) + "bookmark.local");
			this.database = database;
			bookmarks = new LinkedHashMap<String, com.evrotia.go.backup.pro.bookmark.BookmarkItem>();
			localBookmarkFile = new File(this.record.getPath(), "bookmark.local");
		}
	}
	
	/**
	 * Resolves fileName against the record's absolute folder path and returns null for a null
	 * record.
	 */
	private static File getBackupFile(RestorableRecord r, String fileName)
	{
        return (r == null) ? null : BookmarkRestoreEntry.resolveFile((new File(r.getPath()).getAbsolutePath()), fileName);
    }
	
	/**
	 * Allow-list for deserialization. It admits top-level java.lang classes (not subpackages such
	 * as java.lang.reflect), two-character array names such as primitive arrays, the Serializable
	 * classes from the bookmark item class upward, and the declared field types of those classes.
	 */
	private static boolean isBookmarkStreamClass(String name)
	{
		// For example, "java.lang.String" passes because no dot follows the prefix,
		// "java.lang.reflect.Proxy" fails, and "[I" passes by the two-character rule while
		// "[Ljava.lang.String;" does not.
		if ((name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0)
				|| (name.length() == 2 && name.charAt(0) == '['))
		{
			return true;
		}
		// Walks up from the bookmark entry class and stops at the first superclass that is not
		// Serializable, so Object itself is never checked here.
		for (Class<?> c = com.evrotia.go.backup.pro.bookmark.BookmarkItem.class; c != null && Serializable.class.isAssignableFrom(c); c = c.getSuperclass())
		{
			if (c.getName().equals(name))
			{
				return true;
			}
			ObjectStreamClass osc = ObjectStreamClass.lookup(c);
			if (osc != null)
			{
				// Only field types declared directly by the walked classes match, and classes
				// nested inside those types pass only if another rule admits them.
				for (ObjectStreamField f : osc.getFields())
				{
					if (f.getType().getName().equals(name))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Each class descriptor is checked before it is resolved; a rejected name throws
	 * InvalidClassException, an IOException that loadBookmarks catches, keeping the entries read
	 * before it.
	 */
	private static ObjectInputStream openBookmarkStream(InputStream in) throws IOException
	{
		return new ObjectInputStream(in)
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				if (!isBookmarkStreamClass(name))
				{
					throw new InvalidClassException(name, "Unexpected class in bookmark file");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * Merged entries keyed by URL plus title, with creation time appended for some entries;
	 * LinkedHashMap keeps insertion order, and BookmarkMergeTask writes to this map directly.
	 */
	Map<String, com.evrotia.go.backup.pro.bookmark.BookmarkItem> bookmarks;
	/**
	 * Reads entries until a null object ends the stream and returns them in file order; a missing
	 * file or read error is printed, so the result is never null but may be empty or partial.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, com.evrotia.go.backup.pro.bookmark.BookmarkItem> loadBookmarks(String filePath)
	{
		Map<String, com.evrotia.go.backup.pro.bookmark.BookmarkItem> temp = new LinkedHashMap<String, com.evrotia.go.backup.pro.bookmark.BookmarkItem>();
		try
		{
			FileInputStream fis = new FileInputStream(filePath);
			try
			{
				ObjectInputStream ois = openBookmarkStream(fis);
					
				try
				{
					Object obj = null;
					// A file lacking the null terminator ends in EOFException, which the
					// IOException catch handles, so the entries read so far are still returned.
					while((obj = ois.readObject()) != null)
					{
						com.evrotia.go.backup.pro.bookmark.BookmarkItem bi = (com.evrotia.go.backup.pro.bookmark.BookmarkItem)obj;
						// For URL "a" and title "b" the key is "ab"; an entry with an empty URL or
						// a bookmark flag other than "1" gets "ab" plus its creation time instead.
						String key = bi.getUrl() + bi.getTitle();
						String url = bi.getUrl();
						// Entries without a URL or not flagged as bookmarks are also keyed by creation time
						if(url == null || url.equals("") || !bi.getBookmark().equals("1"))
						{
							key += bi.getCreated();
						}
						// When a key repeats, the first entry read is kept.
						if(!temp.containsKey(key))
						{
							temp.put(key, bi);
						}
					}
				}
				catch(ClassNotFoundException ex)
				{
					ex.printStackTrace();
				}
				catch(StreamCorruptedException ex)
				{
					ex.printStackTrace();
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					ois.close();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					fis.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(FileNotFoundException ex)
		{
			ex.printStackTrace();
		}
		
		return temp;
	}
	
	/**
	 * Writes each map value in iteration order, then the null terminator that loadBookmarks stops
	 * at; returns true only when every write and the flush succeed.
	 */
	private static boolean saveBookmarks(Map<String, com.evrotia.go.backup.pro.bookmark.BookmarkItem> map, File file)
	{
		boolean result = false;
		
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
		}
		catch(FileNotFoundException ex)
		{
			ex.printStackTrace();
		}
		
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(out);
			for (String key : map.keySet())
			{
				oos.writeObject(map.get(key));
			}
			// A null object marks the end of the stream
			oos.writeObject(null);
			oos.flush();
			
			result = true;
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(oos != null)
			{
				try
				{
					oos.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * The map is written only when at least one waiting flag is true, but the summary row is
	 * inserted either way; date2 counts only entries whose isBookmark is true.
	 */
	@Override
	protected boolean onMergeFinished(boolean[] waitingItems)
	{
		boolean result = false;
		if (database == null)
			return false;

		boolean importAny = false;
		if (waitingItems != null)
		{
			for (boolean i : waitingItems)
			{
				if (i)
				{
					importAny = true;
					break;
				}
			}
		}
		
		if (importAny)
		{
			if (!saveBookmarks(bookmarks, bookmarkFile))
				return false;
		}
		
		Map<String, com.evrotia.go.backup.pro.bookmark.BookmarkItem> allBookmarks = bookmarks;
		int b = 0;
		for(String key : allBookmarks.keySet())
		{
			if(allBookmarks.get(key).isBookmark())
			{
				b++;
			}
		}
		if(database != null)
		{
			int userId = PurchaseHelper.getMaxRecordCount(context);
			
			ContentValues values = new ContentValues();
			values.put("mimetype", 14);
			values.put("date1", bookmarkFile.getName());
			values.put("date2", b);
			values.put("date14", record.getDate().getTime());
			values.put("is_cover", 0);
			values.put("record_id", record.recordId);
			values.put("backup_size", FileUtils.getFileSize(bookmarkFile.getAbsolutePath()));
			
			// Trimming runs before the insert, so the new row cannot be among those it removes.
			database.trimOldEntries(String.valueOf(record.recordId), userId, 14, record.getPath());
			
			long a = database.insertDataRow(null, values);
			if (a > 0)
				result = true;
			
			// The map is cleared only after the count and insert have used it.
			if (bookmarks != null)
				bookmarks.clear();
		}
		
		return result;
	}

	@Override
	protected MergeTask createTask(RestorableRecord sourceRecord)
	{
		return new BookmarkMergeTask(this, record, sourceRecord, callback);
	}

	/**
	 * Replaces the constructor's empty map with the target's existing bookmarks; with no bookmark
	 * item the map stays empty. The path joins getPath() and fileName directly, with no separator
	 * added.
	 */
	@Override
	protected void prepare()
	{
		List<RestorableItem> items = record.getItems(RecordType.TYPE_USER_BOOKMARK);
		if (FileUtils.isEmpty(items))
		{
			return;
		}
		
		BookmarkRestoreEntry bookmarkItem = (BookmarkRestoreEntry) items.get(0);
		bookmarks = loadBookmarks(record.getPath() + bookmarkItem.fileName);
	}

	@Override
	public String getTitle(Context context)
	{
		if (context != null)
		{
			return context.getString(R.string.bookmark);
		}
		return super.getTitle(context);
	}

	/**
	 * Returns false when the candidate has no selected bookmark item, when its file hashes the
	 * same as the target's merged file, or when any queued task's source file hashes the same as
	 * the candidate.
	 */
	@Override
	protected boolean shouldMerge(RestorableRecord record)
	{
		 if (record == null)
            return false;

        List<RestorableItem> items = record.getItems(RecordType.TYPE_USER_BOOKMARK);
        if (items == null || items.size() <= 0 || !items.get(0).isSelected())
        {
            return false;
        }
        BookmarkRestoreEntry item = (BookmarkRestoreEntry) items.get(0);
        String currentMD5 = FileHasher.computeMd5Hex(bookmarkFile);
        String md5 = FileHasher.computeMd5Hex(BookmarkItem.getBackupFile(record, item.fileName));

        if (TextUtils.equals(currentMD5, md5))
        {
            return false;
        }

        // Each pass re-reads the candidate's first bookmark item and looks up its file name in the
        // queued task's source record.
        for (MergeTask task : mergeTasks)
        {
            items = record.getItems(RecordType.TYPE_USER_BOOKMARK);
            if (items == null || items.size() <= 0 || !items.get(0).isSelected())
            {
                return false;
            }

            item = (BookmarkRestoreEntry) items.get(0);
            if (TextUtils.equals(FileHasher.computeMd5Hex(BookmarkItem.getBackupFile(task.sourceRecord, item.fileName)), md5))
            {
                return false;
            }
        }
        return true;
	}
}
