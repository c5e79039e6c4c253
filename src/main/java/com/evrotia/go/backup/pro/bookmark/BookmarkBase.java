/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.evrotia.go.backup.pro.bookmark;

public abstract class BookmarkBase {
}
