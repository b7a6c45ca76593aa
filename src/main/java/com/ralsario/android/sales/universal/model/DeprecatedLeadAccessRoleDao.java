/*
 * Maps DeprecatedLeadAccessRole objects to rows of one SQLite table through greenDAO's
 * AbstractDao, keyed by the Long _id column. createTable and dropTable manage the schema.
 * bindValues copies an entity's eight fields into a prepared statement for writes, and readEntity
 * copies a cursor row back. The column order in the CREATE TABLE text, the bind indexes and the
 * cursor offsets must therefore all agree with the ordinals in Properties. Nullable Boolean fields
 * are stored as INTEGER 1 or 0, and SQL NULL is kept for null.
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
 * DAO for table "DEPRECATED_LEAD_ACCESS_ROLE".
*/
public class DeprecatedLeadAccessRoleDao extends AbstractDao<DeprecatedLeadAccessRole, Long> {

    /**
     * The same name is also written out literally in the SQL of createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "DEPRECATED_LEAD_ACCESS_ROLE";

    /**
     * Properties of entity DeprecatedLeadAccessRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which readEntity uses as the cursor offset and
         * bindValues uses, plus one, as the bind index; the fourth argument marks the primary key,
         * and the last is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * ROLE_ID is declared UNIQUE in createTable, so a plain insert of a second row with an
         * existing roleId fails with a constraint error, while SQLite still allows several rows
         * whose roleId is null.
         */
        public final static Property RoleId = new Property(2, String.class, "roleId", false, "ROLE_ID");
        public final static Property DefaultRole = new Property(3, Boolean.class, "defaultRole", false, "DEFAULT_ROLE");
        public final static Property Editable = new Property(4, Boolean.class, "editable", false, "EDITABLE");
        public final static Property Deletable = new Property(5, Boolean.class, "deletable", false, "DELETABLE");
        public final static Property Commentable = new Property(6, Boolean.class, "commentable", false, "COMMENTABLE");
        public final static Property Shareable = new Property(7, Boolean.class, "shareable", false, "SHAREABLE");
    }


    public DeprecatedLeadAccessRoleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This DAO keeps no session field and does not override attachEntity, so the session is passed
     * only to the base class.
     */
    public DeprecatedLeadAccessRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "DEPRECATED_LEAD_ACCESS_ROLE" and does nothing when the table exists; with false it
        // fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEPRECATED_LEAD_ACCESS_ROLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ROLE_ID\" TEXT UNIQUE ," + // 2: roleId
                "\"DEFAULT_ROLE\" INTEGER," + // 3: defaultRole
                "\"EDITABLE\" INTEGER," + // 4: editable
                "\"DELETABLE\" INTEGER," + // 5: deletable
                "\"COMMENTABLE\" INTEGER," + // 6: commentable
                "\"SHAREABLE\" INTEGER);"); // 7: shareable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPRECATED_LEAD_ACCESS_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeprecatedLeadAccessRole entity) {
        // greenDAO reuses prepared statements, so without clearing, a null field would keep the
        // value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, hence NULL, and SQLite then assigns a fresh rowid to
        // the INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindString(3, roleId);
        }
 
        Boolean defaultRole = entity.getDefaultRole();
        if (defaultRole != null) {
            // True binds 1 and false binds 0; for example, defaultRole = false stores 0 in
            // DEFAULT_ROLE.
            stmt.bindLong(4, defaultRole ? 1L: 0L);
        }
 
        Boolean editable = entity.getEditable();
        if (editable != null) {
            stmt.bindLong(5, editable ? 1L: 0L);
        }
 
        Boolean deletable = entity.getDeletable();
        if (deletable != null) {
            stmt.bindLong(6, deletable ? 1L: 0L);
        }
 
        Boolean commentable = entity.getCommentable();
        if (commentable != null) {
            stmt.bindLong(7, commentable ? 1L: 0L);
        }
 
        Boolean shareable = entity.getShareable();
        if (shareable != null) {
            stmt.bindLong(8, shareable ? 1L: 0L);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement; the
     * two overloads must keep identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeprecatedLeadAccessRole entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindString(3, roleId);
        }
 
        Boolean defaultRole = entity.getDefaultRole();
        if (defaultRole != null) {
            stmt.bindLong(4, defaultRole ? 1L: 0L);
        }
 
        Boolean editable = entity.getEditable();
        if (editable != null) {
            stmt.bindLong(5, editable ? 1L: 0L);
        }
 
        Boolean deletable = entity.getDeletable();
        if (deletable != null) {
            stmt.bindLong(6, deletable ? 1L: 0L);
        }
 
        Boolean commentable = entity.getCommentable();
        if (commentable != null) {
            stmt.bindLong(7, commentable ? 1L: 0L);
        }
 
        Boolean shareable = entity.getShareable();
        if (shareable != null) {
            stmt.bindLong(8, shareable ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the first of
        // those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeprecatedLeadAccessRole readEntity(Cursor cursor, int offset) {
        DeprecatedLeadAccessRole entity = new DeprecatedLeadAccessRole();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeprecatedLeadAccessRole entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Reading through getShort and comparing with 0 turns 1 into true and 0 into false, turns
        // any other nonzero value into true, and leaves NULL as null, so all three states survive
        // a round trip.
        entity.setDefaultRole(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setEditable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setDeletable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCommentable(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setShareable(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeprecatedLeadAccessRole entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it is the rowid, so an insert with id null that
        // SQLite numbers 7 leaves entity.getId() at 7 and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeprecatedLeadAccessRole entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeprecatedLeadAccessRole entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
