/*
 * Mutable pair of strings that compares by the values of both fields, and its hashCode agrees with
 * equals.
 */
package com.evrotia.go.backup.pro.handlers;

public final class StringPair {
	public String first;
	public String second;
	
    @Override
    public boolean equals(Object o) {
    	if (o == this) {
    		return true;
    	}
    	
    	if (!(o instanceof StringPair)) {
    		return false;
    	} else {
    		StringPair sp = (StringPair) o;
    		boolean firstEquals = first.equals(sp.first);
    		boolean secondEquals = second.equals(sp.second);
    		return firstEquals && secondEquals;
    	}
    }

    @Override
    public int hashCode() {
    	// Because the sum ignores order, ("a","b") and ("b","a") get the same hash but are not
    	// equal.
    	return first.hashCode() + second.hashCode();
    }
}
