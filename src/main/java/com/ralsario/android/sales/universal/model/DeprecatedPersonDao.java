/*
 * Maps DeprecatedPerson entities to rows of the DEPRECATED_PERSON table and back for greenDAO's
 * AbstractDao, which calls bindValues when writing and readKey or readEntity when reading. The
 * Properties index, the CREATE TABLE column list, the 1-based bind positions and the 0-based
 * cursor offsets all describe the same eleven columns in the same order, so a change to one must
 * be made in all four. The deep-load methods build one SELECT that LEFT JOINs the lead, address
 * and qualification tables. They then read each joined entity from consecutive column ranges of
 * the same row, through the DaoSession kept from construction.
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
 * DAO for table "DEPRECATED_PERSON".
 */
public class DeprecatedPersonDao extends AbstractDao<DeprecatedPerson, Long> {

    public static final String TABLENAME = "DEPRECATED_PERSON";

    /**
     * Properties of entity DeprecatedPerson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column position, equal to the cursor offset in
         * readEntity and one less than the bind index; Id is the only primary-key property and
         * maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirstName = new Property(1, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(2, String.class, "lastName", false, "LAST_NAME");
        public final static Property PhonePrimary = new Property(3, String.class, "phonePrimary", false, "PHONE_PRIMARY");
        public final static Property PhoneAlternate = new Property(4, String.class, "phoneAlternate", false, "PHONE_ALTERNATE");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Ssn = new Property(6, String.class, "ssn", false, "SSN");
        public final static Property DateOfBirth = new Property(7, String.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property PersonLeadId = new Property(8, Long.class, "personLeadId", false, "PERSON_LEAD_ID");
        /**
         * Unlike the other references this one is typed as primitive long, matching its NOT NULL
         * column, so it is bound and read without any null check.
         */
        public final static Property PersonAddressId = new Property(9, long.class, "personAddressId", false, "PERSON_ADDRESS_ID");
        public final static Property PersonQualificationId = new Property(10, Long.class, "personQualificationId", false, "PERSON_QUALIFICATION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity and every deep-load
     * method read through it, so those paths need the two-argument constructor.
     */
    private DaoSession daoSession;

    public DeprecatedPersonDao(DaoConfig config) {
        super(config);
    }

    public DeprecatedPersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEPRECATED_PERSON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FIRST_NAME\" TEXT ," + // 1: firstName
                "\"LAST_NAME\" TEXT ," + // 2: lastName
                "\"PHONE_PRIMARY\" TEXT ," + // 3: phonePrimary
                "\"PHONE_ALTERNATE\" TEXT ," + // 4: phoneAlternate
                "\"EMAIL\" TEXT ," + // 5: email
                "\"SSN\" TEXT ," + // 6: ssn
                "\"DATE_OF_BIRTH\" TEXT ," + // 7: dateOfBirth
                "\"PERSON_LEAD_ID\" INTEGER ," + // 8: personLeadId
                "\"PERSON_ADDRESS_ID\" INTEGER NOT NULL ," + // 9: personAddressId
                "\"PERSON_QUALIFICATION_ID\" INTEGER );"); // 10: personQualificationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPRECATED_PERSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeprecatedPerson entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field is
        // then just left unbound, which SQLite treats as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // A null id leaves _id unbound, so on insert SQLite assigns the INTEGER PRIMARY KEY a new
        // row id, which updateKeyAfterInsert copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(2, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }

        String phonePrimary = entity.getPhonePrimary();
        if (phonePrimary != null) {
            stmt.bindString(4, phonePrimary);
        }

        String phoneAlternate = entity.getPhoneAlternate();
        if (phoneAlternate != null) {
            stmt.bindString(5, phoneAlternate);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }

        String ssn = entity.getSsn();
        if (ssn != null) {
            stmt.bindString(7, ssn);
        }

        String dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindString(8, dateOfBirth);
        }

        Long personLeadId = entity.getPersonLeadId();
        if (personLeadId != null) {
            stmt.bindLong(9, personLeadId);
        }
        // Bound unconditionally because the property is primitive long and the column is NOT NULL.
        stmt.bindLong(10, entity.getPersonAddressId());

        Long personQualificationId = entity.getPersonQualificationId();
        if (personQualificationId != null) {
            stmt.bindLong(11, personQualificationId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeprecatedPerson entity) {
        // Same bindings as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two bodies must stay identical or the two write paths would store different rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(2, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }

        String phonePrimary = entity.getPhonePrimary();
        if (phonePrimary != null) {
            stmt.bindString(4, phonePrimary);
        }

        String phoneAlternate = entity.getPhoneAlternate();
        if (phoneAlternate != null) {
            stmt.bindString(5, phoneAlternate);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }

        String ssn = entity.getSsn();
        if (ssn != null) {
            stmt.bindString(7, ssn);
        }

        String dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindString(8, dateOfBirth);
        }

        Long personLeadId = entity.getPersonLeadId();
        if (personLeadId != null) {
            stmt.bindLong(9, personLeadId);
        }
        stmt.bindLong(10, entity.getPersonAddressId());

        Long personQualificationId = entity.getPersonQualificationId();
        if (personQualificationId != null) {
            stmt.bindLong(11, personQualificationId);
        }
    }

    @Override
    protected final void attachEntity(DeprecatedPerson entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, the session is handed to it so its relation
        // getters and active operations can reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset; a NULL _id gives a null key instead of calling
        // getLong on a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeprecatedPerson readEntity(Cursor cursor, int offset) {
        DeprecatedPerson entity = new DeprecatedPerson();
        // offset lets the same reader start partway along a joined row; plain single-table loads
        // pass 0.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeprecatedPerson entity, int offset) {
        // Each column is read at offset plus its Properties index, and the isNull checks keep
        // nullable fields null rather than turning them into 0 or an empty value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhonePrimary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoneAlternate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSsn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateOfBirth(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPersonLeadId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        // No isNull check here, matching the NOT NULL column and primitive property.
        entity.setPersonAddressId(cursor.getLong(offset + 9));
        entity.setPersonQualificationId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeprecatedPerson entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so later update, refresh or
        // delete calls address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeprecatedPerson entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeprecatedPerson entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Deep SELECT text, built on first use and reused; it depends on the session's DAOs, so it is
     * assembled lazily rather than in the constructor.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are listed for this table, then lead, address and qualification;
            // loadCurrentDeep walks them in exactly this order, and the aliases T, T0, T1 and T2
            // tie each list to its join below.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDeprecatedLeadDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDeprecatedAddressDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getQualificationDao().getAllColumns());
            builder.append(" FROM DEPRECATED_PERSON T");
            // LEFT JOIN keeps a person whose lead or qualification id is NULL or has no matching
            // row; the joined columns are then NULL and loadCurrentOther yields null for that
            // entity.
            builder.append(" LEFT JOIN DEPRECATED_LEAD T0 ON T.\"PERSON_LEAD_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN DEPRECATED_ADDRESS T1 ON T.\"PERSON_ADDRESS_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN QUALIFICATION T2 ON T.\"PERSON_QUALIFICATION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DeprecatedPerson loadCurrentDeep(Cursor cursor, boolean lock) {
        // The person occupies the first getAllColumns().length columns and each joined entity
        // starts where the previous one ends; with eleven person columns the lead is read from
        // offset 11 and the address from 11 plus the lead DAO's column count.
        DeprecatedPerson entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        DeprecatedLead deprecatedLead = loadCurrentOther(daoSession.getDeprecatedLeadDao(), cursor, offset);
        entity.setDeprecatedLead(deprecatedLead);
        offset += daoSession.getDeprecatedLeadDao().getAllColumns().length;

        DeprecatedAddress deprecatedAddress = loadCurrentOther(daoSession.getDeprecatedAddressDao(), cursor, offset);
        // The address is set only when a row was found, so a missing address leaves the entity's
        // existing reference alone, whereas lead and qualification are set even when null.
        if (deprecatedAddress != null) {
            entity.setDeprecatedAddress(deprecatedAddress);
        }
        offset += daoSession.getDeprecatedAddressDao().getAllColumns().length;

        Qualification qualification = loadCurrentOther(daoSession.getQualificationDao(), cursor, offset);
        entity.setQualification(qualification);

        return entity;
    }

    public DeprecatedPerson loadDeep(Long key) {
        // Requires exactly one primary-key column, because the key is bound as a single query
        // argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T-qualified _id column compared with a ? placeholder, which keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null, and more than one row means the key is not unique and is
            // rejected; finally closes the cursor in every case, including the exception.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because only one row is read, so loadCurrent takes the identity scope
            // lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new DeprecatedPerson objects. */
    public List<DeprecatedPerson> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count; an empty cursor returns an empty list without ever
        // locking the identity scope.
        int count = cursor.getCount();
        List<DeprecatedPerson> list = new ArrayList<DeprecatedPerson>(count);

        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope lock is taken once for the whole loop, with room reserved for
                // count entries, so each row loads with lock false; finally releases it even if a
                // row fails.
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
     * Closes the cursor whether or not reading succeeds, so the caller hands over ownership of it.
     */
    protected List<DeprecatedPerson> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DeprecatedPerson> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the trailing space, so it must start with WHERE or
        // another clause and name this table as T and the joined ones as T0 to T2; selectionArg
        // fills its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
