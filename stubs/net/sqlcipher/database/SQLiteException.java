// Stand-in for SQLCipher for Android (net.sqlcipher): a database error.
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {
    public SQLiteException() {}
    public SQLiteException(String message) { super(message); }
    public SQLiteException(String message, Throwable cause) { super(message, cause); }

    /** Turns an error of the platform SQLite into the SQLCipher error of the same kind. */
    static RuntimeException of(RuntimeException e) {
        if (e instanceof android.database.sqlite.SQLiteConstraintException) return new SQLiteConstraintException(e.getMessage(), e);
        if (e instanceof android.database.sqlite.SQLiteMisuseException) return new SQLiteMisuseException(e.getMessage(), e);
        // Other platform subclasses become a plain SQLiteException here, where SQLCipher throws
        // its own subclass.
        if (e instanceof android.database.sqlite.SQLiteException) return new SQLiteException(e.getMessage(), e);
        return e;
    }
}
