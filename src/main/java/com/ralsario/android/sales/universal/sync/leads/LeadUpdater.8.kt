package com.ralsario.android.sales.universal.sync.leads

import android.os.Build
import android.util.Pair
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormDao
import com.ralsario.android.sales.universal.model.FormField
import com.ralsario.android.sales.universal.model.FormFieldDao
import com.ralsario.android.sales.universal.model.FormFieldSetting
import com.ralsario.android.sales.universal.model.FormGroup
import com.ralsario.android.sales.universal.model.FormGroupDao
import com.ralsario.android.sales.universal.model.FormGroupSetting
import com.ralsario.android.sales.universal.model.FormSetting
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.util.Log
import com.ralsario.android.util.SqlUtils
import org.greenrobot.greendao.query.Query
import org.json.JSONException
import org.json.JSONObject

open class LeadUpdater internal constructor(private val daoSession: DaoSession) : DataLayerUpdater() {

    class LeadSyncFormDefinitions {
        var forms: Map<String, Form> = emptyMap()
        var groups: Map<String, Group> = emptyMap()
        var fields: Map<String, Field> = emptyMap()
        var deletedFormIds: List<String> = emptyList()

        class Form @Throws(JSONException::class) constructor(idParam: String, json: JSONObject) {
            var id: String = idParam
            // Every getString/getJSONArray/getJSONObject call throws JSONException when its key is
            // missing, so one absent key rejects the whole form.
            var type: String = json.getString("type")
            var name: String = json.getString("name")
            var key: String = json.getString("key")
            // The format array is stored as its JSON text, not as a parsed list.
            var format: String = json.getJSONArray("format").toString()
            var settings: Map<String, Pair<JsonType, String>> = parseSettings(json.getJSONObject("settings"))
        }

        class Group @Throws(JSONException::class) constructor(idParam: String, json: JSONObject) {
            var id: String = idParam
            var type: String = json.getString("type")
            var name: String = json.getString("name")
            var key: String = json.getString("key")
            var format: String = json.getJSONArray("format").toString()
            var formId: String = json.getString("formId")
            var groupParentId: String = json.getString("groupParentId")
            var settings: Map<String, Pair<JsonType, String>> = parseSettings(json.getJSONObject("settings"))
        }

        class Field @Throws(JSONException::class) constructor(idParam: String, json: JSONObject) {
            var id: String = idParam
            var type: String
            var name: String
            var key: String
            var formId: String
            var groupId: String
            var settings: Map<String, Pair<JsonType, String>>

            init {
                try {
                    type = json.getString("type")
                    name = json.getString("name")
                    key = json.getString("key")
                    formId = json.getString("formId")
                    groupId = json.getString("groupId")
                    settings = parseSettings(json.getJSONObject("settings"))
                } catch (e: JSONException) {
                    // Every field parse failure is logged here before it propagates, so a bad
                    // field is recorded even if the caller swallows the exception.
                    Log.exception(e)
                    // JSONException(String, Throwable) is only available from API 27
                    if (Build.VERSION.SDK_INT >= 27) {
                        // On API 27 and above the failure is rethrown wrapped with the original as
                        // its cause; on older versions the original exception is rethrown. In both
                        // cases the caller receives a JSONException.
                        throw JSONException("Could not parse JSON to Field", e)
                    }
                    throw e
                }
            }
        }

        class Setting(var key: String, var value: String)

        companion object {
            @Throws(JSONException::class)
            private fun parseSettings(settingsJson: JSONObject): Map<String, Pair<JsonType, String>> {
                val settingNames = settingsJson.keys()
                // The map is presized to the number of keys. Key order from the JSON is not kept.
                val settings = HashMap<String, Pair<JsonType, String>>(settingsJson.length())
                while (settingNames.hasNext()) {
                    val settingName = settingNames.next()
                    // Each value is kept as its JsonType plus its toString text. A nested object
                    // or array is stored as its JSON text, and a number as its printed form.
                    val valueObj = settingsJson.get(settingName)
                    val jsonType = JsonType.valueOf(valueObj)
                    settings[settingName] = Pair.create(jsonType, valueObj.toString())
                }
                return settings
            }
        }
    }

    internal object FormDatabaseUtils {

        fun getForms(formIds: Collection<String>, daoSession: DaoSession): List<Form> =
            SqlUtils.toQueryPages(formIds).fold(mutableListOf()) { accum, element ->
                accum.apply {
                    daoSession.formDao.queryBuilder()
                            .where(FormDao.Properties.FormId.`in`(element))
                            .list()
                            .let { addAll(it) }
                }
            }

        fun getForm(formId: String, daoSession: DaoSession): Form? =
            daoSession.formDao.queryBuilder()
                    .where(FormDao.Properties.FormId.eq(formId))
                    .unique()

        fun insertForm(form: Form, daoSession: DaoSession): Long =
            daoSession.formDao.insert(form)

        fun deleteForms(forms: Collection<Form>) {
            // Forms are removed through RelatedEntity.deleteAllDeepSync, while groups and fields
            // below use plain deleteInTx on their own rows.
            RelatedEntity.deleteAllDeepSync(false, forms)
        }

        fun getGroups(groupIds: Collection<String>, daoSession: DaoSession): List<FormGroup> =
            SqlUtils.toQueryPages(groupIds).fold(mutableListOf()) { accum, element ->
                accum.apply {
                    daoSession.formGroupDao.queryBuilder()
                            .where(FormGroupDao.Properties.FormGroupId.`in`(element))
                            .list()
                            .let { addAll(it) }
                }
            }

        fun getGroup(groupId: String, daoSession: DaoSession): FormGroup? =
            daoSession.formGroupDao.queryBuilder()
                    .where(FormGroupDao.Properties.FormGroupId.eq(groupId))
                    .unique()

        fun insertGroup(group: FormGroup, daoSession: DaoSession): Long =
            daoSession.formGroupDao.insert(group)

        fun deleteGroups(groups: Collection<FormGroup>, daoSession: DaoSession) {
            // All the given groups are deleted in one transaction.
            daoSession.formGroupDao.deleteInTx(groups)
        }

        fun getFields(fieldIds: Collection<String>, daoSession: DaoSession): List<FormField> =
            SqlUtils.toQueryPages(fieldIds).fold(mutableListOf()) { accum, element ->
                accum.apply {
                    daoSession.formFieldDao.queryBuilder()
                            .where(FormFieldDao.Properties.FormFieldId.`in`(element))
                            .list()
                            .let { addAll(it) }
                }
            }

        fun getField(fieldId: String, daoSession: DaoSession): FormField =
            daoSession.formFieldDao.queryBuilder()
                    .where(FormFieldDao.Properties.FormFieldId.eq(fieldId))
                    .unique()

        fun insertField(field: FormField, daoSession: DaoSession): Long =
            daoSession.formFieldDao.insert(field)

        fun deleteFields(fields: Collection<FormField>, daoSession: DaoSession) {
            daoSession.formFieldDao.deleteInTx(fields)
        }

        fun insertFormSettings(formSettings: Iterable<FormSetting>, daoSession: DaoSession) =
            daoSession.formSettingDao.insertInTx(formSettings)

        fun insertGroupSettings(groupSettings: Iterable<FormGroupSetting>, daoSession: DaoSession) =
            daoSession.formGroupSettingDao.insertInTx(groupSettings)

        fun insertFieldSettings(fieldSettings: Iterable<FormFieldSetting>, daoSession: DaoSession) =
            daoSession.formFieldSettingDao.insertInTx(fieldSettings)

    }

    companion object {
        /**
         * This is shared across all instances and stays null until assigned.
         */
        var uploadFilesQuery: Query<LeadFile>? = null
    }
}
