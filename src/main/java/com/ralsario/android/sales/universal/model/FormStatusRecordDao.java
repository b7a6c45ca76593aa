/*
 * Maps FormStatusRecord entities to the FORM_STATUS_RECORD table through greenDAO's AbstractDao.
 * createTable and dropTable manage the table and its indexes. The bindValues methods write entity
 * fields into statement parameters in column order, and readEntity reads them back from a cursor
 * starting at a given offset. The deep methods LEFT JOIN FORM_DATA and read the joined FormData
 * from the columns that follow the record's own. The session stored by the two-argument
 * constructor is handed to each attached entity and is used to reach FormDataDao when the join SQL
 * is built, so deep loading relies on that constructor.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "FORM_STATUS_RECORD".
*/
public class FormStatusRecordDao extends AbstractDao<FormStatusRecord, Long> {

    public static final String TABLENAME = "FORM_STATUS_RECORD";

    /**
     * Properties of entity FormStatusRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal, 0 to 10, is the column's position in createTable and its offset in
         * readEntity. The bindValues parameter index is ordinal + 1 because SQLite parameters are
         * 1-based; for example, IDENTIFIER has ordinal 5 and is bound at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormStatusRecordId = new Property(1, String.class, "formStatusRecordId", false, "FORM_STATUS_RECORD_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property VisibleCreated = new Property(4, java.util.Date.class, "visibleCreated", false, "VISIBLE_CREATED");
        public final static Property Identifier = new Property(5, String.class, "identifier", false, "IDENTIFIER");
        public final static Property CustomColor = new Property(6, Integer.class, "customColor", false, "CUSTOM_COLOR");
        public final static Property CustomEvent = new Property(7, String.class, "customEvent", false, "CUSTOM_EVENT");
        public final static Property CustomState = new Property(8, String.class, "customState", false, "CUSTOM_STATE");
        public final static Property CustomDescription = new Property(9, String.class, "customDescription", false, "CUSTOM_DESCRIPTION");
        public final static Property FormStatusRecordFormDataId = new Property(10, long.class, "formStatusRecordFormDataId", false, "FORM_STATUS_RECORD_FORM_DATA_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity and the deep-join methods
     * read it.
     */
    private DaoSession daoSession;

    /**
     * Built once on the first call to _queryFormData_StatusRecords and then reused with a new
     * parameter value on each call.
     */
    private Query<FormStatusRecord> formData_StatusRecordsQuery;
    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix, built on the first call to getSelectDeep.
     */
    private String selectDeep;

    public FormStatusRecordDao(DaoConfig config) {
        super(config);
    }
    
    public FormStatusRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into the CREATE TABLE and every CREATE INDEX, so calling with true
        // on an existing schema does not fail on objects that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite lets several rows hold NULL in a UNIQUE column, so records without
        // FORM_STATUS_RECORD_ID or CLIENT_UNIQUE_ID do not collide. A duplicate non-null value
        // makes the insert fail.
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_STATUS_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORM_STATUS_RECORD_ID\" TEXT UNIQUE ," + // 1: formStatusRecordId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"VISIBLE_CREATED\" INTEGER NOT NULL ," + // 4: visibleCreated
                "\"IDENTIFIER\" TEXT NOT NULL ," + // 5: identifier
                "\"CUSTOM_COLOR\" INTEGER," + // 6: customColor
                "\"CUSTOM_EVENT\" TEXT," + // 7: customEvent
                "\"CUSTOM_STATE\" TEXT," + // 8: customState
                "\"CUSTOM_DESCRIPTION\" TEXT," + // 9: customDescription
                "\"FORM_STATUS_RECORD_FORM_DATA_ID\" INTEGER NOT NULL );"); // 10: formStatusRecordFormDataId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_STATUS_RECORD_FORM_STATUS_RECORD_ID ON \"FORM_STATUS_RECORD\"" +
                " (\"FORM_STATUS_RECORD_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_STATUS_RECORD_DATE_MODIFIED ON \"FORM_STATUS_RECORD\"" +
                " (\"DATE_MODIFIED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_STATUS_RECORD_VISIBLE_CREATED ON \"FORM_STATUS_RECORD\"" +
                " (\"VISIBLE_CREATED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_STATUS_RECORD_IDENTIFIER ON \"FORM_STATUS_RECORD\"" +
                " (\"IDENTIFIER\");");
        // Supports the filter in _queryFormData_StatusRecords and the join column used in
        // getSelectDeep.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_STATUS_RECORD_FORM_STATUS_RECORD_FORM_DATA_ID ON \"FORM_STATUS_RECORD\"" +
                " (\"FORM_STATUS_RECORD_FORM_DATA_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_STATUS_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormStatusRecord entity) {
        // Clearing matters when a statement is reused: a nullable field that is skipped below is
        // then NULL and does not keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the INTEGER PRIMARY KEY column gets a rowid from SQLite,
        // which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String formStatusRecordId = entity.getFormStatusRecordId();
        if (formStatusRecordId != null) {
            stmt.bindString(2, formStatusRecordId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // Dates are stored as epoch milliseconds. These NOT NULL fields are bound without null
        // checks, so a null date throws here before anything reaches the database.
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindLong(5, entity.getVisibleCreated().getTime());
        stmt.bindString(6, entity.getIdentifier());
 
        Integer customColor = entity.getCustomColor();
        if (customColor != null) {
            stmt.bindLong(7, customColor);
        }
 
        String customEvent = entity.getCustomEvent();
        if (customEvent != null) {
            stmt.bindString(8, customEvent);
        }
 
        String customState = entity.getCustomState();
        if (customState != null) {
            stmt.bindString(9, customState);
        }
 
        String customDescription = entity.getCustomDescription();
        if (customDescription != null) {
            stmt.bindString(10, customDescription);
        }
        // The form-data id is a primitive long, so it is always bound; 0 is stored as-is.
        stmt.bindLong(11, entity.getFormStatusRecordFormDataId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormStatusRecord entity) {
        // Same binding as the DatabaseStatement overload, for the framework statement type; the
        // two must change together to keep the parameter indexes matching the column order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String formStatusRecordId = entity.getFormStatusRecordId();
        if (formStatusRecordId != null) {
            stmt.bindString(2, formStatusRecordId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindLong(5, entity.getVisibleCreated().getTime());
        stmt.bindString(6, entity.getIdentifier());
 
        Integer customColor = entity.getCustomColor();
        if (customColor != null) {
            stmt.bindLong(7, customColor);
        }
 
        String customEvent = entity.getCustomEvent();
        if (customEvent != null) {
            stmt.bindString(8, customEvent);
        }
 
        String customState = entity.getCustomState();
        if (customState != null) {
            stmt.bindString(9, customState);
        }
 
        String customDescription = entity.getCustomDescription();
        if (customDescription != null) {
            stmt.bindString(10, customDescription);
        }
        stmt.bindLong(11, entity.getFormStatusRecordFormDataId());
    }

    @Override
    protected final void attachEntity(FormStatusRecord entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity, and gives it the session this DAO
        // was built with; that session is null after the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FormStatusRecord readEntity(Cursor cursor, int offset) {
        // Builds the entity with the no-argument constructor and fills it through the setter-based
        // overload.
        FormStatusRecord entity = new FormStatusRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FormStatusRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormStatusRecordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The NOT NULL columns are read without isNull checks; a stored value of 0 turns into a
        // Date at the epoch.
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setVisibleCreated(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setIdentifier(cursor.getString(offset + 5));
        // Stored with bindLong but read back with getInt, so values outside the int range do not
        // survive a round trip.
        entity.setCustomColor(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCustomEvent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCustomState(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCustomDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFormStatusRecordFormDataId(cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FormStatusRecord entity, long rowId) {
        // The new rowid becomes the entity's id, so hasKey is true afterwards and a later update
        // or delete targets this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FormStatusRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FormStatusRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() write the changed fields back to the existing row by
        // primary key.
        return true;
    }
    
    /** Internal query to resolve the status records to-many relationship of FormData. */
    public List<FormStatusRecord> _queryFormData_StatusRecords(long formStatusRecordFormDataId) {
        // Only the one-time build of the shared query is synchronized. forCurrentThread then gives
        // each thread its own instance, so setting the parameter does not affect other threads.
        synchronized (this) {
            if (formData_StatusRecordsQuery == null) {
                QueryBuilder<FormStatusRecord> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0; each call supplies the real form-data
                // id through setParameter below.
                queryBuilder.where(Properties.FormStatusRecordFormDataId.eq(null));
                // Newest VISIBLE_CREATED first. Ties are broken by the id compared as a number, so
                // "10" sorts before "9" (as text it would come after). Text with no leading digits
                // casts to 0.
                queryBuilder.orderRaw("T.'VISIBLE_CREATED' DESC,CAST(T.'FORM_STATUS_RECORD_ID' AS INTEGER) DESC");
                formData_StatusRecordsQuery = queryBuilder.build();
            }
        }
        Query<FormStatusRecord> query = formData_StatusRecordsQuery.forCurrentThread();
        query.setParameter(0, formStatusRecordFormDataId);
        return query.list();
    }

    /**
     * Produces "SELECT T.cols, T0.cols FROM FORM_STATUS_RECORD T LEFT JOIN FORM_DATA T0 ON ... "
     * with a trailing space, so callers can append a WHERE clause directly. With a LEFT JOIN, a
     * record that has no matching FormData row is still returned, and its T0 columns are NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFormDataDao().getAllColumns());
            builder.append(" FROM FORM_STATUS_RECORD T");
            builder.append(" LEFT JOIN FORM_DATA T0 ON T.\"FORM_STATUS_RECORD_FORM_DATA_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected FormStatusRecord loadCurrentDeep(Cursor cursor, boolean lock) {
        FormStatusRecord entity = loadCurrent(cursor, 0, lock);
        // The record occupies the first getAllColumns().length columns (11), so the FormData
        // columns begin at that offset.
        int offset = getAllColumns().length;

        FormData formData = loadCurrentOther(daoSession.getFormDataDao(), cursor, offset);
         // The entity's FormData is set only when the joined columns yield one; otherwise the
         // entity is left without it.
         if(formData != null) {
            entity.setFormData(formData);
        }

        return entity;    
    }

    public FormStatusRecord loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, because the key is bound as
        // the single "?" appended below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? to the join prefix; the key goes in as its string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws. Otherwise the single row is loaded
            // with locking, because this is a standalone load.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new FormStatusRecord objects. */
    public List<FormStatusRecord> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and reserves room in the identity scope ahead of the loop.
        int count = cursor.getCount();
        List<FormStatusRecord> list = new ArrayList<FormStatusRecord>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, which is why each row is loaded with
            // lock set to false. An empty cursor skips the locking and returns an empty list.
            if (identityScope != null) {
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
    
    protected List<FormStatusRecord> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even when loading throws, so callers must not use it afterwards.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FormStatusRecord> queryDeep(String where, String... selectionArg) {
        // The where text is appended raw after the join prefix, so it must start with its own
        // keyword and use the T/T0 aliases, for example "WHERE T.\"IDENTIFIER\"=?" with the
        // argument "x".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
