/*
 * Holds a name paired with an enabled flag, both set by the constructor.
 */
package com.evrotia.go.backup.pro.counters;

final class NamedFlag {

	public String name;
	public boolean enabled;

	public NamedFlag(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}

}
