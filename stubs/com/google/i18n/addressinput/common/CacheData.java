// Stand-in for Google's libaddressinput: region data, asked of the request API once per key and then kept in the cache.
package com.google.i18n.addressinput.common;

import com.android.i18n.addressinput.AndroidAsyncEncodedRequestApi;

public final class CacheData {
    private final SimpleClientCacheManager cache;
    private final AndroidAsyncEncodedRequestApi requestApi;

    public CacheData(SimpleClientCacheManager cache, AndroidAsyncEncodedRequestApi requestApi) {
        this.cache = cache;
        this.requestApi = requestApi;
    }

    AddressVerificationNodeData get(String key) {
        AddressVerificationNodeData data = cache.get(key);
        if (data == null) {
            data = requestApi.request(key);
            cache.put(key, data);
        }
        return data;
    }
}
