/*
 * Maps UserLocation to the USER_LOCATION table for greenDAO's AbstractDao. It creates and drops
 * the table with its indexes, binds an entity's fields to statement parameters and reads them back
 * from a cursor row. dateCreated is kept as epoch milliseconds in an INTEGER column and the
 * coordinates as REAL, each left NULL when the field is null. The Properties ordinals,
 * createTable's column order, the bind indexes and the cursor offsets must stay in step. The DAO
 * gives no session to the entities it loads.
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
 * DAO for table "USER_LOCATION".
 */
public class UserLocationDao extends AbstractDao<UserLocation, Long> {

    public static final String TABLENAME = "USER_LOCATION";

    /**
     * Properties of entity UserLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserLocationId = new Property(1, String.class, "userLocationId", false, "USER_LOCATION_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        /**
         * Declared as java.util.Date although the column is an INTEGER of milliseconds; bindValues
         * and readEntity do the conversion.
         */
        public final static Property DateCreated = new Property(4, java.util.Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property Latitude = new Property(5, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, Double.class, "longitude", false, "LONGITUDE");
    }

    public UserLocationDao(DaoConfig config) {
        super(config);
    }

    public UserLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on all four indexes, so with ifNotExists a repeat
        // call leaves an existing schema as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL because every field is an object type. _id, as INTEGER PRIMARY
        // KEY, takes SQLite's row id when not bound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_LOCATION_ID\" TEXT ," + // 1: userLocationId
                "\"CLIENT_UNIQUE_ID\" TEXT ," + // 2: clientUniqueId
                "\"USER_ID\" TEXT ," + // 3: userId
                "\"DATE_CREATED\" INTEGER ," + // 4: dateCreated
                "\"LATITUDE\" REAL ," + // 5: latitude
                "\"LONGITUDE\" REAL );"); // 6: longitude
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_LOCATION_USER_LOCATION_ID ON \"USER_LOCATION\"" +
                " (\"USER_LOCATION_ID\" ASC);");
        // This index and the ones on USER_LOCATION_ID, USER_ID and DATE_CREATED speed lookups and
        // ordering by those columns, at the cost of extra work on every insert.
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_LOCATION_CLIENT_UNIQUE_ID ON \"USER_LOCATION\"" +
                " (\"CLIENT_UNIQUE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_LOCATION_USER_ID ON \"USER_LOCATION\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_LOCATION_DATE_CREATED ON \"USER_LOCATION\"" +
                " (\"DATE_CREATED\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLocation entity) {
        // The statement is reused, so it is cleared first. A null field skips its bind, and only
        // the clear makes it NULL instead of the previous entity's value.
        stmt.clearBindings();

        // An unbound id lets SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userLocationId = entity.getUserLocationId();
        if (userLocationId != null) {
            stmt.bindString(2, userLocationId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // Only getTime() is stored, so readEntity rebuilds an equal Date from the same
            // millisecond value.
            stmt.bindLong(5, dateCreated.getTime());
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Bound as REAL; a null coordinate leaves the parameter NULL rather than 0, and
            // readEntity turns it back into null.
            stmt.bindDouble(6, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLocation entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement; the two must
        // change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userLocationId = entity.getUserLocationId();
        if (userLocationId != null) {
            stmt.bindString(2, userLocationId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(5, dateCreated.getTime());
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, which lets it be read from
        // rows where its columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserLocation readEntity(Cursor cursor, int offset) {
        UserLocation entity = new UserLocation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserLocation entity, int offset) {
        // Each column is checked with isNull so that NULL cells come back as null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserLocationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // The millisecond value written by bindValues becomes a new Date; a NULL cell stays null.
        entity.setDateCreated(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserLocation entity, long rowId) {
        // The row id SQLite gave the INTEGER PRIMARY KEY becomes the entity's id, so later updates
        // and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserLocation entity) {
        // Tolerates a null entity, while hasKey calls getId without a check.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserLocation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class write the generated id back after an insert.
        return true;
    }

}
