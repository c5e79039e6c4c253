/*
 * Gives the key under which IconLoader caches a source's icon.
 */
package com.evrotia.go.backup.pro.model;

public interface IconSource {
	Object getKey();
}
