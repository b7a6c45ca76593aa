/*
 * Maps DeprecatedSharedWithUser rows to and from the DEPRECATED_SHARED_WITH_USER table for
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, bindValues writes an
 * entity's four fields into an insert or update statement, and readKey and readEntity rebuild
 * entities from cursor columns in that same order. Each row links a user id to a lead through a
 * manual lead id column or an auto lead id column. Two lazily built, cached queries fetch the rows
 * for a given lead id, and attachEntity hands each loaded entity the session.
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
 * DAO for table "DEPRECATED_SHARED_WITH_USER".
*/
public class DeprecatedSharedWithUserDao extends AbstractDao<DeprecatedSharedWithUser, Long> {

    public static final String TABLENAME = "DEPRECATED_SHARED_WITH_USER";

    /**
     * Properties of entity DeprecatedSharedWithUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property ordinal (first argument) equals the cursor column offset read in readEntity
         * and is one less than the bind index used in bindValues; Id is the primary key stored in
         * column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SharedWithUserManualLeadId = new Property(2, Long.class, "sharedWithUserManualLeadId", false, "SHARED_WITH_USER_MANUAL_LEAD_ID");
        public final static Property SharedWithUserAutoLeadId = new Property(3, Long.class, "sharedWithUserAutoLeadId", false, "SHARED_WITH_USER_AUTO_LEAD_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes that null
     * session on to entities.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use under the DAO's lock and then reused; each call works on a
     * per-thread copy of it.
     */
    private Query<DeprecatedSharedWithUser> deprecatedLead_SharedWithManualQuery;
    private Query<DeprecatedSharedWithUser> deprecatedLead_SharedWithAutoQuery;

    public DeprecatedSharedWithUserDao(DaoConfig config) {
        super(config);
    }
    
    public DeprecatedSharedWithUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on all three indexes, so calling with true on an
        // existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEPRECATED_SHARED_WITH_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SHARED_WITH_USER_MANUAL_LEAD_ID\" INTEGER," + // 2: sharedWithUserManualLeadId
                "\"SHARED_WITH_USER_AUTO_LEAD_ID\" INTEGER);"); // 3: sharedWithUserAutoLeadId
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPRECATED_SHARED_WITH_USER_USER_ID ON \"DEPRECATED_SHARED_WITH_USER\"" +
                " (\"USER_ID\");");
        // The two lead id indexes serve the relation queries at the end of this class.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPRECATED_SHARED_WITH_USER_SHARED_WITH_USER_MANUAL_LEAD_ID ON \"DEPRECATED_SHARED_WITH_USER\"" +
                " (\"SHARED_WITH_USER_MANUAL_LEAD_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPRECATED_SHARED_WITH_USER_SHARED_WITH_USER_AUTO_LEAD_ID ON \"DEPRECATED_SHARED_WITH_USER\"" +
                " (\"SHARED_WITH_USER_AUTO_LEAD_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPRECATED_SHARED_WITH_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeprecatedSharedWithUser entity) {
        // Clearing first matters because a compiled statement can be reused: a field that is null
        // below is simply not bound and goes in as SQL NULL, not as a value left from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, one above the Property ordinals. A null id leaves _id
            // unbound, so on insert SQLite assigns the next rowid to this INTEGER PRIMARY KEY
            // column.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long sharedWithUserManualLeadId = entity.getSharedWithUserManualLeadId();
        if (sharedWithUserManualLeadId != null) {
            stmt.bindLong(3, sharedWithUserManualLeadId);
        }
 
        Long sharedWithUserAutoLeadId = entity.getSharedWithUserAutoLeadId();
        if (sharedWithUserAutoLeadId != null) {
            stmt.bindLong(4, sharedWithUserAutoLeadId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeprecatedSharedWithUser entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android statement; the two
        // overloads must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long sharedWithUserManualLeadId = entity.getSharedWithUserManualLeadId();
        if (sharedWithUserManualLeadId != null) {
            stmt.bindLong(3, sharedWithUserManualLeadId);
        }
 
        Long sharedWithUserAutoLeadId = entity.getSharedWithUserAutoLeadId();
        if (sharedWithUserAutoLeadId != null) {
            stmt.bindLong(4, sharedWithUserAutoLeadId);
        }
    }

    @Override
    protected final void attachEntity(DeprecatedSharedWithUser entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, or for
        // example 4 in a joined row whose earlier columns belong to another entity, in which case
        // the key is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeprecatedSharedWithUser readEntity(Cursor cursor, int offset) {
        DeprecatedSharedWithUser entity = new DeprecatedSharedWithUser();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeprecatedSharedWithUser entity, int offset) {
        // Every column is null-checked so that a NULL in the database becomes a null field rather
        // than whatever the cursor's getter returns for NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSharedWithUserManualLeadId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSharedWithUserAutoLeadId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeprecatedSharedWithUser entity, long rowId) {
        // Called after an insert with the rowid SQLite generated; an entity inserted with a null
        // id that receives rowid 12 leaves here with id 12, which is also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeprecatedSharedWithUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DeprecatedSharedWithUser entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "sharedWith" to-many relationship of DeprecatedLead. */
    public List<DeprecatedSharedWithUser> _queryDeprecatedLead_SharedWithManual(Long sharedWithUserManualLeadId) {
        synchronized (this) {
            // The check and the build both run inside synchronized(this), so two threads cannot
            // each build and store a query.
            if (deprecatedLead_SharedWithManualQuery == null) {
                QueryBuilder<DeprecatedSharedWithUser> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real lead id is
                // supplied on each call by setParameter below.
                queryBuilder.where(Properties.SharedWithUserManualLeadId.eq(null));
                deprecatedLead_SharedWithManualQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a Query owned by this thread, so setting parameter 0 here does
        // not change the value that another thread's concurrent list() uses.
        Query<DeprecatedSharedWithUser> query = deprecatedLead_SharedWithManualQuery.forCurrentThread();
        query.setParameter(0, sharedWithUserManualLeadId);
        return query.list();
    }

    /** Internal query to resolve the "sharedWith" to-many relationship of DeprecatedLead. */
    public List<DeprecatedSharedWithUser> _queryDeprecatedLead_SharedWithAuto(Long sharedWithUserAutoLeadId) {
        synchronized (this) {
            if (deprecatedLead_SharedWithAutoQuery == null) {
                QueryBuilder<DeprecatedSharedWithUser> queryBuilder = queryBuilder();
                // Same pattern as the manual query but keyed on SHARED_WITH_USER_AUTO_LEAD_ID, so
                // a row whose lead is stored only in the manual column is not returned here.
                queryBuilder.where(Properties.SharedWithUserAutoLeadId.eq(null));
                deprecatedLead_SharedWithAutoQuery = queryBuilder.build();
            }
        }
        Query<DeprecatedSharedWithUser> query = deprecatedLead_SharedWithAutoQuery.forCurrentThread();
        query.setParameter(0, sharedWithUserAutoLeadId);
        return query.list();
    }

}
