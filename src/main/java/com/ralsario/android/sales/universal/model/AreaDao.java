/*
 * Maps Area objects to rows of the AREA table for greenDAO. The Properties ordinals fix the column
 * order: bindValues writes fields into 1-based statement slots, and readEntity reads them back
 * from cursor offsets. Dates are kept as epoch milliseconds in INTEGER columns, and null fields
 * are left unbound, so they are stored as NULL. After an insert, the row id becomes the entity's
 * key, and attaching hands the session to the Area so its relations and active operations work.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AREA".
*/
public class AreaDao extends AbstractDao<Area, Long> {

    public static final String TABLENAME = "AREA";

    /**
     * Properties of entity Area.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key mapped to _id; each ordinal equals its bind slot minus one
         * and its column offset in the cursor.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AreaId = new Property(1, String.class, "areaId", false, "AREA_ID");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateModified = new Property(3, Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property OrgUnitId = new Property(4, String.class, "orgUnitId", false, "ORG_UNIT_ID");
        public final static Property VisibleCreated = new Property(5, Date.class, "visibleCreated", false, "VISIBLE_CREATED");
        public final static Property VisibleModified = new Property(6, Date.class, "visibleModified", false, "VISIBLE_MODIFIED");
        public final static Property ClientUniqueId = new Property(7, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
    }

    /**
     * Null when the single-argument constructor is used; attachEntity then passes null, leaving
     * attached entities detached.
     */
    private DaoSession daoSession;


    public AreaDao(DaoConfig config) {
        super(config);
    }
    
    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS and the index uses IF
        // NOT EXISTS too, so calling it on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, which updateKeyAfterInsert copies
        // into the entity; AREA_ID and CLIENT_UNIQUE_ID reject duplicate non-null values, while
        // SQLite still allows several NULLs.
        db.execSQL("CREATE TABLE " + constraint + "\"AREA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AREA_ID\" TEXT UNIQUE ," + // 1: areaId
                "\"DATE_CREATED\" INTEGER," + // 2: dateCreated
                "\"DATE_MODIFIED\" INTEGER," + // 3: dateModified
                "\"ORG_UNIT_ID\" TEXT," + // 4: orgUnitId
                "\"VISIBLE_CREATED\" INTEGER," + // 5: visibleCreated
                "\"VISIBLE_MODIFIED\" INTEGER," + // 6: visibleModified
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE );"); // 7: clientUniqueId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AREA_AREA_ID" +
                " ON \"AREA\"" +
                " (\"AREA_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AREA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Area entity) {
        // The statement is reused across entities and a null field skips its bind, so without
        // clearing, that slot would keep the previous entity's value.
        stmt.clearBindings();
 
        // An unset id stays unbound, so SQLite assigns a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(2, areaId);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // A Date is stored as its millisecond count, so a date 1000 ms after the epoch is
            // written as 1000.
            stmt.bindLong(3, dateCreated.getTime());
        }
 
        Date dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(4, dateModified.getTime());
        }
 
        String orgUnitId = entity.getOrgUnitId();
        if (orgUnitId != null) {
            stmt.bindString(5, orgUnitId);
        }
 
        Date visibleCreated = entity.getVisibleCreated();
        if (visibleCreated != null) {
            stmt.bindLong(6, visibleCreated.getTime());
        }
 
        Date visibleModified = entity.getVisibleModified();
        if (visibleModified != null) {
            stmt.bindLong(7, visibleModified.getTime());
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(8, clientUniqueId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Area entity) {
        // Same bindings for the raw SQLiteStatement path; any column change must be made in both
        // overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(2, areaId);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(3, dateCreated.getTime());
        }
 
        Date dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(4, dateModified.getTime());
        }
 
        String orgUnitId = entity.getOrgUnitId();
        if (orgUnitId != null) {
            stmt.bindString(5, orgUnitId);
        }
 
        Date visibleCreated = entity.getVisibleCreated();
        if (visibleCreated != null) {
            stmt.bindLong(6, visibleCreated.getTime());
        }
 
        Date visibleModified = entity.getVisibleModified();
        if (visibleModified != null) {
            stmt.bindLong(7, visibleModified.getTime());
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(8, clientUniqueId);
        }
    }

    @Override
    protected final void attachEntity(Area entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so its lazy relations and delete, update and refresh can
        // run.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of Area's columns, read at the caller's offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Area readEntity(Cursor cursor, int offset) {
        Area entity = new Area();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        // The offset lets Area's columns start later in a wider cursor; each column becomes null
        // when NULL, so absent dates stay null rather than turning into the epoch.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAreaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDateModified(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setOrgUnitId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVisibleCreated(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setVisibleModified(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setClientUniqueId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Area entity, long rowId) {
        // Copies the SQLite row id into the entity, which makes hasKey true from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Area entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Area entity) {
        // A missing id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that Area rows can be updated, which the entity's update method relies
        // on.
        return true;
    }
    
}
