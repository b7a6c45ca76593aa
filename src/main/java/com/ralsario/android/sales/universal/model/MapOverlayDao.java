/*
 * Maps MapOverlay objects to rows of the MAP_OVERLAY SQLite table for greenDAO, keyed by the Long
 * row id. Column ordinals 0 to 4 tie Properties, createTable, the two bindValues overloads and
 * readEntity together, with statement parameters at ordinal plus one and cursor columns at offset
 * plus ordinal. Every column besides the key is nullable text, so each value is bound only when
 * present and read back as null when the stored value is NULL.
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
 * DAO for table "MAP_OVERLAY".
 */
public class MapOverlayDao extends AbstractDao<MapOverlay, Long> {

    public static final String TABLENAME = "MAP_OVERLAY";

    /**
     * Properties of entity MapOverlay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only Long property and the only key; every other column is text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MapOverlayId = new Property(1, String.class, "mapOverlayId", false, "MAP_OVERLAY_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property MimeType = new Property(3, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property FileType = new Property(4, String.class, "fileType", false, "FILE_TYPE");
    }

    public MapOverlayDao(DaoConfig config) {
        super(config);
    }

    public MapOverlayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix guards both the table and its index, so repeated setup
        // leaves an existing schema alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MAP_OVERLAY_ID is not UNIQUE, unlike STATUS_ID in LEAD_STATUS, so several rows may carry
        // the same overlay id; the index below only speeds lookups by it.
        db.execSQL("CREATE TABLE " + constraint + "\"MAP_OVERLAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAP_OVERLAY_ID\" TEXT ," + // 1: mapOverlayId
                "\"TITLE\" TEXT ," + // 2: title
                "\"MIME_TYPE\" TEXT ," + // 3: mimeType
                "\"FILE_TYPE\" TEXT );"); // 4: fileType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MAP_OVERLAY_MAP_OVERLAY_ID ON \"MAP_OVERLAY\"" +
                " (\"MAP_OVERLAY_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets this run even when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAP_OVERLAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MapOverlay entity) {
        // Clears the previous entity's values from the reused statement, so a null field below
        // binds as NULL rather than a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter index is the property ordinal plus one: ordinal 0 (_id) binds at 1,
            // ordinal 4 (FILE_TYPE) at 5.
            stmt.bindLong(1, id);
        }

        String mapOverlayId = entity.getMapOverlayId();
        if (mapOverlayId != null) {
            stmt.bindString(2, mapOverlayId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(4, mimeType);
        }

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(5, fileType);
        }
    }

    /**
     * Same column-by-column binding as the DatabaseStatement overload, for the raw Android
     * statement; both must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MapOverlay entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mapOverlayId = entity.getMapOverlayId();
        if (mapOverlayId != null) {
            stmt.bindString(2, mapOverlayId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(4, mimeType);
        }

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(5, fileType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MapOverlay readEntity(Cursor cursor, int offset) {
        MapOverlay entity = new MapOverlay();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MapOverlay entity, int offset) {
        // Each column is checked with isNull first, so a stored NULL becomes null rather than a
        // default value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMapOverlayId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMimeType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MapOverlay entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, the SQLite rowid, so the id assigned on insert is written
        // back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MapOverlay entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MapOverlay entity) {
        // A null id marks an overlay that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the three-argument readEntity to refill an existing overlay object instead of
        // creating a new one.
        return true;
    }

}
