/*
 * Resolves dotted key paths to lead custom form fields and builds accessors that read, write and
 * format the values stored for a lead. A key path is split and validated, then its form key, any
 * group keys and the field key are looked up in turn with greenDAO queries, and each lookup first
 * checks a map in this instance's Cache. The anonymous ConnectDataAccessor built for the found
 * field reads and writes the single FormFieldValue row matched by object type, lead id, form id
 * and field id. getConnectData turns that value into a string according to the field type and, for
 * TIME, the connector type.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.features.forms.FieldValue
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormDao
import com.ralsario.android.sales.universal.model.FormField
import com.ralsario.android.sales.universal.model.FormFieldDao
import com.ralsario.android.sales.universal.model.FormFieldValue
import com.ralsario.android.sales.universal.model.FormFieldValueDao
import com.ralsario.android.sales.universal.model.FormGroup
import com.ralsario.android.sales.universal.model.FormGroupDao
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.customtypes.FormItem
import com.ralsario.android.util.Log

import org.greenrobot.greendao.DaoException

/**
 * Reads and writes lead custom form field values addressed by key paths of the form
 * lead.<formKey>[.<groupKey>...].<fieldKey>.
 */
class CustomFieldLeadDataAccessor(val session: DaoSession = Application.getDaoSession()) : ConnectDataObjectAccessor<Lead>() {
    companion object {
        private const val KEYPATH_PREFIX = "lead"
        private val TAG = CustomFieldLeadDataAccessor::class.simpleName!!
    }

    /**
     * One Cache per accessor instance, shared by every lookup made through it; its maps have no
     * synchronization.
     */
    private val cache = Cache()

    /**
     * Both the accessor and getter entry points resolve through the same key-path parser, so a
     * path works the same way for reading and writing.
     */
    override fun getConnectDataAccessor(key: String, connectorType: ConnectorType): ConnectDataAccessor<Lead>? =
        getConnectDataAccessorForKeyPath(key, connectorType)

    override fun getConnectDataGetter(key: String, connectorType: ConnectorType): ConnectDataGetter<Lead>? =
        getConnectDataAccessorForKeyPath(key, connectorType)

    /**
     * Returns null for a malformed path or for any form, group or field that cannot be found; the
     * connector type is only captured for later formatting in getConnectData.
     */
    internal fun getConnectDataAccessorForKeyPath(
        keyPath: String,
        connectorType: ConnectorType
    ): ConnectDataAccessor<Lead>? {
        // Trailing empty pieces are dropped, so "lead.profile.email." parses the same as
        // "lead.profile.email".
        val components = keyPath
            .split(Regex("\\."))
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        // The minimum path is prefix, form key and field key.
        if (components.count() < 3) return null
        if (KEYPATH_PREFIX != components[0]) return null

        val parentFormKey = components[1]
        val fieldKey = components.last() // last key is always the field key
        return when {
            // Example: "lead.profile.address.home.zip" has 5 components, so the groups are
            // copyOfRange(2, 4) = ["address", "home"] and the field is "zip"; "lead.profile.email"
            // has 3 and takes the form-only branch.
            components.count() > 3 -> getConnectDataAccessorForFormGroupsAndField(
                parentFormKey,
                components.copyOfRange(2, components.size - 1), // note: exclude parent form key and field id
                fieldKey,
                connectorType
            )
            else -> getConnectDataAccessorForFormAndField(
                parentFormKey,
                fieldKey,
                connectorType
            )
        }
    }

    private fun getConnectDataAccessorForFormAndField(
        parentFormKey: String,
        fieldKey: String,
        connectorType: ConnectorType
    ): ConnectDataAccessor<Lead>? {
        val form = queryForm(parentFormKey) ?: return null
        val formField = queryFormField(form, fieldKey) ?: return null
        return createConnectDataAccessorForFormField(form, formField, connectorType)
    }

    /**
     * groupKeys is never empty here because the caller only takes this branch with more than 3
     * components.
     */
    private fun getConnectDataAccessorForFormGroupsAndField(
        parentFormKey: String,
        groupKeys: Array<String>,
        fieldKey: String,
        connectorType: ConnectorType
    ): ConnectDataAccessor<Lead>? {
        val form = queryForm(parentFormKey) ?: return null

        // The first group is looked up under the form; each later key is looked up under the
        // previous group, so the keys must follow the nesting order.
        var group = queryFormGroup(form, groupKeys[0]) ?: return null
        for (i in 1 until groupKeys.count()) {
            group = queryGroupGroup(group, groupKeys[i]) ?: return null
        }
        val field = queryGroupField(group, fieldKey) ?: return null

        return createConnectDataAccessorForFormField(form, field, connectorType)
    }

    /**
     * The returned object keeps form and formField, so each call runs a fresh value query but no
     * new form or field lookup.
     */
    private fun createConnectDataAccessorForFormField(form: Form, formField: FormField, connectorType: ConnectorType) =
        object : ConnectDataAccessor<Lead> {
            // Returns true only when the stored data changed: a delete, an update or an insert.
            // Re-setting an equal value or clearing a missing one returns false.
            override fun setFieldValue(obj: Lead, value: FieldValue?): Boolean {
                val formFieldValue = getFormFieldValue(obj)
                return when {
                    // Passing null removes the existing row.
                    formFieldValue != null -> if (value == null) {
                        formFieldValue.delete()
                        true
                    } else if (formFieldValue.value != value.rawValue || formFieldValue.valueType != value.valueType) {
                        formFieldValue.valueType = value.valueType
                        formFieldValue.value = value.rawValue
                        formFieldValue.update()
                        true
                    } else {
                        false
                    }
                    value != null -> {
                        // The id is left null for the DAO to assign; obj.id!! means the lead must
                        // already have an id before a value can be stored for it.
                        val fieldValue = FormFieldValue(
                            null,
                            form.formId,
                            formField.formFieldId,
                            FormFieldValue.ObjectType.LEAD,
                            obj.id!!,
                            value.valueType,
                            value.rawValue
                        )
                        session.formFieldValueDao.insert(fieldValue)
                        true
                    }
                    else -> {
                        false
                    }
                }
            }

            override fun getFieldValue(obj: Lead): FieldValue? {
                val formFieldValue = getFormFieldValue(obj)
                return formFieldValue?.let {
                    FieldValue(
                        it.valueType,
                        it.value
                    )
                }
            }

            // Empty string is returned when no value is stored, except for TOGGLE, which still
            // maps to its default option text.
            override fun getConnectData(obj: Lead): String? {
                val fieldValue = getFieldValue(obj)
                return if (fieldValue != null) {
                    // Types listed here, a null type, HIDDEN and any unlisted type all pass the
                    // raw value through unchanged.
                    when (formField.type) {
                        "DATE", "TEXT", "PHONE",
                        "EMAIL", "STATE", "SSN",
                        "POSTAL_CODE", "CURRENCY",
                        "CREDIT_CARD", "NUMBER",
                        "DATE_TIME", "SINGLE_SELECT",
                        "ROUTING_NUM", "SECURITY_CODE", null,
                        -> fieldValue.rawValue
                        "HIDDEN" -> fieldValue.rawValue
                        "MULTI_SELECT" -> fieldValue.asOptions()?.joinToString(",").orEmpty()
                        "TOGGLE" -> valueForToggle(fieldValue, formField)
                        "TIME" -> when (connectorType) {
                            // For Google Forms only the leading HH:MM is kept, e.g. "14:05:33"
                            // becomes "14:05"; a raw value that does not start with two digits, a
                            // colon and two digits yields null.
                            ConnectorType.GOOGLE_FORM -> {
                                Regex("^(\\d\\d:\\d\\d).*$").matchEntire(fieldValue.rawValue)?.groupValues?.get(1)
                            }
                            else -> fieldValue.rawValue
                        }
                        else -> fieldValue.rawValue
                    }
                } else {
                    when (formField.type) {
                        "TOGGLE" -> valueForToggle(fieldValue, formField)
                        else -> ""
                    }
                }
            }

            // A true boolean selects the "secondOption" setting, anything else (false, unparsable
            // or no value) selects "defaultOption", and the result is that setting's value text.
            private fun valueForToggle(value: FieldValue?, formField: FormField): String {
                val selectedKey = when {
                    value?.asBoolean() == true -> "secondOption"
                    else -> "defaultOption"
                }
                val fieldSetting = formField.settings.firstOrNull { it.key == selectedKey }

                // A missing option is reported through Log.exception and yields an empty string,
                // not a crash.
                if (fieldSetting == null) {
                    Log.exception(IllegalStateException("Failed to find a toggle option for value $selectedKey for form field ${formField.formFieldId}"))
                    return ""
                }

                return fieldSetting.value
            }

            // greenDAO's unique() returns null when no row matches and throws DaoException when
            // more than one does.
            private fun getFormFieldValue(obj: Lead): FormFieldValue? {
                return session.formFieldValueDao
                    .queryBuilder()
                    .where(FormFieldValueDao.Properties.ObjectType.eq(FormFieldValue.ObjectType.Converter().convertToDatabaseValue(FormFieldValue.ObjectType.LEAD)))
                    .where(FormFieldValueDao.Properties.ObjectId.eq(obj.id))
                    .where(FormFieldValueDao.Properties.FormId.eq(form.formId))
                    .where(FormFieldValueDao.Properties.FormFieldId.eq(formField.formFieldId))
                    .unique()
            }
        }

    /**
     * Returns the entry stored in the form cache under this key if present; otherwise queries
     * LEAD-type forms by key.
     */
    private fun queryForm(parentFormKey: String) : Form? {
        cache.formCache[Cache.FormCacheKey(parentFormKey)]?.let { return it }
        val query = session.formDao.queryBuilder().where(
            FormDao.Properties.TypeString.eq(Form.Type.LEAD.name),
            FormDao.Properties.Key.eq(parentFormKey)
        ).build()
        // Duplicate forms make unique() throw; the fallback logs every match and picks the first,
        // so lookup still succeeds.
        return try {
            query.unique()
        } catch (e: DaoException) {
            val forms = query.list()
            for (form in forms) {
                Log.d(TAG, "id = ${form.id} formId = ${form.formId} type = ${form.type} name = ${form.name} key = ${form.key} format = ${FormItem.Converter().convertToDatabaseValue(form.format)}")
            }
            Log.exception(IllegalStateException("Found duplicate forms in database (see logs)", e))
            forms.firstOrNull()
        }
    }

    /**
     * Matches fields directly on the form, not inside groups; duplicates are handled like
     * duplicate forms, logged and then resolved to the first match.
     */
    private fun queryFormField(parentForm: Form, fieldKey: String) : FormField? {
        cache.formFieldCache[Cache.FormFieldCacheKey(parentForm.id!!, fieldKey)]?.let { return it }
        val query = session.formFieldDao.queryBuilder().where(
            FormFieldDao.Properties.FormFieldFormId.eq(parentForm.id),
            FormFieldDao.Properties.Key.eq(fieldKey)
        ).build()
        return try {
            query.unique()
        } catch (e: DaoException) {
            val formFields = query.list()
            for (field in formFields) {
                Log.d(TAG, "id = ${field.id} formFieldId = ${field.formFieldId} type = ${field.type} name = ${field.name} key = ${field.key}")
            }
            Log.exception(IllegalStateException("Found duplicate form fields in database (see logs)", e))
            formFields.firstOrNull()
        }
    }

    /**
     * Unlike queryForm, a duplicate group key under the same form lets DaoException from unique()
     * propagate to the caller.
     */
    private fun queryFormGroup(parentForm: Form, groupKey: String) : FormGroup? {
        cache.formGroupCache[Cache.FormGroupCacheKey(parentForm.id!!, groupKey)]?.let { return it }
        return session.formGroupDao.queryBuilder().where(
            FormGroupDao.Properties.FormGroupFormId.eq(parentForm.id),
            FormGroupDao.Properties.Key.eq(groupKey)
        ).unique()
    }

    /**
     * Looks up a child group by its parent group id, used for every group key after the first.
     */
    private fun queryGroupGroup(parentGroup: FormGroup, groupKey: String) : FormGroup? {
        cache.groupGroupCache[Cache.GroupGroupCacheKey(parentGroup.id!!, groupKey)]?.let { return it }
        return session.formGroupDao.queryBuilder().where(
            FormGroupDao.Properties.FormGroupParentFormGroupId.eq(parentGroup.id),
            FormGroupDao.Properties.Key.eq(groupKey)
        ).unique()
    }

    /**
     * Finds a field inside a group; here too a duplicate key lets DaoException propagate.
     */
    private fun queryGroupField(parentGroup: FormGroup, fieldKey: String) : FormField? {
        cache.groupFieldCache[Cache.GroupFieldCacheKey(parentGroup.id!!, fieldKey)]?.let { return it }
        return session.formFieldDao.queryBuilder().where(
            FormFieldDao.Properties.FormFieldFormGroupId.eq(parentGroup.id),
            FormFieldDao.Properties.Key.eq(fieldKey)
        ).unique()
    }

    /**
     * Holds one map per lookup kind, keyed by the parent's database id (or the form key) plus the
     * child key, so equal keys under different parents stay separate.
     */
    private class Cache {
        /**
         * Each map is created on first access with no locking (LazyThreadSafetyMode.NONE).
         */
        val formCache by lazy(LazyThreadSafetyMode.NONE) { hashMapOf<FormCacheKey, Form>() }
        data class FormCacheKey(
            val parentFormKey: String,
        )
        /**
         * The getOrSet helpers call the getter only when no entry exists for the key, then keep
         * its result.
         */
        fun getOrSetForm(parentFormKey: String, getter: () -> Form) : Form {
            return getOrSet(FormCacheKey(
                parentFormKey = parentFormKey
            ), formCache, getter)
        }

        val formFieldCache by lazy(LazyThreadSafetyMode.NONE) { hashMapOf<FormFieldCacheKey, FormField>() }
        data class FormFieldCacheKey(
            val parentForm: Long,
            val fieldKey: String,
        )
        /**
         * parentForm.id!! requires a persisted form; the key holds only the id, not the Form
         * object.
         */
        fun getOrSetFormField(parentForm: Form, fieldKey: String, getter: () -> FormField) : FormField {
            return getOrSet(FormFieldCacheKey(
                parentForm = parentForm.id!!,
                fieldKey = fieldKey,
            ), formFieldCache, getter)
        }

        val formGroupCache by lazy(LazyThreadSafetyMode.NONE) { hashMapOf<FormGroupCacheKey, FormGroup>() }
        data class FormGroupCacheKey(
            val parentForm: Long,
            val groupKey: String,
        )
        fun getOrSetFormGroup(parentForm: Form, groupKey: String, getter: () -> FormGroup) : FormGroup {
            return getOrSet(FormGroupCacheKey(
                parentForm = parentForm.id!!,
                groupKey = groupKey,
            ), formGroupCache, getter)
        }

        val groupGroupCache by lazy(LazyThreadSafetyMode.NONE) { hashMapOf<GroupGroupCacheKey, FormGroup>() }
        data class GroupGroupCacheKey(
            val parentGroup: Long,
            val groupKey: String,
        )
        fun getOrSetGroupGroup(parentGroup: FormGroup, groupKey: String, getter: () -> FormGroup) : FormGroup {
            return getOrSet(GroupGroupCacheKey(
                parentGroup = parentGroup.id!!,
                groupKey = groupKey,
            ), groupGroupCache, getter)
        }

        val groupFieldCache by lazy(LazyThreadSafetyMode.NONE) { hashMapOf<GroupFieldCacheKey, FormField>() }
        data class GroupFieldCacheKey(
            val parentGroup: Long,
            val fieldKey: String,
        )
        fun getOrSetGroupField(parentGroup: FormGroup, fieldKey: String, getter: () -> FormField) : FormField {
            return getOrSet(GroupFieldCacheKey(
                parentGroup = parentGroup.id!!,
                fieldKey = fieldKey,
            ), groupFieldCache, getter)
        }

        /**
         * Returns the stored value, or runs getter once and stores its result; getter exceptions
         * propagate and nothing is stored.
         */
        private inline fun<Key, Result> getOrSet(key: Key, cache: MutableMap<Key, Result>, getter: () -> Result) : Result {
            return cache[key] ?: getter().also { cache[key] = it }
        }
    }
}
