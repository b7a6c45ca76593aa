/*
 * Maps FormField entities to rows of the FORM_FIELD table and back for greenDAO's AbstractDao,
 * which calls bindValues when writing and readKey or readEntity when reading. The Properties
 * index, the CREATE TABLE column list, the 1-based bind positions and the 0-based cursor offsets
 * all describe the same seven columns in the same order and must change together. The deep-load
 * methods build one SELECT that LEFT JOINs the form and form group tables, reading each joined
 * entity from consecutive column ranges of the same row through the DaoSession kept from
 * construction.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "FORM_FIELD".
 */
public class FormFieldDao extends AbstractDao<FormField, Long> {

    public static final String TABLENAME = "FORM_FIELD";

    /**
     * Properties of entity FormField.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column position, equal to the cursor offset in
         * readEntity and one less than the bind index; Id alone is the primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormFieldId = new Property(1, String.class, "formFieldId", false, "FORM_FIELD_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Key = new Property(4, String.class, "key", false, "KEY");
        /**
         * Typed as primitive long, matching its NOT NULL column; FormFieldFormGroupId is a
         * nullable Long instead.
         */
        public final static Property FormFieldFormId = new Property(5, long.class, "formFieldFormId", false, "FORM_FIELD_FORM_ID");
        public final static Property FormFieldFormGroupId = new Property(6, Long.class, "formFieldFormGroupId", false, "FORM_FIELD_FORM_GROUP_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity and the deep-load methods
     * read through it.
     */
    private DaoSession daoSession;

    public FormFieldDao(DaoConfig config) {
        super(config);
    }

    public FormFieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the table and every index, so with ifNotExists true an
        // existing table or index is kept instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_FIELD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORM_FIELD_ID\" TEXT ," + // 1: formFieldId
                "\"TYPE\" TEXT ," + // 2: type
                "\"NAME\" TEXT ," + // 3: name
                "\"KEY\" TEXT ," + // 4: key
                "\"FORM_FIELD_FORM_ID\" INTEGER NOT NULL ," + // 5: formFieldFormId
                "\"FORM_FIELD_FORM_GROUP_ID\" INTEGER );"); // 6: formFieldFormGroupId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_FIELD_FORM_FIELD_ID ON \"FORM_FIELD\"" +
                " (\"FORM_FIELD_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_FIELD_KEY ON \"FORM_FIELD\"" +
                " (\"KEY\" ASC);");
        // Both foreign-key columns get their own index alongside the two text lookup columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_FIELD_FORM_FIELD_FORM_ID ON \"FORM_FIELD\"" +
                " (\"FORM_FIELD_FORM_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_FIELD_FORM_FIELD_FORM_GROUP_ID ON \"FORM_FIELD\"" +
                " (\"FORM_FIELD_FORM_GROUP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_FIELD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormField entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field is
        // then left unbound, which SQLite treats as NULL, instead of keeping an earlier value.
        stmt.clearBindings();

        // A null id leaves _id unbound, so on insert SQLite assigns a new row id, which
        // updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String formFieldId = entity.getFormFieldId();
        if (formFieldId != null) {
            stmt.bindString(2, formFieldId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
        // Bound unconditionally because the property is primitive long and the column is NOT NULL.
        stmt.bindLong(6, entity.getFormFieldFormId());

        Long formFieldFormGroupId = entity.getFormFieldFormGroupId();
        if (formFieldFormGroupId != null) {
            stmt.bindLong(7, formFieldFormGroupId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormField entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // bodies must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String formFieldId = entity.getFormFieldId();
        if (formFieldId != null) {
            stmt.bindString(2, formFieldId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
        stmt.bindLong(6, entity.getFormFieldFormId());

        Long formFieldFormGroupId = entity.getFormFieldFormGroupId();
        if (formFieldFormGroupId != null) {
            stmt.bindLong(7, formFieldFormGroupId);
        }
    }

    @Override
    protected final void attachEntity(FormField entity) {
        super.attachEntity(entity);
        // Gives the attached entity the session so its relation getters and active operations can
        // reach other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of calling getLong on a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FormField readEntity(Cursor cursor, int offset) {
        FormField entity = new FormField();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FormField entity, int offset) {
        // Each column is read at offset plus its Properties index; the isNull checks keep nullable
        // fields null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormFieldId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No isNull check, matching the NOT NULL column and primitive property.
        entity.setFormFieldFormId(cursor.getLong(offset + 5));
        entity.setFormFieldFormGroupId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(FormField entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so later calls address the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FormField entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FormField entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Deep SELECT text, built lazily on first use because it needs the session's form and form
     * group DAOs, then reused.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are listed for this table, then form, then form group; loadCurrentDeep reads
            // them in this order, and aliases T, T0 and T1 match the joins.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFormDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getFormGroupDao().getAllColumns());
            builder.append(" FROM FORM_FIELD T");
            // LEFT JOIN keeps a field whose form group id is NULL or unmatched; the joined columns
            // are then NULL and loadCurrentOther yields null.
            builder.append(" LEFT JOIN FORM T0 ON T.\"FORM_FIELD_FORM_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN FORM_GROUP T1 ON T.\"FORM_FIELD_FORM_GROUP_ID\"=T1.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected FormField loadCurrentDeep(Cursor cursor, boolean lock) {
        // The field occupies the first seven columns, so the form starts at offset 7 and the form
        // group at 7 plus the form DAO's column count.
        FormField entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Form form = loadCurrentOther(daoSession.getFormDao(), cursor, offset);
        // The form is set only when a row was found, so a missing form leaves the existing
        // reference alone, while the form group is set even when null.
        if (form != null) {
            entity.setForm(form);
        }
        offset += daoSession.getFormDao().getAllColumns().length;

        FormGroup formGroup = loadCurrentOther(daoSession.getFormGroupDao(), cursor, offset);
        entity.setFormGroup(formGroup);

        return entity;
    }

    public FormField loadDeep(Long key) {
        // Requires exactly one primary-key column, because the key is bound as a single argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T-qualified _id column compared with a ? placeholder, filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null and more than one row is rejected as non-unique; finally closes
            // the cursor either way.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because only one row is read, so loadCurrent takes the identity scope
            // lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new FormField objects. */
    public List<FormField> loadAllDeepFromCursor(Cursor cursor) {
        // Sized to the row count; an empty cursor returns an empty list without locking the
        // identity scope.
        int count = cursor.getCount();
        List<FormField> list = new ArrayList<FormField>(count);

        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock covers the whole loop with room reserved for count entries, so each row
                // loads with lock false; finally releases it even if a row fails.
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

    protected List<FormField> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor whether or not reading succeeds, taking ownership of it from the
        // caller.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FormField> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim, so it must start with WHERE or another clause and use
        // aliases T, T0 and T1; selectionArg fills its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
