// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): an index of a prediction model output.
package com.couchbase.lite;

import java.util.List;

public final class PredictiveIndex extends Index {
    final String model;
    final Expression input;
    final List<String> properties;

    PredictiveIndex(String model, Expression input, List<String> properties) { this.model = model; this.input = input; this.properties = properties; }
}
