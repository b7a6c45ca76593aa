/*
 * Maps DeprecatedLeadAccessRoleId rows to and from SQLite through greenDAO's AbstractDao; each row
 * holds a roleId string plus two nullable Long columns that point at a lead and at a shared-with
 * user. createTable also indexes both pointer columns, which the two _query methods filter on to
 * load every row belonging to one lead or one user. Entities loaded or inserted through a DAO
 * built with a session are given that session, which the entity's delete, update and refresh need.
 * Each relation query is built once, cached in a field, and copied per thread before its parameter
 * is set.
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
 * DAO for table "DEPRECATED_LEAD_ACCESS_ROLE_ID".
*/
public class DeprecatedLeadAccessRoleIdDao extends AbstractDao<DeprecatedLeadAccessRoleId, Long> {

    /**
     * The same name is hard-coded again in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "DEPRECATED_LEAD_ACCESS_ROLE_ID";

    /**
     * Properties of entity DeprecatedLeadAccessRoleId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets in readEntity and, plus one, the bind indexes in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RoleId = new Property(1, String.class, "roleId", false, "ROLE_ID");
        public final static Property LeadAccessRoleIdLeadId = new Property(2, Long.class, "leadAccessRoleIdLeadId", false, "LEAD_ACCESS_ROLE_ID_LEAD_ID");
        public final static Property LeadAccessRoleIdSharedWithUserId = new Property(3, Long.class, "leadAccessRoleIdSharedWithUserId", false, "LEAD_ACCESS_ROLE_ID_SHARED_WITH_USER_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * attachEntity then hands entities a null session, and their delete, update and refresh throw
     * DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built lazily inside _queryDeprecatedLead_AccessRoleIdsAuto and reused on every later call.
     */
    private Query<DeprecatedLeadAccessRoleId> deprecatedLead_AccessRoleIdsAutoQuery;
    private Query<DeprecatedLeadAccessRoleId> deprecatedSharedWithUser_AccessRoleIdsQuery;

    public DeprecatedLeadAccessRoleIdDao(DaoConfig config) {
        super(config);
    }
    
    public DeprecatedLeadAccessRoleIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // This prefix is reused for the CREATE TABLE and both CREATE INDEX statements, so IF NOT
        // EXISTS applies to all three or to none.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEPRECATED_LEAD_ACCESS_ROLE_ID\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROLE_ID\" TEXT," + // 1: roleId
                "\"LEAD_ACCESS_ROLE_ID_LEAD_ID\" INTEGER," + // 2: leadAccessRoleIdLeadId
                "\"LEAD_ACCESS_ROLE_ID_SHARED_WITH_USER_ID\" INTEGER);"); // 3: leadAccessRoleIdSharedWithUserId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPRECATED_LEAD_ACCESS_ROLE_ID_LEAD_ACCESS_ROLE_ID_LEAD_ID" +
                " ON \"DEPRECATED_LEAD_ACCESS_ROLE_ID\"" +
                " (\"LEAD_ACCESS_ROLE_ID_LEAD_ID\");");
        // This index backs the lookup by shared-with user, as the one above backs the lookup by
        // lead; SQLite drops both indexes together with the table in dropTable.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPRECATED_LEAD_ACCESS_ROLE_ID_LEAD_ACCESS_ROLE_ID_SHARED_WITH_USER_ID" +
                " ON \"DEPRECATED_LEAD_ACCESS_ROLE_ID\"" +
                " (\"LEAD_ACCESS_ROLE_ID_SHARED_WITH_USER_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPRECATED_LEAD_ACCESS_ROLE_ID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeprecatedLeadAccessRoleId entity) {
        // Statements are reused, so clearing first keeps a null field from inheriting the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindString(2, roleId);
        }
 
        // A null lead reference binds nothing, so the row stores NULL and no query for a numeric
        // lead id will return it.
        Long leadAccessRoleIdLeadId = entity.getLeadAccessRoleIdLeadId();
        if (leadAccessRoleIdLeadId != null) {
            stmt.bindLong(3, leadAccessRoleIdLeadId);
        }
 
        Long leadAccessRoleIdSharedWithUserId = entity.getLeadAccessRoleIdSharedWithUserId();
        if (leadAccessRoleIdSharedWithUserId != null) {
            stmt.bindLong(4, leadAccessRoleIdSharedWithUserId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the bind indexes must
     * stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeprecatedLeadAccessRoleId entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindString(2, roleId);
        }
 
        Long leadAccessRoleIdLeadId = entity.getLeadAccessRoleIdLeadId();
        if (leadAccessRoleIdLeadId != null) {
            stmt.bindLong(3, leadAccessRoleIdLeadId);
        }
 
        Long leadAccessRoleIdSharedWithUserId = entity.getLeadAccessRoleIdSharedWithUserId();
        if (leadAccessRoleIdSharedWithUserId != null) {
            stmt.bindLong(4, leadAccessRoleIdSharedWithUserId);
        }
    }

    @Override
    protected final void attachEntity(DeprecatedLeadAccessRoleId entity) {
        // The base class attaches first; the entity then gets the session and with it this DAO, so
        // a later entity.delete() goes through myDao instead of failing the detached check.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeprecatedLeadAccessRoleId readEntity(Cursor cursor, int offset) {
        // Uses the package-private no-argument constructor, which leaves every field null until
        // readEntity fills it.
        DeprecatedLeadAccessRoleId entity = new DeprecatedLeadAccessRoleId();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeprecatedLeadAccessRoleId entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Foreign keys are read as nullable Longs, so a row without a lead yields null rather than
        // 0.
        entity.setLeadAccessRoleIdLeadId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLeadAccessRoleIdSharedWithUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeprecatedLeadAccessRoleId entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and thus the rowid, so the rowid SQLite assigns on insert
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeprecatedLeadAccessRoleId entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeprecatedLeadAccessRoleId entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "deprecatedLead_AccessRoleIdsAuto" to-many relationship. */
    public List<DeprecatedLeadAccessRoleId> _queryDeprecatedLead_AccessRoleIdsAuto(Long leadAccessRoleIdLeadId) {
        // Locking on the DAO keeps two threads from building the query at once; eq(null) only
        // reserves parameter slot 0 for the value set below.
        synchronized (this) {
            if (deprecatedLead_AccessRoleIdsAutoQuery == null) {
                QueryBuilder<DeprecatedLeadAccessRoleId> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.LeadAccessRoleIdLeadId.eq(null));
                deprecatedLead_AccessRoleIdsAutoQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the cached query, so setting the
        // parameter cannot clash with another thread using the same query.
        Query<DeprecatedLeadAccessRoleId> query = deprecatedLead_AccessRoleIdsAutoQuery.forCurrentThread();
        // For leadAccessRoleIdLeadId 42, the copy selects the rows whose
        // LEAD_ACCESS_ROLE_ID_LEAD_ID is 42, helped by the index made in createTable.
        query.setParameter(0, leadAccessRoleIdLeadId);
        return query.list();
    }

    /** Internal query to resolve the "deprecatedSharedWithUser_AccessRoleIds" to-many relationship. */
    public List<DeprecatedLeadAccessRoleId> _queryDeprecatedSharedWithUser_AccessRoleIds(Long leadAccessRoleIdSharedWithUserId) {
        // Same lazy build under the DAO lock, with slot 0 reserved for the shared-with user
        // column.
        synchronized (this) {
            if (deprecatedSharedWithUser_AccessRoleIdsQuery == null) {
                QueryBuilder<DeprecatedLeadAccessRoleId> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.LeadAccessRoleIdSharedWithUserId.eq(null));
                deprecatedSharedWithUser_AccessRoleIdsQuery = queryBuilder.build();
            }
        }
        Query<DeprecatedLeadAccessRoleId> query = deprecatedSharedWithUser_AccessRoleIdsQuery.forCurrentThread();
        // For user id 5, this returns all rows whose LEAD_ACCESS_ROLE_ID_SHARED_WITH_USER_ID is 5.
        query.setParameter(0, leadAccessRoleIdSharedWithUserId);
        return query.list();
    }

}
