/*
 * Fills the item_lead_history views from a LeadStatusRecord using dirty bits in mDirtyFlags.
 * setItem sets bit 0 and invalidateAll sets bit 1, and each asks for a rebind. executeBindings
 * later takes and clears the bits under the lock. If either bit was set, it passes the record's
 * visible creation date to a binding adapter on the notes text. Only leadNotesText is driven by
 * data; the other views are just located through the sViewsWithIds table.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class ItemLeadHistoryBindingImpl extends ItemLeadHistoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the ids of views that have no binding expression to their slots in the bindings
        // array. Slot 0 is the root and slot 1 is the notes text, which is found by its tag
        // instead of by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_icon, 2);
        sViewsWithIds.put(R.id.lead_name, 3);
        sViewsWithIds.put(R.id.changer_name, 4);
        sViewsWithIds.put(R.id.list_item_divider, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemLeadHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array, covering slots 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemLeadHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tags that were used to find the bound views during mapping.
        this.leadNotesText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills the notes text even if setItem
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with bit 1 rather than ORing it in; executeBindings treats
                // this bit the same as a new item.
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
        // 10 is the same id that setItem reports through notifyPropertyChanged. Any other id
        // returns false and leaves the binding unchanged.
        if (10 == variableId) {
            setItem((com.ralsario.android.sales.universal.model.LeadStatusRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.ralsario.android.sales.universal.model.LeadStatusRecord Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0 records that the item changed. The lock keeps this update from racing the
            // read-and-clear in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so field changes never
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so any change made while the views update
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.Date itemVisibleCreated = null;
        com.ralsario.android.sales.universal.model.LeadStatusRecord item = mItem;

        // 0x3 covers both bits. For example, after setItem dirtyFlags is 0x1, and 0x1 & 0x3 = 0x1,
        // so the date is rebound.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null item still calls the adapter, passing a null date, rather than skipping the
            // call.
            if (item != null) {
                // read item.visibleCreated
                itemVisibleCreated = item.getVisibleCreated();
            }

            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.setLeadHistoryDateChanged(this.leadNotesText, itemVisibleCreated);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
