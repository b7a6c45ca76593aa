// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): the result of a registered model for a row.
package com.couchbase.lite;

import java.util.Map;

public final class PredictionFunction extends Expression {
    PredictionFunction(String model, Expression input) {
        super(c -> {
            PredictiveModel m = Database.prediction.model(model);
            Object in = input.value(c);
            if (m == null || !(in instanceof Map)) return null;
            @SuppressWarnings("unchecked")
            Dictionary out = m.predict(new Dictionary(Values.plainMap((Map<String, Object>) in)));
            return out == null ? null : Values.toPlain(out);
        });
    }

    public Expression propertyPath(String path) { return new Expression(c -> QueryContext.path(value(c), path)); }
}
