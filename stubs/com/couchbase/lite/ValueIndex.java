// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a value index over some properties or expressions.
package com.couchbase.lite;

import java.util.Arrays;
import java.util.List;

public final class ValueIndex extends Index {
    final List<ValueIndexItem> items;

    ValueIndex(ValueIndexItem... items) { this.items = Arrays.asList(items); }
}
