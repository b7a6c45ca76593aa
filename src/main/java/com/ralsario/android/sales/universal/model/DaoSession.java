/*
 * Builds one data-access session over a single database. For each of the forty entity types it
 * copies the shared DAO configuration, gives the copy an identity scope of the requested type,
 * creates the DAO on that copy and registers the DAO under its entity class. Callers get the ready
 * DAOs through the getters, and the generic methods inherited from AbstractDaoSession find the
 * same DAOs through the registration keyed by entity class. All DAOs share this session's
 * database. clear() empties every per-DAO identity cache at once, so entities loaded afterwards
 * are new instances.
 */
package com.ralsario.android.sales.universal.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds forty config copies and forty DAOs, all final and set once in the constructor, so the set
 * of DAOs cannot change after construction. Adding an entity type means adding, in step, a config
 * field, a DAO field, the clone-and-init pair, the DAO construction, the registerDao call, the
 * clearIdentityScope call and a getter. Leaving out any one of these drops the new type from that
 * path.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations from the map passed in. Each copy owns the identity
     * scope its DAO uses, so filling or clearing this session's caches leaves other sessions built
     * from the same map untouched.
     */
    private final DaoConfig leadStatusDaoConfig;
    private final DaoConfig deprecatedLeadDaoConfig;
    private final DaoConfig deprecatedPersonDaoConfig;
    private final DaoConfig deprecatedAddressDaoConfig;
    private final DaoConfig leadDataPointDaoConfig;
    private final DaoConfig areaDaoConfig;
    private final DaoConfig mapPointDaoConfig;
    private final DaoConfig deprecatedSharedWithUserDaoConfig;
    private final DaoConfig deprecatedLeadAccessRoleIdDaoConfig;
    private final DaoConfig deprecatedLeadAccessRoleDaoConfig;
    private final DaoConfig userLocationDaoConfig;
    private final DaoConfig qualificationDaoConfig;
    private final DaoConfig areaUserHistoryDaoConfig;
    private final DaoConfig salesMaterialFolderDaoConfig;
    private final DaoConfig salesMaterialFileDaoConfig;
    private final DaoConfig mapOverlayDaoConfig;
    private final DaoConfig orgLevelDaoConfig;
    private final DaoConfig orgUnitDaoConfig;
    private final DaoConfig orgUserDaoConfig;
    private final DaoConfig addressGeocodeMetaDaoConfig;
    private final DaoConfig latLongGeocodeMetaDaoConfig;
    private final DaoConfig formDaoConfig;
    private final DaoConfig formSettingDaoConfig;
    private final DaoConfig formGroupDaoConfig;
    private final DaoConfig formGroupSettingDaoConfig;
    private final DaoConfig formFieldDaoConfig;
    private final DaoConfig formFieldSettingDaoConfig;
    private final DaoConfig formFieldValueDaoConfig;
    private final DaoConfig leadDaoConfig;
    private final DaoConfig leadAddressDaoConfig;
    private final DaoConfig leadContactDaoConfig;
    private final DaoConfig leadAppointmentDaoConfig;
    private final DaoConfig leadStatusRecordDaoConfig;
    private final DaoConfig leadOwnerRecordDaoConfig;
    private final DaoConfig wayPointDaoConfig;
    private final DaoConfig routeDaoConfig;
    private final DaoConfig leadFileDaoConfig;
    private final DaoConfig formDataDaoConfig;
    private final DaoConfig formStatusRecordDaoConfig;
    private final DaoConfig newsMessageDaoConfig;

    /**
     * One DAO per entity type, each built on the matching config field above and on this session.
     * The getters below hand out these same instances and never create new ones.
     */
    private final LeadStatusDao leadStatusDao;
    private final DeprecatedLeadDao deprecatedLeadDao;
    private final DeprecatedPersonDao deprecatedPersonDao;
    private final DeprecatedAddressDao deprecatedAddressDao;
    private final LeadDataPointDao leadDataPointDao;
    private final AreaDao areaDao;
    private final MapPointDao mapPointDao;
    private final DeprecatedSharedWithUserDao deprecatedSharedWithUserDao;
    private final DeprecatedLeadAccessRoleIdDao deprecatedLeadAccessRoleIdDao;
    private final DeprecatedLeadAccessRoleDao deprecatedLeadAccessRoleDao;
    private final UserLocationDao userLocationDao;
    private final QualificationDao qualificationDao;
    private final AreaUserHistoryDao areaUserHistoryDao;
    private final SalesMaterialFolderDao salesMaterialFolderDao;
    private final SalesMaterialFileDao salesMaterialFileDao;
    private final MapOverlayDao mapOverlayDao;
    private final OrgLevelDao orgLevelDao;
    private final OrgUnitDao orgUnitDao;
    private final OrgUserDao orgUserDao;
    private final AddressGeocodeMetaDao addressGeocodeMetaDao;
    private final LatLongGeocodeMetaDao latLongGeocodeMetaDao;
    private final FormDao formDao;
    private final FormSettingDao formSettingDao;
    private final FormGroupDao formGroupDao;
    private final FormGroupSettingDao formGroupSettingDao;
    private final FormFieldDao formFieldDao;
    private final FormFieldSettingDao formFieldSettingDao;
    private final FormFieldValueDao formFieldValueDao;
    private final LeadDao leadDao;
    private final LeadAddressDao leadAddressDao;
    private final LeadContactDao leadContactDao;
    private final LeadAppointmentDao leadAppointmentDao;
    private final LeadStatusRecordDao leadStatusRecordDao;
    private final LeadOwnerRecordDao leadOwnerRecordDao;
    private final WayPointDao wayPointDao;
    private final RouteDao routeDao;
    private final LeadFileDao leadFileDao;
    private final FormDataDao formDataDao;
    private final FormStatusRecordDao formStatusRecordDao;
    private final NewsMessageDao newsMessageDao;

    /**
     * The map must hold an entry for every one of the forty DAO classes. A missing key makes get
     * return null, the following clone then throws NullPointerException, and no session is built.
     * The type argument is applied to every config alike, so all DAOs in one session cache
     * entities the same way.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Handing db to the superclass makes it the database that every registered DAO and the
        // session's generic operations run against.
        super(db);

        // Cloning before initIdentityScope matters: initializing the shared config in the map
        // instead would put one identity cache under every session built from it, and objects
        // loaded in one session would turn up in another. With IdentityScopeType.Session, loading
        // the same key twice through one DAO of this session returns one object, while another
        // session returns its own object. With IdentityScopeType.None, each load builds a new
        // object.
        leadStatusDaoConfig = daoConfigMap.get(LeadStatusDao.class).clone();
        leadStatusDaoConfig.initIdentityScope(type);

        deprecatedLeadDaoConfig = daoConfigMap.get(DeprecatedLeadDao.class).clone();
        deprecatedLeadDaoConfig.initIdentityScope(type);

        deprecatedPersonDaoConfig = daoConfigMap.get(DeprecatedPersonDao.class).clone();
        deprecatedPersonDaoConfig.initIdentityScope(type);

        deprecatedAddressDaoConfig = daoConfigMap.get(DeprecatedAddressDao.class).clone();
        deprecatedAddressDaoConfig.initIdentityScope(type);

        leadDataPointDaoConfig = daoConfigMap.get(LeadDataPointDao.class).clone();
        leadDataPointDaoConfig.initIdentityScope(type);

        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        mapPointDaoConfig = daoConfigMap.get(MapPointDao.class).clone();
        mapPointDaoConfig.initIdentityScope(type);

        deprecatedSharedWithUserDaoConfig = daoConfigMap.get(DeprecatedSharedWithUserDao.class).clone();
        deprecatedSharedWithUserDaoConfig.initIdentityScope(type);

        deprecatedLeadAccessRoleIdDaoConfig = daoConfigMap.get(DeprecatedLeadAccessRoleIdDao.class).clone();
        deprecatedLeadAccessRoleIdDaoConfig.initIdentityScope(type);

        deprecatedLeadAccessRoleDaoConfig = daoConfigMap.get(DeprecatedLeadAccessRoleDao.class).clone();
        deprecatedLeadAccessRoleDaoConfig.initIdentityScope(type);

        userLocationDaoConfig = daoConfigMap.get(UserLocationDao.class).clone();
        userLocationDaoConfig.initIdentityScope(type);

        qualificationDaoConfig = daoConfigMap.get(QualificationDao.class).clone();
        qualificationDaoConfig.initIdentityScope(type);

        areaUserHistoryDaoConfig = daoConfigMap.get(AreaUserHistoryDao.class).clone();
        areaUserHistoryDaoConfig.initIdentityScope(type);

        salesMaterialFolderDaoConfig = daoConfigMap.get(SalesMaterialFolderDao.class).clone();
        salesMaterialFolderDaoConfig.initIdentityScope(type);

        salesMaterialFileDaoConfig = daoConfigMap.get(SalesMaterialFileDao.class).clone();
        salesMaterialFileDaoConfig.initIdentityScope(type);

        mapOverlayDaoConfig = daoConfigMap.get(MapOverlayDao.class).clone();
        mapOverlayDaoConfig.initIdentityScope(type);

        orgLevelDaoConfig = daoConfigMap.get(OrgLevelDao.class).clone();
        orgLevelDaoConfig.initIdentityScope(type);

        orgUnitDaoConfig = daoConfigMap.get(OrgUnitDao.class).clone();
        orgUnitDaoConfig.initIdentityScope(type);

        orgUserDaoConfig = daoConfigMap.get(OrgUserDao.class).clone();
        orgUserDaoConfig.initIdentityScope(type);

        addressGeocodeMetaDaoConfig = daoConfigMap.get(AddressGeocodeMetaDao.class).clone();
        addressGeocodeMetaDaoConfig.initIdentityScope(type);

        latLongGeocodeMetaDaoConfig = daoConfigMap.get(LatLongGeocodeMetaDao.class).clone();
        latLongGeocodeMetaDaoConfig.initIdentityScope(type);

        // The form, group and field configs follow the same clone-then-init pattern. No block here
        // reads another, so their order only fixes the order in which the copies are made.
        formDaoConfig = daoConfigMap.get(FormDao.class).clone();
        formDaoConfig.initIdentityScope(type);

        formSettingDaoConfig = daoConfigMap.get(FormSettingDao.class).clone();
        formSettingDaoConfig.initIdentityScope(type);

        formGroupDaoConfig = daoConfigMap.get(FormGroupDao.class).clone();
        formGroupDaoConfig.initIdentityScope(type);

        formGroupSettingDaoConfig = daoConfigMap.get(FormGroupSettingDao.class).clone();
        formGroupSettingDaoConfig.initIdentityScope(type);

        formFieldDaoConfig = daoConfigMap.get(FormFieldDao.class).clone();
        formFieldDaoConfig.initIdentityScope(type);

        formFieldSettingDaoConfig = daoConfigMap.get(FormFieldSettingDao.class).clone();
        formFieldSettingDaoConfig.initIdentityScope(type);

        formFieldValueDaoConfig = daoConfigMap.get(FormFieldValueDao.class).clone();
        formFieldValueDaoConfig.initIdentityScope(type);

        leadDaoConfig = daoConfigMap.get(LeadDao.class).clone();
        leadDaoConfig.initIdentityScope(type);

        leadAddressDaoConfig = daoConfigMap.get(LeadAddressDao.class).clone();
        leadAddressDaoConfig.initIdentityScope(type);

        leadContactDaoConfig = daoConfigMap.get(LeadContactDao.class).clone();
        leadContactDaoConfig.initIdentityScope(type);

        leadAppointmentDaoConfig = daoConfigMap.get(LeadAppointmentDao.class).clone();
        leadAppointmentDaoConfig.initIdentityScope(type);

        leadStatusRecordDaoConfig = daoConfigMap.get(LeadStatusRecordDao.class).clone();
        leadStatusRecordDaoConfig.initIdentityScope(type);

        leadOwnerRecordDaoConfig = daoConfigMap.get(LeadOwnerRecordDao.class).clone();
        leadOwnerRecordDaoConfig.initIdentityScope(type);

        wayPointDaoConfig = daoConfigMap.get(WayPointDao.class).clone();
        wayPointDaoConfig.initIdentityScope(type);

        routeDaoConfig = daoConfigMap.get(RouteDao.class).clone();
        routeDaoConfig.initIdentityScope(type);

        leadFileDaoConfig = daoConfigMap.get(LeadFileDao.class).clone();
        leadFileDaoConfig.initIdentityScope(type);

        formDataDaoConfig = daoConfigMap.get(FormDataDao.class).clone();
        formDataDaoConfig.initIdentityScope(type);

        formStatusRecordDaoConfig = daoConfigMap.get(FormStatusRecordDao.class).clone();
        formStatusRecordDaoConfig.initIdentityScope(type);

        newsMessageDaoConfig = daoConfigMap.get(NewsMessageDao.class).clone();
        newsMessageDaoConfig.initIdentityScope(type);

        // DAOs are constructed only after all forty configs have been initialized, because each
        // DAO takes its identity scope from its config when it is built. Moving a constructor
        // above its config's initIdentityScope call would leave that DAO without the cache that
        // clear() later empties. Passing this ties each DAO to this session and its database.
        leadStatusDao = new LeadStatusDao(leadStatusDaoConfig, this);
        deprecatedLeadDao = new DeprecatedLeadDao(deprecatedLeadDaoConfig, this);
        deprecatedPersonDao = new DeprecatedPersonDao(deprecatedPersonDaoConfig, this);
        deprecatedAddressDao = new DeprecatedAddressDao(deprecatedAddressDaoConfig, this);
        leadDataPointDao = new LeadDataPointDao(leadDataPointDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        mapPointDao = new MapPointDao(mapPointDaoConfig, this);
        deprecatedSharedWithUserDao = new DeprecatedSharedWithUserDao(deprecatedSharedWithUserDaoConfig, this);
        deprecatedLeadAccessRoleIdDao = new DeprecatedLeadAccessRoleIdDao(deprecatedLeadAccessRoleIdDaoConfig, this);
        deprecatedLeadAccessRoleDao = new DeprecatedLeadAccessRoleDao(deprecatedLeadAccessRoleDaoConfig, this);
        userLocationDao = new UserLocationDao(userLocationDaoConfig, this);
        qualificationDao = new QualificationDao(qualificationDaoConfig, this);
        areaUserHistoryDao = new AreaUserHistoryDao(areaUserHistoryDaoConfig, this);
        salesMaterialFolderDao = new SalesMaterialFolderDao(salesMaterialFolderDaoConfig, this);
        salesMaterialFileDao = new SalesMaterialFileDao(salesMaterialFileDaoConfig, this);
        mapOverlayDao = new MapOverlayDao(mapOverlayDaoConfig, this);
        orgLevelDao = new OrgLevelDao(orgLevelDaoConfig, this);
        orgUnitDao = new OrgUnitDao(orgUnitDaoConfig, this);
        orgUserDao = new OrgUserDao(orgUserDaoConfig, this);
        addressGeocodeMetaDao = new AddressGeocodeMetaDao(addressGeocodeMetaDaoConfig, this);
        latLongGeocodeMetaDao = new LatLongGeocodeMetaDao(latLongGeocodeMetaDaoConfig, this);
        // Each DAO must get the config copy of its own type. Every config is a plain DaoConfig, so
        // the compiler does not catch a swapped argument, and the DAO would then work against the
        // other type's table and cache.
        formDao = new FormDao(formDaoConfig, this);
        formSettingDao = new FormSettingDao(formSettingDaoConfig, this);
        formGroupDao = new FormGroupDao(formGroupDaoConfig, this);
        formGroupSettingDao = new FormGroupSettingDao(formGroupSettingDaoConfig, this);
        formFieldDao = new FormFieldDao(formFieldDaoConfig, this);
        formFieldSettingDao = new FormFieldSettingDao(formFieldSettingDaoConfig, this);
        formFieldValueDao = new FormFieldValueDao(formFieldValueDaoConfig, this);
        leadDao = new LeadDao(leadDaoConfig, this);
        leadAddressDao = new LeadAddressDao(leadAddressDaoConfig, this);
        leadContactDao = new LeadContactDao(leadContactDaoConfig, this);
        leadAppointmentDao = new LeadAppointmentDao(leadAppointmentDaoConfig, this);
        leadStatusRecordDao = new LeadStatusRecordDao(leadStatusRecordDaoConfig, this);
        leadOwnerRecordDao = new LeadOwnerRecordDao(leadOwnerRecordDaoConfig, this);
        wayPointDao = new WayPointDao(wayPointDaoConfig, this);
        routeDao = new RouteDao(routeDaoConfig, this);
        leadFileDao = new LeadFileDao(leadFileDaoConfig, this);
        formDataDao = new FormDataDao(formDataDaoConfig, this);
        formStatusRecordDao = new FormStatusRecordDao(formStatusRecordDaoConfig, this);
        newsMessageDao = new NewsMessageDao(newsMessageDaoConfig, this);

        // Registration maps each entity class to its DAO, so the session's generic insert, update,
        // delete and load calls can pick the DAO from an entity's class. An entity class left out
        // here fails at those generic calls, even though its getter still works.
        registerDao(LeadStatus.class, leadStatusDao);
        registerDao(DeprecatedLead.class, deprecatedLeadDao);
        registerDao(DeprecatedPerson.class, deprecatedPersonDao);
        registerDao(DeprecatedAddress.class, deprecatedAddressDao);
        registerDao(LeadDataPoint.class, leadDataPointDao);
        // The keys are entity classes, not DAO classes, which is what lets a generic call on an
        // Area instance reach areaDao.
        registerDao(Area.class, areaDao);
        registerDao(MapPoint.class, mapPointDao);
        registerDao(DeprecatedSharedWithUser.class, deprecatedSharedWithUserDao);
        registerDao(DeprecatedLeadAccessRoleId.class, deprecatedLeadAccessRoleIdDao);
        registerDao(DeprecatedLeadAccessRole.class, deprecatedLeadAccessRoleDao);
        registerDao(UserLocation.class, userLocationDao);
        registerDao(Qualification.class, qualificationDao);
        registerDao(AreaUserHistory.class, areaUserHistoryDao);
        registerDao(SalesMaterialFolder.class, salesMaterialFolderDao);
        registerDao(SalesMaterialFile.class, salesMaterialFileDao);
        registerDao(MapOverlay.class, mapOverlayDao);
        registerDao(OrgLevel.class, orgLevelDao);
        registerDao(OrgUnit.class, orgUnitDao);
        registerDao(OrgUser.class, orgUserDao);
        registerDao(AddressGeocodeMeta.class, addressGeocodeMetaDao);
        registerDao(LatLongGeocodeMeta.class, latLongGeocodeMetaDao);
        registerDao(Form.class, formDao);
        registerDao(FormSetting.class, formSettingDao);
        registerDao(FormGroup.class, formGroupDao);
        registerDao(FormGroupSetting.class, formGroupSettingDao);
        registerDao(FormField.class, formFieldDao);
        registerDao(FormFieldSetting.class, formFieldSettingDao);
        registerDao(FormFieldValue.class, formFieldValueDao);
        registerDao(Lead.class, leadDao);
        registerDao(LeadAddress.class, leadAddressDao);
        registerDao(LeadContact.class, leadContactDao);
        registerDao(LeadAppointment.class, leadAppointmentDao);
        registerDao(LeadStatusRecord.class, leadStatusRecordDao);
        registerDao(LeadOwnerRecord.class, leadOwnerRecordDao);
        registerDao(WayPoint.class, wayPointDao);
        registerDao(Route.class, routeDao);
        registerDao(LeadFile.class, leadFileDao);
        registerDao(FormData.class, formDataDao);
        registerDao(FormStatusRecord.class, formStatusRecordDao);
        registerDao(NewsMessage.class, newsMessageDao);
    }
    
    /**
     * Empties the identity scope of all forty config fields, so later loads through any DAO build
     * new entity objects from the database instead of returning cached ones. Objects that callers
     * already hold stay as they are, but a later load no longer returns them. With
     * IdentityScopeType.None no scope exists and each call has nothing to clear.
     */
    public void clear() {
        leadStatusDaoConfig.clearIdentityScope();
        deprecatedLeadDaoConfig.clearIdentityScope();
        deprecatedPersonDaoConfig.clearIdentityScope();
        deprecatedAddressDaoConfig.clearIdentityScope();
        leadDataPointDaoConfig.clearIdentityScope();
        areaDaoConfig.clearIdentityScope();
        mapPointDaoConfig.clearIdentityScope();
        deprecatedSharedWithUserDaoConfig.clearIdentityScope();
        deprecatedLeadAccessRoleIdDaoConfig.clearIdentityScope();
        deprecatedLeadAccessRoleDaoConfig.clearIdentityScope();
        userLocationDaoConfig.clearIdentityScope();
        qualificationDaoConfig.clearIdentityScope();
        areaUserHistoryDaoConfig.clearIdentityScope();
        salesMaterialFolderDaoConfig.clearIdentityScope();
        salesMaterialFileDaoConfig.clearIdentityScope();
        mapOverlayDaoConfig.clearIdentityScope();
        orgLevelDaoConfig.clearIdentityScope();
        orgUnitDaoConfig.clearIdentityScope();
        orgUserDaoConfig.clearIdentityScope();
        addressGeocodeMetaDaoConfig.clearIdentityScope();
        latLongGeocodeMetaDaoConfig.clearIdentityScope();
        formDaoConfig.clearIdentityScope();
        formSettingDaoConfig.clearIdentityScope();
        formGroupDaoConfig.clearIdentityScope();
        formGroupSettingDaoConfig.clearIdentityScope();
        formFieldDaoConfig.clearIdentityScope();
        formFieldSettingDaoConfig.clearIdentityScope();
        formFieldValueDaoConfig.clearIdentityScope();
        // Clearing order does not matter, since each call touches only its own config's cache.
        // What matters is that every config field appears in this list; a type left out keeps
        // serving cached objects after clear().
        leadDaoConfig.clearIdentityScope();
        leadAddressDaoConfig.clearIdentityScope();
        leadContactDaoConfig.clearIdentityScope();
        leadAppointmentDaoConfig.clearIdentityScope();
        leadStatusRecordDaoConfig.clearIdentityScope();
        leadOwnerRecordDaoConfig.clearIdentityScope();
        wayPointDaoConfig.clearIdentityScope();
        routeDaoConfig.clearIdentityScope();
        leadFileDaoConfig.clearIdentityScope();
        formDataDaoConfig.clearIdentityScope();
        formStatusRecordDaoConfig.clearIdentityScope();
        newsMessageDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the one LeadStatusDao built in the constructor. Every getter here works this way, so
     * all callers share each DAO and its identity cache for the life of this session.
     */
    public LeadStatusDao getLeadStatusDao() {
        return leadStatusDao;
    }

    /**
     * The DAOs with Deprecated in their names are built, registered and cleared exactly like the
     * others, so they stay usable through both the getters and the generic session calls.
     */
    public DeprecatedLeadDao getDeprecatedLeadDao() {
        return deprecatedLeadDao;
    }

    public DeprecatedPersonDao getDeprecatedPersonDao() {
        return deprecatedPersonDao;
    }

    public DeprecatedAddressDao getDeprecatedAddressDao() {
        return deprecatedAddressDao;
    }

    public LeadDataPointDao getLeadDataPointDao() {
        return leadDataPointDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public MapPointDao getMapPointDao() {
        return mapPointDao;
    }

    public DeprecatedSharedWithUserDao getDeprecatedSharedWithUserDao() {
        return deprecatedSharedWithUserDao;
    }

    public DeprecatedLeadAccessRoleIdDao getDeprecatedLeadAccessRoleIdDao() {
        return deprecatedLeadAccessRoleIdDao;
    }

    public DeprecatedLeadAccessRoleDao getDeprecatedLeadAccessRoleDao() {
        return deprecatedLeadAccessRoleDao;
    }

    public UserLocationDao getUserLocationDao() {
        return userLocationDao;
    }

    public QualificationDao getQualificationDao() {
        return qualificationDao;
    }

    public AreaUserHistoryDao getAreaUserHistoryDao() {
        return areaUserHistoryDao;
    }

    public SalesMaterialFolderDao getSalesMaterialFolderDao() {
        return salesMaterialFolderDao;
    }

    public SalesMaterialFileDao getSalesMaterialFileDao() {
        return salesMaterialFileDao;
    }

    public MapOverlayDao getMapOverlayDao() {
        return mapOverlayDao;
    }

    public OrgLevelDao getOrgLevelDao() {
        return orgLevelDao;
    }

    public OrgUnitDao getOrgUnitDao() {
        return orgUnitDao;
    }

    public OrgUserDao getOrgUserDao() {
        return orgUserDao;
    }

    public AddressGeocodeMetaDao getAddressGeocodeMetaDao() {
        return addressGeocodeMetaDao;
    }

    public LatLongGeocodeMetaDao getLatLongGeocodeMetaDao() {
        return latLongGeocodeMetaDao;
    }

    public FormDao getFormDao() {
        return formDao;
    }

    public FormSettingDao getFormSettingDao() {
        return formSettingDao;
    }

    public FormGroupDao getFormGroupDao() {
        return formGroupDao;
    }

    public FormGroupSettingDao getFormGroupSettingDao() {
        return formGroupSettingDao;
    }

    public FormFieldDao getFormFieldDao() {
        return formFieldDao;
    }

    public FormFieldSettingDao getFormFieldSettingDao() {
        return formFieldSettingDao;
    }

    public FormFieldValueDao getFormFieldValueDao() {
        return formFieldValueDao;
    }

    /**
     * The returned LeadDao uses the same database as every other DAO of this session. Work done
     * through it and through, for example, getLeadAddressDao() can therefore be grouped in the
     * session's inherited runInTx.
     */
    public LeadDao getLeadDao() {
        return leadDao;
    }

    public LeadAddressDao getLeadAddressDao() {
        return leadAddressDao;
    }

    public LeadContactDao getLeadContactDao() {
        return leadContactDao;
    }

    public LeadAppointmentDao getLeadAppointmentDao() {
        return leadAppointmentDao;
    }

    public LeadStatusRecordDao getLeadStatusRecordDao() {
        return leadStatusRecordDao;
    }

    public LeadOwnerRecordDao getLeadOwnerRecordDao() {
        return leadOwnerRecordDao;
    }

    public WayPointDao getWayPointDao() {
        return wayPointDao;
    }

    public RouteDao getRouteDao() {
        return routeDao;
    }

    public LeadFileDao getLeadFileDao() {
        return leadFileDao;
    }

    public FormDataDao getFormDataDao() {
        return formDataDao;
    }

    public FormStatusRecordDao getFormStatusRecordDao() {
        return formStatusRecordDao;
    }

    /**
     * The last of the forty getters, matching the last config and DAO fields. A new entity type
     * gets a getter of the same form, returning its final DAO field.
     */
    public NewsMessageDao getNewsMessageDao() {
        return newsMessageDao;
    }

}
