/*
 * Maps Route entities to rows of the twenty-column ROUTE table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes fields into statement parameters
 * 1 to 20 in column order, and readEntity reads cursor columns offset+0 to offset+19 back. Dates
 * are stored as INTEGER millisecond values, and the four flags are stored as INTEGER 0 or 1. There
 * is no join here, so the session is used only to hand each entity a reference in attachEntity.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RouteDao extends AbstractDao<Route, Long> {

    public static final String TABLENAME = "ROUTE";

    /**
     * Properties of entity Route.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column's position in createTable, equals its bind index minus
         * one, and is its cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        /**
         * The Date properties map to INTEGER NOT NULL columns that hold Date.getTime()
         * milliseconds.
         */
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property VisibleCreated = new Property(4, java.util.Date.class, "visibleCreated", false, "VISIBLE_CREATED");
        public final static Property VisibleModified = new Property(5, java.util.Date.class, "visibleModified", false, "VISIBLE_MODIFIED");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Distance = new Property(7, Integer.class, "distance", false, "DISTANCE");
        public final static Property TravelTime = new Property(8, Integer.class, "travelTime", false, "TRAVEL_TIME");
        public final static Property StartAddress = new Property(9, String.class, "startAddress", false, "START_ADDRESS");
        public final static Property StartLatitude = new Property(10, Double.class, "startLatitude", false, "START_LATITUDE");
        public final static Property StartLongitude = new Property(11, Double.class, "startLongitude", false, "START_LONGITUDE");
        public final static Property EndAddress = new Property(12, String.class, "endAddress", false, "END_ADDRESS");
        public final static Property EndLatitude = new Property(13, Double.class, "endLatitude", false, "END_LATITUDE");
        public final static Property EndLongitude = new Property(14, Double.class, "endLongitude", false, "END_LONGITUDE");
        public final static Property PolylineOverview = new Property(15, String.class, "polylineOverview", false, "POLYLINE_OVERVIEW");
        /**
         * The primitive booleans are bound as 1 or 0 into INTEGER NOT NULL columns.
         */
        public final static Property AvoidHighways = new Property(16, boolean.class, "avoidHighways", false, "AVOID_HIGHWAYS");
        public final static Property AvoidFerries = new Property(17, boolean.class, "avoidFerries", false, "AVOID_FERRIES");
        public final static Property AvoidTolls = new Property(18, boolean.class, "avoidTolls", false, "AVOID_TOLLS");
        public final static Property FastestRoute = new Property(19, boolean.class, "fastestRoute", false, "FASTEST_ROUTE");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity passes it on
     * unchanged.
     */
    private DaoSession daoSession;


    public RouteDao(DaoConfig config) {
        super(config);
    }
    
    public RouteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns (the three dates, name, both addresses and the four flags) are
        // exactly the ones bindValues binds without a null check, so the entity must supply them.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROUTE_ID\" TEXT," + // 1: routeId
                "\"CLIENT_UNIQUE_ID\" TEXT," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"VISIBLE_CREATED\" INTEGER NOT NULL ," + // 4: visibleCreated
                "\"VISIBLE_MODIFIED\" INTEGER NOT NULL ," + // 5: visibleModified
                "\"NAME\" TEXT NOT NULL ," + // 6: name
                "\"DISTANCE\" INTEGER," + // 7: distance
                "\"TRAVEL_TIME\" INTEGER," + // 8: travelTime
                "\"START_ADDRESS\" TEXT NOT NULL ," + // 9: startAddress
                "\"START_LATITUDE\" REAL," + // 10: startLatitude
                "\"START_LONGITUDE\" REAL," + // 11: startLongitude
                "\"END_ADDRESS\" TEXT NOT NULL ," + // 12: endAddress
                "\"END_LATITUDE\" REAL," + // 13: endLatitude
                "\"END_LONGITUDE\" REAL," + // 14: endLongitude
                "\"POLYLINE_OVERVIEW\" TEXT," + // 15: polylineOverview
                "\"AVOID_HIGHWAYS\" INTEGER NOT NULL ," + // 16: avoidHighways
                "\"AVOID_FERRIES\" INTEGER NOT NULL ," + // 17: avoidFerries
                "\"AVOID_TOLLS\" INTEGER NOT NULL ," + // 18: avoidTolls
                "\"FASTEST_ROUTE\" INTEGER NOT NULL );"); // 19: fastestRoute
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Route entity) {
        // Clearing first keeps a skipped null field from carrying over the previous entity's
        // value; an unbound parameter is read as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns a rowid, which
        // updateKeyAfterInsert then writes back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // The three dates must be non-null because getTime is called directly; for example, new
        // Date(1000) is stored as 1000.
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindLong(5, entity.getVisibleCreated().getTime());
        stmt.bindLong(6, entity.getVisibleModified().getTime());
        // Name, start address and end address are bound without a null check to match their NOT
        // NULL columns.
        stmt.bindString(7, entity.getName());
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            // bindLong widens the Integer, so a distance of 12 is stored as the INTEGER 12.
            stmt.bindLong(8, distance);
        }
 
        Integer travelTime = entity.getTravelTime();
        if (travelTime != null) {
            stmt.bindLong(9, travelTime);
        }
        stmt.bindString(10, entity.getStartAddress());
 
        Double startLatitude = entity.getStartLatitude();
        if (startLatitude != null) {
            // Coordinates are bound with bindDouble into REAL columns, and a null coordinate is
            // left unbound and stored as NULL.
            stmt.bindDouble(11, startLatitude);
        }
 
        Double startLongitude = entity.getStartLongitude();
        if (startLongitude != null) {
            stmt.bindDouble(12, startLongitude);
        }
        stmt.bindString(13, entity.getEndAddress());
 
        Double endLatitude = entity.getEndLatitude();
        if (endLatitude != null) {
            stmt.bindDouble(14, endLatitude);
        }
 
        Double endLongitude = entity.getEndLongitude();
        if (endLongitude != null) {
            stmt.bindDouble(15, endLongitude);
        }
 
        String polylineOverview = entity.getPolylineOverview();
        if (polylineOverview != null) {
            stmt.bindString(16, polylineOverview);
        }
        // Each flag becomes 1L when true and 0L when false, which readEntity turns back into
        // booleans.
        stmt.bindLong(17, entity.getAvoidHighways() ? 1L: 0L);
        stmt.bindLong(18, entity.getAvoidFerries() ? 1L: 0L);
        stmt.bindLong(19, entity.getAvoidTolls() ? 1L: 0L);
        stmt.bindLong(20, entity.getFastestRoute() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Route entity) {
        // Performs the same bindings as the DatabaseStatement overload but on an Android
        // SQLiteStatement; a column change has to be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindLong(5, entity.getVisibleCreated().getTime());
        stmt.bindLong(6, entity.getVisibleModified().getTime());
        stmt.bindString(7, entity.getName());
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(8, distance);
        }
 
        Integer travelTime = entity.getTravelTime();
        if (travelTime != null) {
            stmt.bindLong(9, travelTime);
        }
        stmt.bindString(10, entity.getStartAddress());
 
        Double startLatitude = entity.getStartLatitude();
        if (startLatitude != null) {
            stmt.bindDouble(11, startLatitude);
        }
 
        Double startLongitude = entity.getStartLongitude();
        if (startLongitude != null) {
            stmt.bindDouble(12, startLongitude);
        }
        stmt.bindString(13, entity.getEndAddress());
 
        Double endLatitude = entity.getEndLatitude();
        if (endLatitude != null) {
            stmt.bindDouble(14, endLatitude);
        }
 
        Double endLongitude = entity.getEndLongitude();
        if (endLongitude != null) {
            stmt.bindDouble(15, endLongitude);
        }
 
        String polylineOverview = entity.getPolylineOverview();
        if (polylineOverview != null) {
            stmt.bindString(16, polylineOverview);
        }
        stmt.bindLong(17, entity.getAvoidHighways() ? 1L: 0L);
        stmt.bindLong(18, entity.getAvoidFerries() ? 1L: 0L);
        stmt.bindLong(19, entity.getAvoidTolls() ? 1L: 0L);
        stmt.bindLong(20, entity.getFastestRoute() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(Route entity) {
        super.attachEntity(entity);
        // Gives each entity the session, which is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block, so a NULL there yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Route readEntity(Cursor cursor, int offset) {
        // Creates an empty Route and fills it with the in-place overload below.
        Route entity = new Route();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Route entity, int offset) {
        // Columns are read relative to offset, so the same code works when Route's columns do not
        // start at index 0 of the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // These columns are NOT NULL, so each long is wrapped in a new Date without an isNull
        // check; a stored 1000 becomes new Date(1000).
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setVisibleCreated(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setVisibleModified(new java.util.Date(cursor.getLong(offset + 5)));
        // Name and both addresses are read directly because their columns are NOT NULL.
        entity.setName(cursor.getString(offset + 6));
        // The nullable INTEGER and REAL columns are checked with isNull first, so a NULL becomes
        // null rather than a number.
        entity.setDistance(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTravelTime(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStartAddress(cursor.getString(offset + 9));
        entity.setStartLatitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setStartLongitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setEndAddress(cursor.getString(offset + 12));
        entity.setEndLatitude(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setEndLongitude(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setPolylineOverview(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setAvoidHighways(cursor.getShort(offset + 16) != 0);
        entity.setAvoidFerries(cursor.getShort(offset + 17) != 0);
        entity.setAvoidTolls(cursor.getShort(offset + 18) != 0);
        entity.setFastestRoute(cursor.getShort(offset + 19) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Route entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowId returned by the insert is the "_id" value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Route entity) {
        // A null entity yields null here, while hasKey below dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Route entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update rows of existing entities.
        return true;
    }
    
}
