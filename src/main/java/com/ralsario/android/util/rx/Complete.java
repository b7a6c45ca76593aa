/*
 * Marker type with a single shared instance; the private constructor allows no other.
 */
package com.ralsario.android.util.rx;

public final class Complete {
    public static final Complete SENTINEL = new Complete();

    private Complete() {}
}
