/*
 * Maps LeadOwnerRecord to LEAD_OWNER_RECORD for greenDAO. It creates the table with unique server
 * and client ids and indexes on the queried columns, and writes entity fields into statements by
 * position. Rows are read back with dates stored as epoch milliseconds, and SQLite's row id is
 * written into a newly inserted entity. A lead's records come from a cached, parameterized query,
 * newest first. The deep loaders join each record to its lead in one query, read the record's
 * columns first and the lead's after them, and set the lead on the record so it need not be loaded
 * separately.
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
 * DAO for table "LEAD_OWNER_RECORD".
 */
public class LeadOwnerRecordDao extends AbstractDao<LeadOwnerRecord, Long> {

    public static final String TABLENAME = "LEAD_OWNER_RECORD";

    /**
     * Properties of entity LeadOwnerRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeadOwnerRecordId = new Property(1, String.class, "leadOwnerRecordId", false, "LEAD_OWNER_RECORD_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        /**
         * Dates are stored as INTEGER milliseconds since the epoch, written with getTime and read
         * back with new Date.
         */
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property ChangedByUserId = new Property(5, String.class, "changedByUserId", false, "CHANGED_BY_USER_ID");
        public final static Property VisibleCreated = new Property(6, java.util.Date.class, "visibleCreated", false, "VISIBLE_CREATED");
        public final static Property LeadOwnerRecordLeadId = new Property(7, long.class, "leadOwnerRecordLeadId", false, "LEAD_OWNER_RECORD_LEAD_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on first use and reused for every lead; only the bound lead id changes per call.
     */
    private Query<LeadOwnerRecord> lead_OwnerRecordsQuery;

    public LeadOwnerRecordDao(DaoConfig config) {
        super(config);
    }

    public LeadOwnerRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNIQUE rejects a second row with the same server id or client id, while SQLite lets any
        // number of rows hold NULL there, so records without a server id do not clash.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_OWNER_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEAD_OWNER_RECORD_ID\" TEXT UNIQUE ," + // 1: leadOwnerRecordId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"USER_ID\" TEXT ," + // 4: userId
                "\"CHANGED_BY_USER_ID\" TEXT ," + // 5: changedByUserId
                "\"VISIBLE_CREATED\" INTEGER ," + // 6: visibleCreated
                "\"LEAD_OWNER_RECORD_LEAD_ID\" INTEGER NOT NULL );"); // 7: leadOwnerRecordLeadId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_OWNER_RECORD_LEAD_OWNER_RECORD_ID ON \"LEAD_OWNER_RECORD\"" +
                " (\"LEAD_OWNER_RECORD_ID\" ASC);");
        // Every index shares the same IF NOT EXISTS prefix, so with ifNotExists true createTable
        // can run again on an existing database.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_OWNER_RECORD_DATE_MODIFIED ON \"LEAD_OWNER_RECORD\"" +
                " (\"DATE_MODIFIED\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_OWNER_RECORD_USER_ID ON \"LEAD_OWNER_RECORD\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_OWNER_RECORD_VISIBLE_CREATED ON \"LEAD_OWNER_RECORD\"" +
                " (\"VISIBLE_CREATED\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_OWNER_RECORD_LEAD_OWNER_RECORD_LEAD_ID ON \"LEAD_OWNER_RECORD\"" +
                " (\"LEAD_OWNER_RECORD_LEAD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises a SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_OWNER_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadOwnerRecord entity) {
        // Clearing first makes every nullable field left unbound go in as NULL, not as a leftover
        // value from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadOwnerRecordId = entity.getLeadOwnerRecordId();
        if (leadOwnerRecordId != null) {
            stmt.bindString(2, leadOwnerRecordId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // Always bound; the column is NOT NULL, so dateModified must be set, and a null value
        // throws a NullPointerException here.
        stmt.bindLong(4, entity.getDateModified().getTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String changedByUserId = entity.getChangedByUserId();
        if (changedByUserId != null) {
            stmt.bindString(6, changedByUserId);
        }

        java.util.Date visibleCreated = entity.getVisibleCreated();
        if (visibleCreated != null) {
            // A null visibleCreated is stored as NULL; otherwise it is stored in milliseconds, so
            // one second after the epoch is 1000.
            stmt.bindLong(7, visibleCreated.getTime());
        }
        stmt.bindLong(8, entity.getLeadOwnerRecordLeadId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadOwnerRecord entity) {
        // Same binding as the overload above, for the platform SQLiteStatement; both overloads
        // must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadOwnerRecordId = entity.getLeadOwnerRecordId();
        if (leadOwnerRecordId != null) {
            stmt.bindString(2, leadOwnerRecordId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String changedByUserId = entity.getChangedByUserId();
        if (changedByUserId != null) {
            stmt.bindString(6, changedByUserId);
        }

        java.util.Date visibleCreated = entity.getVisibleCreated();
        if (visibleCreated != null) {
            stmt.bindLong(7, visibleCreated.getTime());
        }
        stmt.bindLong(8, entity.getLeadOwnerRecordLeadId());
    }

    @Override
    protected final void attachEntity(LeadOwnerRecord entity) {
        super.attachEntity(entity);
        // Gives the entity its session so its active entity calls and lead lookups work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LeadOwnerRecord readEntity(Cursor cursor, int offset) {
        LeadOwnerRecord entity = new LeadOwnerRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LeadOwnerRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeadOwnerRecordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read without a null check because the column is NOT NULL; the milliseconds become a Date
        // again.
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChangedByUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A NULL column becomes a null Date, matching the nullable bind above.
        entity.setVisibleCreated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setLeadOwnerRecordLeadId(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(LeadOwnerRecord entity, long rowId) {
        // Writes SQLite's new row id back into the entity, so a record inserted with a null id has
        // an id afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LeadOwnerRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadOwnerRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "ownerRecords" to-many relationship of Lead. */
    public List<LeadOwnerRecord> _queryLead_OwnerRecords(long leadOwnerRecordLeadId) {
        // The lock keeps two threads from building the shared query at the same time.
        synchronized (this) {
            if (lead_OwnerRecordsQuery == null) {
                QueryBuilder<LeadOwnerRecord> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder at index 0; the lead id is bound on each
                // call.
                queryBuilder.where(Properties.LeadOwnerRecordLeadId.eq(null));
                // Newest visibleCreated first, with ties ordered by server id descending; SQLite
                // puts NULLs last in descending order.
                queryBuilder.orderRaw("T.'VISIBLE_CREATED' DESC,T.'LEAD_OWNER_RECORD_ID' DESC");
                lead_OwnerRecordsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so the parameter set next does not
        // affect another thread's call.
        Query<LeadOwnerRecord> query = lead_OwnerRecordsQuery.forCurrentThread();
        query.setParameter(0, leadOwnerRecordLeadId);
        return query.list();
    }

    /**
     * The cached SELECT with its LEFT JOIN, without a WHERE clause; getSelectDeep builds it once.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built lazily because it needs daoSession for the lead's columns; the text ends in a
        // space so that a WHERE clause can be appended directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // T is the alias for the record's table and T0 for the lead's; the record's columns
            // come first, and loadCurrentDeep relies on that order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadDao().getAllColumns());
            builder.append(" FROM LEAD_OWNER_RECORD T");
            // The LEFT JOIN keeps records whose lead row is missing, and their lead columns come
            // back NULL.
            builder.append(" LEFT JOIN LEAD T0 ON T.\"LEAD_OWNER_RECORD_LEAD_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected LeadOwnerRecord loadCurrentDeep(Cursor cursor, boolean lock) {
        LeadOwnerRecord entity = loadCurrent(cursor, 0, lock);
        // The lead's columns start right after the record's, at index 8 because the record has 8
        // columns.
        int offset = getAllColumns().length;

        Lead lead = loadCurrentOther(daoSession.getLeadDao(), cursor, offset);
        // When no lead was read, setLead is not called and the record keeps whatever lead it
        // already had.
        if (lead != null) {
            entity.setLead(lead);
        }

        return entity;
    }

    public LeadOwnerRecord loadDeep(Long key) {
        // Fails unless the table has exactly one primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so that the key binds as the only argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // Raw queries take string arguments, so the numeric key is passed as text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not run inside an outer identity scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the early null return and the exception.
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new LeadOwnerRecord objects. */
    public List<LeadOwnerRecord> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor gives an empty list, and the identity scope is then never locked.
        int count = cursor.getCount();
        List<LeadOwnerRecord> list = new ArrayList<LeadOwnerRecord>(count);

        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop and sizes it for count rows,
            // instead of locking once per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock is false because this method already holds the scope lock.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocks in finally, so an exception while reading never leaves the scope
                    // locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<LeadOwnerRecord> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even when reading fails.
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LeadOwnerRecord> queryDeep(String where, String... selectionArg) {
        // where is appended as is after the trailing space, so it must start with WHERE, or be
        // empty to return every record; selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
