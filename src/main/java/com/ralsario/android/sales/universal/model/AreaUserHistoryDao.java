/*
 * Maps AreaUserHistory entities to the AREA_USER_HISTORY SQLite table for greenDAO. Properties
 * gives each column's ordinal and name, bindValues writes an entity into an insert or update
 * statement, and readEntity reads one back from a cursor at a given column offset. Two cached,
 * parameterized queries load the histories whose current-area or past-area foreign key matches an
 * Area id. The "deep" methods join AREA twice so that one row yields the history plus both areas.
 * The daoSession passed at construction is attached to every loaded entity and supplies the
 * AreaDao used for those joins.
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
 * DAO for table "AREA_USER_HISTORY".
 */
public class AreaUserHistoryDao extends AbstractDao<AreaUserHistory, Long> {

    public static final String TABLENAME = "AREA_USER_HISTORY";

    /**
     * Properties of entity AreaUserHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals are 0-based and must match the column order in createTable, readEntity
         * and the deep SELECT; bindValues uses ordinal + 1 because statement bind indexes start at
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AreaHistoryId = new Property(1, String.class, "areaHistoryId", false, "AREA_HISTORY_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        /**
         * Date properties are stored as INTEGER milliseconds since the epoch and turned back into
         * Date objects on read.
         */
        public final static Property StartDate = new Property(3, java.util.Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(4, java.util.Date.class, "endDate", false, "END_DATE");
        public final static Property DateModified = new Property(5, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property AssignedAreaId = new Property(6, String.class, "assignedAreaId", false, "ASSIGNED_AREA_ID");
        public final static Property ClientUniqueId = new Property(7, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property AreaUserHistoryCurrentAreaId = new Property(8, Long.class, "areaUserHistoryCurrentAreaId", false, "AREA_USER_HISTORY_CURRENT_AREA_ID");
        public final static Property AreaUserHistoryPastAreaId = new Property(9, Long.class, "areaUserHistoryPastAreaId", false, "AREA_USER_HISTORY_PAST_AREA_ID");
    }

    /**
     * Stays null with the single-argument constructor, while attachEntity and the deep methods
     * read it, so those paths need the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on first use and reused afterwards, and holds one placeholder parameter
     * for the area id.
     */
    private Query<AreaUserHistory> area_CurrentUserHistoriesQuery;
    private Query<AreaUserHistory> area_PastUserHistoriesQuery;

    public AreaUserHistoryDao(DaoConfig config) {
        super(config);
    }

    public AreaUserHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the table and every index are created only if missing, so a
        // repeat call on an existing database changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AREA_USER_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AREA_HISTORY_ID\" TEXT ," + // 1: areaHistoryId
                "\"USER_ID\" TEXT ," + // 2: userId
                "\"START_DATE\" INTEGER ," + // 3: startDate
                "\"END_DATE\" INTEGER ," + // 4: endDate
                "\"DATE_MODIFIED\" INTEGER ," + // 5: dateModified
                "\"ASSIGNED_AREA_ID\" TEXT ," + // 6: assignedAreaId
                "\"CLIENT_UNIQUE_ID\" TEXT ," + // 7: clientUniqueId
                "\"AREA_USER_HISTORY_CURRENT_AREA_ID\" INTEGER ," + // 8: areaUserHistoryCurrentAreaId
                "\"AREA_USER_HISTORY_PAST_AREA_ID\" INTEGER );"); // 9: areaUserHistoryPastAreaId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AREA_USER_HISTORY_AREA_HISTORY_ID ON \"AREA_USER_HISTORY\"" +
                " (\"AREA_HISTORY_ID\" ASC);");
        // Indexes on the lookup and foreign-key columns serve the relationship queries and the
        // joins on the two area id columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_AREA_USER_HISTORY_USER_ID ON \"AREA_USER_HISTORY\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AREA_USER_HISTORY_ASSIGNED_AREA_ID ON \"AREA_USER_HISTORY\"" +
                " (\"ASSIGNED_AREA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AREA_USER_HISTORY_AREA_USER_HISTORY_CURRENT_AREA_ID ON \"AREA_USER_HISTORY\"" +
                " (\"AREA_USER_HISTORY_CURRENT_AREA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AREA_USER_HISTORY_AREA_USER_HISTORY_PAST_AREA_ID ON \"AREA_USER_HISTORY\"" +
                " (\"AREA_USER_HISTORY_PAST_AREA_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AREA_USER_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AreaUserHistory entity) {
        // Bindings are cleared first so that a field skipped because it is null ends up NULL
        // rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String areaHistoryId = entity.getAreaHistoryId();
        if (areaHistoryId != null) {
            stmt.bindString(2, areaHistoryId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            // A date is bound as getTime(), so for example the epoch itself is stored as 0.
            stmt.bindLong(4, startDate.getTime());
        }

        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(5, endDate.getTime());
        }

        java.util.Date dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(6, dateModified.getTime());
        }

        String assignedAreaId = entity.getAssignedAreaId();
        if (assignedAreaId != null) {
            stmt.bindString(7, assignedAreaId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(8, clientUniqueId);
        }

        Long areaUserHistoryCurrentAreaId = entity.getAreaUserHistoryCurrentAreaId();
        if (areaUserHistoryCurrentAreaId != null) {
            stmt.bindLong(9, areaUserHistoryCurrentAreaId);
        }

        Long areaUserHistoryPastAreaId = entity.getAreaUserHistoryPastAreaId();
        if (areaUserHistoryPastAreaId != null) {
            stmt.bindLong(10, areaUserHistoryPastAreaId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AreaUserHistory entity) {
        // Performs the same binding as the DatabaseStatement overload, for Android's
        // SQLiteStatement type, so any column change must be made in both overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String areaHistoryId = entity.getAreaHistoryId();
        if (areaHistoryId != null) {
            stmt.bindString(2, areaHistoryId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(4, startDate.getTime());
        }

        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(5, endDate.getTime());
        }

        java.util.Date dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(6, dateModified.getTime());
        }

        String assignedAreaId = entity.getAssignedAreaId();
        if (assignedAreaId != null) {
            stmt.bindString(7, assignedAreaId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(8, clientUniqueId);
        }

        Long areaUserHistoryCurrentAreaId = entity.getAreaUserHistoryCurrentAreaId();
        if (areaUserHistoryCurrentAreaId != null) {
            stmt.bindLong(9, areaUserHistoryCurrentAreaId);
        }

        Long areaUserHistoryPastAreaId = entity.getAreaUserHistoryPastAreaId();
        if (areaUserHistoryPastAreaId != null) {
            stmt.bindLong(10, areaUserHistoryPastAreaId);
        }
    }

    @Override
    protected final void attachEntity(AreaUserHistory entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session after the base class has registered it, so the
        // entity has a session for its own later lookups.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id sits at column offset + 0, and a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AreaUserHistory readEntity(Cursor cursor, int offset) {
        AreaUserHistory entity = new AreaUserHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AreaUserHistory entity, int offset) {
        // The offset lets this read from a joined cursor where this table's columns don't start at
        // 0; each NULL column maps to null, and dates are rebuilt from their millisecond longs.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAreaHistoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setEndDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setDateModified(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setAssignedAreaId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setClientUniqueId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAreaUserHistoryCurrentAreaId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setAreaUserHistoryPastAreaId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(AreaUserHistory entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity id, because _id is declared
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AreaUserHistory entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AreaUserHistory entity) {
        // An entity with a null id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "currentUserHistories" to-many relationship of Area. */
    public List<AreaUserHistory> _queryArea_CurrentUserHistories(Long areaUserHistoryCurrentAreaId) {
        // Synchronized so that two threads can't both build the query; eq(null) only creates the
        // placeholder that setParameter fills on each call.
        synchronized (this) {
            if (area_CurrentUserHistoriesQuery == null) {
                QueryBuilder<AreaUserHistory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AreaUserHistoryCurrentAreaId.eq(null));
                area_CurrentUserHistoriesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb other threads; for example, an argument of 7 lists every history whose
        // AREA_USER_HISTORY_CURRENT_AREA_ID is 7.
        Query<AreaUserHistory> query = area_CurrentUserHistoriesQuery.forCurrentThread();
        query.setParameter(0, areaUserHistoryCurrentAreaId);
        return query.list();
    }

    /** Internal query to resolve the "pastUserHistories" to-many relationship of Area. */
    public List<AreaUserHistory> _queryArea_PastUserHistories(Long areaUserHistoryPastAreaId) {
        synchronized (this) {
            if (area_PastUserHistoriesQuery == null) {
                QueryBuilder<AreaUserHistory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AreaUserHistoryPastAreaId.eq(null));
                area_PastUserHistoriesQuery = queryBuilder.build();
            }
        }
        // Works like the current-area query, but matches AREA_USER_HISTORY_PAST_AREA_ID.
        Query<AreaUserHistory> query = area_PastUserHistoriesQuery.forCurrentThread();
        query.setParameter(0, areaUserHistoryPastAreaId);
        return query.list();
    }

    private String selectDeep;

    /**
     * Builds and caches a SELECT that lists this table's columns under alias T, then the current
     * area's columns under T0, then the past area's under T1; loadCurrentDeep depends on that
     * exact order, and the trailing space lets a clause be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAreaDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getAreaDao().getAllColumns());
            builder.append(" FROM AREA_USER_HISTORY T");
            // LEFT JOIN keeps a history row even when either area id is null or matches no area.
            builder.append(" LEFT JOIN AREA T0 ON T.\"AREA_USER_HISTORY_CURRENT_AREA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN AREA T1 ON T.\"AREA_USER_HISTORY_PAST_AREA_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected AreaUserHistory loadCurrentDeep(Cursor cursor, boolean lock) {
        // With this table's 10 columns, the entity is read from columns 0–9, the current area
        // starts at offset 10, and the past area starts at 10 plus the number of AreaDao columns.
        AreaUserHistory entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Area currentArea = loadCurrentOther(daoSession.getAreaDao(), cursor, offset);
        entity.setCurrentArea(currentArea);
        offset += daoSession.getAreaDao().getAllColumns().length;

        Area pastArea = loadCurrentOther(daoSession.getAreaDao(), cursor, offset);
        entity.setPastArea(pastArea);

        return entity;
    }

    public AreaUserHistory loadDeep(Long key) {
        // Works only with a single-column primary key, and a null key returns null without running
        // a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a string argument for the placeholder that appendColumnsEqValue
        // wrote into the WHERE clause.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null; if the first row is not also the last, more than one row matched
            // and the method throws.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock as true because this single load runs outside any identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new AreaUserHistory objects. */
    public List<AreaUserHistory> loadAllDeepFromCursor(Cursor cursor) {
        // The cursor's count sizes the list and reserves identity-scope room up front, and an
        // empty cursor returns an empty list.
        int count = cursor.getCount();
        List<AreaUserHistory> list = new ArrayList<AreaUserHistory>(count);

        if (cursor.moveToFirst()) {
            // The scope lock is held for the whole loop and released in finally, which is why each
            // row is loaded with lock set to false.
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

    /**
     * Closes the cursor even if loading throws.
     */
    protected List<AreaUserHistory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AreaUserHistory> queryDeep(String where, String... selectionArg) {
        // The where text is appended raw after the deep SELECT, so it must include its own keyword
        // such as WHERE, refer to this table's columns through alias T, and use ? for each
        // selectionArg value.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
