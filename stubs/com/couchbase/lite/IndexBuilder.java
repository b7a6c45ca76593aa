// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): builds index definitions.
package com.couchbase.lite;

import java.util.List;

public final class IndexBuilder {
    private IndexBuilder() {}

    public static ValueIndex valueIndex(ValueIndexItem... items) { return new ValueIndex(items); }
    public static PredictiveIndex predictiveIndex(String model, Expression input, List<String> properties) {
        return new PredictiveIndex(model, input, properties);
    }
}
