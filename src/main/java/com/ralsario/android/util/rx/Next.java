/*
 * Single shared marker instance, which CancelToken emits as its cancel signal.
 */
package com.ralsario.android.util.rx;

public class Next {
    private Next() {}

    public static final Next SENTINEL = new Next();
}
