// Stand-in for Google's libaddressinput: one region's data, read by key. Empty for a region with no data.
package com.google.i18n.addressinput.common;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class AddressVerificationNodeData {
    private final Map<AddressDataKey, String> values;

    AddressVerificationNodeData(Map<AddressDataKey, String> values) {
        this.values = Collections.unmodifiableMap(new EnumMap<>(values));
    }

    public String get(AddressDataKey key) { return values.get(key); }

    boolean isEmpty() { return values.isEmpty(); }
}
