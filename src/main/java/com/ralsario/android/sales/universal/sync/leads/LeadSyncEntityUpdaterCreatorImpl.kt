/*
 * Copies lead sync responses into local greenDAO entities: the lead itself, its address, contacts,
 * status records, owner records, appointments, files, form data and form status records. The outer
 * class builds one helper per entity type and hands each the same DaoSession, error logger and
 * fetchEntireLead callback. Every helper except the form status one extends
 * LeadSyncEntityUpdaterCreator, which turns a server lead id into the local id of the matching
 * LeadAddress row. Each helper then supplies the server id column, the server foreign key, field
 * copying and foreign-key assignment. Setting the lead's foreign key gives the lead row the same
 * local id as its address row, and children link to that shared id.
 */
package com.ralsario.android.sales.universal.sync.leads

import android.graphics.Color

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormDataDao
import com.ralsario.android.sales.universal.model.FormFieldValue
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.sales.universal.model.FormStatusRecordDao
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAddressDao
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.model.LeadAppointmentDao
import com.ralsario.android.sales.universal.model.LeadContact
import com.ralsario.android.sales.universal.model.LeadContactDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.model.LeadFileDao
import com.ralsario.android.sales.universal.model.LeadOwnerRecord
import com.ralsario.android.sales.universal.model.LeadOwnerRecordDao
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import com.ralsario.android.sales.universal.model.LeadStatusRecordDao
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator
import com.ralsario.android.services.api.LeadSyncResponse
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.toDateTime

import java.util.Date
import java.util.HashSet

import org.greenrobot.greendao.Property
import org.greenrobot.greendao.query.Query
import org.json.JSONObject

/**
 * fetchEntireLead takes a lead server id and an optional error message and returns a Boolean; its
 * meaning comes from the caller.
 */
class LeadSyncEntityUpdaterCreatorImpl(
    daoSession: DaoSession,
    dataPointsKeyLead: JSONObject,
    logError: (Throwable) -> Unit,
    fetchEntireLead: (String, String?) -> Boolean
) {
    /**
     * Only the lead helper gets dataPointsKeyLead, which it passes to Lead.updateDataPoints when
     * related data is copied.
     */
    val leadHelper = LeadEntityHelper(daoSession, dataPointsKeyLead, logError, fetchEntireLead)
    val addressHelper = LeadAddressEntityHelper(daoSession, logError, fetchEntireLead)
    val contactHelper = LeadContactEntityHelper(daoSession, logError, fetchEntireLead)
    val statusRecordHelper = LeadStatusRecordEntityHelper(daoSession, logError, fetchEntireLead)
    val ownerRecordsHelper = LeadOwnerRecordsEntityHelper(daoSession, logError, fetchEntireLead)
    val appointmentHelper = LeadAppointmentEntityHelper(daoSession, logError, fetchEntireLead)
    val fileHelper = LeadFileEntityHelper(daoSession, logError, fetchEntireLead)
    val formDataHelper = LeadFormDataEntityHelper(daoSession, logError, fetchEntireLead)
    /**
     * This helper takes no fetchEntireLead because it extends SyncEntityUpdaterCreator directly
     * and inherits fetchEntire unchanged. It also resolves its parent through FormData rather than
     * LeadAddress.
     */
    val formStatusRecordHelper = LeadFormStatusRecordEntityHelper(daoSession, logError)

    /**
     * Shared base for the helpers keyed by lead: T is the local entity and U the server payload.
     * It fixes how a server lead id maps to a local key and how a missing lead is fetched, so
     * subclasses only describe their own fields.
     */
    abstract class LeadSyncEntityUpdaterCreator<T : MainSyncableEntity, U>(
        clazz: Class<T>, daoSession: DaoSession, logError: (Throwable) -> Unit,
        protected val fetchEntireLead: (String, String?) -> Boolean
    ) : SyncEntityUpdaterCreator<T, U>(clazz, daoSession, true, logError) {
        // Built lazily once per helper instance. The null in eq(null) is a placeholder that
        // fetchForeignKey replaces through setParameter(0, ...) before every run.
        private val foreignKeyQuery: Query<LeadAddress> by lazy {
            daoSession.leadAddressDao.queryBuilder()
                .where(LeadAddressDao.Properties.LeadId.eq(null))
                .build()
        }

        // Matches on the address's LeadId column, so the result is the local id of the address row
        // for server lead baseId, or null when no address exists yet. forCurrentThread gives a
        // per-thread copy of the built query, so concurrent callers don't share its parameters.
        // greenDAO's unique() throws if more than one address matches.
        override fun fetchForeignKey(baseId: String): Long? = foreignKeyQuery
            .forCurrentThread()
            .setParameter(0, baseId)
            .unique()?.id

        // The entity's own id is ignored. Only the lead server id and errorMsg reach the callback,
        // so any missing child refetches its whole lead.
        override fun fetchEntire(baseId: String, id: String, errorMsg: String): Boolean =
            fetchEntireLead.invoke(baseId, errorMsg)
    }

    class LeadEntityHelper(
        daoSession: DaoSession,
        private val dataPointKey: JSONObject,
        logError: (Throwable) -> Unit,
        fetchEntireLead: (String, String?) -> Boolean
    ) : LeadSyncEntityUpdaterCreator<Lead, LeadSyncResponse.Data.Objects.Lead>(
        Lead::class.java,
        daoSession,
        logError,
        fetchEntireLead
    ) {
        /**
         * The lead is the root of the hierarchy, so it has no server foreign key of its own.
         */
        override fun getServerIdProperty(): Property = LeadDao.Properties.LeadId

        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.Lead): String? =
            null

        override fun updateData(
            entity: Lead,
            entityData: LeadSyncResponse.Data.Objects.Lead
        ) {
            // A null incoming visibleModified, or one that toDateTime turns into null, keeps the
            // stored value.
            val newVisibleModified = entityData.visibleModified?.toDateTime()
                ?: entity.visibleModified
            // The check runs only for rows already saved (non-null id) and compares whole seconds.
            // Stored 12:00:05.900 against incoming 12:00:05.100 gives 5 vs 5, so nothing is
            // logged. Incoming 12:00:04.999 gives 5 > 4, so it is logged. In both cases the
            // earlier time is still written below.
            if (entity.id != null && entity.visibleModified.time / 1000 > newVisibleModified.time / 1000) {
                logError(IllegalStateException("visibleModified changed from ${entity.visibleModified} to earlier $newVisibleModified for Lead ${entity.leadId}"))
            }
            entity.businessName = entityData.businessName
            entity.notes = entityData.note
            entity.visibleCreated = entityData.visibleCreated?.toDateTime()
            entity.visibleModified = newVisibleModified

            // The cached status is cleared only when the id really changes, so an unchanged status
            // keeps its cache.
            if (entity.statusId != entityData.statusId) {
                entity.statusId = entityData.statusId
                entity.clearCachedStatus()
            }

            // Same pattern for the owner: the cache is dropped only on a real change of ownerId.
            if (entity.ownerId != entityData.ownerId) {
                entity.ownerId = entityData.ownerId
                entity.clearCachedOwner()
            }
        }

        override fun updateRelatedData(
            entity: Lead,
            entityData: LeadSyncResponse.Data.Objects.Lead,
            isEntityUpdate: Boolean
        ) {
            // Form data and data points are nested in the lead payload and are written through
            // Lead's own methods. isEntityUpdate is passed through so they can tell a new lead
            // from an update.
            entity.updateFormData(entityData.formData, isEntityUpdate)

            entity.updateDataPoints(
                entityData.dataPoints,
                dataPointKey,
                isEntityUpdate,
            )
        }

        /**
         * key is the local id of the lead's LeadAddress, taken from fetchForeignKey. The lead row
         * takes that same value as its primary key and as leadLeadAddressId, so lead and address
         * share one local id.
         */
        override fun setForeignKey(entity: Lead, key: Long) {
            entity.id = key
            entity.leadLeadAddressId = key
        }

        /**
         * Returns null when the lead may be created, or else a message naming the required child
         * types that are missing. As a side effect it fills entitiesCreated with the server ids of
         * children already stored locally. A class counts as present if entitiesCreated already
         * has a key for it, even an empty set. Otherwise it is looked up under foreignKey, and a
         * null foreignKey marks every class not yet in the map as missing.
         */
        override fun shouldCreate(
            entitiesCreated: MutableMap<Class<*>, MutableSet<String>>,
            foreignKey: Long?,
            baseId: String,
            id: String
        ): String? {
            val entitiesMissing = listOf(
                LeadAddress::class.java,
                LeadContact::class.java,
                LeadStatusRecord::class.java,
                LeadOwnerRecord::class.java,
            ).filter { class1 ->
                val missing = if (entitiesCreated.containsKey(class1)) {
                    false
                } else {
                    if (foreignKey == null || !entityExists(class1, foreignKey)) {
                        true
                    } else {
                        entitiesCreated[class1] = HashSet<String>().apply {
                            addAll(entityServerId(class1, foreignKey))
                        }
                        false
                    }
                }
                missing
            }
            // Example: baseId "17" with contacts and owner records present and address and status
            // records absent gives "Lead 17 missing required LeadAddress, LeadStatusRecord",
            // joined with the default ", " separator. An empty list becomes null through takeIf.
            val errorMsg = entitiesMissing.map { it.simpleName }
                .takeIf { it.isNotEmpty() }
                ?.joinToString(prefix = "Lead $baseId missing required ")

            return errorMsg
        }

        /**
         * The address is matched on its own Id because it shares the lead's local id. The other
         * three are matched on their lead foreign-key column. Only the four classes listed in
         * shouldCreate reach this method; any other class throws.
         */
        private fun entityExists(class1: Class<*>, baseLocalId: Long): Boolean {
            when {
                class1 == LeadAddress::class.java -> {
                    if (daoSession.leadAddressDao.queryBuilder()
                            .where(LeadAddressDao.Properties.Id.eq(baseLocalId)).count() != 0L
                    ) {
                        return true
                    }
                }

                class1 == LeadContact::class.java -> {
                    if (daoSession.leadContactDao.queryBuilder()
                            .where(LeadContactDao.Properties.LeadContactLeadId.eq(baseLocalId))
                            .count() != 0L
                    ) {
                        return true
                    }
                }

                class1 == LeadStatusRecord::class.java -> {
                    if (daoSession.leadStatusRecordDao.queryBuilder()
                            .where(LeadStatusRecordDao.Properties.LeadStatusRecordLeadId.eq(baseLocalId))
                            .count() != 0L
                    ) {
                        return true
                    }
                }

                class1 == LeadOwnerRecord::class.java -> {
                    if (daoSession.leadOwnerRecordDao.queryBuilder()
                            .where(LeadOwnerRecordDao.Properties.LeadOwnerRecordLeadId.eq(baseLocalId))
                            .count() != 0L
                    ) {
                        return true
                    }
                }

                else -> throw IllegalStateException("Unexpected class: $class1")
            }
            return false
        }

        /**
         * Uses the same lookups as entityExists but returns the server ids of the matching rows.
         * Rows whose serverId is null are dropped, so the result can be shorter than the row
         * count.
         */
        private fun entityServerId(class1: Class<*>, baseLocalId: Long): List<String> {
            return when {
                class1 == LeadAddress::class.java -> {
                    daoSession.leadAddressDao.queryBuilder()
                        .where(LeadAddressDao.Properties.Id.eq(baseLocalId)).list()
                        .mapNotNull { it.serverId }
                }

                class1 == LeadContact::class.java -> {
                    daoSession.leadContactDao.queryBuilder()
                        .where(LeadContactDao.Properties.LeadContactLeadId.eq(baseLocalId))
                        .list().mapNotNull { it.serverId }

                }

                class1 == LeadStatusRecord::class.java -> {
                    daoSession.leadStatusRecordDao.queryBuilder()
                        .where(LeadStatusRecordDao.Properties.LeadStatusRecordLeadId.eq(baseLocalId))
                        .list().mapNotNull { it.serverId }
                }

                class1 == LeadOwnerRecord::class.java -> {
                    daoSession.leadOwnerRecordDao.queryBuilder()
                        .where(LeadOwnerRecordDao.Properties.LeadOwnerRecordLeadId.eq(baseLocalId))
                        .list().mapNotNull { it.serverId }
                }

                else -> throw IllegalStateException("Unexpected class: $class1")
            }
        }

        /**
         * Selects leads whose OwnerId is not the logged-in user's id. This is an SQL inequality,
         * so rows with a NULL OwnerId are not matched.
         */
        fun deleteAllSharedLeads() {
            val sharedLeads = daoSession.leadDao.queryBuilder()
                .where(LeadDao.Properties.OwnerId.notEq(LoggedInUser.getInstance().userId)).list()
            // The change event carries the full set of shared leads and is posted before the deep
            // delete runs.
            EventBus.instance.post(SyncEvents.LeadsChangedEvent(null, null, sharedLeads.toSet()))
            RelatedEntity.deleteAllDeepSync(false, sharedLeads)
        }
    }

    class LeadAddressEntityHelper(
        daoSession: DaoSession,
        logError: (Throwable) -> Unit,
        fetchEntireLead: (String, String?) -> Boolean
    ) :
        LeadSyncEntityUpdaterCreator<LeadAddress, LeadSyncResponse.Data.Objects.LeadAddress>(
            LeadAddress::class.java,
            daoSession,
            logError,
            fetchEntireLead
        ) {
        override fun getServerIdProperty(): Property = LeadAddressDao.Properties.LeadAddressId

        /**
         * Marks the address as the entity that supplies the base server key, which
         * getBaseServerKey takes from its leadId.
         */
        override fun isBaseKeyProviderEntity(): Boolean = true
        override fun getBaseServerKey(entity: LeadAddress): String = entity.leadId
        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.LeadAddress): String? =
            entityData.leadId

        override fun updateData(
            entity: LeadAddress,
            entityData: LeadSyncResponse.Data.Objects.LeadAddress
        ) {
            // For an existing address whose lead is loaded, a change of lead is only logged;
            // leadId is still overwritten below.
            if (entity.id != null && entity.lead != null && entity.lead!!.leadId != entityData.leadId) {
                logError(IllegalStateException("leadId changed from ${entity.lead!!.leadId} to ${entityData.leadId} for LeadAddress ${entity.leadAddressId}"))
            }
            entity.street1 = entityData.street1
            entity.street2 = entityData.street2
            entity.city = entityData.city
            entity.state = entityData.state
            entity.postalCode = entityData.postalCode
            entity.country = entityData.country

            entity.leadId = entityData.leadId

            // Coordinates are handled only if a position was stored before and the incoming one
            // differs. An address with no stored position simply takes the new values, and no
            // event is posted. If the lead is not loaded, the coordinates are overwritten without
            // an event.
            if ((entity.latitude != null || entity.longitude != null) && (entity.latitude != entityData.latitude || entity.longitude != entityData.longitude)) {
                if (entity.lead != null) {
                    // Example: stored (40.0, -75.0) and incoming (40.0, null) logs and keeps
                    // (40.0, -75.0). The early return skips only the coordinate writes, since the
                    // street and city fields above are already updated.
                    if (entityData.latitude == null || entityData.longitude == null) {
                        logError(
                            IllegalStateException(
                                "Lead ${entity.leadId} had position (${entity.latitude}, ${entity.longitude}), sync attempted to set to (${entityData.latitude}, ${entityData.longitude}), keeping previous values"
                            )
                        )
                        return
                    } else {
                        // The lead is pointed at this address instance before the event is posted.
                        // At that moment the entity still holds the old coordinates; the new ones
                        // travel only in the LatLng, for example (41.0, -75.0).
                        entity.lead!!.address = entity
                        EventBus.instance.post(
                            SyncEvents.LeadPositionChangeEvent(
                                entity.lead!!, LatLng(
                                    entityData.latitude,
                                    entityData.longitude
                                )
                            )
                        )
                    }
                }
            }
            // Reached in every case except the early return, including when the incoming
            // coordinates are null on an address that had none.
            entity.latitude = entityData.latitude
            entity.longitude = entityData.longitude
        }
    }

    class LeadContactEntityHelper(
        daoSession: DaoSession,
        logError: (Throwable) -> Unit,
        fetchEntireLead: (String, String?) -> Boolean
    ) :
        LeadSyncEntityUpdaterCreator<LeadContact, LeadSyncResponse.Data.Objects.LeadContact>(
            LeadContact::class.java,
            daoSession,
            logError,
            fetchEntireLead
        ) {
        override fun getServerIdProperty(): Property = LeadContactDao.Properties.LeadContactId
        /**
         * Contacts carry the lead's server id, which fetchForeignKey resolves to the shared local
         * lead and address id.
         */
        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.LeadContact): String? =
            entityData.leadId

        override fun updateData(
            entity: LeadContact,
            entityData: LeadSyncResponse.Data.Objects.LeadContact
        ) {
            // A non-zero leadContactLeadId means the contact is already linked to a local lead. A
            // new contact skips the check, and a detected change is only logged.
            if (entity.leadContactLeadId != 0L && entity.lead != null && entity.lead!!.leadId != entityData.leadId) {
                logError(IllegalStateException("leadId changed from ${entity.lead!!.leadId} to ${entityData.leadId} for LeadContact ${entity.leadContactId}"))
            }
            entity.firstName = entityData.firstName
            entity.lastName = entityData.lastName
            entity.dateOfBirth = entityData.dateOfBirth
            entity.email = entityData.email
            entity.phonePrimary = entityData.phonePrimary
            entity.phoneSecondary = entityData.phoneSecondary
            entity.ssn = entityData.ssn
            // A missing sort order becomes 0, so contacts without one sort together.
            entity.sortOrder = entityData.sortOrder ?: 0
        }

        /**
         * key is the local id that lead and address share, from fetchForeignKey.
         */
        override fun setForeignKey(entity: LeadContact, key: Long) {
            entity.leadContactLeadId = key
        }
    }

    class LeadStatusRecordEntityHelper(
        daoSession: DaoSession,
        logError: (Throwable) -> Unit,
        fetchEntireLead: (String, String?) -> Boolean
    ) :
        LeadSyncEntityUpdaterCreator<LeadStatusRecord, LeadSyncResponse.Data.Objects.LeadStatusRecord>(
            LeadStatusRecord::class.java,
            daoSession,
            logError,
            fetchEntireLead
        ) {
        override fun getServerIdProperty(): Property =
            LeadStatusRecordDao.Properties.LeadStatusRecordId

        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.LeadStatusRecord): String? =
            entityData.leadId

        override fun updateData(
            entity: LeadStatusRecord,
            entityData: LeadSyncResponse.Data.Objects.LeadStatusRecord
        ) {
            // As with contacts, only linked rows whose lead is loaded are checked, and a mismatch
            // is logged without stopping the update.
            if (entity.leadStatusRecordLeadId != 0L && entity.lead != null && entity.lead!!.leadId != entityData.leadId) {
                logError(IllegalStateException("leadId changed from ${entity.lead!!.leadId} to ${entityData.leadId} for LeadStatusRecord ${entity.leadStatusRecordId}"))
            }
            entity.leadStatusId = entityData.leadStatusId
            // An absent or unparseable timestamp stores null here; only FormStatusRecord
            // substitutes a default.
            entity.visibleCreated = entityData.visibleCreated?.toDateTime()
            entity.changedByUserId = entityData.changedByUserId
        }

        override fun setForeignKey(entity: LeadStatusRecord, key: Long) {
            // The status record points at the local lead id, the same column entityExists and
            // entityServerId query on.
            entity.leadStatusRecordLeadId = key
        }
    }

    class LeadOwnerRecordsEntityHelper(
        daoSession: DaoSession,
        logError: (Throwable) -> Unit,
        fetchEntireLead: (String, String?) -> Boolean
    ) :
        LeadSyncEntityUpdaterCreator<LeadOwnerRecord, LeadSyncResponse.Data.Objects.LeadOwnerRecord>(
            LeadOwnerRecord::class.java,
            daoSession,
            logError,
            fetchEntireLead
        ) {
        override fun getServerIdProperty(): Property = LeadOwnerRecordDao.Properties.LeadOwnerRecordId
        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.LeadOwnerRecord): String? =
            entityData.leadId

        override fun updateData(
            entity: LeadOwnerRecord,
            entityData: LeadSyncResponse.Data.Objects.LeadOwnerRecord
        ) {
            // Same linked-row check as the other lead children; the write still happens after
            // logging.
            if (entity.leadOwnerRecordLeadId != 0L && entity.lead != null && entity.lead!!.leadId != entityData.leadId) {
                logError(IllegalStateException("leadId changed from ${entity.lead!!.leadId} to ${entityData.leadId} for LeadOwnerRecord ${entity.leadOwnerRecordId}"))
            }
            // userId is the owner this record assigns. changedByUserId is copied separately from
            // the payload.
            entity.userId = entityData.userId
            entity.visibleCreated = entityData.visibleCreated?.toDateTime()
            entity.changedByUserId = entityData.changedByUserId
        }

        /**
         * Links the owner record to the local lead id that shouldCreate counts under
         * LeadOwnerRecord.
         */
        override fun setForeignKey(entity: LeadOwnerRecord, key: Long) {
            entity.leadOwnerRecordLeadId = key
        }
    }

    class LeadAppointmentEntityHelper(
        daoSession: DaoSession,
        logError: (Throwable) -> Unit,
        fetchEntireLead: (String, String?) -> Boolean
    ) :
        LeadSyncEntityUpdaterCreator<LeadAppointment, LeadSyncResponse.Data.Objects.LeadAppointment>(
            LeadAppointment::class.java,
            daoSession,
            logError,
            fetchEntireLead
        ) {
        override fun getServerIdProperty(): Property = LeadAppointmentDao.Properties.LeadAppointmentId
        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.LeadAppointment): String? =
            entityData.leadId

        override fun updateData(
            entity: LeadAppointment,
            entityData: LeadSyncResponse.Data.Objects.LeadAppointment
        ) {
            // Logged only for appointments already linked to a loaded lead.
            if (entity.leadAppointmentLeadId != 0L && entity.lead != null && entity.lead!!.leadId != entityData.leadId) {
                logError(IllegalStateException("leadId changed from ${entity.lead!!.leadId} to ${entityData.leadId} for LeadAppointment ${entity.leadAppointmentId}"))
            }
            // A null appointment time in the payload clears any stored time.
            entity.appointmentTime = entityData.appointmentTime?.toDateTime()
            entity.calEventId = entityData.calEventId
        }

        /**
         * Appointments are not among the children required by shouldCreate, but they link through
         * the same local lead id.
         */
        override fun setForeignKey(entity: LeadAppointment, key: Long) {
            entity.leadAppointmentLeadId = key
        }
    }

    class LeadFileEntityHelper(
        daoSession: DaoSession,
        logError: (Throwable) -> Unit,
        fetchEntireLead: (String, String?) -> Boolean
    ) :
        LeadSyncEntityUpdaterCreator<LeadFile, LeadSyncResponse.Data.Objects.LeadFile>(
            LeadFile::class.java,
            daoSession,
            logError,
            fetchEntireLead
        ) {
        override fun getServerIdProperty(): Property = LeadFileDao.Properties.LeadFileId
        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.LeadFile): String? =
            entityData.leadId

        override fun updateData(
            entity: LeadFile,
            entityData: LeadSyncResponse.Data.Objects.LeadFile
        ) {
            // Same linked-row check; the file's fields are copied whatever its outcome.
            if (entity.leadFileLeadId != 0L && entity.lead != null && entity.lead!!.leadId != entityData.leadId) {
                logError(IllegalStateException("leadId changed from ${entity.lead!!.leadId} to ${entityData.leadId} for LeadFile ${entity.leadFileId}"))
            }
            entity.filename = entityData.filename
            entity.title = entityData.title
            entity.mediaType = entityData.mediaType
            entity.visibleCreated = entityData.visibleCreated?.toDateTime()
            entity.userId = entityData.userId
            // A missing overwrite flag is stored as false.
            entity.overwrite = entityData.overwrite ?: false
        }

        override fun setForeignKey(entity: LeadFile, key: Long) {
            entity.leadFileLeadId = key
        }
    }

    class LeadFormDataEntityHelper(
        daoSession: DaoSession,
        logError: (Throwable) -> Unit,
        fetchEntireLead: (String, String?) -> Boolean
    ) :
        LeadSyncEntityUpdaterCreator<FormData, LeadSyncResponse.Data.Objects.LeadFormData>(
            FormData::class.java,
            daoSession,
            logError,
            fetchEntireLead
        ) {
        override fun getServerIdProperty(): Property = FormDataDao.Properties.FormDataId
        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.LeadFormData): String? =
            entityData.leadId

        override fun updateData(
            entity: FormData,
            entityData: LeadSyncResponse.Data.Objects.LeadFormData
        ) {
            // Only the form id is copied here. The field values are written in updateRelatedData.
            entity.formId = entityData.formId
        }

        override fun updateRelatedData(
            entity: FormData,
            entityData: LeadSyncResponse.Data.Objects.LeadFormData,
            isEntityUpdate: Boolean
        ) {
            // Needs the FormData to already have a local id, because entity.id!! throws on null.
            // The values are stored under ObjectType.FORM_DATA keyed by that id.
            FormFieldValue.updateFormData(
                entity.daoSession,
                FormFieldValue.ObjectType.FORM_DATA,
                entity.id!!,
                entity.formId,
                entityData.formData,
                isEntityUpdate
            )

        }

        /**
         * objectId holds the local lead and address id, so form data hangs off the lead's shared
         * local key.
         */
        override fun setForeignKey(entity: FormData, key: Long) {
            entity.objectId = key
        }
    }

    class LeadFormStatusRecordEntityHelper(
        daoSession: DaoSession,
        logError: (Throwable) -> Unit,
    ) :
        SyncEntityUpdaterCreator<FormStatusRecord, LeadSyncResponse.Data.Objects.LeadFormStatusRecord>(
            FormStatusRecord::class.java,
            daoSession,
            true,
            logError
        ) {
        /**
         * Matches FormData on its server id, so a status record resolves to the local id of its
         * form data row, not of a lead.
         */
        private val foreignKeyQuery: Query<FormData> by lazy {
            daoSession.formDataDao.queryBuilder()
                .where(FormDataDao.Properties.FormDataId.eq(null))
                .build()
        }

        /**
         * Returns null when the form data has not been stored yet; unique() throws if two rows
         * share the server id.
         */
        override fun fetchForeignKey(baseId: String): Long? = foreignKeyQuery
            .forCurrentThread()
            .setParameter(0, baseId)
            .unique()?.id

        override fun getServerIdProperty(): Property = FormStatusRecordDao.Properties.FormStatusRecordId
        override fun getServerForeignKey(entityData: LeadSyncResponse.Data.Objects.LeadFormStatusRecord): String? =
            entityData.leadFormDataId

        override fun updateData(
            entity: FormStatusRecord,
            entityData: LeadSyncResponse.Data.Objects.LeadFormStatusRecord
        ) {
            // The same consistency check as the lead children, but on the form data link: a change
            // is logged and the update continues.
            if (entity.formStatusRecordFormDataId != 0L && entity.formData != null && entity.formData!!.formDataId != entityData.leadFormDataId) {
                logError(IllegalStateException("leadFormDataId changed from ${entity.formData!!.formDataId} to ${entityData.leadFormDataId} for FormStatusRecord ${entity.formStatusRecordId}"))
            }
            entity.visibleCreated = entityData.visibleCreated?.toDateTime()

            // Ensure every FormStatusRecord has a `visibleCreated` date.
            if (entity.visibleCreated == null) {
                // This path uses Log.exception rather than the logError callback, and then falls
                // back to the current time.
                Log.exception(
                    IllegalStateException(
                        "Failed to parse visibleCreated date from " +
                                "${entityData.visibleCreated} for FormStatusRecord ${entity.serverIdOrClientUniqueId}"
                    )
                )
                // Default to the current time
                entity.visibleCreated = Date()
            }

            entity.identifier = entityData.identifier

            // The server sends the color without '#', so "FF0000" becomes "#FF0000". An
            // unparseable value is logged and leaves the stored customColor unchanged. A null
            // customColor also leaves it unchanged rather than clearing it.
            if (entityData.customColor != null) {
                try {
                    entity.customColor = Color.parseColor("#${entityData.customColor}")
                } catch (e: Exception) {
                    // Logs the record's identifying fields under tag before the invalid color
                    // itself is reported through logError.
                    Log.e(
                        tag,
                        "leadFormDataId ${entityData.leadFormDataId} " +
                                "identifier ${entityData.identifier} " +
                                "visibleCreated ${entityData.visibleCreated}"
                    )
                    logError(IllegalArgumentException("Invalid customColor value ${entityData.customColor}"))
                }
            }
            // Unlike customColor, these three fields are overwritten even when the payload holds
            // null.
            entity.customEvent = entityData.customEvent
            entity.customState = entityData.customState
            entity.customDescription = entityData.customDescription
        }

        /**
         * key is the FormData local id from this class's fetchForeignKey, not a lead id.
         */
        override fun setForeignKey(entity: FormStatusRecord, key: Long) {
            entity.formStatusRecordFormDataId = key
        }

    }
}
