/*
 * Maps OrgUnit entities to the ORG_UNIT table. Each unit has a required unique text id, an
 * optional parent id, a name, a level and two integer nest values. Columns are bound at indices 1
 * to 7 and read at cursor offsets 0 to 6 in the order of the CREATE TABLE statement. The
 * Properties ordinals use the same order. Both the unit id and the parent id are indexed, so
 * lookups by either column need not scan the table.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OrgUnitDao extends AbstractDao<OrgUnit, Long> {
   public static final String TABLENAME = "ORG_UNIT";

   public OrgUnitDao(DaoConfig config) {
      super(config);
   }

   public OrgUnitDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   public static void createTable(Database db, boolean ifNotExists) {
      String constraint = ifNotExists ? "IF NOT EXISTS " : "";
      // PARENT_ORG_UNIT_ID is the only nullable column besides _id. ORG_UNIT_ID must be present
      // and unique, so SQLite rejects a second row with the same value.
      db.execSQL("CREATE TABLE " + constraint + "\"ORG_UNIT\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"ORG_UNIT_ID\" TEXT NOT NULL UNIQUE ," + "\"PARENT_ORG_UNIT_ID\" TEXT," + "\"NAME\" TEXT NOT NULL ," + "\"LEVEL\" INTEGER NOT NULL ," + "\"NEST_LEFT\" INTEGER NOT NULL ," + "\"NEST_RIGHT\" INTEGER NOT NULL );");
      db.execSQL("CREATE INDEX " + constraint + "IDX_ORG_UNIT_ORG_UNIT_ID ON \"ORG_UNIT\"" + " (\"ORG_UNIT_ID\");");
      // Indexes the parent column so rows can be found by PARENT_ORG_UNIT_ID without a table scan.
      db.execSQL("CREATE INDEX " + constraint + "IDX_ORG_UNIT_PARENT_ORG_UNIT_ID ON \"ORG_UNIT\"" + " (\"PARENT_ORG_UNIT_ID\");");
   }

   public static void dropTable(Database db, boolean ifExists) {
      String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_UNIT\"";
      db.execSQL(sql);
   }

   protected final void bindValues(DatabaseStatement stmt, OrgUnit entity) {
      // Clearing first makes every skipped bind below NULL, instead of the value left from the
      // previous entity.
      stmt.clearBindings();
      Long id = entity.getId();
      if (id != null) {
         stmt.bindLong(1, id);
      }

      // Bound unconditionally because ORG_UNIT_ID is NOT NULL; the same holds for the name at
      // index 4.
      stmt.bindString(2, entity.getOrgUnitId());
      String parentOrgUnitId = entity.getParentOrgUnitId();
      // A null parent is left unbound, so after clearBindings the column stores NULL.
      if (parentOrgUnitId != null) {
         stmt.bindString(3, parentOrgUnitId);
      }

      stmt.bindString(4, entity.getName());
      // level, nestLeft and nestRight are ints widened to long here and read back with getInt.
      stmt.bindLong(5, entity.getLevel());
      stmt.bindLong(6, entity.getNestLeft());
      stmt.bindLong(7, entity.getNestRight());
   }

   /**
    * Must stay identical in column order to the DatabaseStatement overload above.
    */
   protected final void bindValues(SQLiteStatement stmt, OrgUnit entity) {
      stmt.clearBindings();
      Long id = entity.getId();
      if (id != null) {
         stmt.bindLong(1, id);
      }

      stmt.bindString(2, entity.getOrgUnitId());
      String parentOrgUnitId = entity.getParentOrgUnitId();
      if (parentOrgUnitId != null) {
         stmt.bindString(3, parentOrgUnitId);
      }

      stmt.bindString(4, entity.getName());
      stmt.bindLong(5, entity.getLevel());
      stmt.bindLong(6, entity.getNestLeft());
      stmt.bindLong(7, entity.getNestRight());
   }

   public Long readKey(Cursor cursor, int offset) {
      return !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null;
   }

   public OrgUnit readEntity(Cursor cursor, int offset) {
      OrgUnit entity = new OrgUnit();
      readEntity(cursor, entity, offset);
      return entity;
   }

   public void readEntity(Cursor cursor, OrgUnit entity, int offset) {
      entity.setId(!cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null);
      entity.setOrgUnitId(cursor.getString(offset + 1));
      // Reads NULL as null, so a unit without a parent round-trips unchanged.
      entity.setParentOrgUnitId(!cursor.isNull(offset + 2) ? cursor.getString(offset + 2) : null);
      entity.setName(cursor.getString(offset + 3));
      entity.setLevel(cursor.getInt(offset + 4));
      entity.setNestLeft(cursor.getInt(offset + 5));
      entity.setNestRight(cursor.getInt(offset + 6));
   }

   protected final Long updateKeyAfterInsert(OrgUnit entity, long rowId) {
      // Writes the new row id into the entity, so it is treated as keyed from now on.
      entity.setId(rowId);
      return rowId;
   }

   public Long getKey(OrgUnit entity) {
      return entity != null ? entity.getId() : null;
   }

   public boolean hasKey(OrgUnit entity) {
      return entity.getId() != null;
   }

   protected final boolean isEntityUpdateable() {
      return true;
   }

   public static class Properties {
      public static final Property Id = new Property(0, Long.class, "id", true, "_id");
      public static final Property OrgUnitId = new Property(1, String.class, "orgUnitId", false, "ORG_UNIT_ID");
      public static final Property ParentOrgUnitId = new Property(2, String.class, "parentOrgUnitId", false, "PARENT_ORG_UNIT_ID");
      public static final Property Name = new Property(3, String.class, "name", false, "NAME");
      public static final Property Level = new Property(4, Integer.TYPE, "level", false, "LEVEL");
      public static final Property NestLeft = new Property(5, Integer.TYPE, "nestLeft", false, "NEST_LEFT");
      public static final Property NestRight = new Property(6, Integer.TYPE, "nestRight", false, "NEST_RIGHT");

      public Properties() {
      }
   }
}
