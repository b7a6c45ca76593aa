/*
 * Maps Form entities to the FORM table for greenDAO. createTable and dropTable manage the schema,
 * bindValues turns a Form into statement parameters, and readEntity rebuilds a Form from a cursor
 * in the same column order. The format list of item and id pairs is not stored as-is: a single
 * FormItem.Converter serializes it to text on write and parses it back on read. attachEntity gives
 * each loaded Form the session, which Form needs for getSettings, delete, update and refresh.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsario.android.sales.universal.model.customtypes.FormItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FORM".
*/
public class FormDao extends AbstractDao<Form, Long> {

    public static final String TABLENAME = "FORM";

    /**
     * Properties of entity Form.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormId = new Property(1, String.class, "formId", false, "FORM_ID");
        public final static Property TypeString = new Property(2, String.class, "typeString", false, "TYPE_STRING");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Key = new Property(4, String.class, "key", false, "KEY");
        /**
         * Typed as String because the column holds the converter's serialized text, not the List
         * that the entity exposes.
         */
        public final static Property Format = new Property(5, String.class, "format", false, "FORMAT");
    }

    private DaoSession daoSession;

    /**
     * One converter instance handles both directions, so whatever it writes in bindValues must be
     * readable again in readEntity.
     */
    private final FormItem.Converter formatConverter = new FormItem.Converter();

    public FormDao(DaoConfig config) {
        super(config);
    }
    
    public FormDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, matching the binds in bindValues that have no null
        // check.
        db.execSQL("CREATE TABLE " + constraint + "\"FORM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORM_ID\" TEXT NOT NULL ," + // 1: formId
                "\"TYPE_STRING\" TEXT NOT NULL ," + // 2: typeString
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"KEY\" TEXT NOT NULL ," + // 4: key
                "\"FORMAT\" TEXT NOT NULL );"); // 5: format
        // TYPE_STRING is the only indexed column, and the IF NOT EXISTS prefix applies to this
        // index as well.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_TYPE_STRING ON \"FORM\"" +
                " (\"TYPE_STRING\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Form entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Unlike id, these five values are bound without a null check. So formId, typeString,
        // name, key and format must all be set before an insert or update, and the NOT NULL
        // columns would refuse nulls in any case.
        stmt.bindString(2, entity.getFormId());
        stmt.bindString(3, entity.getTypeString());
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getKey());
        stmt.bindString(6, formatConverter.convertToDatabaseValue(entity.getFormat()));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Form entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getFormId());
        stmt.bindString(3, entity.getTypeString());
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getKey());
        stmt.bindString(6, formatConverter.convertToDatabaseValue(entity.getFormat()));
    }

    @Override
    protected final void attachEntity(Form entity) {
        super.attachEntity(entity);
        // Without this the Form's DAO reference stays null, and its delete, update and refresh
        // throw DaoException as detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Form readEntity(Cursor cursor, int offset) {
        // Only id is null-checked; the other columns are NOT NULL, so they are read directly.
        Form entity = new Form( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // formId
            cursor.getString(offset + 2), // typeString
            cursor.getString(offset + 3), // name
            cursor.getString(offset + 4), // key
            formatConverter.convertToEntityProperty(cursor.getString(offset + 5)) // format
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Form entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormId(cursor.getString(offset + 1));
        // setTypeString also clears the Form's cached Type, so a refreshed entity recomputes
        // getType from the new string instead of keeping the old value.
        entity.setTypeString(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setKey(cursor.getString(offset + 4));
        entity.setFormat(formatConverter.convertToEntityProperty(cursor.getString(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Form entity, long rowId) {
        // Writes SQLite's generated rowid back, so that a Form given rowid 5 gets id 5 and can
        // later be loaded, updated or deleted by that key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Form entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Form entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
