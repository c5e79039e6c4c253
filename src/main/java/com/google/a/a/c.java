package com.google.a.a;

/**
 * Pairs a joiner with a key-value separator. A null separator throws NullPointerException.
 */
public final class c {
  private final b a;
  private final String b;

  c(b joiner, String keyValueSeparator) {
    this.a = joiner; // only "this" is ever passed, so no null check
    this.b = e.a(keyValueSeparator);
  }
}
