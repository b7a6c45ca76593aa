/*
 * Applies server sync responses, keyed by server id, to the local greenDAO table of one entity
 * class: rows matched by server id are updated, unmatched entries are inserted, and deletions
 * remove the matched rows. Subclasses supply the server id column and how response data fills an
 * entity, and related entities also supply how to find their parent's local key. updateEntities
 * runs first and returns the unmatched entries, which createEntities then inserts. createEntities
 * records created ids and learned foreign keys in a CreateState that callers can share across
 * related entity types, while updateAndCreateEntities chains both steps only for non-related
 * types.
 */
package com.ralsario.android.sales.universal.sync

import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity
import com.ralsario.android.sales.universal.model.interfaces.ServerEntity
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity
import com.ralsario.android.util.Log
import com.ralsario.android.util.SqlUtils
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.query.Query

abstract class SyncEntityUpdaterCreator<E, D> (
    private val clazz: Class<E>,
    protected val daoSession: DaoSession,
    private val isRelatedEntity: Boolean,
    protected val logError: (Throwable) -> Unit
) where E : ServerEntity, E : DatabaseEntity {

    /**
     * Returning true marks the root of a related group: getForeignKey gives it no foreign key, and
     * after insert its local id is stored in the shared foreignKeyMap under getBaseServerKey.
     */
    protected open fun isBaseKeyProviderEntity(): Boolean {
        return false
    }

    protected open fun setForeignKey(entity: E, key: Long) {}

    /**
     * Called only when foreignKeyMap has no entry for baseId; a non-null result is cached there by
     * getForeignKey.
     */
    protected open fun fetchForeignKey(baseId: String): Long? {
        if (isRelatedEntity) throw RuntimeException("Related entities should implement fetchForeignKey()")
        return null
    }

    /**
     * A null result makes createEntities use the entry's own server id as the base id.
     */
    protected open fun getServerForeignKey(value: D): String? {
        if (isRelatedEntity) throw RuntimeException("Related entities should implement serverForeignKey()")
        return null
    }

    protected open fun getBaseServerKey(entity: E): String = throw IllegalStateException("Override in base key provider. Should not call from non-base key provider.")

    /**
     * Returns a reason string to refuse creation, or null to allow it; by default only a related,
     * non-base entity without a resolved foreign key is refused.
     */
    protected open fun shouldCreate(
        entitiesCreated: MutableMap<Class<*>, MutableSet<String>>,
        foreignKey: Long?,
        baseId: String,
        id: String
    ) = if (foreignKey == null && !isBaseKeyProviderEntity() && isRelatedEntity) {
        "No foreign key found to create ${clazz.simpleName} entity $id. " +
                "Base entity $baseId must be synced and created first."
    } else null

    /**
     * Called with the refusal reason; returning false marks the whole createEntities result as
     * unsuccessful.
     */
    protected open fun fetchEntire(baseId: String, id: String, errorMsg: String): Boolean {
        logError(IllegalStateException(errorMsg))
        return false
    }

    protected abstract fun getServerIdProperty(): Property

    protected abstract fun updateData(entity: E, entityData: D)

    protected open fun updateRelatedData(entity: E, entityData: D, isEntityUpdate: Boolean){}

    /**
     * foreignKeyMap maps a base server key to a local row id; entitiesCreated maps a base server
     * key to the server ids created per class, so calls sharing one state skip duplicates.
     */
    data class CreateState(
        val foreignKeyMap: MutableMap<String, Long> = mutableMapOf(),
        val entitiesCreated: MutableMap<String, MutableMap<Class<*>, MutableSet<String>>> = mutableMapOf()
    ) {

        fun <E> addToForeignKeyMap(vararg entityLists: List<E>) where E : ServerEntity, E : DatabaseEntity {
            for (entityList in entityLists) {
                for (entity in entityList) {
                    val serverId = entity.serverId
                    val id = entity.id

                    // Entities lacking either id are logged and left out of the map.
                    if (serverId != null && id != null) {
                        foreignKeyMap[serverId] = id
                    } else {
                        Log.exception(IllegalStateException("Can't add to foreign key map, serverId = $serverId id = $id"))
                    }
                }
            }
        }
    }

    protected val tag = clazz.simpleName + "EntityHelper"

    @Suppress("UNCHECKED_CAST")
    private val dao: AbstractDao<E, *> = daoSession.getDao(clazz) as AbstractDao<E, *>

    fun updateAndCreateEntities(response: Map<String, D>): UpdateAndCreateEntitiesResult<E> {
        // A fresh CreateState per call would drop the cross-type tracking that related entities
        // depend on.
        if (isRelatedEntity) throw RuntimeException("Related entities need to track created state between related entities. Use updateEntities() and createEntities() instead.")

        val (toCreate, updatedEntities) = updateEntities(response)

        val (_, createdEntities) = createEntities(toCreate, CreateState())
        return UpdateAndCreateEntitiesResult(updatedEntities, createdEntities)
    }

    data class UpdateAndCreateEntitiesResult<E>(val updatedEntities: List<E>, val createdEntities: List<E>)

    fun updateEntities(response: Map<String, D>): UpdateEntitiesResult<E, D> {
        if (response.isEmpty()) return UpdateEntitiesResult(response, emptyList())

        val existing = getEntities(response.keys)

        /**
         * No rows matched, so every response entry still has to be created.
         */
        if (existing.isEmpty()) return UpdateEntitiesResult(response, emptyList())

        val updatedServerIds = HashSet<String>(existing.size)

        for (entity in existing) {
            val serverId = entity.serverId!!
            val data = response[serverId]

            data?.let {
                updateData(entity, it)
                updateRelatedData(entity, it, true)
            }

            updatedServerIds.add(serverId)
        }

        /**
         * All matched rows are written in a single transaction.
         */
        dao.updateInTx(existing)

        /**
         * Every response key not matched above is returned for creation, e.g. 5 entries with 3
         * matched leave 2.
         */
        val toCreate = HashMap<String, D>(response.size - existing.size)

        for (entry in response.entries) {
            if (!updatedServerIds.contains(entry.key)) toCreate[entry.key] = entry.value
        }

        return UpdateEntitiesResult(toCreate, existing)
    }

    data class UpdateEntitiesResult<E, D>(val toCreate: Map<String, D>, val updatedEntities: List<E>)

    fun createEntities(response: Map<String, D>, createState: CreateState): CreateEntitiesResult<E> {
        if (response.isEmpty()) return CreateEntitiesResult(true, emptyList())

        val newEntities = ArrayList<E>(response.size)

        var incomplete = false

        for (entry in response) {
            val key = entry.key
            val data = entry.value
            // For example, child entry "c1" whose server foreign key is "p9" is tracked under "p9"
            // in both maps of the CreateState.
            val serverForeignKey = getServerForeignKey(data) ?: key

            val entitiesCreated = createState.entitiesCreated.getOrPut(serverForeignKey) { mutableMapOf() }
            val foreignKey = getForeignKey(createState, serverForeignKey)

            val createNotAllowed = shouldCreate(entitiesCreated, foreignKey, serverForeignKey, key)

            if (createNotAllowed != null) {
                if (!fetchEntire(serverForeignKey, key, createNotAllowed)) incomplete = true
                continue
            }

            // Skips an id already created for this class under the same base by an earlier call
            // that shared the state.
            if (entitiesCreated[clazz]?.contains(key) == true) continue

            // Requires a public no-argument constructor.
            val entity = clazz.newInstance()
            entity.serverId = key
            updateData(entity, data)
            foreignKey?.let { setForeignKey(entity, it) }
            newEntities.add(entity)

            entitiesCreated.getOrPut(clazz) { mutableSetOf() }.add(key)
        }

        /**
         * Insertion comes before updateRelatedData and the foreignKeyMap step, because both rely
         * on entity.id, which the insert assigns.
         */
        dao.insertInTx(newEntities)

        for (entity in newEntities) {
            val key = entity.serverId!!
            val data = response[key]!!

            updateRelatedData(entity, data, false)

            if (isRelatedEntity) {
                (entity as? RelatedEntity)?.resetParentRelationship()

                if (isBaseKeyProviderEntity()) {
                    // Later related types sharing this CreateState then find their foreign key
                    // here without querying.
                    createState.foreignKeyMap[getBaseServerKey(entity)] = entity.id!!
                }
            }
        }

        /**
         * success is false when any refused entry could not be fetched by fetchEntire.
         */
        return CreateEntitiesResult(!incomplete, newEntities)
    }

    private fun getForeignKey(createState: CreateState, baseId: String): Long? {
        // Base providers and non-related entities get null; others try the shared map first, then
        // fetchForeignKey, and cache any hit.
        return if (isBaseKeyProviderEntity() || !isRelatedEntity) null
        else createState.foreignKeyMap[baseId] ?: fetchForeignKey(baseId)?.also { createState.foreignKeyMap[baseId] = it }
    }

    data class CreateEntitiesResult<E>(val success: Boolean, val createdEntities: List<E>)

    fun deleteEntities(entityIds: Collection<String>): List<E> {
        if (entityIds.isEmpty()) return emptyList()

        entityIds.forEach {
            // Ids that are not positive longs are only logged; they are still queried and deleted.
            if (it.toLongOrNull()?.let{ id -> id > 0 } != true) logError(IllegalStateException("Deleted ${clazz.simpleName} ID $it is not a valid database ID"))
        }

        val entities = getEntities(entityIds)

        /**
         * Related entities go through the deep delete; other types are deleted in one transaction.
         */
        if (RelatedEntity::class.java.isAssignableFrom(clazz)) RelatedEntity.deleteAllDeepSync(false, entities as List<RelatedEntity>)
        else dao.deleteInTx(entities)

        return entities
    }

    /**
     * The ids are split into pages by SqlUtils.toQueryPages, each page runs its own IN query, and
     * the results are concatenated.
     */
    private fun getEntities(entityIds: Collection<String>): List<E> = SqlUtils.toQueryPages(entityIds)
        .flatMap { ids -> getEntitiesQuery(ids).list() }

    private fun getEntitiesQuery(entityIds: Collection<String>): Query<E> = dao.queryBuilder()
        .where(getServerIdProperty().`in`(entityIds))
        .build()
}
