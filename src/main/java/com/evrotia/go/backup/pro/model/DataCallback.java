package com.evrotia.go.backup.pro.model;

/**
 * Arguments are untyped, so the caller and the implementation must agree on what each position
 * holds.
 */
public interface DataCallback {
    /**
     * Pair of objects.
     *
     * @param x First object.
     * @param y Second object.
     */
    void onPair(Object x, Object y);

    /**
     * Set of four objects.
     *
     * @param v First.
     * @param w Second.
     * @param x Third.
     * @param y Fourth.
     */
    void onQuad(Object v, Object w, Object x, Object y);

    /**
     * Boolean flag, object x and y.
     *
     * @param flag a flag.
     * @param x First object.
     * @param y Second object.
     */
    void onFlagged(boolean flag, Object x, Object y);
}
