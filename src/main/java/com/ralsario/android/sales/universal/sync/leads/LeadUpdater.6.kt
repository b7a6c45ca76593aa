package com.ralsario.android.sales.universal.sync.leads

import android.util.Pair
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormField
import com.ralsario.android.sales.universal.model.FormFieldSetting
import com.ralsario.android.sales.universal.model.FormGroup
import com.ralsario.android.sales.universal.model.FormGroupSetting
import com.ralsario.android.sales.universal.model.FormSetting
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.model.LeadContact
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.model.LeadOwnerRecord
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.LeadStatusDao
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.services.api.LeadSyncResponse
import com.ralsario.android.util.Log
import com.ralsario.android.util.SqlUtils
import com.ralsario.android.util.log.LogWrapper
import org.greenrobot.greendao.AbstractDao
import org.json.JSONException
import org.json.JSONObject

open class LeadUpdater(
    private val daoSession: DaoSession,
    private val globalCache: GlobalCache,
    private val eventBusWrapper: EventBusWrapper,
    private val logWrapper: LogWrapper
) : DataLayerUpdater() {

    /**
     * Existing forms with an incoming id are deleted and then inserted again with their settings,
     * so a re-sent form replaces its old row rather than being merged into it.
     */
    private fun createOrUpdateForms(forms: Map<String, LeadSyncFormDefinitions.Form>) {
        val incomingIds: Set<String> = forms.keys
        val existingForms: Collection<Form> = FormDatabaseUtils.getForms(incomingIds, daoSession)

        // First delete all existing forms
        FormDatabaseUtils.deleteForms(existingForms)

        // Now create the new forms...
        for (form in forms.values) {
            // Create a form table entity with the attributes from the received form
            val validatedForm = Form()
            validatedForm.updateFromValidated(form)
            FormDatabaseUtils.insertForm(validatedForm, daoSession)
            addFormSettings(form.settings, validatedForm, daoSession)
        }
    }

    /**
     * Groups look up their form in the database, so forms have to be stored before this runs.
     */
    private fun createOrUpdateFormGroups(formGroups: Map<String, LeadSyncFormDefinitions.Group>) {
        val incomingIds: Set<String> = formGroups.keys
        val existingGroups: Collection<FormGroup> = FormDatabaseUtils.getGroups(incomingIds, daoSession)
        // Incoming groups are expected to be new. Any that already exist are logged and deleted,
        // and then inserted again below.
        if (!existingGroups.isEmpty()) {
            Log.exception(IllegalStateException("Form groups should not already exist in database!"))
            FormDatabaseUtils.deleteGroups(existingGroups, daoSession)
        }

        // Now we should be able to safely save all the incoming form groups as new entities without issue
        for (group in formGroups.values) {
            val formId = group.formId
            val form: Form? = FormDatabaseUtils.getForm(formId, daoSession)
            val groupParentId = group.groupParentId
            // getGroup only finds parents that are already stored, including groups inserted
            // earlier in this loop. A null parent is passed on as is.
            val groupParent: FormGroup? = FormDatabaseUtils.getGroup(groupParentId, daoSession)
            // A group whose form is not stored is logged and skipped, and the loop goes on with
            // the rest.
            if (form == null) {
                logError(IllegalStateException("Cannot create or update group when its associated form is not in the database!"))
                continue
            }

            //Group can be null

            //create a form group table entity with the attributes from the received form group
            val validatedGroup = FormGroup()
            validatedGroup.updateFromValidated(group, form, groupParent)
            FormDatabaseUtils.insertGroup(validatedGroup, daoSession)
            addGroupSettings(group.settings, validatedGroup, daoSession)
        }
    }

    /**
     * Fields look up both their form and their group in the database, so forms and groups have to
     * be stored before this runs.
     */
    private fun createOrUpdateFormFields(formFields: Map<String, LeadSyncFormDefinitions.Field>) {
        val incomingIds: Set<String> = formFields.keys
        val existingFields: Collection<FormField> = FormDatabaseUtils.getFields(incomingIds, daoSession)
        if (!existingFields.isEmpty()) {
            Log.exception(IllegalStateException("Form fields should not already exist in database!"))
            FormDatabaseUtils.deleteFields(existingFields, daoSession)
        }

        // Now we should be able to safely save all the incoming form fields as new entities without issue
        for (field in formFields.values) {
            val formId = field.formId

            //the form should exist in the database per the above
            val form: Form? = FormDatabaseUtils.getForm(formId, daoSession)
            val groupId = field.groupId
            val group: FormGroup? = FormDatabaseUtils.getGroup(groupId, daoSession)
            // A field whose form is not stored is logged and skipped. A missing group is allowed
            // and is passed on as null.
            if (form == null) {
                logError(IllegalStateException("Cannot create or update field when its associated form is not in the database!"))
                continue
            }

            // group can be null

            //create a form field table entity with the attributes from the received form field
            val validatedField = FormField()
            validatedField.updateFromValidated(field, form, group)
            FormDatabaseUtils.insertField(validatedField, daoSession)
            addFieldSettings(field.settings, validatedField, daoSession)
        }
    }

    private fun updateLeadStatuses(leadStatusesResponse: Map<String, LeadSyncResponse.Data.Objects.LeadStatus>) {
        // With nothing incoming, no query runs, the cache is left alone and no change event is
        // posted.
        if (leadStatusesResponse.isEmpty()) {
            return
        }
        val leadStatusDao = daoSession.leadStatusDao
        val queryResult: MutableList<LeadStatus> = ArrayList()

        //get all leadStatuses already stored on device with a status id in the response list
        for (querySubSet in SqlUtils.toQueryPages(leadStatusesResponse.keys)) {
            val subQueryResult = leadStatusDao.queryBuilder()
                .where(LeadStatusDao.Properties.StatusId.`in`(querySubSet as Collection<*>))
                .list()
            queryResult.addAll(subQueryResult)
        }
        val updatedEntities = HashSet<String?>(queryResult.size)
        for (entity in queryResult) {
            val id = entity.statusId
            // Every stored row here was matched on a key of the response, so getValue finds its
            // entry.
            val statusInfo = leadStatusesResponse.getValue(id)
            //update each lead status based on data received from sever
            entity.updateWith(statusInfo)
            updatedEntities.add(entity.statusId)
        }
        leadStatusDao.updateInTx(queryResult)
        // Room is made for the ids that were not found locally. For example, 5 incoming with 3
        // stored leaves room for 2 new rows.
        val newEntities = ArrayList<LeadStatus>(leadStatusesResponse.size - queryResult.size)
        for ((statusId, statusData) in leadStatusesResponse) {
            // Ids matched to a stored row were updated above. Only the rest become new rows.
            if (!updatedEntities.contains(statusId)) {
                //if the status does not exist, create a new LeadStatus object and store on the device
                newEntities.add(LeadStatus(statusId, statusData))
            }
        }
        leadStatusDao.insertInTx(newEntities)
        // The whole cache is reset because both updated and new statuses have to be read again.
        globalCache.resetCache()
        eventBusWrapper.post(SyncEvents.LeadStatusesChangedEvent(), daoSession)
    }

    private fun deleteLeadStatuses(deletedIds: Set<String>) {
        // With nothing to delete, no query runs and no event is posted.
        if (deletedIds.isEmpty()) return
        val leadStatusDao = daoSession.leadStatusDao

        //get all leadstatuses already stored on device that have an id listed in the deleted list
        val queryResult: MutableList<LeadStatus> = ArrayList()
        for (querySubSet in SqlUtils.toQueryPages(deletedIds)) {
            val subQueryResult = leadStatusDao.queryBuilder()
                .where(LeadStatusDao.Properties.StatusId.`in`(querySubSet as Collection<*>))
                .list()
            queryResult.addAll(subQueryResult)
        }

        // delete the list of statuses from local storage
        leadStatusDao.deleteInTx(queryResult)
        // Only statuses that were actually stored are dropped from the cache. Ids with no local
        // row are ignored.
        globalCache.removeLeadStatuses(queryResult)
        eventBusWrapper.post(SyncEvents.LeadStatusesChangedEvent(), daoSession)
    }

    /**
     * Each map key becomes one setting row holding its JSON type and raw string value, linked to
     * the field. All rows are inserted in one batch.
     */
    private fun addFieldSettings(fieldSettings: Map<String, Pair<JsonType, String>>, field: FormField, daoSession: DaoSession) {
        val formFieldSettings = ArrayList<FormFieldSetting>(fieldSettings.size)
        for ((key, pair) in fieldSettings.entries) {
            val settingKey = key

            val pairValue = pair
            val pairType = pair.first
            val valueType = pairType
            val value = pairValue.second
            val setting = FormFieldSetting()
            setting.key = settingKey
            setting.valueType = valueType
            setting.value = value
            setting.formField = field
            formFieldSettings.add(setting)
        }
        FormDatabaseUtils.insertFieldSettings(formFieldSettings, daoSession)
    }

    /**
     * Each key becomes one setting row holding its JSON type and raw value, linked to the form.
     */
    private fun addFormSettings(formSettings: Map<String, Pair<JsonType, String>>, form: Form, daoSession: DaoSession) {
        val formSettingData = ArrayList<FormSetting>(formSettings.size)
        for ((key, pair) in formSettings.entries) {
            val settingKey = key

            val pairValue = pair
            val pairType = pair.first
            val valueType = pairType
            val value = pairValue.second
            val formSettingObject = FormSetting()
            formSettingObject.key = settingKey
            formSettingObject.valueType = valueType
            formSettingObject.value = value
            formSettingObject.form = form
            formSettingData.add(formSettingObject)
        }
        FormDatabaseUtils.insertFormSettings(formSettingData, daoSession)
    }

    private fun parseLeadSyncSettings(leadFormDefinitions: JSONObject): LeadSyncFormDefinitions {
        val leadSyncFormDefs = LeadSyncFormDefinitions()

        // A missing or non-object key leaves the matching definition unset. Only present sections
        // are parsed.
        val forms = leadFormDefinitions.optJSONObject("forms")
        if (forms != null) {
            leadSyncFormDefs.forms = parseForms(forms)
        }

        // Optional keys
        val groups = leadFormDefinitions.optJSONObject("groups")
        if (groups != null) {
            leadSyncFormDefs.groups = parseGroups(groups)
        }
        val fields = leadFormDefinitions.optJSONObject("fields")
        if (fields != null) {
            leadSyncFormDefs.fields = parseFields(fields)
        }
        val deletedIds = leadFormDefinitions.optJSONObject("deletedIds")
        if (deletedIds != null) {
            val deletedFormIdsArray = deletedIds.optJSONArray("forms")
            if (deletedFormIdsArray != null) {
                val deletedFormIds: MutableList<String?> = ArrayList(deletedFormIdsArray.length())
                var j = 0
                val deletedIdsLength = deletedFormIdsArray.length()
                while (j < deletedIdsLength) {
                    try {
                        // An entry that getString cannot read is logged and skipped, so the list
                        // can be shorter than the array.
                        deletedFormIds.add(deletedFormIdsArray.getString(j))
                    } catch (exception: JSONException) {
                        logError(exception)
                    }
                    j++
                }
                leadSyncFormDefs.deletedFormIds = deletedFormIds
            }
        }
        return leadSyncFormDefs
    }

    private fun parseForms(forms: JSONObject): Map<String, LeadSyncFormDefinitions.Form> {
        val formMapKeys = forms.keys()
        val formLength: Int = forms.length()
        val syncFormMap = HashMap<String, LeadSyncFormDefinitions.Form>(formLength)
        while (formMapKeys.hasNext()) {
            val formMapKey = formMapKeys.next()
            // getJSONObject throws if a value is not an object. That exception is not caught here,
            // so one bad form stops the parse.
            val formObject = forms.getJSONObject(formMapKey)
            syncFormMap[formMapKey] = LeadSyncFormDefinitions.Form(formMapKey, formObject)
        }
        return syncFormMap
    }

    private fun parseGroups(groups: JSONObject): Map<String, LeadSyncFormDefinitions.Group> {
        val groupsMapKeys = groups.keys()
        val groupsLength: Int = groups.length()
        val syncGroupMap = HashMap<String, LeadSyncFormDefinitions.Group>(groupsLength)
        // The length check guards the do-while, which runs its body at least once and would call
        // next() on an empty iterator.
        if (groupsLength > 0) {
            var j = 0
            do {
                val groupMapKey = groupsMapKeys.next()
                val groupsObject = groups.getJSONObject(groupMapKey)
                syncGroupMap[groupMapKey] = LeadSyncFormDefinitions.Group(groupMapKey, groupsObject)
                j++
            } while (j < groupsLength)
        }
        return syncGroupMap
    }

    private fun parseFields(fields: JSONObject): Map<String, LeadSyncFormDefinitions.Field> {
        val fieldsMapKeys = fields.keys()
        val fieldLength: Int = fields.length()
        val syncFieldMap = HashMap<String, LeadSyncFormDefinitions.Field>(fieldLength)
        if (fieldLength > 0) {
            var j = 0
            do {
                val fieldsMapKey = fieldsMapKeys.next()
                val fieldsObject = fields.getJSONObject(fieldsMapKey)
                syncFieldMap[fieldsMapKey] = LeadSyncFormDefinitions.Field(fieldsMapKey, fieldsObject)
                j++
            } while (j < fieldLength)
        }
        return syncFieldMap
    }

    /**
     * Each key becomes one setting row holding its JSON type and raw value, linked to the group.
     */
    private fun addGroupSettings(groupSettings: Map<String, Pair<JsonType, String>>, group: FormGroup, daoSession: DaoSession) {
        val formGroupSettingData = ArrayList<FormGroupSetting>(groupSettings.size)
        for ((key, pair) in groupSettings.entries) {
            val settingKey = key

            val pairValue = pair
            val pairType = pair.first
            val valueType = pairType
            val value = pairValue.second
            val formGroupSettingObject = FormGroupSetting()
            formGroupSettingObject.key = settingKey
            formGroupSettingObject.valueType = valueType
            formGroupSettingObject.value = value
            formGroupSettingObject.formGroup = group
            formGroupSettingData.add(formGroupSettingObject)
        }
        FormDatabaseUtils.insertGroupSettings(formGroupSettingData, daoSession)
    }

    /**
     * Permanent ids are keyed by clientUniqueId. They are applied only to entities that have no
     * serverId yet.
     */
    private fun updatePermanentIds(
        syncedEntities: List<MainSyncableEntity>,
        permanentIds: Map<String, String>
    ) {
        // With no entities, nothing is looked up or written.
        if (syncedEntities.isEmpty()) return
        val updatedEntities: MutableList<MainSyncableEntity> = ArrayList(permanentIds.size)
        val addresses = ArrayList<LeadAddress>()
        for (entity in syncedEntities) {
            // Entities that already have a serverId are left untouched and are not written back.
            if (entity.serverId == null) {
                val permanentId = permanentIds[entity.clientUniqueId]
                if (permanentId != null) {
                    entity.serverId = permanentId
                    // The clientUniqueId is cleared once the server id is set, so the entity is
                    // then known only by its permanent id.
                    entity.clientUniqueId = null
                    updatedEntities.add(entity)
                    // A new lead's address also has to point at the lead's permanent ID
                    if (entity is Lead) {
                        // The lead's address is written through its own DAO below, because the DAO
                        // used for updatedEntities belongs to the lead's class.
                        entity.address.leadId = permanentId
                        addresses.add(entity.address)
                    }
                } else {
                    // A new entity with no permanent id in the response stays unchanged. Its
                    // parent's id is logged to help trace it.
                    logWrapper.e("Expected permanent ID for new " + entity.javaClass.simpleName + " with clientUniqueId: " + entity.clientUniqueId)

                    if (entity is LeadAddress) {
                        // The parent's server id is logged if it has one, and otherwise its
                        // clientUniqueId.
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadAddress Lead ID = $parentEntityId")
                    }

                    if (entity is LeadContact) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadContact Lead ID = $parentEntityId")
                    }

                    if (entity is LeadStatusRecord) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadStatusRecord Lead ID = $parentEntityId")
                    }

                    if (entity is LeadOwnerRecord) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadOwnerRecord Lead ID = $parentEntityId")
                    }

                    if (entity is LeadAppointment) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadAppointment Lead ID = $parentEntityId")
                    }

                    if (entity is LeadFile) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadFile Lead ID = $parentEntityId")
                    }

                    if (entity is FormData) {
                        // Only a Lead parent is reported. Any other object type logs a null id.
                        var parentEntityId = if(entity.`object` is Lead) (entity.`object` as? Lead)?.leadId else null
                        parentEntityId = if (parentEntityId == null) (entity.`object` as? Lead)?.clientUniqueId else parentEntityId
                        logWrapper.e("FormData Lead ID = $parentEntityId")
                    }

                    if (entity is FormStatusRecord) {
                        var parentEntityId = entity.formData?.formDataId
                        parentEntityId = if (parentEntityId == null) entity.formData?.clientUniqueId else parentEntityId
                        logWrapper.e("FormStatusRecord FormData ID = $parentEntityId")
                    }

                    logError(
                        IllegalStateException(
                            "Server failed to return a permanent ID for newly created " +
                                    entity.javaClass.simpleName + " " + entity.getServerIdOrClientUniqueId()
                        )
                    )
                }
            }
        }
        if (!updatedEntities.isEmpty()) {
            // All updated entities are written through the DAO of the first entity's class, so
            // syncedEntities must hold a single entity type.
            @Suppress("UNCHECKED_CAST") val dao = daoSession.getDao(updatedEntities[0].javaClass) as AbstractDao<MainSyncableEntity, *>
            dao.updateInTx(updatedEntities)
        }
        if (!addresses.isEmpty()) {
            daoSession.leadAddressDao.updateInTx(addresses)
        }
    }
}
