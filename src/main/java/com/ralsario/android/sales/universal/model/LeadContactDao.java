/*
 * Maps LeadContact entities to rows of the LEAD_CONTACT SQLite table through greenDAO's
 * AbstractDao, converting each of the fourteen properties by position between entity fields,
 * statement bindings and cursor columns. Static createTable and dropTable manage the schema and
 * its indexes, while bindValues and readEntity must keep the same column order as Properties. A
 * cached query fetches the contacts of one lead by the lead id column, in sort order. Deep loading
 * joins LEAD so that each contact comes back with its Lead attached, which needs the DaoSession
 * passed to the two-argument constructor.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "LEAD_CONTACT".
*/
public class LeadContactDao extends AbstractDao<LeadContact, Long> {

    public static final String TABLENAME = "LEAD_CONTACT";

    /**
     * Properties of entity LeadContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that bindValues and readEntity rely on:
         * property n binds at statement index n+1 and is read from cursor column offset+n. Only Id
         * is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeadContactId = new Property(1, String.class, "leadContactId", false, "LEAD_CONTACT_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property FirstName = new Property(4, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property PhonePrimary = new Property(7, String.class, "phonePrimary", false, "PHONE_PRIMARY");
        public final static Property PhoneSecondary = new Property(8, String.class, "phoneSecondary", false, "PHONE_SECONDARY");
        public final static Property Ssn = new Property(9, String.class, "ssn", false, "SSN");
        public final static Property DateOfBirth = new Property(10, String.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property SortOrder = new Property(11, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property LeadContactLeadId = new Property(12, long.class, "leadContactLeadId", false, "LEAD_CONTACT_LEAD_ID");
        public final static Property DataGridInfo = new Property(13, String.class, "dataGridInfo", false, "DATA_GRID_INFO");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by _queryLead_Contacts under a lock on this DAO and then reused for every later
     * lead id.
     */
    private Query<LeadContact> lead_ContactsQuery;

    public LeadContactDao(DaoConfig config) {
        super(config);
    }
    
    public LeadContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix also goes into each CREATE INDEX below, so a repeated call with
        // ifNotExists true leaves the existing table and indexes alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LEAD_CONTACT_ID and CLIENT_UNIQUE_ID are UNIQUE, but SQLite lets several rows hold NULL
        // in such a column, so contacts that lack these ids do not conflict with each other.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEAD_CONTACT_ID\" TEXT UNIQUE ," + // 1: leadContactId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"FIRST_NAME\" TEXT NOT NULL ," + // 4: firstName
                "\"LAST_NAME\" TEXT NOT NULL ," + // 5: lastName
                "\"EMAIL\" TEXT NOT NULL ," + // 6: email
                "\"PHONE_PRIMARY\" TEXT NOT NULL ," + // 7: phonePrimary
                "\"PHONE_SECONDARY\" TEXT NOT NULL ," + // 8: phoneSecondary
                "\"SSN\" TEXT NOT NULL ," + // 9: ssn
                "\"DATE_OF_BIRTH\" TEXT," + // 10: dateOfBirth
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 11: sortOrder
                "\"LEAD_CONTACT_LEAD_ID\" INTEGER NOT NULL ," + // 12: leadContactLeadId
                "\"DATA_GRID_INFO\" TEXT);"); // 13: dataGridInfo
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_CONTACT_LEAD_CONTACT_ID ON \"LEAD_CONTACT\"" +
                " (\"LEAD_CONTACT_ID\");");
        // DATE_MODIFIED holds epoch milliseconds, because bindValues stores Date.getTime().
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_CONTACT_DATE_MODIFIED ON \"LEAD_CONTACT\"" +
                " (\"DATE_MODIFIED\");");
        // Indexes the column that _queryLead_Contacts filters on and that the deep select joins to
        // LEAD._id.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_CONTACT_LEAD_CONTACT_LEAD_ID ON \"LEAD_CONTACT\"" +
                " (\"LEAD_CONTACT_LEAD_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadContact entity) {
        // Clearing the bindings first matters because nullable fields are skipped when null;
        // without it, a reused statement would keep the previous entity's value at that index
        // instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 unbound, so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String leadContactId = entity.getLeadContactId();
        if (leadContactId != null) {
            stmt.bindString(2, leadContactId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // The date is stored as milliseconds; for example, new Date(1000) is written as 1000. The
        // entity must supply a non-null date here and non-null strings for indexes 5 to 10,
        // matching the NOT NULL columns.
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindString(5, entity.getFirstName());
        stmt.bindString(6, entity.getLastName());
        stmt.bindString(7, entity.getEmail());
        stmt.bindString(8, entity.getPhonePrimary());
        stmt.bindString(9, entity.getPhoneSecondary());
        stmt.bindString(10, entity.getSsn());
 
        String dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindString(11, dateOfBirth);
        }
        // The primitive sort order and lead id are always bound, because they can never be null.
        stmt.bindLong(12, entity.getSortOrder());
        stmt.bindLong(13, entity.getLeadContactLeadId());
 
        String dataGridInfo = entity.getDataGridInfo();
        if (dataGridInfo != null) {
            stmt.bindString(14, dataGridInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadContact entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must be kept
        // in the same column order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String leadContactId = entity.getLeadContactId();
        if (leadContactId != null) {
            stmt.bindString(2, leadContactId);
        }
 
        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());
        stmt.bindString(5, entity.getFirstName());
        stmt.bindString(6, entity.getLastName());
        stmt.bindString(7, entity.getEmail());
        stmt.bindString(8, entity.getPhonePrimary());
        stmt.bindString(9, entity.getPhoneSecondary());
        stmt.bindString(10, entity.getSsn());
 
        String dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindString(11, dateOfBirth);
        }
        stmt.bindLong(12, entity.getSortOrder());
        stmt.bindLong(13, entity.getLeadContactLeadId());
 
        String dataGridInfo = entity.getDataGridInfo();
        if (dataGridInfo != null) {
            stmt.bindString(14, dataGridInfo);
        }
    }

    @Override
    protected final void attachEntity(LeadContact entity) {
        super.attachEntity(entity);
        // Gives each entity that the session tracks a link back to the session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the start of the row, so the key can be checked before the
        // whole entity is built.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LeadContact readEntity(Cursor cursor, int offset) {
        LeadContact entity = new LeadContact();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LeadContact entity, int offset) {
        // Each nullable column is tested with isNull so that NULL becomes a Java null, while the
        // NOT NULL columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeadContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Turns the stored milliseconds back into a Date; for example, 1000 becomes new
        // Date(1000).
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setFirstName(cursor.getString(offset + 4));
        entity.setLastName(cursor.getString(offset + 5));
        entity.setEmail(cursor.getString(offset + 6));
        entity.setPhonePrimary(cursor.getString(offset + 7));
        entity.setPhoneSecondary(cursor.getString(offset + 8));
        entity.setSsn(cursor.getString(offset + 9));
        entity.setDateOfBirth(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSortOrder(cursor.getInt(offset + 11));
        entity.setLeadContactLeadId(cursor.getLong(offset + 12));
        entity.setDataGridInfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LeadContact entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it is SQLite's rowid, so the rowid returned by
        // the insert is the entity's new id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LeadContact entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadContact entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the contacts of a lead, ordered by sort order. */
    public List<LeadContact> _queryLead_Contacts(long leadContactLeadId) {
        // The lock makes sure only one thread builds the shared query object.
        synchronized (this) {
            if (lead_ContactsQuery == null) {
                QueryBuilder<LeadContact> queryBuilder = queryBuilder();
                // The null only reserves parameter slot 0; the real lead id is set below for each
                // call.
                queryBuilder.where(Properties.LeadContactLeadId.eq(null));
                // Orders by the SORT_ORDER column of the main table, which greenDAO's query
                // builder aliases as T.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                lead_ContactsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for the calling thread, so setting the parameter here
        // does not change the query that other threads are running.
        Query<LeadContact> query = lead_ContactsQuery.forCurrentThread();
        query.setParameter(0, leadContactLeadId);
        return query.list();
    }

    private String selectDeep;

    /**
     * The string is built once and cached; callers append their own WHERE clause, which is why it
     * ends with a space.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The Lead columns come right after all LeadContact columns, so in the result row they
            // start at index getAllColumns().length.
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadDao().getAllColumns());
            builder.append(" FROM LEAD_CONTACT T");

            // A LEFT JOIN keeps a contact even when no LEAD row matches, and then every T0 column
            // is NULL.
            builder.append(" LEFT JOIN LEAD T0 ON T.\"LEAD_CONTACT_LEAD_ID\"=T0.\"_id\"");

            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected LeadContact loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the contact from columns 0 to 13 of the joined row.
        LeadContact entity = loadCurrent(cursor, 0, lock);
        // With fourteen LeadContact columns, the offset is 14, so the Lead is read starting at
        // column 14.
        int offset = getAllColumns().length;

        Lead lead = loadCurrentOther(daoSession.getLeadDao(), cursor, offset);
         // A null lead means the left join found no match, and the entity's lead is then left
         // unset.
         if(lead != null) {
            entity.setLead(lead);
        }

        return entity;    
    }

    public LeadContact loadDeep(Long key) {
        // Fails unless the entity has exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces a clause of the form T."_id"=?, which takes its value from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load is not wrapped in an identity-scope lock
            // of its own.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new LeadContact objects. */
    public List<LeadContact> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<LeadContact> list = new ArrayList<LeadContact>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries, which is why each row below is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                // Loading starts only after moveToFirst succeeds, so an empty cursor gives an
                // empty list without touching the identity scope.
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
     * Closes the cursor even when loading throws, so callers never close it themselves.
     */
    protected List<LeadContact> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LeadContact> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the deep select, so it must carry its own WHERE
        // keyword and use the T and T0 aliases, for example "WHERE T.\"SORT_ORDER\" > ?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
