// Stand-in for Google's libaddressinput: the request API that the library uses to fetch region data from its
// network service; this one answers from the built-in table instead.
package com.android.i18n.addressinput;

import com.google.i18n.addressinput.common.AddressVerificationNodeData;
import com.google.i18n.addressinput.common.RegionData;

/**
 * Results come back by return value here; the library's request API delivers them through an
 * asynchronous callback.
 */
public final class AndroidAsyncEncodedRequestApi {
    public AndroidAsyncEncodedRequestApi() {}

    /** The data of a lookup key such as "data/US". */
    public AddressVerificationNodeData request(String key) { return RegionData.lookup(key); }
}
