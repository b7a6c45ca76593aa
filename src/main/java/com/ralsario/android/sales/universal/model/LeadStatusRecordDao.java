/*
 * Maps LeadStatusRecord objects to and from the LEAD_STATUS_RECORD SQLite table for greenDAO.
 * createTable and dropTable manage the schema. bindValues writes an entity's fields into a
 * statement, and readEntity fills an entity from a cursor at the same positions, so the Properties
 * ordinals, the column order and the bind indexes must stay aligned. _queryLead_StatusRecords
 * serves a lead's to-many relation with a cached query. The deep-load methods join LEAD so each
 * record comes back with its lead already set, and attachEntity hands the session to each entity.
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

public class LeadStatusRecordDao extends AbstractDao<LeadStatusRecord, Long> {

    public static final String TABLENAME = "LEAD_STATUS_RECORD";

    /**
     * Properties of entity LeadStatusRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the cursor position readEntity reads, and each bind index is that
         * ordinal plus one (for example, Id is ordinal 0 and bind index 1).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeadStatusRecordId = new Property(1, String.class, "leadStatusRecordId", false, "LEAD_STATUS_RECORD_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property LeadStatusId = new Property(4, String.class, "leadStatusId", false, "LEAD_STATUS_ID");
        public final static Property ChangedByUserId = new Property(5, String.class, "changedByUserId", false, "CHANGED_BY_USER_ID");
        public final static Property VisibleCreated = new Property(6, java.util.Date.class, "visibleCreated", false, "VISIBLE_CREATED");
        /**
         * A primitive long, so the foreign key is always written and never NULL.
         */
        public final static Property LeadStatusRecordLeadId = new Property(7, long.class, "leadStatusRecordLeadId", false, "LEAD_STATUS_RECORD_LEAD_ID");
    }

    private DaoSession daoSession;

    /**
     * Built once on first use and reused for every lead; creation is guarded by
     * synchronized(this).
     */
    private Query<LeadStatusRecord> lead_StatusRecordsQuery;

    public LeadStatusRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor keeps daoSession, which attachEntity, getSelectDeep and
     * loadCurrentDeep read; with the single-argument constructor it stays null.
     */
    public LeadStatusRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the table and every index use IF NOT EXISTS, so re-running on an
        // existing schema changes nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE on the two id columns lets SQLite keep many rows with NULL there but rejects two
        // equal non-null values.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_STATUS_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEAD_STATUS_RECORD_ID\" TEXT UNIQUE ," + // 1: leadStatusRecordId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"LEAD_STATUS_ID\" TEXT NOT NULL ," + // 4: leadStatusId
                "\"CHANGED_BY_USER_ID\" TEXT NOT NULL ," + // 5: changedByUserId
                "\"VISIBLE_CREATED\" INTEGER NOT NULL ," + // 6: visibleCreated
                "\"LEAD_STATUS_RECORD_LEAD_ID\" INTEGER NOT NULL );"); // 7: leadStatusRecordLeadId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_STATUS_RECORD_LEAD_STATUS_RECORD_ID " +
                "ON \"LEAD_STATUS_RECORD\"" +
                " (\"LEAD_STATUS_RECORD_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_STATUS_RECORD_DATE_MODIFIED " +
                "ON \"LEAD_STATUS_RECORD\"" +
                " (\"DATE_MODIFIED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_STATUS_RECORD_LEAD_STATUS_ID " +
                "ON \"LEAD_STATUS_RECORD\"" +
                " (\"LEAD_STATUS_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_STATUS_RECORD_CHANGED_BY_USER_ID " +
                "ON \"LEAD_STATUS_RECORD\"" +
                " (\"CHANGED_BY_USER_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_STATUS_RECORD_VISIBLE_CREATED " +
                "ON \"LEAD_STATUS_RECORD\"" +
                " (\"VISIBLE_CREATED\");");
        // This index backs the lead-id lookup in _queryLead_StatusRecords.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_STATUS_RECORD_LEAD_STATUS_RECORD_LEAD_ID " +
                "ON \"LEAD_STATUS_RECORD\"" +
                " (\"LEAD_STATUS_RECORD_LEAD_ID\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_STATUS_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadStatusRecord entity) {
        // The statement is reused, so clearing first makes a skipped nullable field bind NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 as NULL, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadStatusRecordId = entity.getLeadStatusRecordId();
        if (leadStatusRecordId != null) {
            stmt.bindString(2, leadStatusRecordId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // Dates are stored as epoch milliseconds. The last five fields have no null check,
        // matching their NOT NULL columns, and a null date throws NullPointerException here.
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindString(5, entity.getLeadStatusId());
        stmt.bindString(6, entity.getChangedByUserId());
        stmt.bindLong(7, entity.getVisibleCreated().getTime());
        stmt.bindLong(8, entity.getLeadStatusRecordLeadId());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the raw Android statement type; the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadStatusRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadStatusRecordId = entity.getLeadStatusRecordId();
        if (leadStatusRecordId != null) {
            stmt.bindString(2, leadStatusRecordId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindString(5, entity.getLeadStatusId());
        stmt.bindString(6, entity.getChangedByUserId());
        stmt.bindLong(7, entity.getVisibleCreated().getTime());
        stmt.bindLong(8, entity.getLeadStatusRecordLeadId());
    }

    @Override
    protected final void attachEntity(LeadStatusRecord entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so each loaded or inserted entity gets the session its
        // relations and active methods need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at column offset+0. The offset is nonzero when this entity's columns follow
        // another table's columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LeadStatusRecord readEntity(Cursor cursor, int offset) {
        LeadStatusRecord entity = new LeadStatusRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadStatusRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeadStatusRecordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Columns 3 to 7 are read without null checks since they are NOT NULL. A date is rebuilt
        // from its stored milliseconds, so 0 gives the epoch start.
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setLeadStatusId(cursor.getString(offset + 4));
        entity.setChangedByUserId(cursor.getString(offset + 5));
        entity.setVisibleCreated(new java.util.Date(cursor.getLong(offset + 6)));
        entity.setLeadStatusRecordLeadId(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(LeadStatusRecord entity, long rowId) {
        // Copies SQLite's new rowid into the entity so later update and delete calls address that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LeadStatusRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadStatusRecord entity) {
        // An entity without an id has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "statusRecords" to-many relationship of Lead. */
    public List<LeadStatusRecord> _queryLead_StatusRecords(long leadStatusRecordLeadId) {
        synchronized (this) {
            // The null passed to eq is only a placeholder; the real lead id is set as parameter 0
            // on each call.
            if (lead_StatusRecordsQuery == null) {
                QueryBuilder<LeadStatusRecord> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.LeadStatusRecordLeadId.eq(null));
                // Newest first by VISIBLE_CREATED, with the server id breaking ties between equal
                // times.
                queryBuilder.orderRaw("T.'VISIBLE_CREATED' DESC,T.'LEAD_STATUS_RECORD_ID' DESC");
                lead_StatusRecordsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb other threads. For example, an argument of 42 lists rows whose
        // LEAD_STATUS_RECORD_LEAD_ID is 42.
        Query<LeadStatusRecord> query = lead_StatusRecordsQuery.forCurrentThread();
        query.setParameter(0, leadStatusRecordLeadId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built lazily and cached. The SQL ends with a space so loadDeep and queryDeep can append
        // their clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Lead columns, aliased T0, follow this table's columns, so each row holds every
            // record column first and then every lead column.
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadDao().getAllColumns());
            builder.append(" FROM LEAD_STATUS_RECORD T");

            // LEFT JOIN keeps a record even when no lead row matches; the lead columns then come
            // back as NULL.
            builder.append(" LEFT JOIN LEAD T0 ON T.\"LEAD_STATUS_RECORD_LEAD_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected LeadStatusRecord loadCurrentDeep(Cursor cursor, boolean lock) {
        LeadStatusRecord entity = loadCurrent(cursor, 0, lock);
        // Lead columns start right after this table's columns; with the 8 columns defined here,
        // the lead is read from offset 8.
        int offset = getAllColumns().length;

        Lead lead = loadCurrentOther(daoSession.getLeadDao(), cursor, offset);
        // When the join found no lead, setLead is skipped because it rejects null.
        if (lead != null) {
            entity.setLead(lead);
        }

        return entity;
    }

    public LeadStatusRecord loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a text argument for the ? placeholder that appendColumnsEqValue
        // writes after the primary key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passing true makes loadCurrent take the identity-scope lock itself, since no outer
            // lock is held here; loadAllDeepFromCursor passes false because it holds the lock for
            // its whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new LeadStatusRecord objects. */
    public List<LeadStatusRecord> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<LeadStatusRecord> list = new ArrayList<LeadStatusRecord>(count);

        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and pre-sizes it for count
            // entries, rather than locking per row.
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

    protected List<LeadStatusRecord> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even when reading throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LeadStatusRecord> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended right after the deep SELECT, so it must start with its own
        // keyword such as WHERE and name columns through the T and T0 aliases. selectionArg fills
        // its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
