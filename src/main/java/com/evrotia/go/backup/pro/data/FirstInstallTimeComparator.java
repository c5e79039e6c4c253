/*
 * Sorts AppInfo objects most recent install first. It uses firstInstallTime when that is positive
 * and otherwise the last-modified time of the public APK file.
 */
package com.evrotia.go.backup.pro.data;

import java.io.File;
import java.util.Comparator;

public final class FirstInstallTimeComparator implements Comparator
{
	
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		AppInfo info1 = (AppInfo) lhs;
		AppInfo info2 = (AppInfo) rhs;

		long lastModified1 ;
				// A zero time, as left by the cursor or empty constructors, sends this side to the
				// file lookup.
				if(info1.firstInstallTime>0){
				lastModified1=info1.firstInstallTime;
				}else{
				File file1 = new File(info1.publicSourceDir);
				lastModified1 = file1.lastModified();
				}
	
		long lastModified2 ;
				if(info2.firstInstallTime>0){
				 lastModified2=info2.firstInstallTime;	
				}else{
				File file2 = new File(info2.publicSourceDir);
				lastModified2 = file2.lastModified();
				}
		// Example: times 200 and 100 give -1, so the first object sorts ahead; equal times give 0.
		if (lastModified1 > lastModified2)
		{
			return -1;
		} else if (lastModified1 < lastModified2)
		{
			return 1;
		} else
		{
			return 0;
		}
	}

}
