package com.evrotia.go.backup.pro.data;

/**
 * Orders the items of a record group: by kind (in RecordType order), then apps by name and other
 * items by their description.
 */
public final class RecordComparator extends EntryComparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        BackupItem a = (BackupItem) lhs;
        BackupItem b = (BackupItem) rhs;
        RecordType typeA = a.getType();
        RecordType typeB = b.getType();
        int ordA = typeA != null ? typeA.ordinal() : Integer.MAX_VALUE;
        int ordB = typeB != null ? typeB.ordinal() : Integer.MAX_VALUE;
        if (ordA != ordB) {
            return ordA < ordB ? -1 : 1;
        }
        if (a instanceof AppInfoHolder && b instanceof AppInfoHolder
                && ((AppInfoHolder) a).getAppInfo() != null && ((AppInfoHolder) b).getAppInfo() != null) {
            return new CollatorNameComparator().compareNames(((AppInfoHolder) a).getAppInfo(),
                    ((AppInfoHolder) b).getAppInfo());
        }
        String da = a.getDescription() != null ? a.getDescription() : "";
        String db = b.getDescription() != null ? b.getDescription() : "";
        return da.compareTo(db);
    }
}
