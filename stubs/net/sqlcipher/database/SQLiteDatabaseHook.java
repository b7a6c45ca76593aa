// Stand-in for SQLCipher for Android (net.sqlcipher): code run before and after the key is applied.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);
    void postKey(SQLiteDatabase database);
}
