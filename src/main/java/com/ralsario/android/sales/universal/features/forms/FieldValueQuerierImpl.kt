/*
 * Stores form field values as greenDAO FormFieldValue rows, one per form, object type, object id
 * and field id. Writes and deletes run inside a database transaction and look up the current row
 * through existingValue. That lookup also deletes surplus duplicate rows, so those deletions
 * commit or roll back together with the write.
 */
package com.ralsario.android.sales.universal.features.forms

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.FormFieldValue
import com.ralsario.android.sales.universal.model.FormFieldValueDao
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.util.Log

import org.greenrobot.greendao.database.Database

class FieldValueQuerierImpl(
    val session: DaoSession = Application.getDaoSession()
) : FieldValueQuerier {

    override fun getValues(formId: String, objectType: FormFieldValue.ObjectType, objectId: Long): Map<String, FieldValue> {
        // Object type is compared in its converter's database form, because that is what the
        // column holds. If several rows share a field id, associate keeps the last one read.
        return session.formFieldValueDao.queryBuilder()
            .where(
                FormFieldValueDao.Properties.ObjectType.eq(FormFieldValue.ObjectType.Converter().convertToDatabaseValue(objectType)),
                FormFieldValueDao.Properties.ObjectId.eq(objectId),
                FormFieldValueDao.Properties.FormId.eq(formId)
            )
            .list()
            .associate { it.formFieldId to FieldValue(it.valueType, it.value) }
    }

    private fun existingValue(formId: String, objectType: FormFieldValue.ObjectType, objectId: Long, fieldId: String): FormFieldValue? {
        val existing = session.formFieldValueDao.queryBuilder()
            .where(
                FormFieldValueDao.Properties.ObjectType.eq(FormFieldValue.ObjectType.Converter().convertToDatabaseValue(objectType)),
                FormFieldValueDao.Properties.ObjectId.eq(objectId),
                FormFieldValueDao.Properties.FormFieldId.eq(fieldId),
                FormFieldValueDao.Properties.FormId.eq(formId)
            ).list()

        // Duplicates are repaired here: the first row in query order is kept, every other row is
        // deleted, and the state is then reported. Callers that opened a transaction first get
        // these deletions committed or rolled back with their own change.
        if (existing.size > 1) {
            Log.e(TAG, "More than one field value! " +
                    "formId: $formId, " +
                    "objectType: ${objectType.name}, " +
                    "objectId: $objectId, " +
                    "fieldId: $fieldId")

            // Keep the first value and remove the duplicates
            existing.forEachIndexed { i, value ->
                Log.e(TAG, "value $i = ${value.value}")

                if (i > 0) {
                    value.delete()
                }
            }

            Log.exception(IllegalStateException("More than one field value!"))
        }

        return existing.firstOrNull()
    }

    override fun setValue(formId: String, objectType: FormFieldValue.ObjectType, objectId: Long, fieldId: String, valueType: JsonType, rawValue: String): Boolean {
        var didUpdate = false
        val database: Database = session.database
        database.beginTransaction()
        try {
            val existing = existingValue(formId, objectType, objectId, fieldId)
            when {
                existing == null -> {
                    val entity = FormFieldValue(null, formId, fieldId, objectType, objectId, valueType, rawValue)
                    session.formFieldValueDao.insert(entity)
                    didUpdate = true
                }
                // Writes only when the value or the type differs, so re-saving identical data
                // returns false and leaves the row untouched.
                existing.value != rawValue || existing.valueType != valueType -> {
                    existing.valueType = valueType
                    existing.value = rawValue
                    session.update(existing)
                    didUpdate = true
                }
            }
            // Reached only when nothing threw; otherwise endTransaction rolls back both the
            // duplicate cleanup and the insert or update.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        return didUpdate
    }

    override fun deleteValue(formId: String, objectType: FormFieldValue.ObjectType, objectId: Long, fieldId: String): Boolean {
        var didRemove = false
        val database: Database = session.database
        database.beginTransaction()
        try {
            val existing = existingValue(formId, objectType, objectId, fieldId)
            // Returns false when no row matched.
            if (existing != null) {
                existing.delete()
                didRemove = true
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        return didRemove
    }

    companion object {
        private const val TAG: String = "FieldValueQuerierImpl"
    }
}
