/*
 * Maps DeprecatedAddress to the DEPRECATED_ADDRESS table for greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, bindValues writes an entity into a compiled insert or update
 * statement, and readEntity fills an entity from a cursor row. The Properties ordinals, the CREATE
 * TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets follow one
 * sequence, so adding or moving a column means changing all four. The deep methods add a LEFT JOIN
 * to DEPRECATED_PERSON so an address and its person load in one query; they rely on the daoSession
 * set by the two-argument constructor.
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
 * DAO for table "DEPRECATED_ADDRESS".
 */
public class DeprecatedAddressDao extends AbstractDao<DeprecatedAddress, Long> {

    public static final String TABLENAME = "DEPRECATED_ADDRESS";

    /**
     * Properties of entity DeprecatedAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key; the first argument is the column position
         * that the cursor offsets use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Street1 = new Property(1, String.class, "street1", false, "STREET1");
        public final static Property Street2 = new Property(2, String.class, "street2", false, "STREET2");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property State = new Property(4, String.class, "state", false, "STATE");
        public final static Property Zip = new Property(5, String.class, "zip", false, "ZIP");
        public final static Property AddressPersonId = new Property(6, Long.class, "addressPersonId", false, "ADDRESS_PERSON_ID");
    }

    private DaoSession daoSession;

    public DeprecatedAddressDao(DaoConfig config) {
        super(config);
    }

    public DeprecatedAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists fails in SQLite
        // instead of being skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEPRECATED_ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STREET1\" TEXT ," + // 1: street1
                "\"STREET2\" TEXT ," + // 2: street2
                "\"CITY\" TEXT ," + // 3: city
                "\"STATE\" TEXT ," + // 4: state
                "\"ZIP\" TEXT ," + // 5: zip
                "\"ADDRESS_PERSON_ID\" INTEGER );"); // 6: addressPersonId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPRECATED_ADDRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeprecatedAddress entity) {
        // Statements are reused, and a null field below is simply not bound, so without this clear
        // it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so on insert SQLite assigns the INTEGER
            // PRIMARY KEY itself.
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

        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(6, zip);
        }

        Long addressPersonId = entity.getAddressPersonId();
        if (addressPersonId != null) {
            stmt.bindLong(7, addressPersonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeprecatedAddress entity) {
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

        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(6, zip);
        }

        Long addressPersonId = entity.getAddressPersonId();
        if (addressPersonId != null) {
            stmt.bindLong(7, addressPersonId);
        }
    }

    @Override
    protected final void attachEntity(DeprecatedAddress entity) {
        super.attachEntity(entity);
        // Gives entities returned by this DAO the session they need for delete, update, refresh
        // and lazy relation lookups.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; it is nonzero when they follow
        // another table's columns in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeprecatedAddress readEntity(Cursor cursor, int offset) {
        DeprecatedAddress entity = new DeprecatedAddress();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeprecatedAddress entity, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null field rather than
        // the 0 that getLong would return.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStreet1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStreet2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZip(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddressPersonId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeprecatedAddress entity, long rowId) {
        // Copies the row id from SQLite into the entity; this is how entities passed to insert
        // receive their id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeprecatedAddress entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeprecatedAddress entity) {
        // Needs a non-null entity, unlike getKey; an entity without an id counts as not yet
        // inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. T is the address alias and T0 the person alias, and the trailing
        // space lets loadDeep and queryDeep append a clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDeprecatedPersonDao().getAllColumns());
            builder.append(" FROM DEPRECATED_ADDRESS T");
            // LEFT JOIN keeps addresses with no matching person; for those rows the person columns
            // come back NULL.
            builder.append(" LEFT JOIN DEPRECATED_PERSON T0 ON T.\"ADDRESS_PERSON_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DeprecatedAddress loadCurrentDeep(Cursor cursor, boolean lock) {
        DeprecatedAddress entity = loadCurrent(cursor, 0, lock);
        // The person columns start right after the seven address columns, so offset is 7 here.
        int offset = getAllColumns().length;

        DeprecatedPerson deprecatedPerson = loadCurrentOther(daoSession.getDeprecatedPersonDao(), cursor, offset);
        entity.setDeprecatedPerson(deprecatedPerson);

        return entity;
    }

    public DeprecatedAddress loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a bound string argument for the _id placeholder that
        // appendColumnsEqValue writes.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null, and more than one row for a primary key is treated as an error.
            // lock is true because this single load does not already hold the identity scope lock.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new DeprecatedAddress objects. */
    public List<DeprecatedAddress> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DeprecatedAddress> list = new ArrayList<DeprecatedAddress>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, with room reserved for count
            // entries, which is why each row is loaded with lock false. An empty cursor skips the
            // lock and returns an empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps a row that fails from leaving the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * The caller hands over the cursor, and it is closed even when reading throws.
     */
    protected List<DeprecatedAddress> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DeprecatedAddress> queryDeep(String where, String... selectionArg) {
        // where is appended as written after the select and its trailing space, so it must bring
        // its own keyword, such as WHERE T."CITY"=?, and name columns through the T and T0
        // aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
