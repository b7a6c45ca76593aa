/*
 * Maps FormGroup entities to the FORM_GROUP table for greenDAO's AbstractDao. It keeps the column
 * order of createTable, the statement slots in bindValues and the cursor positions in readEntity
 * in step. The format list of FormItem and text pairs is stored as one TEXT column through a
 * shared converter. Each group belongs to a Form through a required foreign key and may sit under
 * a parent FormGroup of the same table through a nullable one. The deep loads LEFT JOIN both in
 * one query and set them on the entity, relying on the DaoSession passed to the two-argument
 * constructor.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import android.util.Pair;
import com.ralsario.android.sales.universal.model.customtypes.FormItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "FORM_GROUP".
 */
public class FormGroupDao extends AbstractDao<FormGroup, Long> {

    public static final String TABLENAME = "FORM_GROUP";

    /**
     * Properties of entity FormGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are also the cursor offsets in readEntity and, plus one, the statement
         * slots in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormGroupId = new Property(1, String.class, "formGroupId", false, "FORM_GROUP_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Key = new Property(4, String.class, "key", false, "KEY");
        public final static Property Format = new Property(5, String.class, "format", false, "FORMAT");
        /**
         * Primitive long because the column is NOT NULL, while the parent link below is a nullable
         * Long so a group can have no parent.
         */
        public final static Property FormGroupFormId = new Property(6, long.class, "formGroupFormId", false, "FORM_GROUP_FORM_ID");
        public final static Property FormGroupParentFormGroupId = new Property(7, Long.class, "formGroupParentFormGroupId", false, "FORM_GROUP_PARENT_FORM_GROUP_ID");
    }

    private DaoSession daoSession;

    /**
     * Shared by both bindValues overloads and readEntity so a format list is written and read with
     * the same text form.
     */
    private final FormItem.Converter formatConverter = new FormItem.Converter();

    public FormGroupDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor keeps the session; with the one-argument form daoSession stays null
     * and entities attached by this DAO receive a null session.
     */
    public FormGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix applies to the table and to all four index statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORM_GROUP_ID\" TEXT ," + // 1: formGroupId
                "\"TYPE\" TEXT ," + // 2: type
                "\"NAME\" TEXT ," + // 3: name
                "\"KEY\" TEXT ," + // 4: key
                "\"FORMAT\" TEXT ," + // 5: format
                "\"FORM_GROUP_FORM_ID\" INTEGER NOT NULL ," + // 6: formGroupFormId
                "\"FORM_GROUP_PARENT_FORM_GROUP_ID\" INTEGER );"); // 7: formGroupParentFormGroupId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_GROUP_FORM_GROUP_ID ON \"FORM_GROUP\"" +
                " (\"FORM_GROUP_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_GROUP_KEY ON \"FORM_GROUP\"" +
                " (\"KEY\" ASC);");
        // Indexing both foreign-key columns lets queries for the groups of one form, or the
        // children of one group, use an index instead of scanning the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_GROUP_FORM_GROUP_FORM_ID ON \"FORM_GROUP\"" +
                " (\"FORM_GROUP_FORM_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_GROUP_FORM_GROUP_PARENT_FORM_GROUP_ID ON \"FORM_GROUP\"" +
                " (\"FORM_GROUP_PARENT_FORM_GROUP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormGroup entity) {
        // Statements are reused, so clearing first turns every null field skipped below into SQL
        // NULL rather than the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String formGroupId = entity.getFormGroupId();
        if (formGroupId != null) {
            stmt.bindString(2, formGroupId);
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

        List<Pair<FormItem, String>> format = entity.getFormat();
        if (format != null) {
            // The whole list is written as one string; a null list leaves the column NULL, while
            // an empty list still goes through the converter.
            stmt.bindString(6, formatConverter.convertToDatabaseValue(format));
        }
        // Always bound because the column is NOT NULL and backed by a primitive long.
        stmt.bindLong(7, entity.getFormGroupFormId());

        Long formGroupParentFormGroupId = entity.getFormGroupParentFormGroupId();
        // A group without a parent leaves slot 8 unbound, which after clearBindings stores NULL.
        if (formGroupParentFormGroupId != null) {
            stmt.bindLong(8, formGroupParentFormGroupId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormGroup entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String formGroupId = entity.getFormGroupId();
        if (formGroupId != null) {
            stmt.bindString(2, formGroupId);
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

        List<Pair<FormItem, String>> format = entity.getFormat();
        if (format != null) {
            stmt.bindString(6, formatConverter.convertToDatabaseValue(format));
        }
        stmt.bindLong(7, entity.getFormGroupFormId());

        Long formGroupParentFormGroupId = entity.getFormGroupParentFormGroupId();
        if (formGroupParentFormGroupId != null) {
            stmt.bindLong(8, formGroupParentFormGroupId);
        }
    }

    @Override
    protected final void attachEntity(FormGroup entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted group its session so relation lookups and active
        // operations on it work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset selects this entity's columns inside a wider joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FormGroup readEntity(Cursor cursor, int offset) {
        FormGroup entity = new FormGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FormGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The stored text is decoded back into the list only when the column is not NULL.
        entity.setFormat(cursor.isNull(offset + 5) ? null : formatConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setFormGroupFormId(cursor.getLong(offset + 6));
        // Read as null for NULL so a group with no parent stays distinct from one pointing at id
        // 0.
        entity.setFormGroupParentFormGroupId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(FormGroup entity, long rowId) {
        // The SQLite rowid of an INTEGER PRIMARY KEY table is the _id value, so it is copied into
        // the entity as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FormGroup entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FormGroup entity) {
        // A null id marks a group that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    /**
     * Cached select of FORM_GROUP as T, FORM as T0 and the parent FORM_GROUP as T1; the second
     * alias is needed because the table joins itself, and the trailing space lets a clause follow.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFormDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getFormGroupDao().getAllColumns());
            builder.append(" FROM FORM_GROUP T");
            builder.append(" LEFT JOIN FORM T0 ON T.\"FORM_GROUP_FORM_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN FORM_GROUP T1 ON T.\"FORM_GROUP_PARENT_FORM_GROUP_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected FormGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        FormGroup entity = loadCurrent(cursor, 0, lock);
        // Offsets follow the select's column order: FormGroup's eight columns take indexes 0 to 7,
        // so the Form starts at 8 and the parent group at 8 plus the number of Form columns.
        int offset = getAllColumns().length;

        Form form = loadCurrentOther(daoSession.getFormDao(), cursor, offset);
        // The Form is only set when the join found a matching FORM row.
        if (form != null) {
            entity.setForm(form);
        }
        // Advancing by the Form's column count keeps the parent group's offset right even when no
        // Form row was found.
        offset += daoSession.getFormDao().getAllColumns().length;

        FormGroup parentFormGroup = loadCurrentOther(daoSession.getFormGroupDao(), cursor, offset);
        // Passed even when null, so a group read without a parent row gets a null parent.
        entity.setParentFormGroup(parentFormGroup);

        return entity;
    }

    public FormGroup loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a string for the placeholder appended by appendColumnsEqValue, e.g.
        // "17" for key 17.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; a second row for one primary key throws, and the cursor is closed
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

    /** Reads all available rows from the given cursor and returns a list of new FormGroup objects. */
    public List<FormGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<FormGroup> list = new ArrayList<FormGroup>(count);

        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                // The scope lock is held across the loop and room reserved for every row, so each
                // row is loaded with lock false.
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

    protected List<FormGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FormGroup> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the select's trailing space, so it should start with
        // WHERE or another clause and use the T, T0 and T1 aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
