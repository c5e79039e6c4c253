/*
 * Checked exception with no members of its own; ReadException and WriteException extend it.
 */
package com.evrotia.go.account.errors;

public class FileException extends Exception {
}
