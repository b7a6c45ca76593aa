/*
 * Holds the lead-connect destinations from profile sync as a read-only, ordered set of entries.
 * JsonParser turns the WebConnects and AppConnects JSON objects into Entry values, one per key. It
 * skips any entry that lacks Name or URL, or whose LeadConnect value is not "required", "optional"
 * or "no". Web entries are added before app entries. Entry equality and hashing cover every field,
 * which lets Features detect changes by comparing the set's hash.
 */
package com.ralsario.android.sales.universal.profilesync;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadConnects {

    /**
     * Read-only view over the parser's set; iteration follows insertion order, web entries first.
     */
    private final Set<Entry> mEntries;

    LeadConnects(Set<Entry> entries) {
        mEntries = Collections.unmodifiableSet(entries);
    }

    public Set<Entry> getAllEntries() {
        return mEntries;
    }

    /**
     * Returns all entries whose lead requirement is not {@link Entry#LEAD_NONE}.
     */
    public Set<Entry> getEntriesThatAcceptLeads() {
        // Returns a new modifiable set on each call, in the same order, leaving out entries whose
        // value is "no".
        Set<Entry> acceptableEntries = new LinkedHashSet<>();

        for (Entry entry : mEntries) {
            if (!Entry.LEAD_NONE.equals(entry.getLeadRequired())) {
                acceptableEntries.add(entry);
            }
        }

        return acceptableEntries;
    }

    public Entry getEntryById(String entryId) {
        // Linear scan returning the first match, or null if no id matches. Ids are JSON keys, so
        // one id can appear once as a web entry and once as an app entry; in that case the web
        // entry is returned.
        for (Entry entry : mEntries) {
            if (entry.getId().equals(entryId)) {
                return entry;
            }
        }
        return null;
    }

    static class JsonParser {

        private static final String KEY_NAME = "Name";
        private static final String KEY_URL = "URL";
        private static final String KEY_LEAD_REQUIRED = "LeadConnect";
        private static final String KEY_HEADERS = "Headers";

        static LeadConnects getLeadConnectsFromJson(JSONObject webConnectJson, JSONObject appConnectJson) throws JSONException {

            Set<Entry> entries = getEntries(webConnectJson, appConnectJson);
            return new LeadConnects(entries);
        }

        private static Set<Entry> getEntries(JSONObject webConnectJson, JSONObject appConnectJson) throws JSONException {

            // Capacity hint only: the sum of key counts, which can exceed the final size when
            // entries are skipped.
            int numEntries = (webConnectJson == null ? 0 : webConnectJson.length()) + (appConnectJson != null ? appConnectJson.length() : 0);

            Set<Entry> entries = new LinkedHashSet<>(numEntries);

            if (webConnectJson != null) {
                addEntries(entries, webConnectJson, Entry.TYPE_WEB);
            }

            if (appConnectJson != null) {
                addEntries(entries, appConnectJson, Entry.TYPE_APP);
            }
            return entries;
        }

        private static void addEntries(Set<Entry> entries, JSONObject json, @Entry.Type String type) throws JSONException {

            for (Iterator<String> allEntries = json.keys(); allEntries.hasNext(); ) {
                String id = allEntries.next();
                // Every value must be a JSON object. A non-object value throws and aborts the
                // whole parse, which Features logs and turns into null.
                JSONObject entryJson = json.getJSONObject(id);
                Entry entry = getEntry(id, type, entryJson);
                // Invalid entries are dropped without error, and an Entry equal to one already
                // present is not added twice.
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }

        private static Entry getEntry(String id, @Entry.Type String type, JSONObject entryJson) throws JSONException {

            // optString with a null fallback returns null when the key is missing, so an entry
            // holding only URL and LeadConnect is dropped.
            String name = entryJson.optString(KEY_NAME, null);
            if (name == null) return null;

            String url = entryJson.optString(KEY_URL, null);
            if (url == null) return null;

            String leadRequired = entryJson.optString(KEY_LEAD_REQUIRED, null);
            // A LeadConnect of "yes", or a missing LeadConnect, causes the entry to be skipped.
            if (!Entry.isValidLeadRequired(leadRequired)) return null;

            // Headers, if present, must be an object, or the whole parse fails.
            Map<String, String> headers = entryJson.has(KEY_HEADERS) ? getHeaders(entryJson.getJSONObject(KEY_HEADERS)) : null;

            return new Entry(id, name, url, type, leadRequired, headers);
        }

        private static Map<String, String> getHeaders(JSONObject json) throws JSONException {

            Map<String, String> headers = new LinkedHashMap<>(json.length());
            for (Iterator<String> oneHeader = json.keys(); oneHeader.hasNext(); ) {
                String name = oneHeader.next();
                String value = json.getString(name);
                headers.put(name, value);
            }
            // An empty Headers object becomes null, so such an entry equals one with no Headers
            // key.
            return headers.size() == 0 ? null : headers;
        }
    }

    public static class Entry {

        public static final String LEAD_NONE = "no";
        public static final String LEAD_REQUIRED = "required";
        public static final String LEAD_OPTIONAL = "optional";

        /**
         * Marker annotations with no members. They label which constant group a String belongs to
         * and enforce nothing.
         */
        public @interface LeadRequired {}

        public static final String TYPE_APP = "app";
        public static final String TYPE_WEB = "web";

        public @interface Type {}

        private final String mId;
        private final String mName;
        private final String mUrl;
        private final String mType;
        private final String mLeadRequired;
        private final Map<String, String> mHeaders;

        Entry(String id, String name, String url, @Type String type, @LeadRequired String leadRequired, Map<String, String> headers) {

            mId = id;
            mName = name;
            mUrl = url;
            mType = type;
            mLeadRequired = leadRequired;
            // Wrapped so callers cannot change the headers through getHeaders; null stays null.
            mHeaders = headers == null ? null : Collections.unmodifiableMap(headers);
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getType() {
            return mType;
        }

        public boolean isWeb() {
            return TYPE_WEB.equals(mType);
        }

        public @LeadRequired String getLeadRequired() {
            return mLeadRequired;
        }

        public Map<String, String> getHeaders() {
            return mHeaders;
        }

        @Override
        public boolean equals(Object o) {
            // Compares every field. Because it uses getClass rather than instanceof, a subclass
            // instance never equals an Entry.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Entry entry = (Entry) o;

            if (!mId.equals(entry.mId)) return false;
            if (!mName.equals(entry.mName)) return false;
            if (!mUrl.equals(entry.mUrl)) return false;
            if (!mType.equals(entry.mType)) return false;
            if (!mLeadRequired.equals(entry.mLeadRequired)) return false;
            return mHeaders != null ? mHeaders.equals(entry.mHeaders) : entry.mHeaders == null;
        }

        @Override
        public int hashCode() {
            // Combines the same fields as equals with a 31 multiplier, so equal entries hash
            // equally and the set hash Features compares stays consistent.
            int result = mId.hashCode();
            result = 31 * result + mName.hashCode();
            result = 31 * result + mUrl.hashCode();
            result = 31 * result + mType.hashCode();
            result = 31 * result + mLeadRequired.hashCode();
            result = 31 * result + (mHeaders != null ? mHeaders.hashCode() : 0);
            return result;
        }

        private static boolean isValidLeadRequired(@LeadRequired String leadRequired) {

            // Checked first because a switch on a null String throws NullPointerException.
            if (leadRequired == null) return false;

            switch (leadRequired) {
                case LEAD_REQUIRED:
                case LEAD_OPTIONAL:
                case LEAD_NONE:
                    return true;
            }

            return false;
        }
    }
}
