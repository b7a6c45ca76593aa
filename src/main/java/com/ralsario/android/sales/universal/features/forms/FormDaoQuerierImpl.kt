/*
 * Reads form, group and field entities through greenDAO query builders and turns each entity's
 * settings list into a map from setting key to FieldValue. inTransaction wraps any block, so
 * callers can run several of these queries under one transaction.
 */
package com.ralsario.android.sales.universal.features.forms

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

import org.greenrobot.greendao.database.Database

class FormDaoQuerierImpl(
    private val session: DaoSession
) : FormDaoQuerier {

    override fun <T> inTransaction(func: () -> T): T {
        val database: Database = session.database
        database.beginTransaction()
        try {
            val result = func()
            // The transaction is marked successful only after func returns. If func throws,
            // endTransaction runs without that mark, the transaction is rolled back, and the
            // exception propagates.
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    override fun queryFormEntitiesByType(type: Form.Type): List<Form> {
        return session.formDao
            .queryBuilder()
            .where(FormDao.Properties.TypeString.eq(type.name))
            .list()
    }

    override fun queryFormEntityById(id: String): Form? {
        return session.formDao
            .queryBuilder()
            .where(FormDao.Properties.FormId.eq(id))
            .unique()
    }

    override fun queryGroupEntitiesByIds(ids: List<String>): List<FormGroup> {
        return session.formGroupDao
            .queryBuilder()
            .where(FormGroupDao.Properties.FormGroupId.`in`(ids))
            .list()
    }

    override fun queryFieldEntitiesByIds(ids: List<String>): List<FormField> {
        return session.formFieldDao
            .queryBuilder()
            .where(FormFieldDao.Properties.FormFieldId.`in`(ids))
            .list()
    }

    override fun queryFormEntitySettings(form: Form): Map<String, FieldValue> {
        return form.settings.toFormSettingsMap()
    }

    override fun queryGroupEntitySettings(group: FormGroup): Map<String, FieldValue> {
        return group.settings.toGroupSettingsMap()
    }

    override fun queryFieldEntitySettings(field: FormField): Map<String, FieldValue> {
        return field.settings.toFieldSettingsMap()
    }

    private fun List<FormSetting>?.toFormSettingsMap(): Map<String, FieldValue> {
        // A null settings list gives an empty map. If two settings share a key, the later one in
        // the list wins.
        return this?.associate { it.key to FieldValue(it.valueType, it.value) } ?: emptyMap()
    }

    private fun List<FormGroupSetting>?.toGroupSettingsMap(): Map<String, FieldValue> {
        return this?.associate { it.key to FieldValue(it.valueType, it.value) } ?: emptyMap()
    }

    private fun List<FormFieldSetting>?.toFieldSettingsMap(): Map<String, FieldValue> {
        return this?.associate { it.key to FieldValue(it.valueType, it.value) } ?: emptyMap()
    }
}
