/*
 * Repeat rules for a plan; their ordinals are stored in the database and in Parcels.
 */
package com.evrotia.go.backup.pro.schedules;

public enum RepeatType {
    ONE_OFF, DAILY, WEEKLY, MONTHLY
}
