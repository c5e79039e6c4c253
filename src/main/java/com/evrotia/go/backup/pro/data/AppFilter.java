/*
 * Decides whether an installed app passes a backup filter by comparing its versionCode with the
 * backed-up record from BackupRecordManager. Three bits of the inherited flags field choose which
 * cases pass: no backup yet (1), installed newer than the backup (2), or backup at the same or a
 * newer version (4).
 */
package com.evrotia.go.backup.pro.data;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.model.BackupRecordManager;

public final class AppFilter extends BackupOption
{
	public AppFilter()
	{
		super();
	}
	
	public AppFilter(AppFilter copy)
	{
		super(copy);
	}

	public final boolean allowsNewApps()
	{
		return (flags & 1) > 0;
	}

	public final boolean allowsUpdates()
	{
		return (flags & 2) > 0;
	}

	public final boolean allowsRemoved()
	{
		return (flags & 4) > 0;
	}


	@Override
	public final boolean perform(Context context, AppInfo UserApp)
	{
		if (UserApp == null)
		{
			return false;
		}
		else
		{
			String packageName = UserApp.packageName;
			
			AppInfo backedup = null;
			// An empty package name skips the lookup, so the app is treated as having no backup
			// and can pass only as a new app.
			if (!TextUtils.isEmpty(packageName))
			{
				backedup = BackupRecordManager.getInstance().createAppEntry(context, packageName);
			}
			// Example: flags 2, installed versionCode 12 and backup 10 passes; a backup at 12
			// fails.
			return (allowsNewApps() && backedup == null)
					|| (allowsRemoved() && backedup != null && backedup.versionCode >= UserApp.versionCode)
					|| (allowsUpdates() && backedup != null && UserApp.versionCode > backedup.versionCode);
		}
	}
}
