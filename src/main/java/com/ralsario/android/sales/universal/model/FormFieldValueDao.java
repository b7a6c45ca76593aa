/*
 * Maps FormFieldValue entities to rows of the FORM_FIELD_VALUE table: it creates and drops the
 * table and its indexes, binds entity fields into insert and update statements, and rebuilds
 * entities from cursor rows. Column order is fixed by the Properties indexes 0 to 6. Statement
 * binding uses those indexes plus one, because bind positions start at 1, while cursor reads add
 * them to a caller-supplied offset. The objectType and valueType fields pass through converters
 * and are stored as integers.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsario.android.sales.universal.model.customtypes.JsonType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FORM_FIELD_VALUE".
*/
public class FormFieldValueDao extends AbstractDao<FormFieldValue, Long> {

    public static final String TABLENAME = "FORM_FIELD_VALUE";

    /**
     * Properties of entity FormFieldValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and it maps to the "_id" column, not to an
         * upper-case name like the other properties.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormId = new Property(1, String.class, "formId", false, "FORM_ID");
        public final static Property FormFieldId = new Property(2, String.class, "formFieldId", false, "FORM_FIELD_ID");
        /**
         * Declared as int because the column holds the converter's number, not the enum. Query
         * conditions on ObjectType or ValueType must therefore pass the converted integer, as
         * FormFieldValue's query helpers do.
         */
        public final static Property ObjectType = new Property(3, int.class, "objectType", false, "OBJECT_TYPE");
        public final static Property ObjectId = new Property(4, long.class, "objectId", false, "OBJECT_ID");
        public final static Property ValueType = new Property(5, int.class, "valueType", false, "VALUE_TYPE");
        public final static Property Value = new Property(6, String.class, "value", false, "VALUE");
    }

    /**
     * Created once per DAO and reused for every bind and read.
     */
    private final FormFieldValue.ObjectType.Converter objectTypeConverter = new FormFieldValue.ObjectType.Converter();
    private final JsonType.Converter valueTypeConverter = new JsonType.Converter();
    /**
     * Stays null when the one-argument constructor is used. Entities attached by such a DAO then
     * keep a null myDao, so their delete, update and refresh calls throw DaoException.
     */
    private DaoSession daoSession;


    public FormFieldValueDao(DaoConfig config) {
        super(config);
    }
    
    public FormFieldValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the table and to all three indexes. With ifNotExists set
        // to true the whole method can run again on an existing schema; with false a second call
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_FIELD_VALUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORM_ID\" TEXT NOT NULL ," + // 1: formId
                "\"FORM_FIELD_ID\" TEXT NOT NULL ," + // 2: formFieldId
                "\"OBJECT_TYPE\" INTEGER NOT NULL ," + // 3: objectType
                "\"OBJECT_ID\" INTEGER NOT NULL ," + // 4: objectId
                "\"VALUE_TYPE\" INTEGER NOT NULL ," + // 5: valueType
                "\"VALUE\" TEXT NOT NULL );"); // 6: value
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_FIELD_VALUE_FORM_ID ON \"FORM_FIELD_VALUE\"" +
                " (\"FORM_ID\");");
        // Each index covers a single column: FORM_ID, OBJECT_TYPE and OBJECT_ID, which are the
        // columns FormFieldValue's query helpers filter on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_FIELD_VALUE_OBJECT_TYPE ON \"FORM_FIELD_VALUE\"" +
                " (\"OBJECT_TYPE\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_FIELD_VALUE_OBJECT_ID ON \"FORM_FIELD_VALUE\"" +
                " (\"OBJECT_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_FIELD_VALUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormFieldValue entity) {
        // The statement is reused between rows, so old bindings must be cleared. When id is null,
        // position 1 is left unbound and so is NULL, which lets SQLite assign the INTEGER PRIMARY
        // KEY.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getFormId());
        stmt.bindString(3, entity.getFormFieldId());
        // A null objectType makes the converter return null, and unboxing that for bindLong throws
        // NullPointerException. objectType must therefore be set before insert or update.
        stmt.bindLong(4, objectTypeConverter.convertToDatabaseValue(entity.getObjectType()));
        stmt.bindLong(5, entity.getObjectId());
        stmt.bindLong(6, valueTypeConverter.convertToDatabaseValue(entity.getValueType()));
        stmt.bindString(7, entity.getValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormFieldValue entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android statement. The two
        // must stay in step column for column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getFormId());
        stmt.bindString(3, entity.getFormFieldId());
        stmt.bindLong(4, objectTypeConverter.convertToDatabaseValue(entity.getObjectType()));
        stmt.bindLong(5, entity.getObjectId());
        stmt.bindLong(6, valueTypeConverter.convertToDatabaseValue(entity.getValueType()));
        stmt.bindString(7, entity.getValue());
    }

    @Override
    protected final void attachEntity(FormFieldValue entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which its to-DAO calls and __throwIfDetached depend
        // on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FormFieldValue readEntity(Cursor cursor, int offset) {
        // The ObjectType converter accepts only 1 and 2. Any other stored integer, for example 3,
        // throws DaoException and fails the whole load.
        FormFieldValue entity = new FormFieldValue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // formId
            cursor.getString(offset + 2), // formFieldId
            objectTypeConverter.convertToEntityProperty(cursor.getInt(offset + 3)), // objectType
            cursor.getLong(offset + 4), // objectId
            valueTypeConverter.convertToEntityProperty(cursor.getInt(offset + 5)), // valueType
            cursor.getString(offset + 6) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FormFieldValue entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormId(cursor.getString(offset + 1));
        entity.setFormFieldId(cursor.getString(offset + 2));
        entity.setObjectType(objectTypeConverter.convertToEntityProperty(cursor.getInt(offset + 3)));
        entity.setObjectId(cursor.getLong(offset + 4));
        entity.setValueType(valueTypeConverter.convertToEntityProperty(cursor.getInt(offset + 5)));
        entity.setValue(cursor.getString(offset + 6));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FormFieldValue entity, long rowId) {
        // The SQLite rowId becomes the entity's id, so a later update or delete through the DAO
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FormFieldValue entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FormFieldValue entity) {
        // A null id means the entity has no row yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
