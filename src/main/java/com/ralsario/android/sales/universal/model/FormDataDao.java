/*
 * Maps FormData instances to rows of the FORM_DATA SQLite table for greenDAO. Properties fixes
 * each field's column ordinal, and the bind and read methods use the same ordinals to fill
 * statements and read cursors. createTable and dropTable manage the schema, including uniqueness
 * on the server and client ids and indexes on the lookup columns. Loaded and inserted entities are
 * attached to the session, so their lazy relations and their update, delete and refresh calls
 * work.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FORM_DATA".
*/
public class FormDataDao extends AbstractDao<FormData, Long> {

    public static final String TABLENAME = "FORM_DATA";

    /**
     * Properties of entity FormData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is the cursor column offset + n in readEntity and the statement index n + 1 in
         * bindValues; only Id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormDataId = new Property(1, String.class, "formDataId", false, "FORM_DATA_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property FormId = new Property(4, String.class, "formId", false, "FORM_ID");
        public final static Property ObjectId = new Property(5, long.class, "objectId", false, "OBJECT_ID");
    }

    /**
     * Kept so attachEntity can give the session to each entity; it stays null when the config-only
     * constructor is used.
     */
    private DaoSession daoSession;


    public FormDataDao(DaoConfig config) {
        super(config);
    }
    
    public FormDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the indexes, so a repeat call with ifNotExists true skips
        // the table and the indexes alike.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FORM_DATA_ID and CLIENT_UNIQUE_ID are UNIQUE but nullable; SQLite treats NULLs as
        // distinct, so many rows may lack a server id.
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORM_DATA_ID\" TEXT UNIQUE ," + // 1: formDataId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"FORM_ID\" TEXT NOT NULL ," + // 4: formId
                "\"OBJECT_ID\" INTEGER NOT NULL );"); // 5: objectId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_DATA_FORM_DATA_ID ON \"FORM_DATA\"" +
                " (\"FORM_DATA_ID\");");
        // These indexes back lookups by modification date, form id and object id, such as the
        // object id and form id join in FormData.getFormData.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_DATA_DATE_MODIFIED ON \"FORM_DATA\"" +
                " (\"DATE_MODIFIED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_DATA_FORM_ID ON \"FORM_DATA\"" +
                " (\"FORM_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_DATA_OBJECT_ID ON \"FORM_DATA\"" +
                " (\"OBJECT_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormData entity) {
        // clearBindings leaves every skipped slot NULL, so a null id lets SQLite assign the row id
        // and a null server or client id is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String formDataId = entity.getFormDataId();
        if (formDataId != null) {
            stmt.bindString(2, formDataId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // The date is stored as epoch milliseconds. dateModified and formId are bound without a
        // null check, so they must be non-null here.
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindString(5, entity.getFormId());
        stmt.bindLong(6, entity.getObjectId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormData entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String formDataId = entity.getFormDataId();
        if (formDataId != null) {
            stmt.bindString(2, formDataId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindString(5, entity.getFormId());
        stmt.bindLong(6, entity.getObjectId());
    }

    @Override
    protected final void attachEntity(FormData entity) {
        super.attachEntity(entity);
        // Giving the entity its session is what lets its lazy relations and its update, delete and
        // refresh calls run without the detached error.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset; NULL maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FormData readEntity(Cursor cursor, int offset) {
        FormData entity = new FormData();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FormData entity, int offset) {
        // Columns are read in Properties ordinal order, starting at offset, which lets this
        // entity's columns sit inside a wider joined row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormDataId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Epoch milliseconds are turned back into a Date. Columns 3 to 5 are NOT NULL, so they are
        // read without null checks.
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setFormId(cursor.getString(offset + 4));
        entity.setObjectId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FormData entity, long rowId) {
        // Copies the SQLite row id into the entity, which is how FormData's constructor has an id
        // after its insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FormData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FormData entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
