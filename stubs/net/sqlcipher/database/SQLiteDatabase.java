// Stand-in for SQLCipher for Android (net.sqlcipher): SQLCipher's native library does not load on the JVM that
// runs the app here, so this hands every call on to the platform SQLite (android.database.sqlite).
// IT DOES NOT ENCRYPT: the password is accepted and ignored, PRAGMA cipher_* statements are no-ops, and
// sqlcipher_export() / ATTACH ... KEY are not available.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;
import java.io.File;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;
    public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;

    /**
     * This interface has no methods, so a factory passed to openDatabase has no effect, whereas
     * SQLCipher's CursorFactory creates the cursors a query returns.
     */
    public interface CursorFactory {}

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) { this.db = db; }

    /**
     * This method has an empty body, whereas SQLCipher's loadLibs loads the native libraries,
     * which must happen before any database is opened; here, opening works without that call.
     */
    public static void loadLibs(Context context) {}

    public static void loadLibs(Context context, File workingDir) {}

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    public static SQLiteDatabase openDatabase(String path, char[] password, CursorFactory factory, int flags) {
        return openDatabase(path, password == null ? null : new String(password), factory, flags);
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return openDatabase(file.getPath(), password, factory, CREATE_IF_NECESSARY);
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return openDatabase(path, password, factory, CREATE_IF_NECESSARY);
    }

    private static final class Rows extends CursorWrapper implements net.sqlcipher.Cursor {
        Rows(android.database.Cursor c) { super(c); }
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] args) {
        try {
            return new Rows(db.rawQuery(sql, args));
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    /** Runs a statement that may return rows (e.g. a PRAGMA), reading and discarding them. */
    public void rawExecSQL(String sql) {
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    public void execSQL(String sql) { try { db.execSQL(sql); } catch (RuntimeException e) { throw SQLiteException.of(e); } }

    public void execSQL(String sql, Object[] args) { try { db.execSQL(sql, args); } catch (RuntimeException e) { throw SQLiteException.of(e); } }

    public SQLiteStatement compileStatement(String sql) {
        try {
            return new SQLiteStatement(db.compileStatement(sql));
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    public void beginTransaction() { db.beginTransaction(); }
    public void endTransaction() { db.endTransaction(); }
    public void setTransactionSuccessful() { db.setTransactionSuccessful(); }
    public boolean inTransaction() { return db.inTransaction(); }
    public boolean isDbLockedByCurrentThread() { return db.isDbLockedByCurrentThread(); }
    public boolean isOpen() { return db.isOpen(); }
    public int getVersion() { return db.getVersion(); }
    public void setVersion(int version) { db.setVersion(version); }
    public String getPath() { return db.getPath(); }
    public void close() { db.close(); }
}
