/*
 * Maps FormFieldSetting entities to the FORM_FIELD_SETTING table for greenDAO's AbstractDao.
 * createTable fixes the column order, bindValues writes an entity into statement slots in that
 * same order, and readEntity reads cursor columns back by position. The JsonType value type is
 * stored as an integer through one shared converter. Besides the plain AbstractDao operations, it
 * serves a FormField's settings list through a cached parameterised query. Deep loads LEFT JOIN
 * the owning FORM_FIELD row so each setting comes back with its FormField already set; they rely
 * on the DaoSession given to the two-argument constructor.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import com.ralsario.android.sales.universal.model.customtypes.JsonType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "FORM_FIELD_SETTING".
 */
public class FormFieldSettingDao extends AbstractDao<FormFieldSetting, Long> {

    public static final String TABLENAME = "FORM_FIELD_SETTING";

    /**
     * Properties of entity FormFieldSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable and the cursor offsets in
         * readEntity; the value type is declared Integer because that is what the converter
         * stores.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property ValueType = new Property(2, Integer.class, "valueType", false, "VALUE_TYPE");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property FormFieldSettingFormFieldId = new Property(4, long.class, "formFieldSettingFormFieldId", false, "FORM_FIELD_SETTING_FORM_FIELD_ID");
    }

    private DaoSession daoSession;

    /**
     * One converter serves both bindValues overloads and readEntity, so a JsonType and its stored
     * integer always go through the same mapping.
     */
    private final JsonType.Converter valueTypeConverter = new JsonType.Converter();
    /**
     * Built lazily on first use in _queryFormField_Settings and kept for the life of this DAO.
     */
    private Query<FormFieldSetting> formField_SettingsQuery;

    public FormFieldSettingDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor keeps the session; with the one-argument form daoSession stays null
     * and attachEntity hands entities a null session, leaving them detached.
     */
    public FormFieldSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix also goes on the index statement, so a second call with ifNotExists true
        // fails on neither the table nor the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_FIELD_SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT ," + // 1: key
                "\"VALUE_TYPE\" INTEGER ," + // 2: valueType
                "\"VALUE\" TEXT ," + // 3: value
                "\"FORM_FIELD_SETTING_FORM_FIELD_ID\" INTEGER NOT NULL );"); // 4: formFieldSettingFormFieldId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_FIELD_SETTING_FORM_FIELD_SETTING_FORM_FIELD_ID ON \"FORM_FIELD_SETTING\"" +
                " (\"FORM_FIELD_SETTING_FORM_FIELD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_FIELD_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormFieldSetting entity) {
        // Statements are reused between rows, so clearing first makes each null field skipped
        // below end up as SQL NULL instead of keeping the previous row's value; slots are 1-based,
        // one above the Properties ordinals.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        JsonType valueType = entity.getValueType();
        if (valueType != null) {
            stmt.bindLong(3, valueTypeConverter.convertToDatabaseValue(valueType));
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        // Always bound because the column is NOT NULL and the field is a primitive long.
        stmt.bindLong(5, entity.getFormFieldSettingFormFieldId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormFieldSetting entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        JsonType valueType = entity.getValueType();
        if (valueType != null) {
            stmt.bindLong(3, valueTypeConverter.convertToDatabaseValue(valueType));
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        stmt.bindLong(5, entity.getFormFieldSettingFormFieldId());
    }

    @Override
    protected final void attachEntity(FormFieldSetting entity) {
        super.attachEntity(entity);
        // Gives every loaded or inserted entity its session so its active operations and lazy
        // FormField lookup work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the same reader pick this entity's columns out of a wider joined row, as
        // loadCurrentDeep does.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FormFieldSetting readEntity(Cursor cursor, int offset) {
        FormFieldSetting entity = new FormFieldSetting();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FormFieldSetting entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A NULL column stays null rather than being passed to the converter.
        entity.setValueType(cursor.isNull(offset + 2) ? null : valueTypeConverter.convertToEntityProperty(cursor.getInt(offset + 2)));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No null check: the column is NOT NULL, so every row has a value.
        entity.setFormFieldSettingFormFieldId(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(FormFieldSetting entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY the SQLite rowid is the _id value, so the new key
        // is copied straight into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FormFieldSetting entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FormFieldSetting entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "settings" to-many relationship of FormField. */
    public List<FormFieldSetting> _queryFormField_Settings(Long formFieldSettingFormFieldId) {
        // Built once under the DAO's lock, with a null placeholder standing in for the foreign key
        // until setParameter fills it.
        synchronized (this) {
            if (formField_SettingsQuery == null) {
                QueryBuilder<FormFieldSetting> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FormFieldSettingFormFieldId.eq(null));
                formField_SettingsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting parameter 0 cannot disturb a
        // query another thread is running.
        Query<FormFieldSetting> query = formField_SettingsQuery.forCurrentThread();
        query.setParameter(0, formFieldSettingFormFieldId);
        return query.list();
    }

    private String selectDeep;

    /**
     * Built once and cached: this table's columns under alias T, then FormField's under T0, joined
     * on the foreign key; the trailing space lets a WHERE clause be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFormFieldDao().getAllColumns());
            builder.append(" FROM FORM_FIELD_SETTING T");
            builder.append(" LEFT JOIN FORM_FIELD T0 ON T.\"FORM_FIELD_SETTING_FORM_FIELD_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected FormFieldSetting loadCurrentDeep(Cursor cursor, boolean lock) {
        FormFieldSetting entity = loadCurrent(cursor, 0, lock);
        // FormFieldSetting has five columns, so FormField's columns begin at cursor index 5.
        int offset = getAllColumns().length;

        FormField formField = loadCurrentOther(daoSession.getFormFieldDao(), cursor, offset);
        // A LEFT JOIN with no matching FORM_FIELD row yields no FormField, and setFormField throws
        // on null, so it is only set when a row was read.
        if (formField != null) {
            entity.setFormField(formField);
        }

        return entity;
    }

    public FormFieldSetting loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // For key 42 this becomes the deep select followed by WHERE with T's primary-key column
        // compared to a placeholder, run with the argument "42".
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            // No row gives null and more than one row throws; the finally block closes the cursor
            // in every case.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no outer identity-scope lock is held for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new FormFieldSetting objects. */
    public List<FormFieldSetting> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<FormFieldSetting> list = new ArrayList<FormFieldSetting>(count);

        // An empty cursor returns an empty list without taking the identity-scope lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                // The scope lock is held for the whole loop and room is reserved for all rows up
                // front, which is why each row is loaded with lock false.
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<FormFieldSetting> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FormFieldSetting> queryDeep(String where, String... selectionArg) {
        // where is appended right after the select and its trailing space, so it should start with
        // WHERE or another clause and refer to columns through the T or T0 aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
