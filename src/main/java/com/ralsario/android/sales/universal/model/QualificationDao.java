/*
 * Maps Qualification entities to rows of the QUALIFICATION table through greenDAO's AbstractDao.
 * The static createTable and dropTable methods manage the schema. bindValues writes entity fields
 * into statement parameters 1 to 7 in column order, and readEntity reads cursor columns offset+0
 * to offset+6 back into an entity. The deep-load methods build one SELECT that LEFT JOINs
 * LEAD_CONTACT on the lead contact id, so each result row holds this table's columns followed by
 * the lead contact's columns. loadCurrentDeep splits such a row using this DAO's column count as
 * the offset, and it needs the session from the two-argument constructor.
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

public class QualificationDao extends AbstractDao<Qualification, Long> {

    public static final String TABLENAME = "QUALIFICATION";

    /**
     * Properties of entity Qualification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches this column's position in createTable, equals its bind index minus
         * one, and is its cursor offset in readEntity; Id is the primary key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Color = new Property(1, Integer.class, "color", false, "COLOR");
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
        public final static Property QualifyDescription = new Property(3, String.class, "qualifyDescription", false, "QUALIFY_DESCRIPTION");
        public final static Property QualifyState = new Property(4, String.class, "qualifyState", false, "QUALIFY_STATE");
        public final static Property ConversationId = new Property(5, String.class, "conversationId", false, "CONVERSATION_ID");
        /**
         * A primitive long, so it is bound without a null check; createTable declares the column
         * NOT NULL UNIQUE, which allows at most one qualification row per lead contact id.
         */
        public final static Property QualificationLeadContactId = new Property(6, long.class, "qualificationLeadContactId", false, "QUALIFICATION_LEAD_CONTACT_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity passes it on, and
     * getSelectDeep and loadCurrentDeep call methods on it.
     */
    private DaoSession daoSession;


    public QualificationDao(DaoConfig config) {
        super(config);
    }
    
    public QualificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both index statements, so a call with ifNotExists true on an
        // existing schema creates neither the table nor the indexes a second time.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUALIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COLOR\" INTEGER," + // 1: color
                "\"SOURCE\" TEXT," + // 2: source
                "\"QUALIFY_DESCRIPTION\" TEXT," + // 3: qualifyDescription
                "\"QUALIFY_STATE\" TEXT," + // 4: qualifyState
                "\"CONVERSATION_ID\" TEXT," + // 5: conversationId
                "\"QUALIFICATION_LEAD_CONTACT_ID\" INTEGER NOT NULL UNIQUE );"); // 6: qualificationLeadContactId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_QUALIFICATION_SOURCE ON \"QUALIFICATION\"" +
                " (\"SOURCE\");");
        // Indexes the column that the deep-load LEFT JOIN matches against LEAD_CONTACT."_id".
        db.execSQL("CREATE INDEX " + constraint + "IDX_QUALIFICATION_QUALIFICATION_LEAD_CONTACT_ID ON \"QUALIFICATION\"" +
                " (\"QUALIFICATION_LEAD_CONTACT_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUALIFICATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Qualification entity) {
        // Clearing first matters because null fields are skipped below; a skipped parameter stays
        // unbound, which SQLite reads as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the INTEGER PRIMARY KEY column gets a rowid
        // from SQLite, which updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer color = entity.getColor();
        if (color != null) {
            // bindLong widens the Integer, so a color of 5 is stored as the INTEGER 5.
            stmt.bindLong(2, color);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(3, source);
        }
 
        String qualifyDescription = entity.getQualifyDescription();
        if (qualifyDescription != null) {
            stmt.bindString(4, qualifyDescription);
        }
 
        String qualifyState = entity.getQualifyState();
        if (qualifyState != null) {
            stmt.bindString(5, qualifyState);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(6, conversationId);
        }
        // Bind index 7 corresponds to property ordinal 6.
        stmt.bindLong(7, entity.getQualificationLeadContactId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Qualification entity) {
        // Performs the same bindings as the DatabaseStatement overload but on an Android
        // SQLiteStatement; a column change has to be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(2, color);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(3, source);
        }
 
        String qualifyDescription = entity.getQualifyDescription();
        if (qualifyDescription != null) {
            stmt.bindString(4, qualifyDescription);
        }
 
        String qualifyState = entity.getQualifyState();
        if (qualifyState != null) {
            stmt.bindString(5, qualifyState);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(6, conversationId);
        }
        stmt.bindLong(7, entity.getQualificationLeadContactId());
    }

    @Override
    protected final void attachEntity(Qualification entity) {
        super.attachEntity(entity);
        // Gives each entity the session, which is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block, so a NULL there yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Qualification readEntity(Cursor cursor, int offset) {
        Qualification entity = new Qualification();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Qualification entity, int offset) {
        // Reading relative to offset lets a joined row be read as well: in the deep select this
        // block starts at 0 and the lead contact block starts after it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setColor(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSource(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQualifyDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQualifyState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConversationId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The column is NOT NULL, so it is read without an isNull check.
        entity.setQualificationLeadContactId(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Qualification entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowId returned by the insert is the "_id" value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Qualification entity) {
        // A null entity yields null here, while hasKey below dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Qualification entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update rows of existing entities.
        return true;
    }
    
    /**
     * The joined SELECT text is built on first use and then reused by this DAO instance.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Alias T covers this table's columns, which come first; their count is the offset
            // where loadCurrentDeep starts reading the T0 columns.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadContactDao().getAllColumns());
            builder.append(" FROM QUALIFICATION T");
            // With a LEFT JOIN, a qualification whose lead contact row is missing is still
            // returned, and all of its T0 columns are NULL.
            builder.append(" LEFT JOIN LEAD_CONTACT T0 ON T.\"QUALIFICATION_LEAD_CONTACT_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Qualification loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the qualification from column 0 and passes lock on to AbstractDao's loadCurrent.
        Qualification entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // When loadCurrentOther yields null, as for an unmatched LEFT JOIN, setContact is not
        // called and the entity keeps whatever contact it had.
        LeadContact leadContact = loadCurrentOther(daoSession.getLeadContactDao(), cursor, offset);
         if(leadContact != null) {
            entity.setContact(leadContact);
        }

        return entity;    
    }

    public Qualification loadDeep(Long key) {
        // Throws unless the entity has a single primary-key column, because the WHERE clause
        // compares only one column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality with a ? placeholder on T's primary-key column, and the key is
        // passed as its string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row gives an IllegalStateException that reports
            // the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single load holds no identity-scope lock of its own.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Qualification objects. */
    public List<Qualification> loadAllDeepFromCursor(Cursor cursor) {
        // Presizes the list to the cursor's row count.
        int count = cursor.getCount();
        List<Qualification> list = new ArrayList<Qualification>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entities,
            // which is why each loadCurrentDeep call passes lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor returns an empty list without touching the identity scope.
        return list;
    }
    
    protected List<Qualification> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed even when loading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Qualification> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep select's trailing space, so it must begin with
        // its own keyword such as WHERE and refer to the tables as T and T0; selectionArg fills
        // its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
