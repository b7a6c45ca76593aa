// Stand-in for Google's libaddressinput: an in-memory cache of region data by lookup key.
package com.google.i18n.addressinput.common;

import java.util.concurrent.ConcurrentHashMap;

public final class SimpleClientCacheManager {
    private final ConcurrentHashMap<String, AddressVerificationNodeData> cache = new ConcurrentHashMap<>();

    AddressVerificationNodeData get(String key) { return cache.get(key); }

    void put(String key, AddressVerificationNodeData data) { cache.put(key, data); }
}
