/*
 * Final checked FileException subtype with no members, named in FileStore.readFile's throws
 * clause.
 */
package com.evrotia.go.account.errors;

public final class ReadException extends com.evrotia.go.account.errors.FileException {

}
