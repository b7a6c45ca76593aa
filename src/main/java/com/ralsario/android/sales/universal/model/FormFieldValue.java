package com.ralsario.android.sales.universal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsario.android.sales.universal.model.customtypes.JsonType;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.extensions.DatabaseExtensionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class FormFieldValue extends RelatedEntity {

    public enum ObjectType {
        LEAD(1),
        FORM_DATA(2);

        private final int value;

        ObjectType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static class Converter implements PropertyConverter<ObjectType, Integer> {

            @Override
            public ObjectType convertToEntityProperty(Integer databaseValue) {
                if (databaseValue == null) {
                    return null;
                }

                for (ObjectType objectType : ObjectType.values()) {
                    if (objectType.value() == databaseValue) {
                        return objectType;
                    }
                }

                throw new DaoException("Can't convert ObjectType from database value: " + databaseValue.toString());
            }

            @Override
            public Integer convertToDatabaseValue(ObjectType entityProperty) {
                if (entityProperty == null) {
                    return null;
                }

                return entityProperty.value();
            }
        }
    }

    @Id(autoincrement = true)
    private Long id;

    @NotNull
    private String formId;

    @NotNull
    private String formFieldId;

    @NotNull
    @Convert(converter = ObjectType.Converter.class, columnType = Integer.class)
    private ObjectType objectType;

    @NotNull
    private long objectId;

    @NotNull
    @Convert(converter = JsonType.Converter.class, columnType = Integer.class)
    private JsonType valueType;

    @NotNull
    private String value;

    /** Used for active entity operations. */
    @Generated(hash = 1923316509)
    private transient FormFieldValueDao myDao;
    @Generated(hash = 1047808501)
    private transient DaoSession daoSession;

    @Generated(hash = 91297375)
    public FormFieldValue(Long id, @NotNull String formId,
            @NotNull String formFieldId, @NotNull ObjectType objectType,
            long objectId, @NotNull JsonType valueType, @NotNull String value) {
        this.id = id;
        this.formId = formId;
        this.formFieldId = formFieldId;
        this.objectType = objectType;
        this.objectId = objectId;
        this.valueType = valueType;
        this.value = value;
    }

    public FormFieldValue(Long id) {
        this.id = id;
    }

    @Generated(hash = 1600023504)
    public FormFieldValue() {
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 1978603128)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFormFieldValueDao() : null;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormFieldId() {
        return formFieldId;
    }

    public void setFormFieldId(String formFieldId) {
        this.formFieldId = formFieldId;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public JsonType getValueType() {
        return valueType;
    }

    public void setValueType(JsonType valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    @Generated(hash = 128553479)
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    @Generated(hash = 713229351)
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    @Generated(hash = 1942392019)
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    @Generated(hash = 345415786)
    public DaoSession getDaoSession() {
        return daoSession;
    }

    // Static Functions

    public static List<FormFieldValue> getFormFieldValues(DaoSession daoSession,
            ObjectType objectType, long objectId) {

        return formFieldValueQuery(daoSession, objectType, objectId)
                .list();
    }

    private static void deleteFormFieldValues(DaoSession daoSession, ObjectType objectType, long objectId) {
        formFieldValueQuery(daoSession, objectType, objectId)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private static QueryBuilder<FormFieldValue> formFieldValueQuery(
            DaoSession daoSession,
            ObjectType objectType,
            long objectId
    ) {
        ObjectType.Converter objectTypeConverter = new ObjectType.Converter();

        return daoSession.getFormFieldValueDao()
                .queryBuilder()
                .where(FormFieldValueDao.Properties.ObjectType.eq(objectTypeConverter.convertToDatabaseValue(objectType)),
                        FormFieldValueDao.Properties.ObjectId.eq(objectId)
                );
    }

    public static List<FormFieldValue> getFormFieldValues(DaoSession daoSession,
            ObjectType objectType, long objectId, String formId) {

        return formFieldValueQuery(daoSession, objectType, objectId, formId)
                .list();
    }

    private static void deleteFormFieldValues(DaoSession daoSession,
                                              ObjectType objectType, long objectId, String formId)
    {
        formFieldValueQuery(daoSession, objectType, objectId, formId)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private static QueryBuilder<FormFieldValue> formFieldValueQuery(
            DaoSession daoSession,
            ObjectType objectType,
            long objectId,
            String formId
    ) {
        ObjectType.Converter objectTypeConverter = new ObjectType.Converter();

        return daoSession.getFormFieldValueDao()
                .queryBuilder()
                .where(FormFieldValueDao.Properties.ObjectId.eq(objectId),
                       FormFieldValueDao.Properties.ObjectType.eq(objectTypeConverter.convertToDatabaseValue(objectType)),
                       FormFieldValueDao.Properties.FormId.eq(formId)
                );
    }

    @NonNull
    public static JSONObject getFormDataJson(List<FormFieldValue> formFieldValues) {
        JSONObject formDataJson = new JSONObject();

        for (FormFieldValue formFieldValue : formFieldValues) {
            String formId = formFieldValue.getFormId();
            String formFieldId = formFieldValue.getFormFieldId();
            String stringFieldValue = formFieldValue.getValue();

            JSONObject formJson = formDataJson.optJSONObject(formId);

            if (formJson == null) {
                formJson = new JSONObject();
                try {
                    formDataJson.put(formId, formJson);
                } catch (JSONException e) {
                    Log.exception(new RuntimeException("Error putting form " + formId + " in form data"));
                    continue;
                }
            }

            try {
                Object fieldValue = JsonType.typeObjectFromString(formFieldValue.getValueType(), stringFieldValue);
                formJson.put(formFieldId, fieldValue);
            } catch (JSONException e) {
                Log.exception(new RuntimeException("Error putting form field " + formFieldId + " value " + stringFieldValue + " in form data"));
            }
        }

        return formDataJson;
    }

    public static void updateFormsData(
            final DaoSession daoSession,
            final ObjectType objectType,
            final long objectId,
            @Nullable final JSONObject formDataJson,
            final boolean deleteExisting
    ) {
        DatabaseExtensionsKt.withTransaction(daoSession.getDatabase(), () -> {
            if (deleteExisting) {
                deleteFormFieldValues(daoSession, objectType, objectId);
            }

            if (formDataJson != null) {
                List<FormFieldValue> formValues = new ArrayList<>();

                final Iterator<String> formKeys = formDataJson.keys();
                while (formKeys.hasNext()) {
                    final String formId = formKeys.next();
                    try {
                        JSONObject formValuesJson = formDataJson.getJSONObject(formId);
                        List<FormFieldValue> values = updateFormDataWithoutPersist(objectType, objectId, formId, formValuesJson);
                        formValues.addAll(values);
                    } catch (JSONException e) {
                        Log.exception(new IllegalStateException("Failed to get JSONObject with formId"));
                    }
                }

                if (!formValues.isEmpty()) {
                    daoSession.getFormFieldValueDao().insertInTx(formValues);
                }
            }

            return Unit.INSTANCE;
        });
    }

    public static void updateFormData(
            final DaoSession daoSession,
            final ObjectType objectType,
            final long objectId,
            final String formId,
            final JSONObject formValuesJson,
            final boolean deleteExisting
    ) {
        DatabaseExtensionsKt.withTransaction(daoSession.getDatabase(), () -> {
            if (deleteExisting) {
                deleteFormFieldValues(daoSession, objectType, objectId, formId);
            }

            if (formValuesJson != null) {
                List<FormFieldValue> values = updateFormDataWithoutPersist(objectType, objectId, formId, formValuesJson);
                if (!values.isEmpty()) {
                    daoSession.getFormFieldValueDao().insertInTx(values);
                }
            }

            return Unit.INSTANCE;
        });
    }

    private static List<FormFieldValue> updateFormDataWithoutPersist(
            final ObjectType objectType,
            final long objectId,
            final String formId,
            final JSONObject formValuesJson
    ) {
        final Iterator<String> fieldKeys = formValuesJson.keys();
        final List<FormFieldValue> formValuesList = new ArrayList<>();
        while (fieldKeys.hasNext()) {
            try {
                final String fieldId = fieldKeys.next();
                final Object fieldValue = formValuesJson.get(fieldId);
                
                final JsonType valueType = JsonType.valueOf(fieldValue);
                if (valueType == null) {
                    Log.exception(new IllegalStateException("Invalid FormFieldValue valueType JsonType for fieldId " + fieldId + " fieldValue: " + fieldValue + " formId " + formId + " " + objectType.name() + " " + objectId));
                    continue;
                }

                final String valueString = fieldValue.toString();

                FormFieldValue formFieldValue = new FormFieldValue();
                formFieldValue.setFormId(formId);
                formFieldValue.setFormFieldId(fieldId);
                formFieldValue.setObjectId(objectId);
                formFieldValue.setObjectType(objectType);
                formFieldValue.setValueType(valueType);
                formFieldValue.setValue(valueString);
                
                formValuesList.add(formFieldValue);
            } catch (JSONException e) {
                Log.exception(new IllegalStateException("Failed to get value for fieldId"));
            }
        }
        
        return formValuesList;
    }
}
