/*
 * Maps LeadFile objects to rows of the LEAD_FILE table and back, and loads them together with
 * their parent Lead. createTable and dropTable manage the schema, the bindValues overloads write
 * an entity's twelve fields to statement slots 1–12 in column order, and readEntity reads them
 * back from cursor positions offset+0 to offset+11. Nullable columns are skipped when binding and
 * read as null, while NOT NULL columns are always bound. The "deep" methods share one cached
 * SELECT that left-joins LEAD, so a file and its Lead come back from a single row. Deep loading
 * and entity attachment need the DaoSession passed to the two-argument constructor.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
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
 * DAO for table {@link LeadFile}.
*/
public class LeadFileDao extends AbstractDao<LeadFile, Long> {

    /**
     * Stays null when the single-argument constructor is used, and getSelectDeep, loadCurrentDeep
     * and attachEntity all read it.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on first use by getSelectDeep and reused by every later deep query.
     */
    private String selectDeep;

    public static final String TABLENAME = "LEAD_FILE";
    /**
     * Properties of entity LeadFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property ordinal equals the column's position in CREATE TABLE and its cursor offset
         * in readEntity, so all three must change together; Id is the primary key and maps to
         * SQLite's "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeadFileId = new Property(1, String.class, "leadFileId", false, "LEAD_FILE_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property DateModified = new Property(3, Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property Filename = new Property(4, String.class, "filename", false, "FILENAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property MediaType = new Property(6, String.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property VisibleCreated = new Property(7, Date.class, "visibleCreated", false, "VISIBLE_CREATED");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
        public final static Property Overwrite = new Property(9, boolean.class, "overwrite", false, "OVERWRITE");
        public final static Property LastAccessed = new Property(10, Date.class, "lastAccessed", false, "LAST_ACCESSED");
        public final static Property LeadFileLeadId = new Property(11, long.class, "leadFileLeadId", false, "LEAD_FILE_LEAD_ID");
    }

    /**
     * Built once under the DAO's lock and then copied per thread, so the where clause and ordering
     * are not rebuilt on every call.
     */
    private Query<LeadFile> lead_FilesQuery;

    public LeadFileDao(DaoConfig config) {
        super(config);
    }
    
    public LeadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the same prefix guards the table and all four indexes, so the method
        // can be rerun on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEAD_FILE_ID\" TEXT UNIQUE ," + // 1: leadFileId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"FILENAME\" TEXT NOT NULL ," + // 4: filename
                "\"TITLE\" TEXT NOT NULL ," + // 5: title
                "\"MEDIA_TYPE\" TEXT NOT NULL ," + // 6: mediaType
                "\"VISIBLE_CREATED\" INTEGER NOT NULL ," + // 7: visibleCreated
                "\"USER_ID\" TEXT NOT NULL ," + // 8: userId
                "\"OVERWRITE\" INTEGER NOT NULL ," + // 9: overwrite
                "\"LAST_ACCESSED\" INTEGER NOT NULL ," + // 10: lastAccessed
                "\"LEAD_FILE_LEAD_ID\" INTEGER NOT NULL );"); // 11: leadFileLeadId
        // Indexed columns match the lookups and ordering used elsewhere: server id, modification
        // and access times, and the parent lead id that _queryLead_Files filters on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_FILE_LEAD_FILE_ID ON \"LEAD_FILE\"" +
                " (\"LEAD_FILE_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_FILE_DATE_MODIFIED ON \"LEAD_FILE\"" +
                " (\"DATE_MODIFIED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_FILE_LAST_ACCESSED ON \"LEAD_FILE\"" +
                " (\"LAST_ACCESSED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_FILE_LEAD_FILE_LEAD_ID ON \"LEAD_FILE\"" +
                " (\"LEAD_FILE_LEAD_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadFile entity) {
        // The statement is reused, so clearing first makes skipped nullable slots (id, leadFileId,
        // clientUniqueId) go in as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the INTEGER PRIMARY KEY and
            // updateKeyAfterInsert copies it back.
            stmt.bindLong(1, id);
        }
 
        String leadFileId = entity.getLeadFileId();
        if (leadFileId != null) {
            stmt.bindString(2, leadFileId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // Dates are stored as epoch milliseconds, and getTime is called without a check, so every
        // Date field must be set before insert or update.
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindString(5, entity.getFilename());
        stmt.bindString(6, entity.getTitle());
        stmt.bindString(7, entity.getMediaType());
        stmt.bindLong(8, entity.getVisibleCreated().getTime());
        stmt.bindString(9, entity.getUserId());
        // The boolean is stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(10, entity.getOverwrite() ? 1L: 0L);
        stmt.bindLong(11, entity.getLastAccessed().getTime());
        stmt.bindLong(12, entity.getLeadFileLeadId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadFile entity) {
        // Same binding order and null handling as the DatabaseStatement overload above; the two
        // must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String leadFileId = entity.getLeadFileId();
        if (leadFileId != null) {
            stmt.bindString(2, leadFileId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindString(5, entity.getFilename());
        stmt.bindString(6, entity.getTitle());
        stmt.bindString(7, entity.getMediaType());
        stmt.bindLong(8, entity.getVisibleCreated().getTime());
        stmt.bindString(9, entity.getUserId());
        stmt.bindLong(10, entity.getOverwrite() ? 1L: 0L);
        stmt.bindLong(11, entity.getLastAccessed().getTime());
        stmt.bindLong(12, entity.getLeadFileLeadId());
    }

    @Override
    protected final void attachEntity(LeadFile entity) {
        super.attachEntity(entity);
        // Gives the loaded entity the session so its own relationship getters can load related
        // rows.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LeadFile readEntity(Cursor cursor, int offset) {
        LeadFile entity = new LeadFile();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LeadFile entity, int offset) {
        // The offset lets this reader parse LeadFile columns that start later in a row; deep
        // queries put them first, at offset 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeadFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateModified(new Date(cursor.getLong(offset + 3)));
        entity.setFilename(cursor.getString(offset + 4));
        entity.setTitle(cursor.getString(offset + 5));
        entity.setMediaType(cursor.getString(offset + 6));
        entity.setVisibleCreated(new Date(cursor.getLong(offset + 7)));
        entity.setUserId(cursor.getString(offset + 8));
        entity.setOverwrite(cursor.getShort(offset + 9) != 0);
        entity.setLastAccessed(new Date(cursor.getLong(offset + 10)));
        entity.setLeadFileLeadId(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LeadFile entity, long rowId) {
        // Writes the SQLite row id into the entity, so after insert hasKey returns true and
        // update, refresh and delete can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LeadFile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadFile entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base DAO run update and refresh on these entities.
        return true;
    }
    
    /** Internal query to resolve the files to-many relationship of Lead. */
    public List<LeadFile> _queryLead_Files(long leadFileLeadId) {
        // Only the one-time build is locked; forCurrentThread then gives each thread its own copy,
        // so setParameter calls on different threads do not overwrite each other.
        synchronized (this) {
            if (lead_FilesQuery == null) {
                QueryBuilder<LeadFile> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which is replaced by the
                // caller's lead id on every call.
                queryBuilder.where(Properties.LeadFileLeadId.eq(null));
                // Sorts by title ignoring case, highest first, so "banana" comes before "Apple".
                queryBuilder.orderRaw("T.'TITLE' COLLATE NOCASE DESC");
                lead_FilesQuery = queryBuilder.build();
            }
        }
        Query<LeadFile> query = lead_FilesQuery.forCurrentThread();
        query.setParameter(0, leadFileLeadId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Lead columns follow all LeadFile columns in the result, which is why loadCurrentDeep
            // starts reading the Lead at getAllColumns().length.
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadDao().getAllColumns());
            builder.append(" FROM LEAD_FILE T");
            // A LEFT JOIN keeps files whose lead id matches no LEAD row; their Lead columns come
            // back NULL.
            builder.append(" LEFT JOIN LEAD T0 ON T.\"LEAD_FILE_LEAD_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." or other clauses directly, as
            // loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected LeadFile loadCurrentDeep(Cursor cursor, boolean lock) {
        LeadFile entity = loadCurrent(cursor, 0, lock);
        // With twelve LeadFile columns the offset is 12, the first column of the joined Lead.
        int offset = getAllColumns().length;

        Lead lead = loadCurrentOther(daoSession.getLeadDao(), cursor, offset);
        // When no Lead comes back from the joined columns, the entity's lead is left unset rather
        // than set to null.
        if (lead != null) {
            entity.setLead(lead);
        }

        return entity;    
    }

    public LeadFile loadDeep(Long key) {
        // Deep loading by key assumes exactly one primary-key column, which here is _id.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument to the "_id" comparison rather than
        // concatenated into the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; more than one row for a single key is rejected with the row
            // count in the message.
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
    
    /** Reads all available rows from the given cursor and returns a list of new LeadFile objects. */
    public List<LeadFile> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<LeadFile> list = new ArrayList<LeadFile>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entries, so
            // each loadCurrentDeep call passes lock=false to avoid locking again.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so an exception while reading a row does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even when loading throws; callers of loadAllDeepFromCursor must close it
     * themselves.
     */
    protected List<LeadFile> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    
    public List<LeadFile> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the join, so it must start with its own keyword, for
        // example "WHERE T.\"TITLE\"=?", and refer to the file table as T and the lead as T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
