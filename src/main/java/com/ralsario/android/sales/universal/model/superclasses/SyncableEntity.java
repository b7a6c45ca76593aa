/*
 * Adds two in-memory flags to related entities: whether the row needs writing, and whether that
 * write should refresh a main entity's modified date. Marking sets needs-update and optionally the
 * date request, while clearing resets only needs-update. Subclasses list their related syncable
 * entities for the update walk, and by default they list none.
 */
package com.ralsario.android.sales.universal.model.superclasses;

import java.util.Collection;
import java.util.HashSet;

public abstract class SyncableEntity extends RelatedEntity {

    private transient boolean mNeedsUpdate = false;
    private transient boolean mUpdateDateModified = false;


    public boolean isNeedsUpdate() {
        return mNeedsUpdate;
    }

    public boolean isUpdateDateModified() { return mUpdateDateModified; }

    protected void markNeedsUpdate() {
        markNeedsUpdate(true);
    }

    public void markNeedsUpdate(boolean updateDateModified) {
        mNeedsUpdate = true;
        if (updateDateModified) {
            mUpdateDateModified = true;
        }
    }

    protected void clearNeedsUpdate() {
        mNeedsUpdate = false;
    }

    public Collection<? extends SyncableEntity> getRelatedSyncableEntitiesToUpdate() {
        return new HashSet<>();
    }
}
