/*
 * Turns the profile-sync "Features" JSON into flags and parsed info objects, and moves legacy
 * preference values into that JSON shape. setJson replaces the JSON. It hashes the current
 * LeadConnects entries, clears cached objects and stores the new JSON. It then recomputes the
 * file-attachment, freemium and scheduler flags through parse methods that also store their info
 * objects, and finally reads the weather, data-grid AI and schedule-others values. When the
 * LeadConnects hash differs before and after, a LeadConnectsChanged event is posted on the shared
 * EventBus. Qualification sources are built on first request and dropped on the next setJson.
 */
package com.ralsario.android.sales.universal.profilesync;

import android.content.SharedPreferences;

import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.Events;
import com.ralsario.android.sales.universal.features.qualification.QualificationSources;
import com.ralsario.android.sales.universal.model.FileAttachmentInfo;
import com.ralsario.android.sales.universal.model.FreemiumInfo;
import com.ralsario.android.sales.universal.model.SchedulerInfo;
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AIInfo;
import com.ralsario.android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class simply holds the feature information that was given to us from a profile sync.
 */
public class Features {

    /**
     * Returns true without examining the loaded JSON.
     */
    public static boolean hasCrucialData() {
        return true;
    }

    /**
     * Keys looked up in the feature JSON, also used for the nested objects the preference
     * migration writes.
     */
    private static final String DATAGRIDAI = "DataGridAI";
    private static final String QUALIFICATION = "Qualification";
    private static final String MAX_AREAS = "MaxAreas";
    private static final String SALES_AREAS = "SalesAreas";
    private static final String SCHEDULER = "Scheduler";
    private static final String SOURCES = "Sources";
    private static final String FILE_ATTACHMENTS = "FileAttachments";
    private static final String FREEMIUM = "freemium";
    private static final String SALES_MATERIALS = "SalesMaterials";
    private static final String UPDATED_DATE = "UpdatedDate";
    private static final String CAN_SCHEDULE_FOR_OTHERS = "canScheduleOthers";
    private static final String WEB_CONNECTS = "WebConnects";
    private static final String APP_CONNECTS = "AppConnects";
    private static final String WEATHER = "Weather";
    private static final String DataGridAI_SETTINGS = "DataGridAISettings";

    /**
     * Built on the first getQualificationSources call and set back to null by clearCache, so each
     * new JSON gets its own instance.
     */
    private QualificationSources mQualificationSources;
    private FileAttachmentInfo fileAttachmentInfo;
    private SchedulerInfo schedulerInfo;
    private FreemiumInfo freemiumInfo;
    private DataGridV2AIInfo dataGridV2AIInfo;
    /**
     * These flags are derived during setJson and only read afterwards through the public getters.
     */
    private boolean isFileAttachmentEnabled = false;
    private boolean isFreemiumAccount = false;
    private boolean isSchedulerActive = false;
    private boolean isWeatherEnabled = false;
    private boolean isDataGridAIEnabled = false;
    private boolean canScheduleOthers = false;
    /**
     * Feature JSON from the last setJson. getLeadConnects and the file, freemium, scheduler and
     * data-grid parsers treat null as "feature absent".
     */
    private JSONObject json;

    public Features(JSONObject json) {
        setJson(json);
    }

    /**
     * The LeadConnects hash must be read before json is replaced. clearCache must run before the
     * check methods so the info objects come from the new JSON.
     */
    public void setJson(JSONObject json) {
        // Determine if the LeadConnects has changed
        LeadConnects existingLeadConnects = getLeadConnects();
        // An absent LeadConnects counts as hash 0, so going from none to none never posts an
        // event.
        int originalLeadConnectsHashCode = existingLeadConnects == null ? 0 : existingLeadConnects.getAllEntries().hashCode();

        clearCache();
        this.json = json;

        LeadConnects updatedLeadConnects = getLeadConnects();
        int updatedLeadConnectsHashCode = updatedLeadConnects != null ? updatedLeadConnects.getAllEntries().hashCode() : 0;

        // Each check calls a parser that also stores the parsed info object, so
        // getFileAttachmentInfo, getFreemiumInfo and getSchedulerInfo are filled as a side effect
        // of these calls.
        setFileAttachmentEnabled(checkFileAttachmentEnabled());
        setIsFreemiumAccount(checkIsFreemiumAccount());
        setSchedulerActive(checkIsSchedulerActive());
        loadRemainingProperties();

        // Post an event if the LeadConnects has changed
        if (originalLeadConnectsHashCode != updatedLeadConnectsHashCode) {
            EventBus.getInstance().post(new Events.LeadConnectsChanged());
        }
    }

    private void loadRemainingProperties() {
        if (json != null) {
            try {
                // A missing Weather key gives false.
                isWeatherEnabled = json.optBoolean(WEATHER, false);

                // getDataGridV2AIInfo returns a default instance rather than null when the
                // settings are absent, empty or malformed, so no null check is needed here.
                isDataGridAIEnabled = getDataGridV2AIInfo().getDataGridAIEnabled();

                // canScheduleOthers comes from the nested Scheduler object; when that object is
                // missing the field keeps its previous value.
                JSONObject schedulerJson = json.optJSONObject(SCHEDULER);
                if(schedulerJson != null) {
                    canScheduleOthers = schedulerJson.optBoolean(CAN_SCHEDULE_FOR_OTHERS, false);
                }

            } catch (Exception e) {
                Log.exception(new Exception("Error parsing LeadConnects feature", e));
            }
        }
    }

    /**
     * Drops cached info objects so the parse methods and getQualificationSources rebuild them from
     * the new JSON.
     */
    private void clearCache() {
        mQualificationSources = null;
        fileAttachmentInfo = null;
        freemiumInfo = null;
        schedulerInfo = null;
    }

    /**
     * Builds a Features JSON from legacy standalone preferences. MaxAreas becomes
     * SalesAreas.MaxAreas, the Sources string becomes Qualification.Sources, and
     * salesMaterialsUpdatedDate becomes SalesMaterials.UpdatedDate. Edits are only queued here;
     * the caller must apply or commit the editor.
     */
    public static void migrateFromEndpointUpdateInformationToSyncProfile(SharedPreferences prefs, SharedPreferences.Editor edit) {

        JSONObject featuresJson = new JSONObject();

        try {
            JSONObject subJson;

            // **************************************************************************************
            // Migrate the "MaxAreas" value if it exists
            // **************************************************************************************

            if(prefs.contains(MAX_AREAS)) {

                int maxAreas = prefs.getInt(MAX_AREAS, 1);

                subJson = new JSONObject();
                // Stored as {"SalesAreas":{"MaxAreas":n}}, the shape getMaxAllowedSalesAreas
                // reads.
                subJson.put(MAX_AREAS, maxAreas);
                featuresJson.put(SALES_AREAS, subJson);
            }

            // **************************************************************************************
            // Migrate the "Sources" JSONObject (to be placed at "Features.Qualification") if it exists
            // **************************************************************************************

            if(prefs.contains("Sources")) {

                String sources = prefs.getString("Sources", "");
                // The stored string must parse as a JSON object. Otherwise the JSONException is
                // rethrown below, and because the removals come after the try block, the editor is
                // left untouched.
                JSONObject sourcesJson = new JSONObject(sources);

                subJson = new JSONObject();
                subJson.put(SOURCES, sourcesJson);
                featuresJson.put(QUALIFICATION, subJson);
            }

            // **************************************************************************************
            // Migrate the "SalesMaterials" JSONObject from the independent (non object) value if it exists
            // **************************************************************************************

            if(prefs.contains("salesMaterialsUpdatedDate")) {

                long dateMillis = prefs.getLong("salesMaterialsUpdatedDate", 0);

                subJson = new JSONObject();
                subJson.put(UPDATED_DATE, dateMillis);
                featuresJson.put(SALES_MATERIALS, subJson);
            }
        } catch (JSONException e) {

            throw new RuntimeException("Error migrating Features profile sync info", e);
        }

        // **************************************************************************************
        // Remove any migrated values, and put the new values into place
        // **************************************************************************************

        edit.remove("URL")
            .remove("MaxAreas")
            .remove("Sources")
            .remove("salesMaterialsUpdatedDate");

        // Written even when no legacy key existed, in which case the stored value is "{}".
        edit.putString("Features", featuresJson.toString());
    }

    public String getLearnUrl() {

        // optString yields an empty string when Learn exists without URL; null is returned only
        // when Learn is missing or not an object.
        JSONObject learnJson = json.optJSONObject("Learn");
        return learnJson != null ? learnJson.optString("URL") : null;
    }

    public QualificationSources getQualificationSources() {

        // Built once per JSON. A missing Qualification or Sources gives an instance over an empty
        // object instead of null.
        if (mQualificationSources == null) {

            try {
                // If Qualification is present but not an object, getJSONObject throws and the
                // error is rethrown as a RuntimeException.
                if(json.has(QUALIFICATION) && json.getJSONObject(QUALIFICATION).has(SOURCES)) {

                    mQualificationSources = new QualificationSources(json.getJSONObject(QUALIFICATION).getJSONObject(SOURCES));
                } else {
                    // return a non-null default representation built from an empty JSON object
                    mQualificationSources = new QualificationSources(new JSONObject());
                }

            } catch (JSONException e) {
                throw new RuntimeException("Error initializing QualificationSources from json: " + json, e);
            }
        }

        return mQualificationSources;
    }

    public int getMaxAllowedSalesAreas() {
        try {
            // Falls back to 1 area when SalesAreas or its MaxAreas is missing. A present but
            // non-numeric value throws and is rethrown as a RuntimeException.
            if (json.has(SALES_AREAS) && json.getJSONObject(SALES_AREAS).has(MAX_AREAS)) {
                return json.getJSONObject(SALES_AREAS).getInt(MAX_AREAS);
            }else {
                return 1;
            }
        } catch (JSONException e) {
            throw new RuntimeException("Error getting Maximum Allowed Sales Areas from json: " + json, e);
        }
    }

    /**
     * Builds a fresh LeadConnects on each call from WebConnects and AppConnects. Returns null when
     * json is null or when both sections are missing or empty, for example WebConnects {} with no
     * AppConnects. Also returns null when parsing fails, after logging the error.
     */
    public LeadConnects getLeadConnects() {
        if (json == null) return null;

        try {
            JSONObject webConnects = json.optJSONObject(WEB_CONNECTS);
            JSONObject appConnects = json.optJSONObject(APP_CONNECTS);

            if ((webConnects == null || webConnects.length() == 0) &&
                    (appConnects == null || appConnects.length() == 0)) {
                return null;
            }

            return LeadConnects.JsonParser.getLeadConnectsFromJson(webConnects, appConnects);
        } catch (JSONException e) {
            Log.exception(new Exception("Error parsing LeadConnects feature", e));
            return null;
        }
    }

    /**
     * A missing or non-object FileAttachments key throws JSONException and yields null, and so
     * does an empty object. Otherwise the parsed info is also stored for getFileAttachmentInfo.
     */
    public FileAttachmentInfo getFileAttachment() {
        if (json == null) return null;
        try {
            JSONObject fileAttachmentsJson = json.getJSONObject(FILE_ATTACHMENTS);
            if(fileAttachmentsJson.length() == 0) return null;
            FileAttachmentInfo fai = FileAttachmentInfo.fromJsonObject(fileAttachmentsJson);
            setFileAttachmentInfo(fai);
            return fai;
        }catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same rules as getFileAttachment, keyed on lowercase "freemium"; a parsed result is stored
     * for getFreemiumInfo.
     */
    private FreemiumInfo getFreemium() {
        if (json == null) return null;
        try {
            JSONObject freemiumJson = json.getJSONObject(FREEMIUM);
            if(freemiumJson.length() == 0) return null;
           FreemiumInfo fmi = FreemiumInfo.fromJsonObject(freemiumJson);
            setFreemiumInfo(fmi);
            return fmi;
        }catch (JSONException e) {
            return null;
        }
    }

    /**
     * Never returns null. Missing JSON, a missing or non-object DataGridAISettings, or an empty
     * one each give a new default instance that is not stored. Only a parsed result replaces
     * dataGridV2AIInfo.
     */
    private DataGridV2AIInfo getDataGridV2AIInfo() {
        if (json == null) return new DataGridV2AIInfo();
        try {
            JSONObject dataGridAIJson = json.getJSONObject(DataGridAI_SETTINGS);
            if(dataGridAIJson.length() == 0) return new DataGridV2AIInfo();
            DataGridV2AIInfo dataGridV2AIInfo = DataGridV2AIInfo.fromJsonObject(dataGridAIJson);
            setDataGridAiInfo(dataGridV2AIInfo);
            return dataGridV2AIInfo;
        }catch (JSONException e) {
            return new DataGridV2AIInfo();
        }
    }

    /**
     * Reflects the JSON as of the last setJson, not a fresh parse.
     */
    public boolean getFileAttachmentEnabled() {
        return isFileAttachmentEnabled;
    }
    public boolean getIsFreemiumAccount() {
        return isFreemiumAccount;
    }
    private void setFileAttachmentEnabled(boolean isEnabled) {
        this.isFileAttachmentEnabled = isEnabled;
    }
    private void setIsFreemiumAccount(boolean freemiumEnabled) {
        this.isFreemiumAccount = freemiumEnabled;
    }
    /**
     * Null when the last JSON had no non-empty FileAttachments object.
     */
    public FileAttachmentInfo getFileAttachmentInfo() {
        return fileAttachmentInfo;
    }

    /**
     * Null until a setJson finds a non-empty DataGridAISettings object.
     */
    public DataGridV2AIInfo getDataGridInfo() {
        return dataGridV2AIInfo;
    }

    public FreemiumInfo getFreemiumInfo() {
        return freemiumInfo;
    }
    private void setFileAttachmentInfo(FileAttachmentInfo info) {
        fileAttachmentInfo = info;
    }
    private void setFreemiumInfo(FreemiumInfo info) {
        freemiumInfo = info;
    }
    private void setDataGridAiInfo(DataGridV2AIInfo dataGridV2AIInfo) {
        this.dataGridV2AIInfo = dataGridV2AIInfo;
    }
    /**
     * Enabled exactly when a non-empty FileAttachments object parses to non-null info.
     */
    private boolean checkFileAttachmentEnabled() {
        FileAttachmentInfo info = getFileAttachment();
        return info != null;
    }
    private boolean checkIsFreemiumAccount() {
        FreemiumInfo info = getFreemium();
      return info != null;
    }

    /**
     * Uses optJSONObject, so a missing or non-object Scheduler returns null without throwing.
     */
    private SchedulerInfo getScheduler() {
        if (json == null) return null;
        JSONObject schedulerJson = json.optJSONObject(SCHEDULER);
        if(schedulerJson == null || schedulerJson.length() == 0) return null;
        SchedulerInfo si = SchedulerInfo.fromJsonObject(schedulerJson);
        setSchedulerInfo(si);
        return si;
    }

    public boolean isSchedulerEnabled() {
        return isSchedulerActive;
    }

    /**
     * Null when the last JSON had no non-empty Scheduler object.
     */
    public SchedulerInfo getSchedulerInfo() {
        return schedulerInfo;
    }

    private void setSchedulerInfo(SchedulerInfo schedulerInfo) {
        this.schedulerInfo = schedulerInfo;
    }

    private boolean checkIsSchedulerActive() {
        SchedulerInfo info = getScheduler();
        return info != null;
    }
    private void setSchedulerActive(boolean isSchedulerActive) {
        this.isSchedulerActive = isSchedulerActive;
    }

    public boolean isWeatherEnabled() {
        return isWeatherEnabled;
    }

    public boolean isDataGridAIEnabled() {
        return isDataGridAIEnabled;
    }

    public boolean isCanScheduleOthers() {
        return canScheduleOthers;
    }
}
