/*
 * Routes greenDAO's encrypted getters to an inner SQLCipher SQLiteOpenHelper. That helper's
 * create, upgrade and open callbacks come back to this helper with the database wrapped as a
 * greenDAO EncryptedDatabase, so the schema code sees one database type. SQLCipher's key hook is
 * forwarded the same way. The resulting order is preKey, the key, postKey, then the version check
 * with onCreate or onUpgrade, then onOpen.
 */
package com.ralsario.android.sales.universal.model.openhelpers

import android.content.Context

import com.ralsario.android.sales.universal.model.DaoMaster

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SQLiteOpenHelper

import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.EncryptedDatabase

/**
 * Opens the app's SQLCipher database at DaoMaster.SCHEMA_VERSION. A new file gets every table
 * (DaoMaster.OpenHelper.onCreate); an older one goes through onUpgrade. Subclasses may run
 * statements right after the key is applied (postKey), before the schema is checked.
 */
abstract class DatabaseOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {

    /**
     * There is one inner helper per instance, and it keeps the database it opened, so all four
     * getters share that database until close.
     */
    private val encryptedHelper = EncryptedHelper(context, name)

    /**
     * Each subclass supplies the migration, working on the greenDAO wrapper.
     */
    abstract override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int)

    /** Runs before the key is applied. */
    open fun preKey(database: SQLiteDatabase) {
    }

    /**
     * Runs right after the key is applied. Reading the schema fails here with an SQLiteException
     * when the key or the file format does not match.
     */
    open fun postKey(database: SQLiteDatabase) {
        // The cursor is closed at once; only the forced read matters.
        database.rawQuery("SELECT count(*) FROM sqlite_master;", null).close()
    }

    override fun getEncryptedWritableDb(password: String): Database =
        EncryptedDatabase(encryptedHelper.getWritableDatabase(password))

    override fun getEncryptedWritableDb(password: CharArray): Database =
        EncryptedDatabase(encryptedHelper.getWritableDatabase(password))

    override fun getEncryptedReadableDb(password: String): Database =
        EncryptedDatabase(encryptedHelper.getReadableDatabase(password))

    override fun getEncryptedReadableDb(password: CharArray): Database =
        EncryptedDatabase(encryptedHelper.getReadableDatabase(password))

    override fun close() {
        // The SQLCipher connection is released before the base helper closes.
        encryptedHelper.close()
        super.close()
    }

    /**
     * This class is inner so that its hook and callbacks can reach this helper. The file's version
     * is compared with DaoMaster.SCHEMA_VERSION to pick onCreate or onUpgrade.
     */
    private inner class EncryptedHelper(context: Context, name: String) :
        SQLiteOpenHelper(context, name, null, DaoMaster.SCHEMA_VERSION, object : SQLiteDatabaseHook {
            override fun preKey(database: SQLiteDatabase) = this@DatabaseOpenHelper.preKey(database)
            override fun postKey(database: SQLiteDatabase) = this@DatabaseOpenHelper.postKey(database)
        }) {

        override fun onCreate(db: SQLiteDatabase) = this@DatabaseOpenHelper.onCreate(EncryptedDatabase(db))

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            this@DatabaseOpenHelper.onUpgrade(EncryptedDatabase(db), oldVersion, newVersion)

        override fun onOpen(db: SQLiteDatabase) = this@DatabaseOpenHelper.onOpen(EncryptedDatabase(db))
    }
}
