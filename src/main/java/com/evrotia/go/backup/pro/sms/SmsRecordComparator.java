/*
 * Orders SmsRecords by thread id and then by date, so records with no thread id or date (-1) come
 * first.
 */
package com.evrotia.go.backup.pro.sms;

import java.util.Comparator;

public final class SmsRecordComparator implements Comparator {

    public final int compare(Object object1, Object object2) {

        SmsRecord record1 = (SmsRecord) object1;
        SmsRecord record2 = (SmsRecord) object2;

        int threadId1 = record1.getThreadId();
        int threadId2 = record2.getThreadId();

        long date1 = record1.getDate();
        long date2 = record2.getDate();

        if (threadId1 != threadId2) {
            return threadId1 - threadId2;
        } else {
            // Casting the long difference would drop its high bits (a difference of 2^32 would
            // become 0), so only its sign is returned.
            long result = date1 - date2;

            // must return an int
            if (result < 0) {
                return -1;
            } else if (result == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
