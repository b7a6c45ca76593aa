/*
 * Binds a LumberjackSyncSummary to one list row. Three text views show the summary's sync type
 * title, its count and its last response title, and an image button is held by id. Setting the
 * summary or invalidating sets bits in mDirtyFlags and schedules a rebind. executeBindings later
 * clears those bits under the lock and copies the values into the text views. Only handing in a
 * new summary causes an update, because no field inside the summary is observed.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsario.android.sales.universal.R;

public class ItemLumberjackSyncBindingImpl extends ItemLumberjackSyncBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // requestSync is found by id and placed in slot 4 of the five-slot array that the
        // constructor unpacks. Slots 0 to 3 hold the root and the three text views.
        sViewsWithIds.put(R.id.requestSync, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemLumberjackSyncBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemLumberjackSyncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // These calls clear the tags used to locate these views during mapping. requestSync was
        // found by id, so its tag is left alone.
        this.lastSyncState.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.syncCount.setTag(null);
        this.syncType.setTag(null);
        setRootTag(root);
        // This swaps the field's all-ones start value for the invalidate-all bit and schedules the
        // first bind. The text views are therefore filled, with null text, even before any summary
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because executeBindings tests the combined mask 0x3,
                // which 0x2 alone satisfies.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no child bindings, so only this binding's own bits count.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 21 is the only variable id accepted here. Any other id returns false, so the caller can
        // tell the variable was not set.
        if (21 == variableId) {
            // The cast throws ClassCastException if an object of another type is passed under this
            // id.
            setSyncSummary((com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncSummary) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSyncSummary(@Nullable com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncSummary SyncSummary) {
        this.mSyncSummary = SyncSummary;
        synchronized(this) {
            // Bit 0x1 marks the summary as changed. It stays alongside any pending 0x2 until
            // executeBindings clears both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: nothing inside the summary is observed, so edits to the same summary
        // object are not shown until setSyncSummary is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setSyncSummary that arrives
        // mid-bind sets fresh bits and requests its own pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.features.lumberjack.SyncType syncSummarySyncType = null;
        java.lang.String syncSummarySyncTypeTitle1 = null;
        com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncSummary syncSummary = mSyncSummary;
        java.lang.String syncSummaryLastResponseTitle = null;
        java.lang.String syncSummaryCount = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null summary leaves all three strings null, which blanks every text view.
                if (syncSummary != null) {
                    // read syncSummary.syncType
                    syncSummarySyncType = syncSummary.getSyncType();
                    // read syncSummary.lastResponseTitle
                    syncSummaryLastResponseTitle = syncSummary.getLastResponseTitle();
                    // read syncSummary.count
                    syncSummaryCount = syncSummary.getCount();
                }


                // A summary without a sync type gives a null title rather than an exception.
                if (syncSummarySyncType != null) {
                    // read syncSummary.syncType.title
                    syncSummarySyncTypeTitle1 = syncSummarySyncType.getTitle();
                }
        }
        // Example: after setSyncSummary the flags are 0x1, and 0x1 & 0x3 = 0x1, so all three views
        // are rewritten even if only one value changed.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastSyncState, syncSummaryLastResponseTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.syncCount, syncSummaryCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.syncType, syncSummarySyncTypeTitle1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): syncSummary
        flag 1 (0x2L): null
    flag mapping end*/
}
