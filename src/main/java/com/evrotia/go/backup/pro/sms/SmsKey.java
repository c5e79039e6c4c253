package com.evrotia.go.backup.pro.sms;

public final class SmsKey {

    String threadId;
    String address;

    /**
     * Keys match only when both threadId and address are equal.
     */
    public final boolean equals(Object o) {

        if (o instanceof SmsKey) {
            SmsKey other = (SmsKey) o;
            return (threadId.equals(other.threadId) && address.equals(other.address));
        }
        return false;
    }

}
