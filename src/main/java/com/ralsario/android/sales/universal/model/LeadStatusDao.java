/*
 * Maps LeadStatus objects to rows of the LEAD_STATUS SQLite table for greenDAO's AbstractDao,
 * keyed by the Long row id. The column order 0 to 8 is shared by Properties, createTable, both
 * bindValues overloads and readEntity: statements bind at that index plus one, cursors read at
 * offset plus that index, so adding or moving a column means changing all of them together. Only
 * the persistent fields cross this boundary; the entity's transient marker caches are never
 * written or read.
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
 * DAO for table "LEAD_STATUS".
 */
public class LeadStatusDao extends AbstractDao<LeadStatus, Long> {

    public static final String TABLENAME = "LEAD_STATUS";

    /**
     * Properties of entity LeadStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks _id as the key that readKey, getKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StatusId = new Property(1, String.class, "statusId", false, "STATUS_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Abbreviation = new Property(3, String.class, "abbreviation", false, "ABBREVIATION");
        /**
         * Primitive int, unlike the other columns, so it has no null state and is always bound.
         */
        public final static Property Color = new Property(4, int.class, "color", false, "COLOR");
        public final static Property SortOrder = new Property(5, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Icon = new Property(7, byte[].class, "icon", false, "ICON");
        /**
         * Stored as an INTEGER 0 or 1; Boolean.class lets a missing value stay null.
         */
        public final static Property Archived = new Property(8, Boolean.class, "archived", false, "ARCHIVED");
    }

    public LeadStatusDao(DaoConfig config) {
        super(config);
    }

    public LeadStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix guards both the table and its index, so running this on
        // an existing schema changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STATUS_ID is UNIQUE, so SQLite rejects a second row with the same status id; COLOR is
        // NOT NULL to match the primitive field, which always has a value to bind.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATUS_ID\" TEXT UNIQUE ," + // 1: statusId
                "\"NAME\" TEXT ," + // 2: name
                "\"ABBREVIATION\" TEXT ," + // 3: abbreviation
                "\"COLOR\" INTEGER NOT NULL ," + // 4: color
                "\"SORT_ORDER\" INTEGER ," + // 5: sortOrder
                "\"TYPE\" TEXT ," + // 6: type
                "\"ICON\" BLOB ," + // 7: icon
                "\"ARCHIVED\" INTEGER );"); // 8: archived
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_STATUS_STATUS_ID ON \"LEAD_STATUS\"" +
                " (\"STATUS_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets this run even when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadStatus entity) {
        // Clears the previous entity's values from the reused statement, so a field skipped below
        // binds as NULL instead of a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindString(2, statusId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(4, abbreviation);
        }

        // Parameter index is the property ordinal plus one, because statement parameters start at
        // 1 and Properties start at 0.
        stmt.bindLong(5, entity.getColor());

        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        byte[] icon = entity.getIcon();
        if (icon != null) {
            stmt.bindBlob(8, icon);
        }

        Boolean archived = entity.getArchived();
        if (archived != null) {
            // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(9, archived ? 1L: 0L);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement; the two must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadStatus entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindString(2, statusId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(4, abbreviation);
        }

        stmt.bindLong(5, entity.getColor());

        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        byte[] icon = entity.getIcon();
        if (icon != null) {
            stmt.bindBlob(8, icon);
        }

        Boolean archived = entity.getArchived();
        if (archived != null) {
            stmt.bindLong(9, archived ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start, so the same code reads a plain row (offset
        // 0) or a slice of a wider joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LeadStatus readEntity(Cursor cursor, int offset) {
        // The no-argument constructor leaves the icon caches empty, so markers are rendered fresh
        // from the loaded values.
        LeadStatus entity = new LeadStatus();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LeadStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatusId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAbbreviation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No isNull check, because the column is declared NOT NULL.
        entity.setColor(cursor.getInt(offset + 4));
        entity.setSortOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
        // Any nonzero stored value reads as true; NULL stays null rather than false.
        entity.setArchived(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(LeadStatus entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so the row id it assigned
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LeadStatus entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadStatus entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the three-argument readEntity refill an existing instance instead of always
        // creating a new one.
        return true;
    }

}
