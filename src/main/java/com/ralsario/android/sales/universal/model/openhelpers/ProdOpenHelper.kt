package com.ralsario.android.sales.universal.model.openhelpers

import android.content.Context
import android.content.SharedPreferences

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.AddressGeocodeMetaDao
import com.ralsario.android.sales.universal.model.AreaDao
import com.ralsario.android.sales.universal.model.AreaUserHistoryDao
import com.ralsario.android.sales.universal.model.DeprecatedAddressDao
import com.ralsario.android.sales.universal.model.DeprecatedLeadAccessRoleDao
import com.ralsario.android.sales.universal.model.DeprecatedLeadAccessRoleIdDao
import com.ralsario.android.sales.universal.model.DeprecatedLeadDao
import com.ralsario.android.sales.universal.model.DeprecatedPersonDao
import com.ralsario.android.sales.universal.model.DeprecatedSharedWithUserDao
import com.ralsario.android.sales.universal.model.FormDao
import com.ralsario.android.sales.universal.model.FormDataDao
import com.ralsario.android.sales.universal.model.FormFieldDao
import com.ralsario.android.sales.universal.model.FormFieldSettingDao
import com.ralsario.android.sales.universal.model.FormFieldValueDao
import com.ralsario.android.sales.universal.model.FormGroupDao
import com.ralsario.android.sales.universal.model.FormGroupSettingDao
import com.ralsario.android.sales.universal.model.FormSettingDao
import com.ralsario.android.sales.universal.model.FormStatusRecordDao
import com.ralsario.android.sales.universal.model.LatLongGeocodeMetaDao
import com.ralsario.android.sales.universal.model.LeadAddressDao
import com.ralsario.android.sales.universal.model.LeadAppointmentDao
import com.ralsario.android.sales.universal.model.LeadContactDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.LeadFileDao
import com.ralsario.android.sales.universal.model.LeadOwnerRecordDao
import com.ralsario.android.sales.universal.model.LeadStatusRecordDao
import com.ralsario.android.sales.universal.model.MapOverlayDao
import com.ralsario.android.sales.universal.model.MapPointDao
import com.ralsario.android.sales.universal.model.NewsMessageDao
import com.ralsario.android.sales.universal.model.OrgLevelDao
import com.ralsario.android.sales.universal.model.OrgUnitDao
import com.ralsario.android.sales.universal.model.OrgUserDao
import com.ralsario.android.sales.universal.model.QualificationDao
import com.ralsario.android.sales.universal.model.RouteDao
import com.ralsario.android.sales.universal.model.SalesMaterialFileDao
import com.ralsario.android.sales.universal.model.SalesMaterialFolderDao
import com.ralsario.android.sales.universal.model.UserLocationDao
import com.ralsario.android.sales.universal.model.WayPointDao
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.sales.universal.sync.routes.RouteSyncService
import com.ralsario.android.util.Log

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

import org.greenrobot.greendao.database.Database

/**
 * Both constructor arguments go straight to DatabaseOpenHelper; the only extra state is the cipher
 * version flag, which lives in SharedPreferences rather than in the database.
 */
class ProdOpenHelper(context: Context, name: String): DatabaseOpenHelper(context, name) {

    override fun postKey(database: SQLiteDatabase) {
        // SQLCipher 4 is incompatible with 3
        if (sqlCipherVersion < 4) {
            database.rawExecSQL("PRAGMA cipher_migrate;")
            sqlCipherVersion = 4
        }

        // Test once more in case migrating failed
        try {
            super.postKey(database)
        } catch (exSqlite: SQLiteException) {
            // This migrate runs whatever the stored flag says, because the first check can pass
            // while the file still fails the parent's test.
            database.rawExecSQL("PRAGMA cipher_migrate;")
            sqlCipherVersion = 4
            // The retry is not guarded, so a second SQLiteException leaves postKey and the open
            // fails.
            super.postKey(database)
        }
    }

    /**
     * Each block runs when oldVersion < N and newVersion >= N; for example, old 17 and new 20 runs
     * steps 18, 19 and 20 in that order. There is no step 8, so that version changes nothing. In
     * greenDAO's generated createTable and dropTable, the boolean means IF NOT EXISTS or IF
     * EXISTS.
     */
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {

        Log.i(TAG, "Upgrading schema from version $oldVersion to $newVersion")
        if (oldVersion < 2 && newVersion >= 2) {
            addColumn(db, "LEAD", "LOCAL_EVENT_ID", "INTEGER")

            // The EVENT_ID index relies on that column already being in LEAD; only LOCAL_EVENT_ID
            // is added in this step.
            createIndex(db, "IDX_LEAD_EVENT_ID", "LEAD", "EVENT_ID", true)
            createIndex(db, "IDX_LEAD_LOCAL_EVENT_ID", "LEAD", "LOCAL_EVENT_ID", true)
        }
        if (oldVersion < 3 && newVersion >= 3) {
            // With false, these are plain CREATE TABLE statements, which throw if the table
            // already exists.
            AreaDao.createTable(db, false)
            MapPointDao.createTable(db, false)
        }
        if (oldVersion < 4 && newVersion >= 4) {
            addColumn(db, "LEAD", "OWNER_ID", "TEXT")
            addColumn(db, "LEAD", "ACCESS_ROLE_ID_MANUAL", "TEXT")

            createIndex(db, "IDX_LEAD_OWNER_ID", "LEAD", "OWNER_ID", true)

            // Rather than migrating we are creating a new table and removing all data
            AreaDao.dropTable(db, false)
            AreaDao.createTable(db, false)
            // Clearing the area sync preferences goes with the AREA table being emptied by the
            // drop and recreate above.
            AreaSyncService.clearSharedPreferences()

            DeprecatedSharedWithUserDao.createTable(db, false)
            DeprecatedLeadAccessRoleIdDao.createTable(db, false)
            DeprecatedLeadAccessRoleDao.createTable(db, false)

            addColumn(db, "PERSON", "SSN", "TEXT")
            addColumn(db, "PERSON", "DATE_OF_BIRTH", "TEXT")
        }
        if (oldVersion < 5 && newVersion >= 5) {
            // Only an upgrade that starts at exactly 4 recreates AREA here. From 3 to 5, step 4
            // has just recreated it in this same pass, so this part is skipped.
            if (oldVersion == 4) {
                // Drop and recreate, unfortunately we are clearing the old data in this one
                AreaDao.dropTable(db, false)
                AreaDao.createTable(db, false)
                AreaSyncService.clearSharedPreferences()
            }

            UserLocationDao.createTable(db, false)
        }
        if (oldVersion < 6 && newVersion >= 6) {

            // Update database for qualification
            QualificationDao.createTable(db, true)

            // addColumn already logs and swallows its own SQLiteException, so this catch only
            // takes effect for createIndex; the upgrade then continues without the index.
            try {
                addColumn(db, "PERSON", "PERSON_QUALIFICATION_ID", "INTEGER")
                createIndex(db, "IDX_PERSON_PERSON_QUALIFICATION_ID", "PERSON", "PERSON_QUALIFICATION_ID", true)
            } catch (ex: SQLiteException) {
                // The column may already exist, so it is not added
            }
        }

        if (oldVersion < 7 && newVersion >= 7) {
            // No longer need this table
            dropTable(db, "AREA_USER", true)

            // AREA_USER is dropped with IF EXISTS just above, so this step also works where that
            // table was never created.
            AreaUserHistoryDao.createTable(db, false)

            AreaSyncService.clearSharedPreferences()
        }
        // Steps 9 and later build on everything above; nothing is numbered 8.
        if (oldVersion < 9 && newVersion >= 9) {
            SalesMaterialFolderDao.createTable(db, true)
            SalesMaterialFileDao.createTable(db, true)
        }

        if (oldVersion < 10 && newVersion >= 10) {
            MapOverlayDao.createTable(db, false)
        }

        if (oldVersion < 11 && newVersion >= 11) {
            OrgLevelDao.createTable(db, false)
            OrgUnitDao.createTable(db, false)
            OrgUserDao.createTable(db, false)
        }

        if (oldVersion < 12 && newVersion >= 12) {
            try {
                addColumn(db, "USER_LOCATION", "CLIENT_UNIQUE_ID", "STRING")
            } catch (ex: SQLiteException) {
                // Ignored; the column may already exist
            }
        }

        if (oldVersion < 13 && newVersion >= 13) {
            try {
                addColumn(db, "USER_LOCATION", "USER_LOCATION_ID", "STRING")
            } catch (ex: SQLiteException) {
                // Ignored; the column may already exist
            }

            // This must run in step 13, while ADDRESS, LEAD and PERSON still have those names;
            // step 19 renames them to DEPRECATED_*.
            makeFieldsNonNullDefaultEmptyStringOnLeadAddressAndPerson(db)

        }

        if (oldVersion < 14 && newVersion >= 14) {
            // Area
            addColumn(db, "AREA", "ORG_UNIT_ID", "TEXT")
            addColumn(db, "AREA", "VISIBLE_CREATED", "LONG")
            addColumn(db, "AREA", "VISIBLE_MODIFIED", "LONG")
            addColumn(db, "AREA", "CLIENT_UNIQUE_ID", "TEXT")

            // AreaUserHistory
            addColumn(db, "AREA_USER_HISTORY", "CLIENT_UNIQUE_ID", "TEXT")

            // Lead
            addColumn(db, "LEAD", "CLIENT_UNIQUE_ID", "TEXT")
        }

        if (oldVersion < 15 && newVersion >= 15) {
            AddressGeocodeMetaDao.createTable(db, false)
            LatLongGeocodeMetaDao.createTable(db, false)
        }

        if (oldVersion < 16 && newVersion >= 16) {

            // Drop and recreate these tables, clearing their data
            AreaDao.dropTable(db, true)
            // Unlike step 4, both the drop and the create here tolerate the table's present state,
            // so the step succeeds whether or not the tables exist.
            AreaDao.createTable(db, true)

            AreaUserHistoryDao.dropTable(db, true)
            AreaUserHistoryDao.createTable(db, true)

            MapPointDao.dropTable(db, true)
            MapPointDao.createTable(db, true)

            AreaSyncService.clearSharedPreferences()
        }

        if (oldVersion < 17 && newVersion >= 17) {
            // IF EXISTS lets this step pass on databases that never had these tables.
            dropTable(db, "CACHE_USER", true)
            dropTable(db, "PHOTO", true)
            dropTable(db, "HIERARCHY_NODE_HIERARCHY_USER_JOIN", true)
            dropTable(db, "HIERARCHY_NODE", true)
            dropTable(db, "HIERARCHY_USER", true)
            dropTable(db, "USER_TYPE", true)
        }

        if (oldVersion < 18 && newVersion >= 18) {
            // The form tables are created without IF NOT EXISTS, so a leftover table of the same
            // name makes the upgrade throw.
            FormFieldValueDao.createTable(db, false)
            FormDao.createTable(db, false)
            FormFieldDao.createTable(db, false)
            FormGroupDao.createTable(db, false)
            FormSettingDao.createTable(db, false)
            FormFieldSettingDao.createTable(db, false)
            FormGroupSettingDao.createTable(db, false)
        }

        // The old tables are renamed rather than dropped, so their rows remain under DEPRECATED_*
        // names. renameTable swallows errors, so a missing source table does not stop the step.
        if ((oldVersion < 19) && (newVersion >= 19)) {
            // Destroy and rename Old Lead table and associates.
            renameTable(db, "LEAD", "DEPRECATED_LEAD")

            // SQLite keeps an index's name when its table is renamed. These drops remove indexes
            // that now sit on DEPRECATED_LEAD and free the IDX_LEAD_ names for the new LEAD table.
            dropIndex(db, "IDX_LEAD_LEAD_ID", true)
            dropIndex(db, "IDX_LEAD_LATITUDE", true)
            dropIndex(db, "IDX_LEAD_LONGITUDE", true)
            dropIndex(db, "IDX_LEAD_STATUS_ID", true)
            dropIndex(db, "IDX_LEAD_EVENT_ID", true)
            dropIndex(db, "IDX_LEAD_LOCAL_EVENT_ID", true)
            dropIndex(db, "IDX_LEAD_OWNER_ID", true)

            renameTable(db, "PERSON", "DEPRECATED_PERSON")
            dropIndex(db, "IDX_PERSON_PERSON_QUALIFICATION_ID", true)

            renameTable(db, "ADDRESS", "DEPRECATED_ADDRESS")

            renameTable(db, "LEAD_ACCESS_ROLE", "DEPRECATED_LEAD_ACCESS_ROLE")
            renameTable(db, "LEAD_ACCESS_ROLE_ID", "DEPRECATED_LEAD_ACCESS_ROLE_ID")

            dropIndex(db, "IDX_LEAD_ACCESS_ROLE_ID_LEAD_ACCESS_ROLE_ID_LEAD_ID", true)
            dropIndex(db, "IDX_LEAD_ACCESS_ROLE_ID_LEAD_ACCESS_ROLE_ID_SHARED_WITH_USER_ID", true)

            renameTable(db, "SHARED_WITH_USER", "DEPRECATED_SHARED_WITH_USER")

            dropIndex(db, "IDX_SHARED_WITH_USER_USER_ID", true)
            dropIndex(db, "IDX_SHARED_WITH_USER_SHARED_WITH_USER_MANUAL_LEAD_ID", true)
            dropIndex(db, "IDX_SHARED_WITH_USER_SHARED_WITH_USER_AUTO_LEAD_ID", true)

            // Create the new Tables
            LeadDao.createTable(db, true)
            // These run after the renames, so LEAD and its related tables are created fresh
            // alongside the DEPRECATED_* copies.
            LeadAddressDao.createTable(db, true)
            LeadContactDao.createTable(db, true)
            LeadAppointmentDao.createTable(db, true)
            LeadStatusRecordDao.createTable(db, true)
            LeadOwnerRecordDao.createTable(db, true)

            // QUALIFICATION is kept, and this new column gives each row a place to point at
            // LEAD_CONTACT.
            addColumn(db, "QUALIFICATION", "QUALIFICATION_LEAD_CONTACT_ID", "INTEGER")
            createIndex(db, "IDX_QUALIFICATION_QUALIFICATION_LEAD_CONTACT_ID", "QUALIFICATION", "QUALIFICATION_LEAD_CONTACT_ID", true)
        }

        if (oldVersion < 20 && newVersion >= 20) {
            WayPointDao.createTable(db, false)
            RouteDao.createTable(db, false)
        }

        if (oldVersion < 21 && newVersion >= 21) {
            LeadFileDao.createTable(db, false)
        }

        if (oldVersion < 22 && newVersion >= 22) {
            FormDataDao.createTable(db, false)
            FormStatusRecordDao.createTable(db, false)
            createIndex(db, "IDX_FORM_FIELD_VALUE_FORM_ID", "FORM_FIELD_VALUE", "FORM_ID", true)
        }

        if (oldVersion < 23 && newVersion >= 23) {
            // IDX_LEAD_OWNER_ID was dropped in step 19. This puts it back on the new LEAD table,
            // taking the column name from the DAO so it matches the generated schema.
            createIndex(db, "IDX_LEAD_OWNER_ID", "LEAD", LeadDao.Properties.OwnerId.columnName, true)
        }

        if (oldVersion < 24 && newVersion >= 24) {
            NewsMessageDao.createTable(db, false)
            dropTable(db, "SYNC_RECORD_HISTORY", true)
        }

        if (oldVersion < 25 && newVersion >= 25) {
            // IF NOT EXISTS makes these no-ops if the table creation in step 19 already made
            // indexes with these names.
            createIndex(db, "IDX_LEAD_STATUS_ID", "LEAD", LeadDao.Properties.StatusId.columnName, true)
            createIndex(db, "IDX_LEAD_APPOINTMENT_APPOINTMENT_TIME", "LEAD_APPOINTMENT", LeadAppointmentDao.Properties.AppointmentTime.columnName, true)
        }

        if (oldVersion < 26 && newVersion >= 26) {
            createIndex(db, "IDX_LEAD_STATUS_RECORD_CHANGED_BY_USER_ID", "LEAD_STATUS_RECORD", LeadStatusRecordDao.Properties.ChangedByUserId.columnName, true)
        }

        if (oldVersion < 27 && newVersion >= 27) {
            // The drop tolerates a missing table, but the create does not tolerate an existing
            // one; after the drop the table is always absent.
            WayPointDao.dropTable(db, true)
            WayPointDao.createTable(db, false)
            // This is called alongside emptying WAY_POINT, as the area steps do for their tables.
            RouteSyncService.clearSharedPreferences()
        }
        if (oldVersion < 28 && newVersion >= 28) {
            // Both tables gain the same TEXT column, which is NULL on existing rows.
            addColumn(db, "LEAD", "DATA_GRID_INFO", "TEXT")
            addColumn(db, "LEAD_CONTACT", "DATA_GRID_INFO", "TEXT")
        }
    }

    /**
     * Stored under SQL_CIPHER_VERSION and defaulting to 3. The setter uses apply(), so the disk
     * write is asynchronous, but reads in the same process see the new value at once.
     */
    private var sqlCipherVersion: Int
        get() = getSharedPreferences().getInt(SQL_CIPHER_VERSION, 3)
        set(value) = getSharedPreferences().edit().putInt(SQL_CIPHER_VERSION, value).apply()

    /**
     * Looked up on every access through the Application singleton, so the flag can only be read
     * once that instance exists.
     */
    private fun getSharedPreferences(): SharedPreferences {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    }

    companion object {

        private const val TAG = "ProdOpenHelper"

        /**
         * The preference file name and key together hold the one persisted cipher flag.
         */
        private const val SHARED_PREFS_NAME = "com.ralsario.ProdOpenHelper"
        private const val SQL_CIPHER_VERSION = "SQLCipher_version"

        /**
         * Used only by step 19. A failed rename is logged at warning level and skipped, so the
         * upgrade goes on with the table under its old name.
         */
        @Suppress("SameParameterValue")
        private fun renameTable(db: Database, tableName: String, newTableName: String) {
            try {
                // For example, ("LEAD", "DEPRECATED_LEAD") produces ALTER TABLE "LEAD" RENAME TO
                // "DEPRECATED_LEAD";
                alterTable(db, tableName, "RENAME TO \"$newTableName\"")
            } catch (ex: SQLiteException) {
                Log.w(TAG, ex.message ?: "no message", ex)
            }
        }

        /**
         * A failure, such as a duplicate column name, is only logged. This is why a step can be
         * re-run on a table that already has the column.
         */
        @Suppress("SameParameterValue")
        private fun addColumn(db: Database, tableName: String, columnName: String, columnType: String) {
            try {
                // For example, ("LEAD", "OWNER_ID", "TEXT") produces ALTER TABLE "LEAD" ADD
                // "OWNER_ID" TEXT;
                alterTable(db, tableName, "ADD \"$columnName\" $columnType")
            } catch (ex: SQLiteException) {
                Log.w(TAG, ex.message ?: "no message", ex)
            }
        }

        /**
         * Only the column name is quoted. ("IDX_LEAD_OWNER_ID", "LEAD", "OWNER_ID", true) produces
         * CREATE INDEX IF NOT EXISTS IDX_LEAD_OWNER_ID ON LEAD ("OWNER_ID");
         */
        private fun createIndex(db: Database, indexName: String, tableName: String, indexedColumn: String, ifNotExists: Boolean) {
            db.execSQL("CREATE INDEX ${if (ifNotExists) "IF NOT EXISTS " else ""}" +
                    "$indexName ON $tableName (\"$indexedColumn\");")
        }

        @Suppress("SameParameterValue")
        private fun alterTable(db: Database, tableName: String, statement: String) {
            // The table name is quoted, and the caller supplies the rest of the clause.
            db.execSQL("ALTER TABLE \"$tableName\" $statement;")
        }

        private fun dropIndex(db: Database, indexName: String, ifExists: Boolean) {
            // Without IF EXISTS, dropping an absent index throws; every caller here passes true.
            db.execSQL("DROP INDEX ${if (ifExists) "IF EXISTS " else ""}$indexName")
        }

        /**
         * Runs all updates in one transaction: if any statement throws, endTransaction runs
         * without setTransactionSuccessful, every update is rolled back, and the exception
         * propagates. Only existing NULLs are replaced with ''; the column definitions are not
         * altered.
         */
        fun makeFieldsNonNullDefaultEmptyStringOnLeadAddressAndPerson(db: Database) {

            db.beginTransaction()

            try {
                // The column names come from the Deprecated DAO classes, while the table names are
                // the pre-rename ones that are still current at step 13.
                db.execSQL(generateQueryUpdateString("ADDRESS", DeprecatedAddressDao.Properties.Street1.columnName))
                db.execSQL(generateQueryUpdateString("ADDRESS", DeprecatedAddressDao.Properties.Street2.columnName))
                db.execSQL(generateQueryUpdateString("ADDRESS", DeprecatedAddressDao.Properties.City.columnName))
                db.execSQL(generateQueryUpdateString("ADDRESS", DeprecatedAddressDao.Properties.State.columnName))
                db.execSQL(generateQueryUpdateString("ADDRESS", DeprecatedAddressDao.Properties.Zip.columnName))
                db.execSQL(generateQueryUpdateString("LEAD", DeprecatedLeadDao.Properties.EventId.columnName))
                db.execSQL(generateQueryUpdateString("LEAD", DeprecatedLeadDao.Properties.Notes.columnName))
                db.execSQL(generateQueryUpdateString("PERSON", DeprecatedPersonDao.Properties.FirstName.columnName))
                db.execSQL(generateQueryUpdateString("PERSON", DeprecatedPersonDao.Properties.LastName.columnName))
                db.execSQL(generateQueryUpdateString("PERSON", DeprecatedPersonDao.Properties.Email.columnName))
                db.execSQL(generateQueryUpdateString("PERSON", DeprecatedPersonDao.Properties.Ssn.columnName))

                // Reached only when all eleven updates have succeeded, which makes the whole batch
                // commit together.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        private fun generateQueryUpdateString(tableName: String, columnName: String): String {
            // For table ADDRESS and column CITY this gives UPDATE ADDRESS SET CITY = '' WHERE CITY
            // IS NULL; rows that already hold a value are untouched.
            return "UPDATE $tableName SET $columnName = '' WHERE $columnName IS NULL"
        }

        private fun dropTable(db: Database, table: String, ifExists: Boolean) {
            // The table name is quoted. ("PHOTO", true) produces DROP TABLE IF EXISTS "PHOTO".
            db.execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}\"$table\"")
        }
    }
}
