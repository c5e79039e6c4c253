/*
 * Holds one message as a map from column name to string value. Equality, hash and text all come
 * from that map, and the numeric accessors parse thread id and date for sorting.
 */
package com.evrotia.go.backup.pro.sms;

import java.util.HashMap;
import java.util.Set;

public final class SmsRecord {

    final int getThreadId() {

        // Returns -1 when thread_id is missing or is not an integer, so "abc" gives -1.
        int threadId = -1;
        String threadIdString = getField("thread_id");
        if (threadIdString != null) {
            try {
                threadId = Integer.valueOf(threadIdString);
            } catch (Exception e) {
            }
        }
        return threadId;
    }

    final long getDate() {

        // Returns -1 when date is missing or unparsable, which sorts such records before dated
        // ones in the same thread.
        long date = -1;
        String stringDate = getField("date");

        if (stringDate != null) {
            try {
                date = Long.valueOf(stringDate);
            } catch (Exception e) {
            }
        }
        return date;

    }

    public final int size() {
        // getValue returns null for a field that was never put.
        return values != null ? values.size() : 0;
    }

    public final String getValue(String field) {
        return values.get(field);
    }

    public final void putValue(String field, String value) {
        values.put(field, value);
    }

    private String getField(String field) {
        return values.get(field);
    }

    public final Set<String> keys() {
        return values.keySet();
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SmsRecord)) {
            return false;
        }
        SmsRecord other = (SmsRecord) o;
        return this.values.equals(other.values);
    }

    public final int hashCode() {
        return this.values.hashCode();
    }

    public final String toString() {
        return this.values.toString();
    }

    HashMap<String, String> values = new HashMap<String, String>();
}
