/*
 * Parses a JSON object of qualification sources into two maps keyed by source key, one for titles
 * and one for required parameters. Both maps start empty and are filled only for non-null input. A
 * key gets entries only when its value is an object holding a RequiredParams array. Element parse
 * errors are logged, not thrown, and the getters return the live maps.
 */
package com.ralsario.android.sales.universal.features.qualification;

import com.ralsario.android.util.log.LogWrapper;
import com.ralsario.android.util.log.LogWrapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualificationSources {

    private static final String TITLE = "Title";
    private static final String REQUIRED_PARAMS = "RequiredParams";
    private final LogWrapper mLogWrapper;
    private Map<String, List<Object>> mQualificationSourcesRequiredParamsMap;
    private Map<String, String> mQualificationSourcesTitleMap;

    public QualificationSources(JSONObject qualificationSources) {
        // Logs through a new LogWrapperImpl. The two-argument form lets a different wrapper be
        // supplied.
        this(qualificationSources, new LogWrapperImpl());
    }

    public QualificationSources(JSONObject qualificationSources, LogWrapper logWrapper) {
        mLogWrapper = logWrapper;

        mQualificationSourcesRequiredParamsMap = new HashMap<>();
        mQualificationSourcesTitleMap = new HashMap<>();

        if (qualificationSources != null) {
            loadQualificationSourcesMap(qualificationSources);
        }
    }

    private void loadQualificationSourcesMap(@Nonnull JSONObject qualificationSources) {
        // Keys are gathered into a list first and looked up afterwards. A key whose value is not
        // an object makes optJSONObject return null, so that key is skipped.
        Iterator<String> it = qualificationSources.keys();
        List<String> sourceKeys = new ArrayList<>();
        while (it.hasNext()) {
            sourceKeys.add(it.next());
        }

        for (String sourceKey : sourceKeys) {
            JSONObject sourceObject = qualificationSources.optJSONObject(sourceKey);
            if (sourceObject != null) {
                processSource(sourceKey, sourceObject);
            }
        }
    }

    private void processSource(String sourceKey, JSONObject sourceObject) {
        // optString yields an empty string when Title is absent, so a source without a title still
        // gets entries as long as it has a RequiredParams array.
        String title = sourceObject.optString(TITLE);
        JSONArray requiredParams = sourceObject.optJSONArray(REQUIRED_PARAMS);
        if (requiredParams != null) {
            processRequiredParameters(sourceKey, title, requiredParams);
        }
    }

    /**
     * Each element becomes either a String or a List<String>. For example, ["a", ["b", 1, "c"], 2]
     * yields ["a", ["b", "c"]]: non-string values are dropped at both levels.
     */
    private void processRequiredParameters(String sourceKey, String title, JSONArray requiredParams) {
        List<Object> requiredParamsList = new ArrayList<>();
        for (int i = 0; i < requiredParams.length(); i++) {
            try {
                Object nestedObject = requiredParams.get(i);
                if (nestedObject instanceof String) {
                    requiredParamsList.add(nestedObject);
                } else if (nestedObject instanceof JSONArray) {
                    List<String> nestedStringArray = new ArrayList<>();
                    for (int j = 0; j < ((JSONArray) nestedObject).length(); j++) {
                        Object nestedObjectInArray = ((JSONArray) nestedObject).get(j);
                        if (nestedObjectInArray instanceof String) {
                            nestedStringArray.add((String) nestedObjectInArray);
                        }
                    }
                    requiredParamsList.add(nestedStringArray);
                }
            } catch (JSONException jsonException) {
                mLogWrapper.e("Error parsing sources JSON", jsonException);
            }
        }

        // Written after the loop, so a source key lands in both maps together, even when every
        // element was dropped.
        mQualificationSourcesTitleMap.put(sourceKey, title);
        mQualificationSourcesRequiredParamsMap.put(sourceKey, requiredParamsList);
    }

    public Map<String, List<Object>> getQualificationSourcesRequiredParamsMap() {
        return mQualificationSourcesRequiredParamsMap;
    }

    public Map<String, String> getQualificationSourcesTitleMap() {
        return mQualificationSourcesTitleMap;
    }
}
