/*
 * Generic base for comparators over BackupItem entries; it adds no behavior, and the subclasses
 * here extend it without a type argument.
 */
package com.evrotia.go.backup.pro.data;

import java.util.Comparator;

public abstract class EntryComparator<T extends BackupItem> implements Comparator<T>
{

	public EntryComparator()
	{
	}
}
