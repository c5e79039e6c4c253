/*
 * Pairs a thread id with an address as a hash key; two keys are equal when both strings match.
 */
package com.evrotia.go.backup.pro.sms;

public final class SmsKey {

    String threadId;
    String address;

    public final boolean equals(Object o) {

        if (o instanceof SmsKey) {
            SmsKey other = (SmsKey) o;
            // Unlike hashCode, this needs non-null fields on this object.
            return (threadId.equals(other.threadId) && address.equals(other.address));
        }
        return false;
    }

    public final int hashCode() {
        int h = (threadId == null) ? 0 : threadId.hashCode();
        return 31 * h + ((address == null) ? 0 : address.hashCode());
    }

}
