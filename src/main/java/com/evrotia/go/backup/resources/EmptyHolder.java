/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.evrotia.go.backup.resources;

public final class EmptyHolder {
}
