// Stand-in for SQLCipher for Android (net.sqlcipher): a platform cursor seen as a SQLCipher cursor.
package net.sqlcipher.database;

class SqlCipherCursor extends android.database.CursorWrapper implements net.sqlcipher.Cursor {
    SqlCipherCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
