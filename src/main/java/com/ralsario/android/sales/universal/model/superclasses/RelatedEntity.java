package com.ralsario.android.sales.universal.model.superclasses;

import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity;

import org.greenrobot.greendao.AbstractDao;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * DatabaseEntities are any entities that are written to our local database. RelatedEntity
 * objects are also DatabaseEntity objects in that they are also stored in the current database,
 * however they are generally only related to a MainEntity or other RelatedEntity object and do
 * not have a clientUniqueId or a dateModified. The update date is automatically handled at the
 * MainEntity level.
 *
 * This also contains an interface implementation definition for when a parent object is deleted
 * so that deletions propagate down through the object tree as expected.
 *
 * RelatedEntity implements the DatabaseEntity interface and does not extend SyncableEntity.
 * The class should not reference anything relating to sync functionality. The only thing
 * supported by RelatedEntities is the deleting functionality.
 */
public abstract class RelatedEntity implements DatabaseEntity {

    /**
     * Gives the session used to choose the DAO for deletes.
     */
    public abstract DaoSession getDaoSession();
    /**
     * Called for every entity in a class set before any of that set's rows are deleted.
     */
    public void onDelete(boolean updateMainEntityAndSync) {
        // Null implementation for entities that do not need to do anything on delete
    }

    /**
     * Subclasses return the children to delete along with this entity. Null elements are skipped.
     */
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        return new HashSet<>();
    }

    public void resetParentRelationship() {
        // Null implementation for entities that are not within a relationship
    }

    /**
     * Lets a child refuse deletion from this parent. It is checked only for entities reached
     * through getRelatedEntitiesToDelete, never for the ones passed in.
     */
    protected boolean shouldBeDeleted(RelatedEntity removedFromEntity) {
        // Default for entities that should always be deleted when in a parent related hierarchy
        return true;
    }


    @SuppressWarnings("unchecked")
    public void deleteDeepAsync() {
        RelatedEntity.deleteAllDeepAsync(this);
    }

    public static void deleteAllDeepAsync(Iterable<? extends RelatedEntity> relatedEntities) {
        deleteAllDeep(relatedEntities, false, true);
    }

    public static void deleteAllDeepAsync(RelatedEntity... relatedEntities) {
        deleteAllDeep(Arrays.asList(relatedEntities), false, true);
    }

    @SuppressWarnings("unchecked")
    public void deleteDeepSync() {
        RelatedEntity.deleteAllDeepSync(this);
    }

    public static void deleteAllDeepSync(Iterable<? extends RelatedEntity> relatedEntities) {
        deleteAllDeep(relatedEntities, true, true);
    }

    public static void deleteAllDeepSync(RelatedEntity... relatedEntities) {
        deleteAllDeep(Arrays.asList(relatedEntities), true, true);
    }

    @SuppressWarnings("unchecked")
    public void deleteDeepAsync(boolean updateMainEntityAndSync) {
        RelatedEntity.deleteAllDeepAsync(updateMainEntityAndSync, this);
    }

    public static void deleteAllDeepAsync(boolean updateMainEntityAndSync, Iterable<? extends RelatedEntity> relatedEntities) {
        deleteAllDeep(relatedEntities, false, updateMainEntityAndSync);
    }

    public static void deleteAllDeepAsync(boolean updateMainEntityAndSync, RelatedEntity... relatedEntities) {
        deleteAllDeep(Arrays.asList(relatedEntities), false, updateMainEntityAndSync);
    }

    @SuppressWarnings("unchecked")
    public void deleteDeepSync(boolean updateMainEntityAndSync) {
        RelatedEntity.deleteAllDeepSync(updateMainEntityAndSync, this);
    }

    public static void deleteAllDeepSync(boolean updateMainEntityAndSync, Iterable<? extends RelatedEntity> relatedEntities) {
        deleteAllDeep(relatedEntities, true, updateMainEntityAndSync);
    }

    public static void deleteAllDeepSync(boolean updateMainEntityAndSync, RelatedEntity... relatedEntities) {
        deleteAllDeep(Arrays.asList(relatedEntities), true, updateMainEntityAndSync);
    }

    /**
     * Null or empty input does nothing. Entities are grouped by concrete class. The classes passed
     * in are deleted first and cascaded classes after, and the order within each pass follows hash
     * iteration.
     */
    private static void deleteAllDeep(Iterable<? extends RelatedEntity> relatedEntities, boolean synchronously, boolean updateMainEntityAndSync) {
        if (relatedEntities == null || !relatedEntities.iterator().hasNext()) {
            return;
        }

        //noinspection unchecked
        Map<Class<? extends RelatedEntity>, Set<RelatedEntity>> entitiesMap = new HashMap<>();
        Set<Class<? extends RelatedEntity>> rootEntityClasses = new HashSet<>();

        for (RelatedEntity entity : relatedEntities) {
            addEntityToDelete(entity, entitiesMap);
            // A cascaded child of the same class as a passed-in entity is deleted in the first
            // pass, together with it.
            rootEntityClasses.add(entity.getClass());
        }

        // Handle any entity classes passed in as to delete next, and then handle all others
        // afterwards. Entries are still in the map, so we can just skip them in the second
        // pass.
        for (Class<? extends RelatedEntity> rootEntityClass : rootEntityClasses) {
            Set<RelatedEntity> entities = entitiesMap.get(rootEntityClass);

            deleteEntityClassSet(entities, synchronously, updateMainEntityAndSync);
        }

        for (Map.Entry<Class<? extends RelatedEntity>, Set<RelatedEntity>> entry : entitiesMap.entrySet()) {
            if (!rootEntityClasses.contains(entry.getKey())) {
                deleteEntityClassSet(entry.getValue(), synchronously, updateMainEntityAndSync);
            }
        }
    }

    /**
     * Collects this entity and, recursively, its cascade. Membership in the set, by equals and
     * hashCode, stops cycles and repeated children.
     */
    private static void addEntityToDelete(RelatedEntity entity, Map<Class<? extends RelatedEntity>, Set<RelatedEntity>> entitiesMap) {
        Class<? extends RelatedEntity> entityClass = entity.getClass();
        Set<RelatedEntity> values = entitiesMap.get(entityClass);

        if (values == null) {
            values = new HashSet<>();
            entitiesMap.put(entityClass, values);
        }

        // We need to be sure to only handle this one time
        if (values.contains(entity)) {
            return;
        }

        // Added before recursing, so a cycle back to this entity returns early.
        values.add(entity);

        Collection<? extends RelatedEntity> relatedEntitiesToRemove = entity.getRelatedEntitiesToDelete();

        for (RelatedEntity relatedEntityToRemove : relatedEntitiesToRemove) {
            if (relatedEntityToRemove != null && relatedEntityToRemove.shouldBeDeleted(entity)) {
                addEntityToDelete(relatedEntityToRemove, entitiesMap);
            }
        }
    }

    /**
     * Expects a non-empty set of one concrete class, since the first element chooses the DAO. In
     * async mode every onDelete has finished before the row deletes are only queued.
     */
    private static <E extends RelatedEntity> void deleteEntityClassSet(Set<E> entitySet, boolean synchronously, boolean updateMainEntityAndSync) {
        // Call onDelete() proactively to handle entities that need to do direct deletion of non-RelatedEntity items
        for (E entityToDelete : entitySet) {
            entityToDelete.onDelete(updateMainEntityAndSync);
        }

        // Get one instance from the set so we can do the correct type of deletion
        RelatedEntity entity = entitySet.iterator().next();

        // One entity is deleted directly; more than one is deleted in a single transaction.
        if (entitySet.size() == 1) {
            if (synchronously) {
                // noinspection unchecked
                entity.getDaoSession().delete(entity);
            } else {
                // noinspection unchecked
                entity.getDaoSession().startAsyncSession().delete(entity);
            }
        } else {
            if (synchronously) {
                // noinspection unchecked
                ((AbstractDao<E, ?>) entity.getDaoSession().getDao(entity.getClass())).deleteInTx(entitySet);
            } else {
                // noinspection unchecked
                entity.getDaoSession().startAsyncSession().deleteInTx((Class<E>) entity.getClass(), entitySet);
            }
        }
    }
}
