/*
 * Writes changed entities back to the local greenDAO database, starting from top-level syncable
 * entities and following each one's related syncable entities. A graph walk collects every entity
 * whose needs-update flag is set and groups them by concrete class. A visited set makes sure an
 * entity that is shared or reached through a cycle is examined only once. Related classes are
 * written before main classes. A main entity whose own flag asks for it, or that has a flagged
 * related entity, gets a fresh modified date just before its write. Writing a main class is
 * followed by clearing the needs-update flag on every collected entity.
 */
package com.ralsario.android.sales.universal.model.superclasses;

import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.interfaces.ServerEntity;

import org.greenrobot.greendao.AbstractDao;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This works as a marker entity for those entities that are normally uploaded to the server directly. It allows
 * canonical items such as clientUniqueId and dateModified to be managed at the subclass level.
 *
 * MainSyncableEntity extends SyncableEntity which extends RelatedEntity.
 */
public abstract class MainSyncableEntity extends SyncableEntity implements ServerEntity {

    public abstract Date getDateModified();
    public abstract void setDateModified(Date dateModified);

    public abstract String getClientUniqueId();
    public abstract void setClientUniqueId(String clientUniqueId);


    /**
     * Prefers the server id. With serverId null and clientUniqueId "abc" it returns "abc". With
     * both null it throws instead of returning null.
     */
    public String getServerIdOrClientUniqueId() {
        String serverId = getServerId();
        if (serverId != null) {
            return serverId;
        }

        String clientUniqueId = getClientUniqueId();
        if (clientUniqueId != null) {
            return clientUniqueId;
        }

        throw new IllegalStateException("Both serverId and clientUniqueId are null for " + this);
    }

    public void updateDeepAsync() {
        updateAllDeepAsync(this);
    }

    public void updateDeepSync() {
        updateAllDeepSync(this);
    }

    /**
     * Stamps the current time. updateAllDeep calls this on marked main entities just before
     * writing them, so the stored date goes out with that write.
     */
    protected void updateDateModified() {
        setDateModified(new Date());
    }

    @SuppressWarnings("unchecked")
    public static void updateAllDeepAsync(MainSyncableEntity... entities) {
        updateAllDeep(Arrays.asList(entities), false);
    }

    public static void updateAllDeepAsync(Iterable<? extends MainSyncableEntity> entities) {
        updateAllDeep(entities, false);
    }

    @SuppressWarnings("unchecked")
    public static void updateAllDeepSync(MainSyncableEntity... entities) {
        updateAllDeep(Arrays.asList(entities), true);
    }

    public static void updateAllDeepSync(Iterable<? extends MainSyncableEntity> entities) {
        updateAllDeep(entities, true);
    }

    private static void updateAllDeep(Iterable<? extends MainSyncableEntity> entities, boolean synchronously) {
        //noinspection unchecked
        Map<Class<? extends SyncableEntity>, Set<SyncableEntity>> entityMap = new HashMap<>();
        // Classes of main entities that will be written; these are held back until every other
        // class has been written.
        Set<Class<? extends MainSyncableEntity>> mainEntityClasses = new HashSet<>();
        Set<MainSyncableEntity> mainEntitiesWithDateModifiedUpdate = new HashSet<>();
        // Visited set shared by the whole walk, so an entity reachable from several parents or
        // through a cycle is examined once.
        Set<SyncableEntity> processedSyncableEntities = new HashSet<>();

        for (MainSyncableEntity mainEntity : entities) {
            processMainEntity(mainEntity, entityMap, mainEntityClasses, mainEntitiesWithDateModifiedUpdate,
                    processedSyncableEntities);
        }

        // Catch any of the related entities that were not a MainSyncableEntity first
        if (!entityMap.isEmpty()) {
            // First pass writes the related, non-main classes.
            for (Map.Entry<Class<? extends SyncableEntity>, Set<SyncableEntity>> entityClassSetEntry : entityMap.entrySet()) {
                if (!mainEntityClasses.contains(entityClassSetEntry.getKey())) {
                    Set<SyncableEntity> syncableEntities = entityClassSetEntry.getValue();

                    updateEntityClassSet(syncableEntities, synchronously);
                }
            }

            // Catch all the MainSyncableEntity entities
            for (Class<? extends MainSyncableEntity> mainEntityClass : mainEntityClasses) {
                Set<SyncableEntity> mainSyncableEntities = entityMap.get(mainEntityClass);

                // Now we can update the dateModified on any MainSyncableEntity that was marked
                for (SyncableEntity mainSyncableEntity : mainSyncableEntities) {
                    if (!(mainSyncableEntity instanceof MainSyncableEntity)) {
                        throw new IllegalStateException("We should only have MainSyncableEntity objects in this set!");
                    }

                    if (mainEntitiesWithDateModifiedUpdate.contains(mainSyncableEntity)) {
                        ((MainSyncableEntity) mainSyncableEntity).updateDateModified();
                    }
                }

                updateEntityClassSet(mainSyncableEntities, synchronously);

                // Runs after each main class is written and clears the flag on every entity in the
                // map, not just this class. Only the needs-update flag is reset; the date-modified
                // request flag is left as it is.
                for (Set<SyncableEntity> entitySet : entityMap.values()) {
                    for (SyncableEntity entity : entitySet) {
                        entity.clearNeedsUpdate();
                    }
                }
            }
        }
    }

    /**
     * Marks the entity visited before walking its relations, so a relation leading back to it
     * stops there. Relations are walked first because that walk reports whether a flagged related
     * entity with a date request exists. Example: main M is clean, and its child C has both the
     * needs-update and date-modified flags. markedRelated is then true, so M joins entityMap and
     * the date set.
     */
    private static void processMainEntity(MainSyncableEntity mainEntity, Map<Class<? extends SyncableEntity>, Set<SyncableEntity>> entityMap,
                                                 Set<Class<? extends MainSyncableEntity>> mainEntityClasses,
                                                 Set<MainSyncableEntity> mainEntitiesWithDateModifiedUpdate,
                                                 Set<SyncableEntity> processedSyncableEntities) {
        processedSyncableEntities.add(mainEntity);

        // Handle any related entities, which can add to the current set so do them first
        Collection<? extends SyncableEntity> relatedEntities = mainEntity.getRelatedSyncableEntitiesToUpdate();

        boolean markedRelated = processRelatedEntities(relatedEntities, entityMap, mainEntityClasses,
                mainEntitiesWithDateModifiedUpdate, processedSyncableEntities);

        if (mainEntity.isNeedsUpdate() || markedRelated) {
            // The key is the runtime class, so each subclass of a main class forms its own group
            // and its own write.
            Class<? extends MainSyncableEntity> mainEntityClass = mainEntity.getClass();
            mainEntityClasses.add(mainEntityClass);
            Set<SyncableEntity> syncableEntities = entityMap.get(mainEntityClass);

            if (syncableEntities == null) {
                syncableEntities = new HashSet<>();
                entityMap.put(mainEntityClass, syncableEntities);
            }

            syncableEntities.add(mainEntity);

            if (mainEntity.isUpdateDateModified() || markedRelated) {
                mainEntitiesWithDateModifiedUpdate.add(mainEntity);
            }
        }
    }

    /**
     * Returns true when any non-main entity reachable through non-main entities needs an update
     * with a date request. A nested main entity is handed to processMainEntity and collected on
     * its own, but its result does not mark the caller. A non-main entity that does not itself
     * need an update is still walked, so a flagged grandchild can still mark the parent.
     */
    private static boolean processRelatedEntities(Collection<? extends SyncableEntity> relatedEntities, Map<Class<? extends SyncableEntity>, Set<SyncableEntity>> entityMap,
                                                 Set<Class<? extends MainSyncableEntity>> mainEntityClasses,
                                                 Set<MainSyncableEntity> mainEntitiesWithDateModifiedUpdate,
                                                 Set<SyncableEntity> processedSyncableEntities) {
        boolean marked = false;

        for (SyncableEntity relatedEntity : relatedEntities) {
            if (!processedSyncableEntities.contains(relatedEntity)) {
                if (relatedEntity instanceof MainSyncableEntity) {
                    processMainEntity((MainSyncableEntity) relatedEntity, entityMap, mainEntityClasses,
                            mainEntitiesWithDateModifiedUpdate, processedSyncableEntities);
                } else {
                    if (relatedEntity.isNeedsUpdate()) {
                        if (relatedEntity.isUpdateDateModified()) {
                            marked = true;
                        }

                        Class<? extends SyncableEntity> relatedEntityClass = relatedEntity.getClass();
                        Set<SyncableEntity> relatedEntityClassSet = entityMap.get(relatedEntityClass);

                        if (relatedEntityClassSet == null) {
                            relatedEntityClassSet = new HashSet<>();
                            entityMap.put(relatedEntityClass, relatedEntityClassSet);
                        }

                        relatedEntityClassSet.add(relatedEntity);
                    }

                    processedSyncableEntities.add(relatedEntity);

                    if (processRelatedEntities(relatedEntity.getRelatedSyncableEntitiesToUpdate(), entityMap, mainEntityClasses,
                            mainEntitiesWithDateModifiedUpdate, processedSyncableEntities)) {
                        marked = true;
                    }
                }
            }
        }

        return marked;
    }

    /**
     * All members share one concrete class, so any member supplies the DAO session and the DAO.
     * The set must not be empty, because iterator().next() throws otherwise. If that member's
     * session is null, nothing in the set is written. A single entity uses a plain update. Several
     * entities use updateInTx, so the batch goes in one transaction, queued on an async session
     * when synchronously is false.
     */
    private static <E extends SyncableEntity> void updateEntityClassSet(Set<E> entityClassSet, boolean synchronously) {
        SyncableEntity entity = entityClassSet.iterator().next();
        DaoSession daoSession = entity.getDaoSession();

        if (daoSession == null) {
            return;
        }

        if (entityClassSet.size() == 1) {
            if (synchronously) {
                // noinspection unchecked
                daoSession.update(entity);
            } else {
                // noinspection unchecked
                daoSession.startAsyncSession().update(entity);
            }
        } else {
            if (synchronously) {
                // noinspection unchecked
                ((AbstractDao<E, ?>) daoSession.getDao(entity.getClass())).updateInTx(entityClassSet);
            } else {
                // noinspection unchecked
                daoSession.startAsyncSession().updateInTx((Class<E>) entity.getClass(), entityClassSet);
            }
        }
    }
}
