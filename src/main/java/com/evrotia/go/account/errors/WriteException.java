/*
 * Final checked FileException subtype with no members, named in FileStore's read and write
 * signatures.
 */
package com.evrotia.go.account.errors;

public final class WriteException extends com.evrotia.go.account.errors.FileException {

}
