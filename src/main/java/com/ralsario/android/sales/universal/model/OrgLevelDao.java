/*
 * Maps OrgLevel entities to rows of the ORG_LEVEL table: an optional text id, a required name and
 * an integer level. Schema creation, statement binding and cursor reading all follow one column
 * order: _id, ORG_LEVEL_ID, NAME, LEVEL. These are bound at indices 1 to 4 and read at offsets 0
 * to 3.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OrgLevelDao extends AbstractDao<OrgLevel, Long> {
   public static final String TABLENAME = "ORG_LEVEL";

   public OrgLevelDao(DaoConfig config) {
      super(config);
   }

   public OrgLevelDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   public static void createTable(Database db, boolean ifNotExists) {
      String constraint = ifNotExists ? "IF NOT EXISTS " : "";
      // ORG_LEVEL_ID is UNIQUE but nullable. SQLite treats NULLs as distinct, so several levels
      // may lack an id, but two non-null ids may never repeat.
      db.execSQL("CREATE TABLE " + constraint + "\"ORG_LEVEL\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"ORG_LEVEL_ID\" TEXT UNIQUE ," + "\"NAME\" TEXT NOT NULL ," + "\"LEVEL\" INTEGER NOT NULL );");
      db.execSQL("CREATE INDEX " + constraint + "IDX_ORG_LEVEL_ORG_LEVEL_ID ON \"ORG_LEVEL\"" + " (\"ORG_LEVEL_ID\");");
      // The index on LEVEL lets queries that filter or sort by level avoid a full scan.
      db.execSQL("CREATE INDEX " + constraint + "IDX_ORG_LEVEL_LEVEL ON \"ORG_LEVEL\" (\"LEVEL\");");
   }

   public static void dropTable(Database db, boolean ifExists) {
      String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_LEVEL\"";
      db.execSQL(sql);
   }

   protected final void bindValues(DatabaseStatement stmt, OrgLevel entity) {
      // Clearing is what turns a skipped bind into NULL. A null id leaves _id for SQLite to
      // assign, and a null orgLevelId stores NULL instead of the previous entity's value.
      stmt.clearBindings();
      Long id = entity.getId();
      if (id != null) {
         stmt.bindLong(1, id);
      }

      String orgLevelId = entity.getOrgLevelId();
      if (orgLevelId != null) {
         stmt.bindString(2, orgLevelId);
      }

      // NAME is NOT NULL, so the name must be set before insert or update.
      stmt.bindString(3, entity.getName());
      stmt.bindLong(4, entity.getLevel());
   }

   /**
    * Must bind exactly like the DatabaseStatement overload above.
    */
   protected final void bindValues(SQLiteStatement stmt, OrgLevel entity) {
      stmt.clearBindings();
      Long id = entity.getId();
      if (id != null) {
         stmt.bindLong(1, id);
      }

      String orgLevelId = entity.getOrgLevelId();
      if (orgLevelId != null) {
         stmt.bindString(2, orgLevelId);
      }

      stmt.bindString(3, entity.getName());
      stmt.bindLong(4, entity.getLevel());
   }

   public Long readKey(Cursor cursor, int offset) {
      return !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null;
   }

   public OrgLevel readEntity(Cursor cursor, int offset) {
      OrgLevel entity = new OrgLevel();
      readEntity(cursor, entity, offset);
      return entity;
   }

   public void readEntity(Cursor cursor, OrgLevel entity, int offset) {
      entity.setId(!cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null);
      // Checks for NULL first, so an absent text id reads back as null, mirroring the conditional
      // bind.
      entity.setOrgLevelId(!cursor.isNull(offset + 1) ? cursor.getString(offset + 1) : null);
      entity.setName(cursor.getString(offset + 2));
      // LEVEL is read with getInt, matching the int getter whose value bindValues widened to long.
      entity.setLevel(cursor.getInt(offset + 3));
   }

   protected final Long updateKeyAfterInsert(OrgLevel entity, long rowId) {
      // Stores the SQLite-assigned row id on the entity, so hasKey now returns true and update
      // targets that row.
      entity.setId(rowId);
      return rowId;
   }

   public Long getKey(OrgLevel entity) {
      return entity != null ? entity.getId() : null;
   }

   public boolean hasKey(OrgLevel entity) {
      return entity.getId() != null;
   }

   protected final boolean isEntityUpdateable() {
      return true;
   }

   public static class Properties {
      public static final Property Id = new Property(0, Long.class, "id", true, "_id");
      public static final Property OrgLevelId = new Property(1, String.class, "orgLevelId", false, "ORG_LEVEL_ID");
      public static final Property Name = new Property(2, String.class, "name", false, "NAME");
      public static final Property Level = new Property(3, Integer.TYPE, "level", false, "LEVEL");

      public Properties() {
      }
   }
}
