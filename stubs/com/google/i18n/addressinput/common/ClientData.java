// Stand-in for Google's libaddressinput: region data by lookup key ("data/US"); empty data for an unknown region.
package com.google.i18n.addressinput.common;

public final class ClientData {
    private final CacheData cacheData;

    public ClientData(CacheData cacheData) { this.cacheData = cacheData; }

    /** Data through the cache and request API. */
    public AddressVerificationNodeData get(String key) { return cacheData.get(key); }

    /** The built-in data, read without the cache or request API. */
    public AddressVerificationNodeData getDefaultData(String key) { return RegionData.lookup(key); }
}
