// Stand-in for SQLCipher for Android (net.sqlcipher): the database was used wrongly (e.g. after close).
package net.sqlcipher.database;

public class SQLiteMisuseException extends SQLiteException {
    public SQLiteMisuseException() {}
    public SQLiteMisuseException(String message) { super(message); }
    SQLiteMisuseException(String message, Throwable cause) { super(message, cause); }
}
