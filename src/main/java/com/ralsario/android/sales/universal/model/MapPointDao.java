/*
 * Maps MapPoint entities to the MAP_POINT table for greenDAO. Column ordinals 0–4 in Properties
 * match the statement bind positions 1–5 and the cursor offsets 0–4, so all three must change
 * together. The DAO creates and drops the table and converts rows to entities and back. It
 * attaches each entity to the session so the entity's active operations work, and it runs the
 * to-many query an Area uses to load its points in index order.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MAP_POINT".
 */
public class MapPointDao extends AbstractDao<MapPoint, Long> {

    public static final String TABLENAME = "MAP_POINT";

    /**
     * Properties of entity MapPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property Index = new Property(3, Integer.class, "index", false, "INDEX");
        public final static Property MapPointAreaId = new Property(4, Long.class, "mapPointAreaId", false, "MAP_POINT_AREA_ID");
    }

    private DaoSession daoSession;

    private Query<MapPoint> area_MapPointsQuery;

    public MapPointDao(DaoConfig config) {
        super(config);
    }

    public MapPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, both the table and the index statement do nothing on an existing
        // database, so repeated calls do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAP_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"INDEX\" INTEGER ," + // 3: index
                "\"MAP_POINT_AREA_ID\" INTEGER );"); // 4: mapPointAreaId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MAP_POINT_MAP_POINT_AREA_ID ON \"MAP_POINT\"" +
                " (\"MAP_POINT_AREA_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is missing; SQLite drops the area-id index along
        // with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAP_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MapPoint entity) {
        // The statement is reused, and a null id, index or area id is skipped below. Clearing
        // first makes such a skipped value bind as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id is NULL, so on insert SQLite assigns the next row id to the INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());

        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(4, index);
        }

        Long mapPointAreaId = entity.getMapPointAreaId();
        if (mapPointAreaId != null) {
            stmt.bindLong(5, mapPointAreaId);
        }
    }

    /**
     * Same binding as above for the plain Android statement type; both overloads must keep the
     * same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MapPoint entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());

        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(4, index);
        }

        Long mapPointAreaId = entity.getMapPointAreaId();
        if (mapPointAreaId != null) {
            stmt.bindLong(5, mapPointAreaId);
        }
    }

    @Override
    protected final void attachEntity(MapPoint entity) {
        super.attachEntity(entity);
        // Hands the DAO's session to the entity, which derives myDao from it; without this the
        // entity's delete, update and refresh would throw.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets these columns be read from a cursor where they do not start at 0, e.g. a
        // joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MapPoint readEntity(Cursor cursor, int offset) {
        MapPoint entity = new MapPoint();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MapPoint entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Latitude and longitude are NOT NULL columns, so they are read without a null check.
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMapPointAreaId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MapPoint entity, long rowId) {
        // Writes the SQLite row id back into the entity so it has a key right after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MapPoint entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MapPoint entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "mapPoints" to-many relationship of Area. */
    public List<MapPoint> _queryArea_MapPoints(Long mapPointAreaId) {
        // The query is built once under the lock and then shared. forCurrentThread gives each
        // thread its own copy, so setting the parameter does not race with other threads.
        synchronized (this) {
            if (area_MapPointsQuery == null) {
                QueryBuilder<MapPoint> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real area id is set for each call below.
                queryBuilder.where(Properties.MapPointAreaId.eq(null));
                // INDEX is an SQL keyword, so the column name is quoted; T is the alias the
                // builder gives the table. Points come back in polygon order, e.g. 0, 1, 2, and in
                // SQLite rows with a null index sort first.
                queryBuilder.orderRaw("T.'INDEX' ASC");
                area_MapPointsQuery = queryBuilder.build();
            }
        }
        Query<MapPoint> query = area_MapPointsQuery.forCurrentThread();
        query.setParameter(0, mapPointAreaId);
        return query.list();
    }

}
