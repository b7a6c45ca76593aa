/*
 * Maps AddressGeocodeMeta to the ADDRESS_GEOCODE_META table through greenDAO's AbstractDao. The
 * Properties ordinals, the CREATE TABLE statement, the bind indices and the cursor offsets all
 * follow one column order: id, street1, street2, city, state, postalCode, originalAttemptDate,
 * numAttempts. Adding a column therefore means changing all four together. Null strings and a null
 * id are left unbound and stored as NULL, while the two long fields are always written and read as
 * numbers.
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
 * DAO for table "ADDRESS_GEOCODE_META".
 */
public class AddressGeocodeMetaDao extends AbstractDao<AddressGeocodeMeta, Long> {

    public static final String TABLENAME = "ADDRESS_GEOCODE_META";

    /**
     * Properties of entity AddressGeocodeMeta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position counted from 0; the key column is named _id rather
         * than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Street1 = new Property(1, String.class, "street1", false, "STREET1");
        public final static Property Street2 = new Property(2, String.class, "street2", false, "STREET2");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property State = new Property(4, String.class, "state", false, "STATE");
        public final static Property PostalCode = new Property(5, String.class, "postalCode", false, "POSTAL_CODE");
        /**
         * A primitive long, so the column is NOT NULL and reads never see null.
         */
        public final static Property OriginalAttemptDate = new Property(6, long.class, "originalAttemptDate", false, "ORIGINAL_ATTEMPT_DATE");
        public final static Property NumAttempts = new Property(7, long.class, "numAttempts", false, "NUM_ATTEMPTS");
    }

    public AddressGeocodeMetaDao(DaoConfig config) {
        super(config);
    }

    public AddressGeocodeMetaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert with id left NULL gets a
        // fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS_GEOCODE_META\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STREET1\" TEXT ," + // 1: street1
                "\"STREET2\" TEXT ," + // 2: street2
                "\"CITY\" TEXT ," + // 3: city
                "\"STATE\" TEXT ," + // 4: state
                "\"POSTAL_CODE\" TEXT ," + // 5: postalCode
                "\"ORIGINAL_ATTEMPT_DATE\" INTEGER NOT NULL ," + // 6: originalAttemptDate
                "\"NUM_ATTEMPTS\" INTEGER NOT NULL );"); // 7: numAttempts
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS_GEOCODE_META\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AddressGeocodeMeta entity) {
        // Clearing first matters because statements are reused: an index left unbound must be
        // NULL, not the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one more than the property ordinal: id binds at 1 and
            // numAttempts at 8.
            stmt.bindLong(1, id);
        }

        String street1 = entity.getStreet1();
        if (street1 != null) {
            stmt.bindString(2, street1);
        }

        String street2 = entity.getStreet2();
        if (street2 != null) {
            stmt.bindString(3, street2);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }

        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(6, postalCode);
        }
        stmt.bindLong(7, entity.getOriginalAttemptDate());
        stmt.bindLong(8, entity.getNumAttempts());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AddressGeocodeMeta entity) {
        // Same bindings, in the same order, for the platform SQLiteStatement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String street1 = entity.getStreet1();
        if (street1 != null) {
            stmt.bindString(2, street1);
        }

        String street2 = entity.getStreet2();
        if (street2 != null) {
            stmt.bindString(3, street2);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }

        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(6, postalCode);
        }
        stmt.bindLong(7, entity.getOriginalAttemptDate());
        stmt.bindLong(8, entity.getNumAttempts());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AddressGeocodeMeta readEntity(Cursor cursor, int offset) {
        AddressGeocodeMeta entity = new AddressGeocodeMeta();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AddressGeocodeMeta entity, int offset) {
        // offset is where this entity's first column sits in the cursor: 0 for a plain query,
        // larger when other columns come first.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStreet1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStreet2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostalCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOriginalAttemptDate(cursor.getLong(offset + 6));
        entity.setNumAttempts(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(AddressGeocodeMeta entity, long rowId) {
        // Writes the new row id back so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AddressGeocodeMeta entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AddressGeocodeMeta entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
