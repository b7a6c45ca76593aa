// Stand-in for SQLCipher for Android (net.sqlcipher): opens, creates and upgrades a database through the platform
// SQLite open helper. The key hook runs before onCreate/onUpgrade, as SQLCipher runs it; the password is ignored
// (this stand-in does not encrypt).
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase current;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook hook) {
        // The factory argument is dropped (null goes to the platform helper), whereas SQLCipher
        // opens the database with the given CursorFactory.
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                if (hook == null) return;
                // preKey and postKey run back to back with no key set between them, unlike
                // SQLCipher, which keys the database in between.
                hook.preKey(wrap(db));
                hook.postKey(wrap(db));
            }

            @Override public void onCreate(android.database.sqlite.SQLiteDatabase db) { SQLiteOpenHelper.this.onCreate(wrap(db)); }

            @Override public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override public void onOpen(android.database.sqlite.SQLiteDatabase db) { SQLiteOpenHelper.this.onOpen(wrap(db)); }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (current == null || current.db != db) current = new SQLiteDatabase(db);
        return current;
    }

    public SQLiteDatabase getWritableDatabase(String password) {
        try {
            return wrap(helper.getWritableDatabase());
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    public SQLiteDatabase getWritableDatabase(char[] password) { return getWritableDatabase(password == null ? null : new String(password)); }

    public SQLiteDatabase getReadableDatabase(String password) {
        try {
            return wrap(helper.getReadableDatabase());
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    public SQLiteDatabase getReadableDatabase(char[] password) { return getReadableDatabase(password == null ? null : new String(password)); }

    public synchronized void close() { helper.close(); current = null; }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {}
}
