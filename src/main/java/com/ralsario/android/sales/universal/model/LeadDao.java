/*
 * Maps Lead entities to the LEAD table for greenDAO. It creates the schema, binds entity fields to
 * statement parameters, reads rows back by column offset, and runs a "deep" load that joins each
 * lead's address in the same query. The column order in Properties, createTable, both bindValues
 * methods (1-based parameters) and readEntity (0-based offsets) must stay aligned. The DaoSession
 * from the second constructor is handed to each attached Lead and is used to reach the
 * LeadAddressDao, so the deep methods and the relations need that constructor.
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
 * DAO for table "LEAD".
 */
public class LeadDao extends AbstractDao<Lead, Long> {

    public static final String TABLENAME = "LEAD";

    /**
     * Properties of entity Lead.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to its offset; bindValues
         * uses ordinal + 1 as the parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeadId = new Property(1, String.class, "leadId", false, "LEAD_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property VisibleCreated = new Property(4, java.util.Date.class, "visibleCreated", false, "VISIBLE_CREATED");
        public final static Property VisibleModified = new Property(5, java.util.Date.class, "visibleModified", false, "VISIBLE_MODIFIED");
        public final static Property Notes = new Property(6, String.class, "notes", false, "NOTES");
        public final static Property BusinessName = new Property(7, String.class, "businessName", false, "BUSINESS_NAME");
        public final static Property StatusId = new Property(8, String.class, "statusId", false, "STATUS_ID");
        public final static Property OwnerId = new Property(9, String.class, "ownerId", false, "OWNER_ID");
        public final static Property LeadLeadAddressId = new Property(10, long.class, "leadLeadAddressId", false, "LEAD_LEAD_ADDRESS_ID");
        public final static Property DataGridInfo = new Property(11, String.class, "dataGridInfo", false, "DATA_GRID_INFO");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then gives leads a null
     * session, and the deep queries fail.
     */
    private DaoSession daoSession;

    public LeadDao(DaoConfig config) {
        super(config);
    }

    public LeadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to every index, so running this on a database that already
        // has the schema does nothing when ifNotExists is true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LEAD_ID and CLIENT_UNIQUE_ID are UNIQUE, so two leads with the same non-null server or
        // client id cannot both be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEAD_ID\" TEXT UNIQUE ," + // 1: leadId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"VISIBLE_CREATED\" INTEGER ," + // 4: visibleCreated
                "\"VISIBLE_MODIFIED\" INTEGER ," + // 5: visibleModified
                "\"NOTES\" TEXT ," + // 6: notes
                "\"BUSINESS_NAME\" TEXT ," + // 7: businessName
                "\"STATUS_ID\" TEXT ," + // 8: statusId
                "\"OWNER_ID\" TEXT ," + // 9: ownerId
                "\"LEAD_LEAD_ADDRESS_ID\" INTEGER NOT NULL ," + // 10: leadLeadAddressId
                "\"DATA_GRID_INFO\" TEXT );"); // 11: dataGridInfo
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_LEAD_ID ON \"LEAD\"" +
                " (\"LEAD_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_DATE_MODIFIED ON \"LEAD\"" +
                " (\"DATE_MODIFIED\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_VISIBLE_CREATED ON \"LEAD\"" +
                " (\"VISIBLE_CREATED\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_VISIBLE_MODIFIED ON \"LEAD\"" +
                " (\"VISIBLE_MODIFIED\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_STATUS_ID ON \"LEAD\"" +
                " (\"STATUS_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_OWNER_ID ON \"LEAD\"" +
                " (\"OWNER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_LEAD_LEAD_ADDRESS_ID ON \"LEAD\"" +
                " (\"LEAD_LEAD_ADDRESS_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Lead entity) {
        // Clears the parameters first so a null field left unbound becomes NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadId = entity.getLeadId();
        if (leadId != null) {
            stmt.bindString(2, leadId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // DATE_MODIFIED is NOT NULL and is bound without a null check, so a Lead with a null
        // dateModified throws here.
        stmt.bindLong(4, entity.getDateModified().getTime());

        java.util.Date visibleCreated = entity.getVisibleCreated();
        if (visibleCreated != null) {
            stmt.bindLong(5, visibleCreated.getTime());
        }

        java.util.Date visibleModified = entity.getVisibleModified();
        if (visibleModified != null) {
            stmt.bindLong(6, visibleModified.getTime());
        }

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(7, notes);
        }

        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(8, businessName);
        }

        String statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindString(9, statusId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(10, ownerId);
        }
        // The primitive address key is always bound; an unset value is written as 0.
        stmt.bindLong(11, entity.getLeadLeadAddressId());

        String dataGridInfo = entity.getDataGridInfo();
        if (dataGridInfo != null) {
            stmt.bindString(12, dataGridInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Lead entity) {
        // Mirrors the DatabaseStatement version binding for binding; a change to one must be made
        // in the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadId = entity.getLeadId();
        if (leadId != null) {
            stmt.bindString(2, leadId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());

        java.util.Date visibleCreated = entity.getVisibleCreated();
        if (visibleCreated != null) {
            stmt.bindLong(5, visibleCreated.getTime());
        }

        java.util.Date visibleModified = entity.getVisibleModified();
        if (visibleModified != null) {
            stmt.bindLong(6, visibleModified.getTime());
        }

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(7, notes);
        }

        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(8, businessName);
        }

        String statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindString(9, statusId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(10, ownerId);
        }
        stmt.bindLong(11, entity.getLeadLeadAddressId());

        String dataGridInfo = entity.getDataGridInfo();
        if (dataGridInfo != null) {
            stmt.bindString(12, dataGridInfo);
        }
    }

    @Override
    protected final void attachEntity(Lead entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted lead the session it needs for lazy relations and active
        // operations.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Lead readEntity(Cursor cursor, int offset) {
        Lead entity = new Lead();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Lead entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeadId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read without a null check, in line with the NOT NULL column; the stored milliseconds
        // become a Date.
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setVisibleCreated(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setVisibleModified(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setNotes(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBusinessName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatusId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwnerId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A NULL here would read as 0, but the column is NOT NULL.
        entity.setLeadLeadAddressId(cursor.getLong(offset + 10));
        entity.setDataGridInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(Lead entity, long rowId) {
        // SQLite's row id becomes the entity's id, since _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Lead entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Lead entity) {
        // Takes the entity without a null check, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. It ends with a space so callers can append a clause beginning
        // with "WHERE".
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadAddressDao().getAllColumns());
            builder.append(" FROM LEAD T");
            // A LEFT JOIN keeps leads that have no matching address; their address columns come
            // back NULL.
            builder.append(" LEFT JOIN LEAD_ADDRESS T0 ON T.\"LEAD_LEAD_ADDRESS_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected Lead loadCurrentDeep(Cursor cursor, boolean lock) {
        Lead entity = loadCurrent(cursor, 0, lock);
        // The address columns start right after the lead's own 12, so offset is 12 for the T0
        // block.
        int offset = getAllColumns().length;

        LeadAddress address = loadCurrentOther(daoSession.getLeadAddressDao(), cursor, offset);
        // A missing address leaves the entity's current address unchanged instead of setting it to
        // null.
        if (address != null) {
            entity.setAddress(address);
        }

        return entity;
    }

    public Lead loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a string argument and compared with T."_id" by the WHERE clause
        // built above.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock = true because this single load has not locked the identity scope
            // itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new Lead objects. */
    public List<Lead> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Lead> list = new ArrayList<Lead>(count);

        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop and reserves room for all rows, so
            // each loadCurrentDeep call passes lock = false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so an exception while reading rows does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<Lead> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even if reading fails; loadAllDeepFromCursor itself never
            // closes it.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Lead> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the select, so it must start with "WHERE" and
        // use the T or T0 prefixes. For example, "WHERE T.\"STATUS_ID\"=?" takes one selection
        // argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
