/*
 * Returns a random type-4 UUID as its standard 36-character string.
 */
package com.ralsario.android.util;

import java.util.UUID;

public class UUIDUtils {

    public static String randomUUIDString(){
        return UUID.randomUUID().toString();
    }
}
