// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): registry of prediction models.
package com.couchbase.lite;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Prediction {
    private final Map<String, PredictiveModel> models = new ConcurrentHashMap<>();

    Prediction() {}

    public void registerModel(String name, PredictiveModel model) { models.put(name, model); }
    public void unregisterModel(String name) { models.remove(name); }

    PredictiveModel model(String name) { return models.get(name); }
}
