/*
 * Serves as the greenDAO entry point for this schema. The static createAllTables and dropAllTables
 * run each entity DAO's table DDL. The constructor registers every DAO class against one Database,
 * so their configs land in daoConfigMap, and newSession builds DaoSessions that share that
 * database and config map. The nested OpenHelper ties Android's database open and create steps to
 * SCHEMA_VERSION and creates all tables on first open. Callers open a database through an
 * OpenHelper subclass, wrap it in a DaoMaster, and then take sessions from it.
 */
package com.ralsario.android.sales.universal.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 28): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to OpenHelper; raising it makes Android's open helper
     * treat an existing database with a lower version as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 28;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table and indexes; with ifNotExists false, a table that already
        // exists makes its CREATE statement fail, so false suits only an empty database.
        LeadStatusDao.createTable(db, ifNotExists);
        DeprecatedLeadDao.createTable(db, ifNotExists);
        DeprecatedPersonDao.createTable(db, ifNotExists);
        DeprecatedAddressDao.createTable(db, ifNotExists);
        LeadDataPointDao.createTable(db, ifNotExists);
        AreaDao.createTable(db, ifNotExists);
        MapPointDao.createTable(db, ifNotExists);
        DeprecatedSharedWithUserDao.createTable(db, ifNotExists);
        DeprecatedLeadAccessRoleIdDao.createTable(db, ifNotExists);
        DeprecatedLeadAccessRoleDao.createTable(db, ifNotExists);
        UserLocationDao.createTable(db, ifNotExists);
        QualificationDao.createTable(db, ifNotExists);
        AreaUserHistoryDao.createTable(db, ifNotExists);
        SalesMaterialFolderDao.createTable(db, ifNotExists);
        SalesMaterialFileDao.createTable(db, ifNotExists);
        MapOverlayDao.createTable(db, ifNotExists);
        OrgLevelDao.createTable(db, ifNotExists);
        OrgUnitDao.createTable(db, ifNotExists);
        OrgUserDao.createTable(db, ifNotExists);
        AddressGeocodeMetaDao.createTable(db, ifNotExists);
        LatLongGeocodeMetaDao.createTable(db, ifNotExists);
        FormDao.createTable(db, ifNotExists);
        FormSettingDao.createTable(db, ifNotExists);
        FormGroupDao.createTable(db, ifNotExists);
        FormGroupSettingDao.createTable(db, ifNotExists);
        FormFieldDao.createTable(db, ifNotExists);
        FormFieldSettingDao.createTable(db, ifNotExists);
        FormFieldValueDao.createTable(db, ifNotExists);
        LeadDao.createTable(db, ifNotExists);
        LeadAddressDao.createTable(db, ifNotExists);
        LeadContactDao.createTable(db, ifNotExists);
        LeadAppointmentDao.createTable(db, ifNotExists);
        LeadStatusRecordDao.createTable(db, ifNotExists);
        LeadOwnerRecordDao.createTable(db, ifNotExists);
        WayPointDao.createTable(db, ifNotExists);
        RouteDao.createTable(db, ifNotExists);
        LeadFileDao.createTable(db, ifNotExists);
        FormDataDao.createTable(db, ifNotExists);
        FormStatusRecordDao.createTable(db, ifNotExists);
        NewsMessageDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Drops run in the same order as creation; with ifExists true, a database missing some
        // tables can still be cleared, and every row in the dropped tables is lost.
        LeadStatusDao.dropTable(db, ifExists);
        DeprecatedLeadDao.dropTable(db, ifExists);
        DeprecatedPersonDao.dropTable(db, ifExists);
        DeprecatedAddressDao.dropTable(db, ifExists);
        LeadDataPointDao.dropTable(db, ifExists);
        AreaDao.dropTable(db, ifExists);
        MapPointDao.dropTable(db, ifExists);
        DeprecatedSharedWithUserDao.dropTable(db, ifExists);
        DeprecatedLeadAccessRoleIdDao.dropTable(db, ifExists);
        DeprecatedLeadAccessRoleDao.dropTable(db, ifExists);
        UserLocationDao.dropTable(db, ifExists);
        QualificationDao.dropTable(db, ifExists);
        AreaUserHistoryDao.dropTable(db, ifExists);
        SalesMaterialFolderDao.dropTable(db, ifExists);
        SalesMaterialFileDao.dropTable(db, ifExists);
        MapOverlayDao.dropTable(db, ifExists);
        OrgLevelDao.dropTable(db, ifExists);
        OrgUnitDao.dropTable(db, ifExists);
        OrgUserDao.dropTable(db, ifExists);
        AddressGeocodeMetaDao.dropTable(db, ifExists);
        LatLongGeocodeMetaDao.dropTable(db, ifExists);
        FormDao.dropTable(db, ifExists);
        FormSettingDao.dropTable(db, ifExists);
        FormGroupDao.dropTable(db, ifExists);
        FormGroupSettingDao.dropTable(db, ifExists);
        FormFieldDao.dropTable(db, ifExists);
        FormFieldSettingDao.dropTable(db, ifExists);
        FormFieldValueDao.dropTable(db, ifExists);
        LeadDao.dropTable(db, ifExists);
        LeadAddressDao.dropTable(db, ifExists);
        LeadContactDao.dropTable(db, ifExists);
        LeadAppointmentDao.dropTable(db, ifExists);
        LeadStatusRecordDao.dropTable(db, ifExists);
        LeadOwnerRecordDao.dropTable(db, ifExists);
        WayPointDao.dropTable(db, ifExists);
        RouteDao.dropTable(db, ifExists);
        LeadFileDao.dropTable(db, ifExists);
        FormDataDao.dropTable(db, ifExists);
        FormStatusRecordDao.dropTable(db, ifExists);
        NewsMessageDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a plain Android SQLiteDatabase in greenDAO's Database interface so that both
        // constructors follow one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass builds a DaoConfig for its DAO class and stores it in
        // daoConfigMap, which newSession passes to every session, so a DAO left off this list gets
        // no config.
        super(db, SCHEMA_VERSION);
        registerDaoClass(LeadStatusDao.class);
        registerDaoClass(DeprecatedLeadDao.class);
        registerDaoClass(DeprecatedPersonDao.class);
        registerDaoClass(DeprecatedAddressDao.class);
        registerDaoClass(LeadDataPointDao.class);
        registerDaoClass(AreaDao.class);
        registerDaoClass(MapPointDao.class);
        registerDaoClass(DeprecatedSharedWithUserDao.class);
        registerDaoClass(DeprecatedLeadAccessRoleIdDao.class);
        registerDaoClass(DeprecatedLeadAccessRoleDao.class);
        registerDaoClass(UserLocationDao.class);
        registerDaoClass(QualificationDao.class);
        registerDaoClass(AreaUserHistoryDao.class);
        registerDaoClass(SalesMaterialFolderDao.class);
        registerDaoClass(SalesMaterialFileDao.class);
        registerDaoClass(MapOverlayDao.class);
        registerDaoClass(OrgLevelDao.class);
        registerDaoClass(OrgUnitDao.class);
        registerDaoClass(OrgUserDao.class);
        registerDaoClass(AddressGeocodeMetaDao.class);
        registerDaoClass(LatLongGeocodeMetaDao.class);
        registerDaoClass(FormDao.class);
        registerDaoClass(FormSettingDao.class);
        registerDaoClass(FormGroupDao.class);
        registerDaoClass(FormGroupSettingDao.class);
        registerDaoClass(FormFieldDao.class);
        registerDaoClass(FormFieldSettingDao.class);
        registerDaoClass(FormFieldValueDao.class);
        registerDaoClass(LeadDao.class);
        registerDaoClass(LeadAddressDao.class);
        registerDaoClass(LeadContactDao.class);
        registerDaoClass(LeadAppointmentDao.class);
        registerDaoClass(LeadStatusRecordDao.class);
        registerDaoClass(LeadOwnerRecordDao.class);
        registerDaoClass(WayPointDao.class);
        registerDaoClass(RouteDao.class);
        registerDaoClass(LeadFileDao.class);
        registerDaoClass(FormDataDao.class);
        registerDaoClass(FormStatusRecordDao.class);
        registerDaoClass(NewsMessageDao.class);
    }

    public DaoSession newSession() {
        // With the Session identity scope, loading the same row twice within one session returns
        // the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope; IdentityScopeType.None turns entity caching off for
        // that session.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * The name is the database file name given to Android's open helper, opened at
         * SCHEMA_VERSION.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The factory goes to Android, letting callers supply their own cursor factory.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when Android creates the database for the first time, so the tables are
            // created without IF NOT EXISTS since none exist yet.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

}
