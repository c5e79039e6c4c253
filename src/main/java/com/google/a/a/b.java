package com.google.a.a;

import java.util.Iterator;

/**
 * Joins parts into one string with a fixed separator. A null separator or a null part throws
 * NullPointerException.
 */
public final class b {
	private final String a;

	/**
	 * Returns a joiner which places a space separator between every pair of
	 * adjacent components.
	 */
	public static b a() {
		return new b(String.valueOf(' '));
	}

	/**
	 * Returns a joiner with the given separator.
	 * 
	 * @throws NullPointerException
	 *             if {@code separator} is null
	 */
	public static b a(String separator) {
		return new b(separator);
	}

	/**
	 * Returns the object itself if it is already a CharSequence, or its
	 * toString() otherwise.
	 * 
	 * @return the string representation of the object
	 */
	private static CharSequence a(Object part) {
		e.a(part);
		// A CharSequence is appended as it is, and any other object through toString().
		return part instanceof CharSequence ? (CharSequence) part : part.toString();
	}

	  /**
	   * The separator goes only between parts. ["x","y","z"] with ", " gives "x, y, z", one part
	   * gives just that part, and no parts gives "".
	   */
	  private StringBuilder a(StringBuilder appendable, Iterator<?> parts) {
	      e.a(appendable);
	      if (parts.hasNext()) {
	        appendable.append(a(parts.next()));
	        while (parts.hasNext()) {
	          appendable.append(a);
	          appendable.append(a(parts.next()));
	        }
	      }
	    return appendable;
	  }
	/**
	 * Joins the entries of the given iterable with this joiner's separator.
	 */
	public final String a(Iterable<?> iterable) {
		return a(new StringBuilder(), iterable.iterator()).toString();
	}

	/**
	 * Returns a map joiner that uses this joiner and the given key-value
	 * separator.
	 */
	public final c b(String keyValueSeparator) {
		return new c(this, keyValueSeparator);
	}

	/**
	 * @throws NullPointerException
	 *             if {@code separator} is null
	 */
	private b(String separator) {
		this.a = e.a(separator);
	}

}
