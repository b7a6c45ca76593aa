/*
 * Maps LeadAppointment objects to the LEAD_APPOINTMENT table for greenDAO, where each row holds
 * its lead's row id in LEAD_APPOINTMENT_LEAD_ID. Beyond single-row mapping it serves a lead's
 * appointment list through a cached query ordered by time, newest first, and "deep" loads that
 * join the LEAD table so each appointment comes back with its lead from one query. The deep
 * methods read appointment columns first and lead columns after them, so the select text and
 * loadCurrentDeep depend on each other's column order.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "LEAD_APPOINTMENT".
 */
public class LeadAppointmentDao extends AbstractDao<LeadAppointment, Long> {

    /**
     * Table name used in the create and drop statements.
     */
    public static final String TABLENAME = "LEAD_APPOINTMENT";

    /**
     * Properties of entity LeadAppointment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeadAppointmentId = new Property(1, String.class, "leadAppointmentId", false, "LEAD_APPOINTMENT_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        /**
         * Stored as epoch milliseconds and may be null.
         */
        public final static Property AppointmentTime = new Property(4, java.util.Date.class, "appointmentTime", false, "APPOINTMENT_TIME");
        public final static Property CalEventId = new Property(5, String.class, "calEventId", false, "CAL_EVENT_ID");
        /**
         * Nullable; bound only when set.
         */
        public final static Property LocalEventId = new Property(6, Long.class, "localEventId", false, "LOCAL_EVENT_ID");
        /**
         * Primitive long in a NOT NULL column, so it is always bound and read with no null check.
         */
        public final static Property LeadAppointmentLeadId = new Property(7, long.class, "leadAppointmentLeadId", false, "LEAD_APPOINTMENT_LEAD_ID");
    }

    /**
     * Needed by the deep-load methods to reach the Lead DAO; stays null with the one-argument
     * constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused for every lead.
     */
    private Query<LeadAppointment> lead_AppointmentsQuery;

    public LeadAppointmentDao(DaoConfig config) {
        super(config);
    }

    public LeadAppointmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY is SQLite's row id, so inserts without an id get the next one;
        // the UNIQUE ids reject duplicates.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_APPOINTMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEAD_APPOINTMENT_ID\" TEXT UNIQUE ," + // 1: leadAppointmentId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"APPOINTMENT_TIME\" INTEGER ," + // 4: appointmentTime
                "\"CAL_EVENT_ID\" TEXT ," + // 5: calEventId
                "\"LOCAL_EVENT_ID\" INTEGER ," + // 6: localEventId
                "\"LEAD_APPOINTMENT_LEAD_ID\" INTEGER NOT NULL );"); // 7: leadAppointmentLeadId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_APPOINTMENT_LEAD_APPOINTMENT_ID ON \"LEAD_APPOINTMENT\"" +
                " (\"LEAD_APPOINTMENT_ID\" ASC);");
        // Each index also takes the IF NOT EXISTS prefix, so a repeated create does nothing.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_APPOINTMENT_DATE_MODIFIED ON \"LEAD_APPOINTMENT\"" +
                " (\"DATE_MODIFIED\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_APPOINTMENT_APPOINTMENT_TIME ON \"LEAD_APPOINTMENT\"" +
                " (\"APPOINTMENT_TIME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_APPOINTMENT_LEAD_APPOINTMENT_LEAD_ID ON \"LEAD_APPOINTMENT\"" +
                " (\"LEAD_APPOINTMENT_LEAD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_APPOINTMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadAppointment entity) {
        // Clearing keeps a reused statement from carrying the previous entity's values into
        // columns skipped below as null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadAppointmentId = entity.getLeadAppointmentId();
        if (leadAppointmentId != null) {
            stmt.bindString(2, leadAppointmentId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // Dereferenced, so a null modified date throws.
        stmt.bindLong(4, entity.getDateModified().getTime());

        java.util.Date appointmentTime = entity.getAppointmentTime();
        if (appointmentTime != null) {
            // The time is stored as epoch milliseconds.
            stmt.bindLong(5, appointmentTime.getTime());
        }

        String calEventId = entity.getCalEventId();
        if (calEventId != null) {
            stmt.bindString(6, calEventId);
        }

        Long localEventId = entity.getLocalEventId();
        if (localEventId != null) {
            stmt.bindLong(7, localEventId);
        }
        // Always bound; the NOT NULL column has no null case.
        stmt.bindLong(8, entity.getLeadAppointmentLeadId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadAppointment entity) {
        // Same binding as the DatabaseStatement version for the platform statement type; the two
        // must be kept identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadAppointmentId = entity.getLeadAppointmentId();
        if (leadAppointmentId != null) {
            stmt.bindString(2, leadAppointmentId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());

        java.util.Date appointmentTime = entity.getAppointmentTime();
        if (appointmentTime != null) {
            stmt.bindLong(5, appointmentTime.getTime());
        }

        String calEventId = entity.getCalEventId();
        if (calEventId != null) {
            stmt.bindString(6, calEventId);
        }

        Long localEventId = entity.getLocalEventId();
        if (localEventId != null) {
            stmt.bindLong(7, localEventId);
        }
        stmt.bindLong(8, entity.getLeadAppointmentLeadId());
    }

    @Override
    protected final void attachEntity(LeadAppointment entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so its relation methods work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LeadAppointment readEntity(Cursor cursor, int offset) {
        LeadAppointment entity = new LeadAppointment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LeadAppointment entity, int offset) {
        // Each column is read at offset plus its ordinal, so the same code reads these columns
        // from the start of a joined row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeadAppointmentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read without a null check because the column is NOT NULL.
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        // Nullable time column, restored from epoch milliseconds.
        entity.setAppointmentTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setCalEventId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalEventId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLeadAppointmentLeadId(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(LeadAppointment entity, long rowId) {
        // Copies the SQLite-assigned row id into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LeadAppointment entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadAppointment entity) {
        // Any non-null id counts as a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "appointments" to-many relationship of Lead. */
    public List<LeadAppointment> _queryLead_Appointments(long leadAppointmentLeadId) {
        // The lock makes sure only one thread builds the shared query. The eq(null) condition is a
        // placeholder that becomes parameter 0, and the raw order puts the latest appointment
        // first; rows with no time sort last, since SQLite treats NULL as lower than any value.
        synchronized (this) {
            if (lead_AppointmentsQuery == null) {
                QueryBuilder<LeadAppointment> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.LeadAppointmentLeadId.eq(null));
                queryBuilder.orderRaw("T.'APPOINTMENT_TIME' DESC");
                lead_AppointmentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the lead id
        // here cannot change another thread's running query.
        Query<LeadAppointment> query = lead_AppointmentsQuery.forCurrentThread();
        query.setParameter(0, leadAppointmentLeadId);
        return query.list();
    }

    /**
     * Deep select text, built on first use and cached.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Appointment columns under alias T come first and lead columns under T0 follow;
            // loadCurrentDeep relies on this, starting the lead at offset 8, the number of
            // appointment columns.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Dereferences daoSession, so deep loads need the session constructor.
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadDao().getAllColumns());
            builder.append(" FROM LEAD_APPOINTMENT T");
            // LEFT JOIN keeps appointments whose lead row is missing; their lead columns come back
            // NULL.
            builder.append(" LEFT JOIN LEAD T0 ON T.\"LEAD_APPOINTMENT_LEAD_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected LeadAppointment loadCurrentDeep(Cursor cursor, boolean lock) {
        LeadAppointment entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Reads the lead from the columns after the appointment's; when the join found no lead row
        // nothing is set and the appointment keeps its own lead state.
        Lead lead = loadCurrentOther(daoSession.getLeadDao(), cursor, offset);
        if (lead != null) {
            entity.setLead(lead);
        }

        return entity;
    }

    public LeadAppointment loadDeep(Long key) {
        // A null key returns null without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality on T's primary key with a ? placeholder, filled by the key passed as
        // a string.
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
            // lock true because this single load does not hold the identity-scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new LeadAppointment objects. */
    public List<LeadAppointment> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<LeadAppointment> list = new ArrayList<LeadAppointment>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for all rows, so each
            // row below loads with lock false; the finally block releases the lock even if a row
            // fails.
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
        // An empty cursor gives an empty list.
        return list;
    }

    protected List<LeadAppointment> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even when loading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LeadAppointment> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep select, so it must start with WHERE or another
        // clause and name columns through the T and T0 aliases, for example WHERE
        // T."LEAD_APPOINTMENT_LEAD_ID"=? with "7" as the argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
