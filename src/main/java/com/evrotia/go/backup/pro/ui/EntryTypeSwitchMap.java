/*
 * Empty package-private final class with no members or behavior.
 */
package com.evrotia.go.backup.pro.ui;

final class EntryTypeSwitchMap {
}
