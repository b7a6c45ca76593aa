// Stand-in for SQLCipher for Android (net.sqlcipher): a query cursor (an Android cursor).
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {}
