// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a prediction model called by queries.
package com.couchbase.lite;

public interface PredictiveModel {
    Dictionary predict(Dictionary input);
}
