/*
 * Maps LatLongGeocodeMeta entities to the LAT_LONG_GEOCODE_META table through greenDAO's
 * AbstractDao. Every column is nullable: bindValues leaves null fields unbound, and readEntity
 * turns NULL columns back into null fields. The table has no indexes, so lookups by latitude and
 * longitude scan the whole table.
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
 * DAO for table "LAT_LONG_GEOCODE_META".
*/
public class LatLongGeocodeMetaDao extends AbstractDao<LatLongGeocodeMeta, Long> {

    public static final String TABLENAME = "LAT_LONG_GEOCODE_META";

    /**
     * Properties of entity LatLongGeocodeMeta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset; the bind
         * index is ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, Double.class, "longitude", false, "LONGITUDE");
        public final static Property OriginalAttemptDate = new Property(3, Long.class, "originalAttemptDate", false, "ORIGINAL_ATTEMPT_DATE");
        public final static Property NumAttempts = new Property(4, Long.class, "numAttempts", false, "NUM_ATTEMPTS");
    }


    public LatLongGeocodeMetaDao(DaoConfig config) {
        super(config);
    }
    
    public LatLongGeocodeMetaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Only the table is created here, with no indexes or UNIQUE constraints, so nothing in the
        // schema stops two rows from holding the same coordinate pair.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAT_LONG_GEOCODE_META\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LATITUDE\" REAL," + // 1: latitude
                "\"LONGITUDE\" REAL," + // 2: longitude
                "\"ORIGINAL_ATTEMPT_DATE\" INTEGER," + // 3: originalAttemptDate
                "\"NUM_ATTEMPTS\" INTEGER);"); // 4: numAttempts
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAT_LONG_GEOCODE_META\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LatLongGeocodeMeta entity) {
        // Clearing first makes skipped null fields bind as NULL rather than keep values from the
        // previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so SQLite assigns a rowid, which updateKeyAfterInsert then
        // writes back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double latitude = entity.getLatitude();
        // Coordinates are bound as REAL; a null latitude or longitude is stored as NULL, not as
        // 0.0.
        if (latitude != null) {
            stmt.bindDouble(2, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }
 
        Long originalAttemptDate = entity.getOriginalAttemptDate();
        if (originalAttemptDate != null) {
            stmt.bindLong(4, originalAttemptDate);
        }
 
        Long numAttempts = entity.getNumAttempts();
        if (numAttempts != null) {
            stmt.bindLong(5, numAttempts);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LatLongGeocodeMeta entity) {
        // Same binding as the DatabaseStatement overload, for the framework statement type; both
        // must keep the same parameter order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(2, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }
 
        Long originalAttemptDate = entity.getOriginalAttemptDate();
        if (originalAttemptDate != null) {
            stmt.bindLong(4, originalAttemptDate);
        }
 
        Long numAttempts = entity.getNumAttempts();
        if (numAttempts != null) {
            stmt.bindLong(5, numAttempts);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LatLongGeocodeMeta readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor, passing the arguments in column
        // order, and checks every column for NULL.
        LatLongGeocodeMeta entity = new LatLongGeocodeMeta( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // latitude
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // longitude
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // originalAttemptDate
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // numAttempts
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LatLongGeocodeMeta entity, int offset) {
        // Fills an existing entity in place with the same per-column NULL handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setOriginalAttemptDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setNumAttempts(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LatLongGeocodeMeta entity, long rowId) {
        // Copies the new rowid into the entity so later update and delete calls target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LatLongGeocodeMeta entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LatLongGeocodeMeta entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() rewrite an existing row by its primary key.
        return true;
    }
    
}
