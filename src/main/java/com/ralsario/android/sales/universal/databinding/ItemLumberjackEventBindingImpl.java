/*
 * Shows a LumberjackSyncEventSummary by writing its response title and time into two TextViews,
 * driven by dirty bits in mDirtyFlags. setSyncEventSummary sets bit 0 and invalidateAll sets bit
 * 1, and each asks for a rebind. executeBindings later swaps the bits out under the lock. If
 * either bit is set, it reads both strings and pushes them through TextViewBindingAdapter. The
 * three status icons are only located by id and receive no values here.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class ItemLumberjackEventBindingImpl extends ItemLumberjackEventBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The icons take slots 3 to 5. Slot 0 is the root, and slots 1 and 2 (the time and
        // sync-state texts) are found by their tags.
        sViewsWithIds.put(R.id.success, 3);
        sViewsWithIds.put(R.id.error, 4);
        sViewsWithIds.put(R.id.failure, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemLumberjackEventBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 sizes the bindings array for slots 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemLumberjackEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the constructor's parameter order: slot 4 is error, 5 is
        // failure, 3 is success, 2 is syncState and 1 is time.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the mapping tags from both bound text views.
        this.syncState.setTag(null);
        this.time.setTag(null);
        setRootTag(root);
        // Queues a first pass so both texts are set even if no summary is ever given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 20 is the id that setSyncEventSummary passes to notifyPropertyChanged. For any other id
        // the method returns false and does nothing.
        if (20 == variableId) {
            setSyncEventSummary((com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEventSummary) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSyncEventSummary(@Nullable com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEventSummary SyncEventSummary) {
        this.mSyncEventSummary = SyncEventSummary;
        synchronized(this) {
            // Bit 0 marks a new summary. The lock keeps this from racing the read-and-clear in
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them in one locked step means bits set while the views
            // update survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String syncEventSummaryTime = null;
        java.lang.String syncEventSummaryResponseTitle = null;
        com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEventSummary syncEventSummary = mSyncEventSummary;

        // For example, mDirtyFlags of 0x1 after a new summary gives 0x1 & 0x3 = 0x1, so both texts
        // refresh together; they are never updated separately.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null summary leaves both strings null, so both views are set from null.
            if (syncEventSummary != null) {
                // read syncEventSummary.time
                syncEventSummaryTime = syncEventSummary.getTime();
                // read syncEventSummary.responseTitle
                syncEventSummaryResponseTitle = syncEventSummary.getResponseTitle();
            }

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.syncState, syncEventSummaryResponseTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, syncEventSummaryTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): syncEventSummary
        flag 1 (0x2L): null
    flag mapping end*/
}
