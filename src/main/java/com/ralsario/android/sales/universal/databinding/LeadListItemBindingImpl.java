/*
 * Supplies the concrete binding for lead_list_item and maps a Lead and a LeadAddress onto the row.
 * Each setter stores its value, raises its own dirty bit and schedules a rebind; invalidateAll
 * raises a third bit. executeBindings then reads the accumulated bits to refresh only the affected
 * views. The address drives the address text. The model drives the notes text and the notes icon
 * adapter. All other views are only located, never written.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralsario.android.sales.universal.R;

public class LeadListItemBindingImpl extends LeadListItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by id and take slots 4 to 16. Slots 0 to 3 are filled from layout
        // tags: the root, leadAddress, leadNotes and leadNotesText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lead_center_container, 4);
        sViewsWithIds.put(R.id.status_icon, 5);
        sViewsWithIds.put(R.id.guideline4, 6);
        sViewsWithIds.put(R.id.lead_name, 7);
        sViewsWithIds.put(R.id.lead_distance, 8);
        sViewsWithIds.put(R.id.lead_appointment, 9);
        sViewsWithIds.put(R.id.lead_maps, 10);
        sViewsWithIds.put(R.id.list_item_divider, 11);
        sViewsWithIds.put(R.id.lead_appointments_text, 12);
        sViewsWithIds.put(R.id.lead_call_message, 13);
        sViewsWithIds.put(R.id.lead_message, 14);
        sViewsWithIds.put(R.id.lead_call, 15);
        sViewsWithIds.put(R.id.lead_delete, 16);
    }

    public LeadListItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 17 slots in all: four tagged views plus the thirteen listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private LeadListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // guideline5 and guideline6 are handed null here, so in this binding those fields hold
        // null.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) null
            , (androidx.constraintlayout.widget.Guideline) null
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (com.ralsario.android.widget.SwipeLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[5]
            );
        // Only the four tag-mapped views have tags to clear; the id-mapped views keep theirs.
        this.leadAddress.setTag(null);
        this.leadItemSwipeView.setTag(null);
        this.leadNotes.setTag(null);
        this.leadNotesText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x4 bit lies in both masks, 0x5 and 0x6, so the first bind refreshes both
                // model and address views.
                mDirtyFlags = 0x4L;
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
        // 13 stands for model and 2 for addressItem, matching the ids the setters notify; any
        // other id returns false.
        if (13 == variableId) {
            setModel((com.ralsario.android.sales.universal.model.Lead) variable);
        }
        else if (2 == variableId) {
            setAddressItem((com.ralsario.android.sales.universal.model.LeadAddress) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.ralsario.android.sales.universal.model.Lead Model) {
        this.mModel = Model;
        synchronized(this) {
            // Marks only the model bit; the address text is left alone unless its own bit is set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setAddressItem(@Nullable com.ralsario.android.sales.universal.model.LeadAddress AddressItem) {
        this.mAddressItem = AddressItem;
        synchronized(this) {
            // Example: after only this call the flags are 0x2; 0x2 AND 0x6 is non-zero while 0x2
            // AND 0x5 is zero, so the next bind updates the address text alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during the bind sets a
            // fresh bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.model.Lead model = mModel;
        java.lang.String modelNotes = null;
        com.ralsario.android.sales.universal.model.LeadAddress addressItem = mAddressItem;
        java.lang.String addressItemDoubleLineAddress = null;

        // The 0x5 mask covers the model bit and the full-rebind bit.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model the notes text receives null.
                if (model != null) {
                    // read model.notes
                    modelNotes = model.getNotes();
                }
        }
        // The 0x6 mask covers the address bit and the full-rebind bit.
        if ((dirtyFlags & 0x6L) != 0) {



                if (addressItem != null) {
                    // read addressItem.doubleLineAddress()
                    addressItemDoubleLineAddress = addressItem.doubleLineAddress();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leadAddress, addressItemDoubleLineAddress);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The adapter receives the model as is, including null, and decides the icon itself;
            // the notes text is set right after from the same snapshot.
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.leadHasNotes(this.leadNotes, model);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leadNotesText, modelNotes);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): addressItem
        flag 2 (0x4L): null
    flag mapping end*/
}
