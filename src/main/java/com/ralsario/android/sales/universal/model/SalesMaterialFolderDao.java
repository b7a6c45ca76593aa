/*
 * Maps SalesMaterialFolder to the SALES_MATERIAL_FOLDER table for greenDAO's AbstractDao. It
 * creates and drops the schema, binds an entity to insert and update statements, and reads an
 * entity back from a cursor. The Properties ordinals, the createTable column order, the bind
 * indexes (ordinal plus one) and the cursor offsets must all stay in step. Unlike
 * SalesMaterialFileDao it keeps no session and does not override attachEntity, so loaded folders
 * are never given a DaoSession.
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
 * DAO for table "SALES_MATERIAL_FOLDER".
 */
public class SalesMaterialFolderDao extends AbstractDao<SalesMaterialFolder, Long> {

    public static final String TABLENAME = "SALES_MATERIAL_FOLDER";

    /**
     * Properties of entity SalesMaterialFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key property and maps to _id; the other four are plain text columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SalesMaterialFolderId = new Property(1, String.class, "salesMaterialFolderId", false, "SALES_MATERIAL_FOLDER_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ParentFolderId = new Property(3, String.class, "parentFolderId", false, "PARENT_FOLDER_ID");
        public final static Property DepartmentCode = new Property(4, String.class, "departmentCode", false, "DEPARTMENT_CODE");
    }

    public SalesMaterialFolderDao(DaoConfig config) {
        super(config);
    }

    public SalesMaterialFolderDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the AbstractDao base; this class stores none of its own.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix is applied to both the table and its index on SALES_MATERIAL_FOLDER_ID, so a
        // repeat call with ifNotExists changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, since every field is an object type that may be null. _id, as
        // INTEGER PRIMARY KEY, takes SQLite's row id when left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"SALES_MATERIAL_FOLDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SALES_MATERIAL_FOLDER_ID\" TEXT ," + // 1: salesMaterialFolderId
                "\"TITLE\" TEXT ," + // 2: title
                "\"PARENT_FOLDER_ID\" TEXT ," + // 3: parentFolderId
                "\"DEPARTMENT_CODE\" TEXT );"); // 4: departmentCode
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SALES_MATERIAL_FOLDER_SALES_MATERIAL_FOLDER_ID ON \"SALES_MATERIAL_FOLDER\"" +
                " (\"SALES_MATERIAL_FOLDER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SALES_MATERIAL_FOLDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SalesMaterialFolder entity) {
        // Bindings are cleared first so that a null field, which is skipped below, reaches the
        // database as NULL instead of the last entity's value.
        stmt.clearBindings();

        // Parameter 1 is left unbound for a new folder, letting SQLite choose the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String salesMaterialFolderId = entity.getSalesMaterialFolderId();
        if (salesMaterialFolderId != null) {
            stmt.bindString(2, salesMaterialFolderId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String parentFolderId = entity.getParentFolderId();
        if (parentFolderId != null) {
            stmt.bindString(4, parentFolderId);
        }

        String departmentCode = entity.getDepartmentCode();
        if (departmentCode != null) {
            stmt.bindString(5, departmentCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SalesMaterialFolder entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement; keep both in
        // step when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String salesMaterialFolderId = entity.getSalesMaterialFolderId();
        if (salesMaterialFolderId != null) {
            stmt.bindString(2, salesMaterialFolderId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String parentFolderId = entity.getParentFolderId();
        if (parentFolderId != null) {
            stmt.bindString(4, parentFolderId);
        }

        String departmentCode = entity.getDepartmentCode();
        if (departmentCode != null) {
            stmt.bindString(5, departmentCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SalesMaterialFolder readEntity(Cursor cursor, int offset) {
        SalesMaterialFolder entity = new SalesMaterialFolder();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SalesMaterialFolder entity, int offset) {
        // Each column is tested with isNull first so that a NULL cell yields a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSalesMaterialFolderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentFolderId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDepartmentCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SalesMaterialFolder entity, long rowId) {
        // Called after an insert with the new row id, which becomes the entity's id so later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SalesMaterialFolder entity) {
        // Returns null for a null entity; hasKey below does no such check.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SalesMaterialFolder entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class set the id on the entity after an insert through
        // updateKeyAfterInsert.
        return true;
    }

}
