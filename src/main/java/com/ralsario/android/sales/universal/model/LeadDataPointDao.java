/*
 * Maps LeadDataPoint to the LEAD_DATA_POINT table for greenDAO. It creates and drops the table,
 * writes an entity's fields into insert and update statements by column position, reads cursor
 * rows back in the same column order, and copies SQLite's row id into the entity after insert. A
 * lead's data points come from a cached, parameterized query ordered by sort order. Each entity
 * the DAO loads gets the session attached, so its own delete, update and refresh calls work.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "LEAD_DATA_POINT".
 */
public class LeadDataPointDao extends AbstractDao<LeadDataPoint, Long> {

    public static final String TABLENAME = "LEAD_DATA_POINT";

    /**
     * Properties of entity LeadDataPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals must match the column order used in createTable, bindValues and
         * readEntity; changing one means changing all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property SortOrder = new Property(3, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property LeadDataPointLeadId = new Property(4, long.class, "leadDataPointLeadId", false, "LEAD_DATA_POINT_LEAD_ID");
    }

    private DaoSession daoSession;

    /**
     * Built once on first use and then reused for every lead; only its bound parameter changes
     * between calls.
     */
    private Query<LeadDataPoint> lead_DataPointsQuery;

    public LeadDataPointDao(DaoConfig config) {
        super(config);
    }

    public LeadDataPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and an insert with no id bound
        // gets the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_DATA_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"VALUE\" TEXT ," + // 2: value
                "\"SORT_ORDER\" INTEGER ," + // 3: sortOrder
                "\"LEAD_DATA_POINT_LEAD_ID\" INTEGER NOT NULL );"); // 4: leadDataPointLeadId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEAD_DATA_POINT_LEAD_DATA_POINT_LEAD_ID ON \"LEAD_DATA_POINT\"" +
                " (\"LEAD_DATA_POINT_LEAD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises a SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_DATA_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadDataPoint entity) {
        // Clearing first makes every field left unbound below go in as NULL, rather than keeping
        // the previous entity's value on a reused statement.
        stmt.clearBindings();

        // Bind indexes are 1-based, so the column with ordinal n binds at n + 1; a null id stays
        // unbound so that SQLite assigns one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(4, sortOrder);
        }
        // Always bound, because the column is NOT NULL and the field is a primitive long.
        stmt.bindLong(5, entity.getLeadDataPointLeadId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadDataPoint entity) {
        // Same binding as the overload above, for the platform SQLiteStatement; both overloads
        // must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(4, sortOrder);
        }
        stmt.bindLong(5, entity.getLeadDataPointLeadId());
    }

    @Override
    protected final void attachEntity(LeadDataPoint entity) {
        super.attachEntity(entity);
        // Gives the entity its session so its delete, update and refresh calls have a DAO to use.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, larger when
        // the row is joined with other tables.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LeadDataPoint readEntity(Cursor cursor, int offset) {
        LeadDataPoint entity = new LeadDataPoint();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LeadDataPoint entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSortOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // Read without a null check because the column is NOT NULL.
        entity.setLeadDataPointLeadId(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(LeadDataPoint entity, long rowId) {
        // Writes SQLite's new row id back, so an entity inserted with a null id has an id
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LeadDataPoint entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadDataPoint entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "dataPoints" to-many relationship of Lead. */
    public List<LeadDataPoint> _queryLead_DataPoints(Long leadDataPointLeadId) {
        // The lock makes two threads that call this at the same time build only one shared query.
        synchronized (this) {
            if (lead_DataPointsQuery == null) {
                QueryBuilder<LeadDataPoint> queryBuilder = queryBuilder();
                // eq(null) only sets up the placeholder at index 0; the real lead id is bound on
                // each call below.
                queryBuilder.where(Properties.LeadDataPointLeadId.eq(null));
                // SQLite sorts NULL first in ascending order, so points without a sort order come
                // before all others.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                lead_DataPointsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not race with another thread using the shared one.
        Query<LeadDataPoint> query = lead_DataPointsQuery.forCurrentThread();
        query.setParameter(0, leadDataPointLeadId);
        return query.list();
    }

}
