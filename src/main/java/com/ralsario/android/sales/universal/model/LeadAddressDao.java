/*
 * Maps LeadAddress objects to rows of the LEAD_ADDRESS table for greenDAO. The Properties
 * ordinals, the column order in createTable, the 1-based bind indexes and the cursor offsets in
 * readEntity all describe the same thirteen columns in one order, so a column change must be made
 * in every one of them. Inserts take the new row id through updateKeyAfterInsert, and every entity
 * this DAO loads or inserts is handed the session through attachEntity.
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
 * DAO for table "LEAD_ADDRESS".
 */
public class LeadAddressDao extends AbstractDao<LeadAddress, Long> {

    /**
     * Table name used in the create and drop statements.
     */
    public static final String TABLENAME = "LEAD_ADDRESS";

    /**
     * Properties of entity LeadAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is read at cursor offset + 0 and bound at statement index 1; the true flag
         * marks the primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LeadAddressId = new Property(1, String.class, "leadAddressId", false, "LEAD_ADDRESS_ID");
        public final static Property ClientUniqueId = new Property(2, String.class, "clientUniqueId", false, "CLIENT_UNIQUE_ID");
        /**
         * Stored as epoch milliseconds in a NOT NULL column, so it is bound and read without a
         * null check.
         */
        public final static Property DateModified = new Property(3, java.util.Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property LeadId = new Property(4, String.class, "leadId", false, "LEAD_ID");
        public final static Property Street1 = new Property(5, String.class, "street1", false, "STREET1");
        public final static Property Street2 = new Property(6, String.class, "street2", false, "STREET2");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property State = new Property(8, String.class, "state", false, "STATE");
        public final static Property PostalCode = new Property(9, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property Country = new Property(10, String.class, "country", false, "COUNTRY");
        public final static Property Latitude = new Property(11, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(12, Double.class, "longitude", false, "LONGITUDE");
    }

    /**
     * Session passed to each attached entity; it stays null when the one-argument constructor is
     * used.
     */
    private DaoSession daoSession;

    /**
     * Without a session, attachEntity gives entities a null session, so their getLead, delete,
     * update and refresh throw.
     */
    public LeadAddressDao(DaoConfig config) {
        super(config);
    }

    public LeadAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index, so calling createTable twice with
        // ifNotExists true does nothing the second time.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY is SQLite's row id, so a row inserted without an id gets the
        // next one; the UNIQUE server and client ids make an insert with a repeated value fail.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEAD_ADDRESS_ID\" TEXT UNIQUE ," + // 1: leadAddressId
                "\"CLIENT_UNIQUE_ID\" TEXT UNIQUE ," + // 2: clientUniqueId
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 3: dateModified
                "\"LEAD_ID\" TEXT ," + // 4: leadId
                "\"STREET1\" TEXT ," + // 5: street1
                "\"STREET2\" TEXT ," + // 6: street2
                "\"CITY\" TEXT ," + // 7: city
                "\"STATE\" TEXT ," + // 8: state
                "\"POSTAL_CODE\" TEXT ," + // 9: postalCode
                "\"COUNTRY\" TEXT ," + // 10: country
                "\"LATITUDE\" REAL ," + // 11: latitude
                "\"LONGITUDE\" REAL );"); // 12: longitude
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_ADDRESS_LEAD_ADDRESS_ID ON \"LEAD_ADDRESS\"" +
                " (\"LEAD_ADDRESS_ID\" ASC);");
        // Each index also takes the IF NOT EXISTS prefix.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_ADDRESS_DATE_MODIFIED ON \"LEAD_ADDRESS\"" +
                " (\"DATE_MODIFIED\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_ADDRESS_LEAD_ID ON \"LEAD_ADDRESS\"" +
                " (\"LEAD_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_ADDRESS_POSTAL_CODE ON \"LEAD_ADDRESS\"" +
                " (\"POSTAL_CODE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_ADDRESS_LATITUDE ON \"LEAD_ADDRESS\"" +
                " (\"LATITUDE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_ADDRESS_LONGITUDE ON \"LEAD_ADDRESS\"" +
                " (\"LONGITUDE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_ADDRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadAddress entity) {
        // Clearing first matters because a reused statement keeps the previous entity's values,
        // and any field skipped below as null must be NULL, not a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }

        String leadAddressId = entity.getLeadAddressId();
        if (leadAddressId != null) {
            stmt.bindString(2, leadAddressId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        // getDateModified is dereferenced, so a null date throws; LeadAddress's constructor starts
        // it at the epoch to avoid that.
        stmt.bindLong(4, entity.getDateModified().getTime());

        String leadId = entity.getLeadId();
        if (leadId != null) {
            stmt.bindString(5, leadId);
        }

        String street1 = entity.getStreet1();
        if (street1 != null) {
            stmt.bindString(6, street1);
        }

        String street2 = entity.getStreet2();
        if (street2 != null) {
            stmt.bindString(7, street2);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(9, state);
        }

        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(10, postalCode);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(11, country);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(12, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(13, longitude);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadAddress entity) {
        // Same binding as the DatabaseStatement version for the platform statement type; the two
        // must be kept identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String leadAddressId = entity.getLeadAddressId();
        if (leadAddressId != null) {
            stmt.bindString(2, leadAddressId);
        }

        String clientUniqueId = entity.getClientUniqueId();
        if (clientUniqueId != null) {
            stmt.bindString(3, clientUniqueId);
        }
        stmt.bindLong(4, entity.getDateModified().getTime());

        String leadId = entity.getLeadId();
        if (leadId != null) {
            stmt.bindString(5, leadId);
        }

        String street1 = entity.getStreet1();
        if (street1 != null) {
            stmt.bindString(6, street1);
        }

        String street2 = entity.getStreet2();
        if (street2 != null) {
            stmt.bindString(7, street2);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(9, state);
        }

        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(10, postalCode);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(11, country);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(12, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(13, longitude);
        }
    }

    @Override
    protected final void attachEntity(LeadAddress entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so its relation and active-entity methods work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset; a null "_id" reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LeadAddress readEntity(Cursor cursor, int offset) {
        // The no-argument constructor sets dateModified to the epoch, which the cursor value then
        // replaces.
        LeadAddress entity = new LeadAddress();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LeadAddress entity, int offset) {
        // Each column is read at offset plus its ordinal, so these rows can also be read from a
        // join where they start later in the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeadAddressId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientUniqueId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No null check here because the column is NOT NULL.
        entity.setDateModified(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setLeadId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL text column becomes null in the entity, not the "" the lead constructor uses.
        entity.setStreet1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStreet2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPostalCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountry(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLatitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setLongitude(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(LeadAddress entity, long rowId) {
        // Copies the new row id into the entity; for example an address inserted with a null id
        // that gets row 42 has id 42 afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LeadAddress entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadAddress entity) {
        // Any non-null id counts as a key, including the -1 used for an address not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() for this entity type.
        return true;
    }

}
