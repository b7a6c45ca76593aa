// Stand-in for SQLCipher for Android (net.sqlcipher): a compiled statement, run by the platform SQLite.
package net.sqlcipher.database;

public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement s;

    SQLiteStatement(android.database.sqlite.SQLiteStatement s) { this.s = s; }

    public void execute() { try { s.execute(); } catch (RuntimeException e) { throw SQLiteException.of(e); } }
    public long executeInsert() { try { return s.executeInsert(); } catch (RuntimeException e) { throw SQLiteException.of(e); } }
    public int executeUpdateDelete() { try { return s.executeUpdateDelete(); } catch (RuntimeException e) { throw SQLiteException.of(e); } }
    public long simpleQueryForLong() { try { return s.simpleQueryForLong(); } catch (RuntimeException e) { throw SQLiteException.of(e); } }
    public String simpleQueryForString() { try { return s.simpleQueryForString(); } catch (RuntimeException e) { throw SQLiteException.of(e); } }
    /**
     * Bind errors come from the platform statement unchanged, not converted by SQLiteException.of
     * like the execute calls above.
     */
    public void bindNull(int index) { s.bindNull(index); }
    public void bindLong(int index, long value) { s.bindLong(index, value); }
    public void bindDouble(int index, double value) { s.bindDouble(index, value); }
    public void bindString(int index, String value) { s.bindString(index, value); }
    public void bindBlob(int index, byte[] value) { s.bindBlob(index, value); }
    public void clearBindings() { s.clearBindings(); }
    public void close() { s.close(); }
}
