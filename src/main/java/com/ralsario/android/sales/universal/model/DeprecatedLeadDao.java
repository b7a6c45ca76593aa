/*
 * Maps DeprecatedLead rows to the 16-column DEPRECATED_LEAD table through greenDAO's AbstractDao.
 * bindValues writes an entity into a compiled statement, readEntity rebuilds one from a cursor,
 * and the deep methods join DEPRECATED_PERSON so a lead and its person arrive in one query. The
 * Properties ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and the
 * cursor offsets follow one sequence and must change together. Dates are stored as INTEGER
 * milliseconds and coordinates as REAL. The deep methods rely on the DaoSession passed to the
 * two-argument constructor.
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
 * DAO for table "DEPRECATED_LEAD".
 */
public class DeprecatedLeadDao extends AbstractDao<DeprecatedLead, Long> {

    public static final String TABLENAME = "DEPRECATED_LEAD";

    /**
     * Properties of entity DeprecatedLead.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeadId = new Property(1, String.class, "leadId", false, "LEAD_ID");
        public final static Property StatusId = new Property(2, String.class, "statusId", false, "STATUS_ID");
        /**
         * Date properties map to INTEGER columns that hold Date.getTime() milliseconds.
         */
        public final static Property DateCreated = new Property(3, java.util.Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property Notes = new Property(4, String.class, "notes", false, "NOTES");
        public final static Property Rank = new Property(5, String.class, "rank", false, "RANK");
        public final static Property Appointment = new Property(6, java.util.Date.class, "appointment", false, "APPOINTMENT");
        public final static Property EventId = new Property(7, String.class, "eventId", false, "EVENT_ID");
        public final static Property LocalEventId = new Property(8, Long.class, "localEventId", false, "LOCAL_EVENT_ID");
        public final static Property OwnerId = new Property(9, String.class, "ownerId", false, "OWNER_ID");
        public final static Property AccessRoleIdManual = new Property(10, String.class, "accessRoleIdManual", false, "ACCESS_ROLE_ID_MANUAL");
        public final static Property Latitude = new Property(11, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(12, Double.class, "longitude", false, "LONGITUDE");
        public final static Property ClientUniqueId = new Property(13, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        /**
         * The only primitive property; long.class matches the NOT NULL column, so every lead
         * carries a person id.
         */
        public final static Property LeadPersonId = new Property(14, long.class, "leadPersonId", false, "LEAD_PERSON_ID");
        public final static Property DateModified = new Property(15, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
    }

    private DaoSession daoSession;

    public DeprecatedLeadDao(DaoConfig config) {
        super(config);
    }

    public DeprecatedLeadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, SQLite fails when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEPRECATED_LEAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEAD_ID\" TEXT ," + // 1: leadId
                "\"STATUS_ID\" TEXT ," + // 2: statusId
                "\"DATE_CREATED\" INTEGER ," + // 3: dateCreated
                "\"NOTES\" TEXT ," + // 4: notes
                "\"RANK\" TEXT ," + // 5: rank
                "\"APPOINTMENT\" INTEGER ," + // 6: appointment
                "\"EVENT_ID\" TEXT ," + // 7: eventId
                "\"LOCAL_EVENT_ID\" INTEGER ," + // 8: localEventId
                "\"OWNER_ID\" TEXT ," + // 9: ownerId
                "\"ACCESS_ROLE_ID_MANUAL\" TEXT ," + // 10: accessRoleIdManual
                "\"LATITUDE\" REAL ," + // 11: latitude
                "\"LONGITUDE\" REAL ," + // 12: longitude
                "\"CLIENT_UNIQUE_ID\" TEXT ," + // 13: clientUniqueId
                "\"LEAD_PERSON_ID\" INTEGER NOT NULL ," + // 14: leadPersonId
                "\"DATE_MODIFIED\" INTEGER );"); // 15: dateModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPRECATED_LEAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeprecatedLead entity) {
        // clearBindings resets every parameter of the reused statement, so each null field below
        // ends up NULL instead of keeping the previous lead's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }

        String leadId = entity.getLeadId();
        if (leadId != null) {
            stmt.bindString(2, leadId);
        }

        String statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindString(3, statusId);
        }

        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // Example: a Date whose getTime() is 1500 is stored as the integer 1500, and
            // readEntity turns it back into new Date(1500); the time zone plays no part.
            stmt.bindLong(4, dateCreated.getTime());
        }

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(5, notes);
        }

        String rank = entity.getRank();
        if (rank != null) {
            stmt.bindString(6, rank);
        }

        java.util.Date appointment = entity.getAppointment();
        if (appointment != null) {
            stmt.bindLong(7, appointment.getTime());
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(8, eventId);
        }

        Long localEventId = entity.getLocalEventId();
        if (localEventId != null) {
            stmt.bindLong(9, localEventId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(10, ownerId);
        }

        String accessRoleIdManual = entity.getAccessRoleIdManual();
        if (accessRoleIdManual != null) {
            stmt.bindString(11, accessRoleIdManual);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Latitude and longitude are bound as doubles into REAL columns, and a null is skipped
            // like the other optional fields.
            stmt.bindDouble(12, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(13, longitude);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(14, clientUniqueId);
        }
        // Always bound with no null check, as the NOT NULL column requires.
        stmt.bindLong(15, entity.getLeadPersonId());

        java.util.Date dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(16, dateModified.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeprecatedLead entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadId = entity.getLeadId();
        if (leadId != null) {
            stmt.bindString(2, leadId);
        }

        String statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindString(3, statusId);
        }

        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(4, dateCreated.getTime());
        }

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(5, notes);
        }

        String rank = entity.getRank();
        if (rank != null) {
            stmt.bindString(6, rank);
        }

        java.util.Date appointment = entity.getAppointment();
        if (appointment != null) {
            stmt.bindLong(7, appointment.getTime());
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(8, eventId);
        }

        Long localEventId = entity.getLocalEventId();
        if (localEventId != null) {
            stmt.bindLong(9, localEventId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(10, ownerId);
        }

        String accessRoleIdManual = entity.getAccessRoleIdManual();
        if (accessRoleIdManual != null) {
            stmt.bindString(11, accessRoleIdManual);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(12, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(13, longitude);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(14, clientUniqueId);
        }
        // As in the other overload, the person id is bound on every call.
        stmt.bindLong(15, entity.getLeadPersonId());

        java.util.Date dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(16, dateModified.getTime());
        }
    }

    @Override
    protected final void attachEntity(DeprecatedLead entity) {
        super.attachEntity(entity);
        // Gives leads returned by this DAO the session they need for active operations and
        // relation lookups.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this lead's columns start in the cursor row; it is 0 for plain queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeprecatedLead readEntity(Cursor cursor, int offset) {
        DeprecatedLead entity = new DeprecatedLead();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeprecatedLead entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeadId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatusId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Dates come back through new Date(long) from the stored milliseconds, and the isNull
        // checks keep NULL as a null field rather than 0.
        entity.setDateCreated(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setNotes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRank(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppointment(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setEventId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalEventId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setOwnerId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAccessRoleIdManual(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLatitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setLongitude(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setClientUniqueId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // No isNull check here, because the column is NOT NULL.
        entity.setLeadPersonId(cursor.getLong(offset + 14));
        entity.setDateModified(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeprecatedLead entity, long rowId) {
        // Writes the new row id back, so an inserted lead has its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeprecatedLead entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeprecatedLead entity) {
        // Needs a non-null entity, while getKey returns null for a null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    /**
     * Built once and cached. It lists the lead columns under alias T, then the person columns
     * under T0, and ends with a space so a WHERE or other clause can follow.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDeprecatedPersonDao().getAllColumns());
            builder.append(" FROM DEPRECATED_LEAD T");
            // LEFT JOIN keeps leads whose LEAD_PERSON_ID matches no person row; those rows carry
            // NULL person columns.
            builder.append(" LEFT JOIN DEPRECATED_PERSON T0 ON T.\"LEAD_PERSON_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DeprecatedLead loadCurrentDeep(Cursor cursor, boolean lock) {
        DeprecatedLead entity = loadCurrent(cursor, 0, lock);
        // The person columns begin after the 16 lead columns, so offset is 16.
        int offset = getAllColumns().length;

        DeprecatedPerson deprecatedPerson = loadCurrentOther(daoSession.getDeprecatedPersonDao(), cursor, offset);
        // A person is attached only when one was found; otherwise setDeprecatedPerson is not
        // called.
        if (deprecatedPerson != null) {
            entity.setDeprecatedPerson(deprecatedPerson);
        }

        return entity;
    }

    public DeprecatedLead loadDeep(Long key) {
        // assertSinglePk fails unless the table has exactly one primary key column, which _id
        // satisfies.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key goes in as a bound string argument for the primary key placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No match returns null, and a second row for one primary key throws
            // IllegalStateException with the row count. The cursor is closed in finally on every
            // path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity scope lock is held on this single-row path.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new DeprecatedLead objects. */
    public List<DeprecatedLead> loadAllDeepFromCursor(Cursor cursor) {
        // count sizes both the list and the identity scope's reserved room before any row is read.
        int count = cursor.getCount();
        List<DeprecatedLead> list = new ArrayList<DeprecatedLead>(count);

        if (cursor.moveToFirst()) {
            // The scope is locked once around the whole loop, so loadCurrentDeep is called with
            // lock false. An empty cursor skips the lock and yields an empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlock runs in finally, so an exception on one row cannot leave the identity
                // scope locked for other threads.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * This variant owns the cursor and closes it even if reading fails, while
     * loadAllDeepFromCursor leaves closing to its caller.
     */
    protected List<DeprecatedLead> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DeprecatedLead> queryDeep(String where, String... selectionArg) {
        // where is joined right after the cached select, so it must start with its own keyword and
        // use the T and T0 aliases. For example, WHERE T."OWNER_ID"=? with selectionArg holding
        // the owner id.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
