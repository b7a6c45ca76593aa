/*
 * Maps OrgUser objects to and from the ORG_USER SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity into a statement's
 * 1-based parameters in column order, and readEntity reads those values back from a cursor at a
 * given offset. The Properties ordinals, the CREATE TABLE column order, the bind indexes and the
 * cursor offsets must all stay in step. The deep-load methods left-join ORG_UNIT on
 * ORG_USER_ORG_UNIT_ID, so each row holds every OrgUser column followed by every OrgUnit column,
 * and attach the OrgUnit to each OrgUser. The DaoSession supplies the OrgUnitDao for those joins
 * and is handed to every attached entity.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "ORG_USER".
*/
public class OrgUserDao extends AbstractDao<OrgUser, Long> {

    public static final String TABLENAME = "ORG_USER";

    /**
     * Properties of entity OrgUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 match the column order in createTable and the cursor offsets in
         * readEntity; only Id is flagged as the primary key, mapped to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrgUserId = new Property(1, String.class, "orgUserId", false, "ORG_USER_ID");
        public final static Property OrgUnitId = new Property(2, String.class, "orgUnitId", false, "ORG_UNIT_ID");
        public final static Property OrgUserOrgUnitId = new Property(3, Long.class, "orgUserOrgUnitId", false, "ORG_USER_ORG_UNIT_ID");
        public final static Property RoleId = new Property(4, String.class, "roleId", false, "ROLE_ID");
        public final static Property FirstName = new Property(5, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(6, String.class, "lastName", false, "LAST_NAME");
        /**
         * Color is a primitive int, so it is always bound and read as a number, matching its NOT
         * NULL column.
         */
        public final static Property Color = new Property(7, int.class, "color", false, "COLOR");
    }

    /**
     * Set only by the two-argument constructor; attachEntity passes it to entities, and
     * getSelectDeep and loadCurrentDeep get the OrgUnitDao from it.
     */
    private DaoSession daoSession;


    public OrgUserDao(DaoConfig config) {
        super(config);
    }
    
    public OrgUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and all three indexes, so with ifNotExists true a
        // repeated call on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORG_USER_ID is NOT NULL UNIQUE, so a second row with the same value is rejected; _id and
        // ORG_USER_ORG_UNIT_ID are the only nullable columns.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORG_USER_ID\" TEXT NOT NULL UNIQUE ," + // 1: orgUserId
                "\"ORG_UNIT_ID\" TEXT NOT NULL ," + // 2: orgUnitId
                "\"ORG_USER_ORG_UNIT_ID\" INTEGER," + // 3: orgUserOrgUnitId
                "\"ROLE_ID\" TEXT NOT NULL ," + // 4: roleId
                "\"FIRST_NAME\" TEXT NOT NULL ," + // 5: firstName
                "\"LAST_NAME\" TEXT NOT NULL ," + // 6: lastName
                "\"COLOR\" INTEGER NOT NULL );"); // 7: color
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ORG_USER_ORG_USER_ID ON \"ORG_USER\"" +
                " (\"ORG_USER_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ORG_USER_ORG_UNIT_ID ON \"ORG_USER\"" +
                " (\"ORG_UNIT_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ORG_USER_ORG_USER_ORG_UNIT_ID ON \"ORG_USER\"" +
                " (\"ORG_USER_ORG_UNIT_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgUser entity) {
        // Clears values left from an earlier use of a reused statement; without this, a null id or
        // orgUserOrgUnitId would keep the previous row's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the rowid for the
        // INTEGER PRIMARY KEY, and updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getOrgUserId());
        stmt.bindString(3, entity.getOrgUnitId());
 
        Long orgUserOrgUnitId = entity.getOrgUserOrgUnitId();
        if (orgUserOrgUnitId != null) {
            stmt.bindLong(4, orgUserOrgUnitId);
        }
        stmt.bindString(5, entity.getRoleId());
        stmt.bindString(6, entity.getFirstName());
        stmt.bindString(7, entity.getLastName());
        stmt.bindLong(8, entity.getColor());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgUser entity) {
        // Same binding as the DatabaseStatement overload but for the platform SQLiteStatement; any
        // column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException on null, so the
        // four text fields must be set before insert or update.
        stmt.bindString(2, entity.getOrgUserId());
        stmt.bindString(3, entity.getOrgUnitId());
 
        Long orgUserOrgUnitId = entity.getOrgUserOrgUnitId();
        if (orgUserOrgUnitId != null) {
            stmt.bindLong(4, orgUserOrgUnitId);
        }
        stmt.bindString(5, entity.getRoleId());
        stmt.bindString(6, entity.getFirstName());
        stmt.bindString(7, entity.getLastName());
        stmt.bindLong(8, entity.getColor());
    }

    @Override
    protected final void attachEntity(OrgUser entity) {
        super.attachEntity(entity);
        // After the superclass registers the entity, it gets the session so it can resolve its
        // relations and delete, update or refresh itself.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset + 0 is the _id column; a NULL there yields a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrgUser readEntity(Cursor cursor, int offset) {
        OrgUser entity = new OrgUser();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgUser entity, int offset) {
        // Only columns 0 and 3 are nullable, so only they are checked with isNull and become null;
        // the rest are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrgUserId(cursor.getString(offset + 1));
        entity.setOrgUnitId(cursor.getString(offset + 2));
        entity.setOrgUserOrgUnitId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRoleId(cursor.getString(offset + 4));
        entity.setFirstName(cursor.getString(offset + 5));
        entity.setLastName(cursor.getString(offset + 6));
        entity.setColor(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrgUser entity, long rowId) {
        // Because _id is an alias for the rowid, the insert's rowId is exactly the stored key, and
        // writing it back lets later update or delete find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrgUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OrgUser entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Deep SELECT text, built on the first call and reused afterwards.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Produces "SELECT <T columns>,<T0 columns> FROM ORG_USER T LEFT JOIN ORG_UNIT T0 ON
            // ... " with a trailing space so "WHERE ..." can be appended; the LEFT JOIN keeps
            // users whose unit id is null or unmatched.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getOrgUnitDao().getAllColumns());
            builder.append(" FROM ORG_USER T");
            builder.append(" LEFT JOIN ORG_UNIT T0 ON T.\"ORG_USER_ORG_UNIT_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected OrgUser loadCurrentDeep(Cursor cursor, boolean lock) {
        OrgUser entity = loadCurrent(cursor, 0, lock);
        // The OrgUser columns take positions 0 to 7, so the offset is 8 and the OrgUnit columns
        // start there.
        int offset = getAllColumns().length;

        OrgUnit orgUnit = loadCurrentOther(daoSession.getOrgUnitDao(), cursor, offset);
        entity.setOrgUnit(orgUnit);

        return entity;    
    }
    
    public OrgUser loadDeep(Long key) {
        // The WHERE clause binds one key argument, so only a single-column primary key is
        // supported.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? for the key column; the key is bound as its string form, e.g. 42
        // becomes "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, more than one row throws IllegalStateException with the count,
            // and exactly one row is loaded with locking.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the null return and the thrown exception.
            cursor.close();
        }
    }
    

    /** Reads all available rows from the given cursor and returns a list of new OrgUser objects. */
    public List<OrgUser> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<OrgUser> list = new ArrayList<OrgUser>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries, which is why each row is loaded with lock false; the finally block unlocks
            // even if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, whether or not reading succeeds.
     */
    protected List<OrgUser> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<OrgUser> queryDeep(String where, String... selectionArg) {
        // The where text follows the deep SELECT's trailing space, e.g. queryDeep("WHERE
        // T.\"ROLE_ID\"=?", "r1"); since both tables have _id, columns should be qualified with T
        // or T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
