/*
 * Maps WayPoint entities to the WAY_POINT SQLite table through greenDAO. It creates and drops the
 * table and its route-id index, binds entity fields to statement parameters for inserts and
 * updates, and reads cursor rows back into entities. Column order is fixed by the Properties
 * ordinals, which bindValues (ordinal + 1) and readEntity (offset + ordinal) both rely on. A
 * cached, per-thread parameterised query lists one route's waypoints ordered by position. The
 * deep-load methods build one SELECT joining ROUTE and LEAD, then split each row by column counts
 * into a WayPoint with its Route and Lead attached, reaching the other DAOs through the DaoSession
 * held from construction.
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
 * DAO for table "WAY_POINT".
*/
public class WayPointDao extends AbstractDao<WayPoint, Long> {

    public static final String TABLENAME = "WAY_POINT";

    /**
     * Properties of entity WayPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in every cursor read, and the
         * bind index is the ordinal plus one, so Position (ordinal 5) binds at index 6. Only Id is
         * flagged as the primary key, mapped to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property LeadId = new Property(4, String.class, "leadId", false, "LEAD_ID");
        public final static Property Position = new Property(5, int.class, "position", false, "POSITION");
        public final static Property WayPointLeadId = new Property(6, Long.class, "wayPointLeadId", false, "WAY_POINT_LEAD_ID");
        public final static Property WayPointRouteId = new Property(7, long.class, "wayPointRouteId", false, "WAY_POINT_ROUTE_ID");
    }

    /**
     * Stays null when built with the config-only constructor. getSelectDeep and loadCurrentDeep
     * call through it, so deep loading needs the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use by _queryRoute_WayPoints and shared afterwards; callers run
     * per-thread instances taken from it.
     */
    private Query<WayPoint> route_WayPointsQuery;

    /**
     * Cached text of the joined SELECT built by getSelectDeep; null until first use.
     */
    private String selectDeep;


    public WayPointDao(DaoConfig config) {
        super(config);
    }
    
    public WayPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so a repeat call with ifNotExists
        // true leaves an existing schema untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the key the SQLite rowid, so inserting with no id lets
        // SQLite assign one. The index on WAY_POINT_ROUTE_ID serves the route lookup in
        // _queryRoute_WayPoints.
        db.execSQL("CREATE TABLE " + constraint + "\"WAY_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS\" TEXT NOT NULL ," + // 1: address
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"LEAD_ID\" TEXT," + // 4: leadId
                "\"POSITION\" INTEGER NOT NULL ," + // 5: position
                "\"WAY_POINT_LEAD_ID\" INTEGER," + // 6: wayPointLeadId
                "\"WAY_POINT_ROUTE_ID\" INTEGER NOT NULL );"); // 7: wayPointRouteId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_WAY_POINT_WAY_POINT_ROUTE_ID" +
                " ON \"WAY_POINT\"" +
                " (\"WAY_POINT_ROUTE_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WAY_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WayPoint entity) {
        // Clearing first matters because the nullable columns (id, leadId, wayPointLeadId) are
        // left unbound when null, and an unbound parameter is NULL. Without it, a reused statement
        // would keep the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Address is bound without a null check, so it must be non-null, matching its NOT NULL
        // column.
        stmt.bindString(2, entity.getAddress());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
 
        String leadId = entity.getLeadId();
        if (leadId != null) {
            stmt.bindString(5, leadId);
        }
        stmt.bindLong(6, entity.getPosition());
 
        Long wayPointLeadId = entity.getWayPointLeadId();
        if (wayPointLeadId != null) {
            stmt.bindLong(7, wayPointLeadId);
        }
        stmt.bindLong(8, entity.getWayPointRouteId());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, for a raw Android statement. The
     * two must stay in step with each other and with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WayPoint entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getAddress());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
 
        String leadId = entity.getLeadId();
        if (leadId != null) {
            stmt.bindString(5, leadId);
        }
        stmt.bindLong(6, entity.getPosition());
 
        Long wayPointLeadId = entity.getWayPointLeadId();
        if (wayPointLeadId != null) {
            stmt.bindLong(7, wayPointLeadId);
        }
        stmt.bindLong(8, entity.getWayPointRouteId());
    }

    @Override
    protected final void attachEntity(WayPoint entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to the entity being attached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns at the given offset, and a NULL _id reads
        // as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WayPoint readEntity(Cursor cursor, int offset) {
        WayPoint entity = new WayPoint();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WayPoint entity, int offset) {
        // Reads columns at offset + ordinal, so the same code serves a plain row (offset 0) and
        // the first block of a joined deep row. Only the nullable columns are checked for NULL;
        // the rest map straight to primitives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.getString(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setLeadId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.getInt(offset + 5));
        entity.setWayPointLeadId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setWayPointRouteId(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WayPoint entity, long rowId) {
        // Writes the SQLite rowid back into the entity after insert, so an entity saved without an
        // id receives the assigned one.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WayPoint entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WayPoint entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "wayPoints" to-many relationship of Route. */
    public List<WayPoint> _queryRoute_WayPoints(long wayPointRouteId) {
        // The lock only guards building the shared query once; running it happens outside the
        // lock.
        synchronized (this) {
            if (route_WayPointsQuery == null) {
                QueryBuilder<WayPoint> queryBuilder = queryBuilder();
                // eq(null) is a placeholder; the real route id is set as parameter 0 on each call.
                queryBuilder.where(Properties.WayPointRouteId.eq(null));
                queryBuilder.orderRaw("T.'POSITION' ASC");
                route_WayPointsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not disturb other threads using the shared query.
        Query<WayPoint> query = route_WayPointsQuery.forCurrentThread();
        query.setParameter(0, wayPointRouteId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column blocks go in the order WayPoint (T), Route (T0), Lead (T1). loadCurrentDeep
            // reads them in the same order, so changing one requires changing the other.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRouteDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getLeadDao().getAllColumns());
            builder.append(" FROM WAY_POINT T");
            // LEFT JOINs keep a waypoint row even when no Route or Lead matches; those columns
            // then come back NULL.
            builder.append(" LEFT JOIN ROUTE T0 ON T.\"WAY_POINT_ROUTE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN LEAD T1 ON T.\"WAY_POINT_LEAD_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected WayPoint loadCurrentDeep(Cursor cursor, boolean lock) {
        WayPoint entity = loadCurrent(cursor, 0, lock);
        // Route columns start right after the WayPoint columns. With 8 WayPoint columns, the Route
        // block begins at offset 8 and the Lead block at 8 plus the Route column count.
        int offset = getAllColumns().length;

        Route wayPointRoute = loadCurrentOther(daoSession.getRouteDao(), cursor, offset);
        // Route is set only when one was read, while a null Lead is still passed to setLead.
        if (wayPointRoute != null) {
            entity.setRoute(wayPointRoute);
        }
        offset += daoSession.getRouteDao().getAllColumns().length;

        Lead wayPointLead = loadCurrentOther(daoSession.getLeadDao(), cursor, offset);
        entity.setLead(wayPointLead);

        return entity;    
    }

    public WayPoint loadDeep(Long key) {
        // Deep loading works only with a single primary-key column. A null key returns null
        // without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the ? placeholder appended for _id.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no outer identity-scope lock is held on this path.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new WayPoint objects. */
    public List<WayPoint> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<WayPoint> list = new ArrayList<WayPoint>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count rows, so
            // each row is read with lock false. Unlocking in finally releases it even if a row
            // fails.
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
        // An empty cursor yields an empty list and never takes the lock. This method leaves the
        // cursor open; loadDeepAllAndCloseCursor closes it.
        return list;
    }
    
    protected List<WayPoint> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<WayPoint> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT and its trailing space, so it must
        // begin with a clause keyword such as WHERE and use T, T0 and T1 as the table aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
