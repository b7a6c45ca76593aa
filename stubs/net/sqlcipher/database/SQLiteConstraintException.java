// Stand-in for SQLCipher for Android (net.sqlcipher): a constraint was violated.
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {
    public SQLiteConstraintException() {}
    public SQLiteConstraintException(String message) { super(message); }
    SQLiteConstraintException(String message, Throwable cause) { super(message, cause); }
}
