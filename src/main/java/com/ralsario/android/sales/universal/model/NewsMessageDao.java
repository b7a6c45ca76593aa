/*
 * Maps NewsMessage entities to rows of the NEWS_MESSAGE SQLite table for greenDAO. createTable and
 * dropTable manage the schema. AbstractDao calls bindValues to fill its insert and update
 * statements, readEntity and readKey to turn cursor rows back into entities, and
 * updateKeyAfterInsert to copy the new row id into the entity. Statement indices start at 1 while
 * cursor offsets start at 0, so table column n is bound at index n+1 and read at offset+n. Both
 * must follow the column order of the CREATE TABLE statement and the Properties ordinals.
 */
package com.ralsario.android.sales.universal.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsario.android.services.api.MessageConverter;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NewsMessageDao extends AbstractDao<NewsMessage, Long> {
   /**
    * Converts the entity's tags to the TEXT stored in the TAGS column and back; the one instance
    * is shared by both bindValues overloads and readEntity.
    */
   private final MessageConverter tagsConverter;
   public static final String TABLENAME = "NEWS_MESSAGE";

   public NewsMessageDao(DaoConfig config) {
      super(config);
      this.tagsConverter = new MessageConverter();
   }

   public NewsMessageDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
      this.tagsConverter = new MessageConverter();
   }

   public static void createTable(Database db, boolean ifNotExists) {
      String constraint = ifNotExists ? "IF NOT EXISTS " : "";
      // Every column except _id is NOT NULL, so an entity whose body, subject, message id, tags
      // value or sender id is null cannot be stored. _id is INTEGER PRIMARY KEY, so SQLite uses it
      // as the row id and assigns one when it is left unbound.
      db.execSQL("CREATE TABLE " + constraint + "\"NEWS_MESSAGE\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"BODY\" TEXT NOT NULL ," + "\"MESSAGE_DATE\" INTEGER NOT NULL ," + "\"MESSAGE_ID\" TEXT NOT NULL UNIQUE ," + "\"SUBJECT\" TEXT NOT NULL ," + "\"TAGS\" TEXT NOT NULL ," + "\"SENT_BY_USER_ID\" TEXT NOT NULL ," + "\"IS_READ\" INTEGER NOT NULL );");
      // MESSAGE_ID also gets a named index, created with the same IF NOT EXISTS choice as the
      // table.
      db.execSQL("CREATE INDEX " + constraint + "IDX_NEWS_MESSAGE_MESSAGE_ID ON \"NEWS_MESSAGE\"" + " (\"MESSAGE_ID\");");
   }

   public static void dropTable(Database db, boolean ifExists) {
      String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_MESSAGE\"";
      db.execSQL(sql);
   }

   protected final void bindValues(DatabaseStatement stmt, NewsMessage entity) {
      // The statement is reused, so clearing comes first: otherwise a previous entity's id would
      // stay bound at index 1 when this entity's id is null.
      stmt.clearBindings();
      Long id = entity.getId();
      if (id != null) {
         stmt.bindLong(1, id);
      }

      stmt.bindString(2, entity.getBody());
      // Dates are stored as epoch milliseconds and readEntity rebuilds them with new Date(long),
      // so a Date whose getTime() is 1500 round-trips as 1500.
      stmt.bindLong(3, entity.getMessageDate().getTime());
      stmt.bindString(4, entity.getMessageId());
      stmt.bindString(5, entity.getSubject());
      stmt.bindString(6, this.tagsConverter.convertToDatabaseValue(entity.getTags()));
      stmt.bindString(7, entity.getSentByUserId());
      // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
      stmt.bindLong(8, entity.getIsRead() ? 1L : 0L);
   }

   /**
    * Binds the same columns as the DatabaseStatement overload, so any column change must be made
    * in both.
    */
   protected final void bindValues(SQLiteStatement stmt, NewsMessage entity) {
      stmt.clearBindings();
      Long id = entity.getId();
      if (id != null) {
         stmt.bindLong(1, id);
      }

      stmt.bindString(2, entity.getBody());
      stmt.bindLong(3, entity.getMessageDate().getTime());
      stmt.bindString(4, entity.getMessageId());
      stmt.bindString(5, entity.getSubject());
      stmt.bindString(6, this.tagsConverter.convertToDatabaseValue(entity.getTags()));
      stmt.bindString(7, entity.getSentByUserId());
      stmt.bindLong(8, entity.getIsRead() ? 1L : 0L);
   }

   public Long readKey(Cursor cursor, int offset) {
      return !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null;
   }

   public NewsMessage readEntity(Cursor cursor, int offset) {
      NewsMessage entity = new NewsMessage();
      readEntity(cursor, entity, offset);
      return entity;
   }

   public void readEntity(Cursor cursor, NewsMessage entity, int offset) {
      // Offset 0 here matches bind index 1; a NULL _id yields a null id rather than 0.
      entity.setId(!cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null);
      entity.setBody(cursor.getString(offset + 1));
      entity.setMessageDate(new Date(cursor.getLong(offset + 2)));
      entity.setMessageId(cursor.getString(offset + 3));
      entity.setSubject(cursor.getString(offset + 4));
      entity.setTags(this.tagsConverter.convertToEntityProperty(cursor.getString(offset + 5)));
      entity.setSentByUserId(cursor.getString(offset + 6));
      entity.setIsRead(cursor.getShort(offset + 7) != 0);
   }

   protected final Long updateKeyAfterInsert(NewsMessage entity, long rowId) {
      // Copies the row id SQLite assigned into the entity, so later update, delete or hasKey calls
      // see the stored row.
      entity.setId(rowId);
      return rowId;
   }

   public Long getKey(NewsMessage entity) {
      return entity != null ? entity.getId() : null;
   }

   public boolean hasKey(NewsMessage entity) {
      return entity.getId() != null;
   }

   protected final boolean isEntityUpdateable() {
      return true;
   }

   public static class Properties {
      /**
       * Each Property's ordinal is that column's cursor offset and must stay in step with
       * readEntity; the last argument is the SQL column name used in queries.
       */
      public static final Property Id = new Property(0, Long.class, "id", true, "_id");
      public static final Property Body = new Property(1, String.class, "body", false, "BODY");
      public static final Property MessageDate = new Property(2, Date.class, "messageDate", false, "MESSAGE_DATE");
      public static final Property MessageId = new Property(3, String.class, "messageId", false, "MESSAGE_ID");
      public static final Property Subject = new Property(4, String.class, "subject", false, "SUBJECT");
      public static final Property Tags = new Property(5, String.class, "tags", false, "TAGS");
      public static final Property SentByUserId = new Property(6, String.class, "sentByUserId", false, "SENT_BY_USER_ID");
      public static final Property IsRead = new Property(7, Boolean.TYPE, "isRead", false, "IS_READ");

      public Properties() {
      }
   }
}
