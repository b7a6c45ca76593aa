/*
 * Persists FormSetting objects in the FORM_SETTING table and reads them back, including a joined
 * read that also loads each setting's Form. Entity fields reach SQL through the two bindValues
 * overloads by slot number and come back through readEntity by cursor offset, both following the
 * column order fixed in Properties and createTable. Deep reads build one LEFT JOIN statement, read
 * this table's columns first and hand the rest of the row to the session's FormDao. The DaoSession
 * held here is required by attachEntity, the deep reads and the Form to-many lookup.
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
 * DAO for table "FORM_SETTING".
 */
public class FormSettingDao extends AbstractDao<FormSetting, Long> {

    /**
     * Must match the table name written out in the SQL strings below.
     */
    public static final String TABLENAME = "FORM_SETTING";

    /**
     * Properties of entity FormSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give each column's cursor offset, and bind slots are these plus one; for
         * example, VALUE is offset 3 and slot 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        /**
         * The Integer type describes the stored column; on the entity side the value is a
         * JsonType, converted by valueTypeConverter.
         */
        public final static Property ValueType = new Property(2, Integer.class, "valueType", false, "VALUE_TYPE");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        /**
         * Primitive long, matching the NOT NULL FORM_SETTING_FORM_ID column, which the deep join
         * matches to FORM._id.
         */
        public final static Property FormSettingFormId = new Property(4, long.class, "formSettingFormId", false, "FORM_SETTING_FORM_ID");
    }

    /**
     * Null if only the config constructor was used; getSelectDeep and loadCurrentDeep call through
     * it.
     */
    private DaoSession daoSession;

    private final JsonType.Converter valueTypeConverter = new JsonType.Converter();
    /**
     * Built lazily by _queryForm_Settings and shared by all its callers.
     */
    private Query<FormSetting> form_SettingsQuery;

    public FormSettingDao(DaoConfig config) {
        super(config);
    }

    public FormSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists governs both the CREATE TABLE and the CREATE INDEX.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The index on FORM_SETTING_FORM_ID supports the filter that _queryForm_Settings runs on
        // that column.
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT ," + // 1: key
                "\"VALUE_TYPE\" INTEGER ," + // 2: valueType
                "\"VALUE\" TEXT ," + // 3: value
                "\"FORM_SETTING_FORM_ID\" INTEGER NOT NULL );"); // 4: formSettingFormId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_SETTING_FORM_SETTING_FORM_ID ON \"FORM_SETTING\"" +
                " (\"FORM_SETTING_FORM_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormSetting entity) {
        // Without clearing, a slot skipped for a null field would still carry the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so the insert stores NULL in _id and SQLite picks the rowid.
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        JsonType valueType = entity.getValueType();
        if (valueType != null) {
            // Only a non-null JsonType is converted; a null one leaves VALUE_TYPE NULL, which
            // readEntity turns back into null.
            stmt.bindLong(3, valueTypeConverter.convertToDatabaseValue(valueType));
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        // The foreign key is bound unconditionally, so an entity never given a form writes 0.
        stmt.bindLong(5, entity.getFormSettingFormId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormSetting entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; both must keep
        // the same slots.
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
        stmt.bindLong(5, entity.getFormSettingFormId());
    }

    @Override
    protected final void attachEntity(FormSetting entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, it receives the session, which sets its myDao
        // and lets delete, update, refresh and getForm work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the given offset; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FormSetting readEntity(Cursor cursor, int offset) {
        FormSetting entity = new FormSetting();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FormSetting entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The stored integer goes through convertToEntityProperty to rebuild the JsonType; the
        // isNull check keeps a NULL column from being converted.
        entity.setValueType(cursor.isNull(offset + 2) ? null : valueTypeConverter.convertToEntityProperty(cursor.getInt(offset + 2)));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read directly, because the column cannot be NULL.
        entity.setFormSettingFormId(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(FormSetting entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it in the entity lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FormSetting entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FormSetting entity) {
        // A FormSetting with a null id is treated as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "settings" to-many relationship of Form. */
    public List<FormSetting> _queryForm_Settings(Long formSettingFormId) {
        // Synchronized on the DAO, so two threads cannot both build and store the query.
        synchronized (this) {
            if (form_SettingsQuery == null) {
                QueryBuilder<FormSetting> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, replaced on each call.
                queryBuilder.where(Properties.FormSettingFormId.eq(null));
                form_SettingsQuery = queryBuilder.build();
            }
        }
        // Parameters are set on a copy owned by the calling thread, which leaves the shared query
        // untouched.
        Query<FormSetting> query = form_SettingsQuery.forCurrentThread();
        query.setParameter(0, formSettingFormId);
        // Returns every setting whose FORM_SETTING_FORM_ID equals the given form id; an id with no
        // settings gives an empty list.
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The SELECT lists this table's columns (alias T) before FORM's (alias T0), and
            // loadCurrentDeep reads them in that order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFormDao().getAllColumns());
            builder.append(" FROM FORM_SETTING T");
            // With the LEFT JOIN, a setting whose form row is absent still appears, with NULL form
            // columns; the final space is where a WHERE clause is appended.
            builder.append(" LEFT JOIN FORM T0 ON T.\"FORM_SETTING_FORM_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected FormSetting loadCurrentDeep(Cursor cursor, boolean lock) {
        FormSetting entity = loadCurrent(cursor, 0, lock);
        // Form columns start right after this table's five, at cursor index 5.
        int offset = getAllColumns().length;

        Form form = loadCurrentOther(daoSession.getFormDao(), cursor, offset);
        // Skipped when no form was joined, since setForm throws DaoException on null.
        if (form != null) {
            entity.setForm(form);
        }

        return entity;
    }

    public FormSetting loadDeep(Long key) {
        // Requires a single-column primary key, which is bound as the only argument below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds T._id=?, so the key string is bound as a query argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            // No matching row gives null and a second row throws IllegalStateException; the
            // finally block closes the cursor in every case.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no batch has locked the identity scope here.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new FormSetting objects. */
    public List<FormSetting> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<FormSetting> list = new ArrayList<FormSetting>(count);

        // An empty cursor returns the empty, presized list without taking the lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock and one reserveRoom cover the whole batch, so each row loads with lock
                // false, and the finally block unlocks even if a row fails.
                identityScope.lock();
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

    protected List<FormSetting> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FormSetting> queryDeep(String where, String... selectionArg) {
        // The where text follows the SELECT's trailing space unchanged and must include WHERE
        // itself, e.g. "WHERE T.KEY=?" with one argument; the cursor is always closed.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
