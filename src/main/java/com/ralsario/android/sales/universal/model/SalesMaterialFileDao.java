/*
 * Maps SalesMaterialFile to the SALES_MATERIAL_FILE table for greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, bindValues turns an entity into statement parameters, and
 * readEntity builds an entity back from a cursor row. Column positions are fixed in places that
 * must agree: the Properties ordinals, the column order in createTable, the 1-based bind indexes
 * and the cursor offsets. After an insert, updateKeyAfterInsert stores the new row id and
 * attachEntity hands the entity this DAO's session, which is what lets its delete, update, refresh
 * and modifyFavorite work.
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
 * DAO for table "SALES_MATERIAL_FILE".
 */
public class SalesMaterialFileDao extends AbstractDao<SalesMaterialFile, Long> {

    public static final String TABLENAME = "SALES_MATERIAL_FILE";

    /**
     * Properties of entity SalesMaterialFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal must match the column's place in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SalesMaterialFileId = new Property(1, String.class, "salesMaterialFileId", false, "SALES_MATERIAL_FILE_ID");
        public final static Property SalesMaterialFolderId = new Property(2, String.class, "salesMaterialFolderId", false, "SALES_MATERIAL_FOLDER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Extension = new Property(4, String.class, "extension", false, "EXTENSION");
        public final static Property DepartmentCode = new Property(5, String.class, "departmentCode", false, "DEPARTMENT_CODE");
        public final static Property Favorite = new Property(6, boolean.class, "favorite", false, "FAVORITE");
    }

    /**
     * Kept so attachEntity can pass it on to each entity; null when the one-argument constructor
     * is used, so entities then stay detached.
     */
    private DaoSession daoSession;

    public SalesMaterialFileDao(DaoConfig config) {
        super(config);
    }

    public SalesMaterialFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the same prefix goes on both the table and the index, so a repeat
        // call leaves an existing schema untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's row id and is assigned on insert when left
        // unbound. Only FAVORITE is NOT NULL, matching the one primitive field. The index that
        // follows covers lookups by SALES_MATERIAL_FILE_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"SALES_MATERIAL_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SALES_MATERIAL_FILE_ID\" TEXT ," + // 1: salesMaterialFileId
                "\"SALES_MATERIAL_FOLDER_ID\" TEXT ," + // 2: salesMaterialFolderId
                "\"TITLE\" TEXT ," + // 3: title
                "\"EXTENSION\" TEXT ," + // 4: extension
                "\"DEPARTMENT_CODE\" TEXT ," + // 5: departmentCode
                "\"FAVORITE\" INTEGER NOT NULL );"); // 6: favorite
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SALES_MATERIAL_FILE_SALES_MATERIAL_FILE_ID ON \"SALES_MATERIAL_FILE\"" +
                " (\"SALES_MATERIAL_FILE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SALES_MATERIAL_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SalesMaterialFile entity) {
        // The statement is reused, so the bindings are cleared first. A null field skips its bind,
        // and only the clear makes it NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so an insert gets a fresh row id from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String salesMaterialFileId = entity.getSalesMaterialFileId();
        if (salesMaterialFileId != null) {
            stmt.bindString(2, salesMaterialFileId);
        }

        String salesMaterialFolderId = entity.getSalesMaterialFolderId();
        if (salesMaterialFolderId != null) {
            stmt.bindString(3, salesMaterialFolderId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(5, extension);
        }

        String departmentCode = entity.getDepartmentCode();
        if (departmentCode != null) {
            stmt.bindString(6, departmentCode);
        }
        // Always bound, as 1 for true and 0 for false, which the NOT NULL column needs.
        stmt.bindLong(7, entity.getFavorite() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SalesMaterialFile entity) {
        // Same binding as the DatabaseStatement overload above, for the platform SQLiteStatement;
        // the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String salesMaterialFileId = entity.getSalesMaterialFileId();
        if (salesMaterialFileId != null) {
            stmt.bindString(2, salesMaterialFileId);
        }

        String salesMaterialFolderId = entity.getSalesMaterialFolderId();
        if (salesMaterialFolderId != null) {
            stmt.bindString(3, salesMaterialFolderId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(5, extension);
        }

        String departmentCode = entity.getDepartmentCode();
        if (departmentCode != null) {
            stmt.bindString(6, departmentCode);
        }
        stmt.bindLong(7, entity.getFavorite() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(SalesMaterialFile entity) {
        super.attachEntity(entity);
        // This is the only way a stored file gets its session; without it the entity's active
        // operations throw.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code works when
        // they follow another entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SalesMaterialFile readEntity(Cursor cursor, int offset) {
        SalesMaterialFile entity = new SalesMaterialFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SalesMaterialFile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSalesMaterialFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSalesMaterialFolderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtension(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepartmentCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero value reads as true; a row written by bindValues holds only 0 or 1.
        entity.setFavorite(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SalesMaterialFile entity, long rowId) {
        // rowId is the value SQLite gave the INTEGER PRIMARY KEY column, so it becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SalesMaterialFile entity) {
        // Tolerates a null entity, unlike hasKey below, which calls getId directly.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SalesMaterialFile entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao write the generated key back into the entity after an insert.
        return true;
    }

}
