/*
 * Adds one source record's bookmarks to the owning BookmarkItem's shared map and gives this step a
 * weight of 5. restore loads the source file. If the owner's map is empty it takes the loaded map
 * as is; otherwise it adds only keys not already present, so entries from the target and from
 * earlier sources win over later ones.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.BookmarkRestoreEntry;

import java.util.List;
import java.util.Map;

final class BookmarkMergeTask extends MergeTask
{
	final BookmarkItem owner;
	
	public BookmarkMergeTask(BookmarkItem owner, RestorableRecord targetRecord, RestorableRecord sourceRecord, DataCallback listener)
	{
		super(targetRecord, sourceRecord, listener);
		this.owner = owner;
	}
	@Override
	public int getWeight()
	{
		return 5;
	}

	@Override
	public boolean restore()
	{
		if (targetRecord == null)
			return false;

		List<RestorableItem> items = sourceRecord.getItems(RecordType.TYPE_USER_BOOKMARK);
		if (FileUtils.isEmpty(items))
		{
			return false;
		}
		
		BookmarkRestoreEntry bookmarkItem = (BookmarkRestoreEntry) items.get(0);
		Map<String, com.evrotia.go.backup.pro.bookmark.BookmarkItem> allBookmarks = BookmarkItem.loadBookmarks(sourceRecord.getPath() + bookmarkItem.fileName);
		boolean result = false;
		if (allBookmarks != null && allBookmarks.size() > 0)
		{
			// Taking the loaded map returns true without copying and skips the clear below,
			// because the map now belongs to the owner.
			if(owner.bookmarks == null || owner.bookmarks.size() <= 0)
			{
				owner.bookmarks = allBookmarks;
				return true;
			}
			for (String newKey : allBookmarks.keySet())
			{
				if (!owner.bookmarks.containsKey(newKey))
				{
					owner.bookmarks.put(newKey, allBookmarks.get(newKey));
					result = true;
				}
			}
			// Only the local copy is cleared; added values remain in the owner's map.
			allBookmarks.clear();
		}

		return result;
	}
	
}
