/*
 * Compares AppInfo objects by name with the default locale's Collator, so the order follows locale
 * rules rather than raw character codes.
 */
package com.evrotia.go.backup.pro.data;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorNameComparator implements Comparator
{
	
	private final Collator collator;

	public CollatorNameComparator()
	{
		collator = Collator.getInstance();
	}
	
	/**
	 * A null appName falls back to packageName, so unnamed apps sort among named ones by package.
	 * An empty name is compared as it is.
	 */
	public final int compareNames(AppInfo object1, AppInfo object2)
	{
		String firstIcon = object1.appName;
		String secondIcon = object2.appName;

		if (firstIcon == null)
		{
			firstIcon = object1.packageName;
		}

		if (secondIcon == null)
		{
			secondIcon = object2.packageName;
		}
		return collator.compare(firstIcon, secondIcon);
	}

	@Override
	public final int compare(Object object1, Object object2)
	{
		return compareNames((AppInfo) object1, (AppInfo) object2);
	}


}
