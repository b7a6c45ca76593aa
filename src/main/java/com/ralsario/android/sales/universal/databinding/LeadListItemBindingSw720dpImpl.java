/*
 * Binds a swipeable lead list row, in its sw720dp layout variant, to a Lead model and a
 * LeadAddress. The Lead drives the notes views and the LeadAddress drives the address text. Each
 * setter stores its value, sets a dirty bit under the object lock and requests a rebind.
 * executeBindings later takes and clears the bits, then writes only the views whose inputs
 * changed. Bit 0x1 marks the model, 0x2 the address and 0x4 a full invalidation, so the masks 0x5
 * and 0x6 select the model group and the address group.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class LeadListItemBindingSw720dpImpl extends LeadListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 to 3 are absent because those four
        // views are located by their tags, which the constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lead_center_container, 4);
        sViewsWithIds.put(R.id.status_icon, 5);
        sViewsWithIds.put(R.id.guideline4, 6);
        sViewsWithIds.put(R.id.lead_name, 7);
        sViewsWithIds.put(R.id.lead_distance, 8);
        sViewsWithIds.put(R.id.lead_maps, 9);
        sViewsWithIds.put(R.id.lead_appointment, 10);
        sViewsWithIds.put(R.id.list_item_divider, 11);
        sViewsWithIds.put(R.id.lead_appointments_text, 12);
        sViewsWithIds.put(R.id.guideline5, 13);
        sViewsWithIds.put(R.id.guideline6, 14);
        sViewsWithIds.put(R.id.lead_call_message, 15);
        sViewsWithIds.put(R.id.lead_message, 16);
        sViewsWithIds.put(R.id.lead_call, 17);
        sViewsWithIds.put(R.id.lead_delete, 18);
    }

    public LeadListItemBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the bindings array length, covering slots 0 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private LeadListItemBindingSw720dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (com.ralsario.android.widget.SwipeLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[5]
            );
        // Tags are cleared once mapBindings has used them to find these views.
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
                // 0x4 falls inside both masks 0x5 and 0x6, so one call refreshes the notes views
                // and the address view together.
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
        // 13 and 2 are the variable ids for model and addressItem; any other id changes nothing
        // and returns false.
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
        // The field is written before the dirty bit is set under the lock, so a pass that sees the
        // bit also sees the new value.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        // requestRebind schedules executeBindings instead of running it now, so setting both
        // variables in a row can lead to a single pass that sees bits 0x1 and 0x2.
        super.requestRebind();
    }
    public void setAddressItem(@Nullable com.ralsario.android.sales.universal.model.LeadAddress AddressItem) {
        this.mAddressItem = AddressItem;
        synchronized(this) {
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
        // Takes and clears the bits in one locked step; a setter that runs afterwards sets fresh
        // bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.model.Lead model = mModel;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxModelNotesJavaLangObjectNull = null;
        com.ralsario.android.sales.universal.model.LeadAddress addressItem = mAddressItem;
        java.lang.String addressItemSingleLineAddress = null;

        // Example: after only setModel the flags are 0x1, so 0x1 & 0x5 reads the notes while 0x1 &
        // 0x6 is zero and the address view keeps its text.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null model the notes text stays null and is written to the view as null.
                if (model != null) {
                    // read model.notes
                    androidxDatabindingViewDataBindingSafeUnboxModelNotesJavaLangObjectNull = model.getNotes();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if (addressItem != null) {
                    // read addressItem.singleLineAddress()
                    addressItemSingleLineAddress = addressItem.singleLineAddress();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leadAddress, addressItemSingleLineAddress);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // leadHasNotes receives the model itself, which may be null.
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.leadHasNotes(this.leadNotes, model);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leadNotesText, androidxDatabindingViewDataBindingSafeUnboxModelNotesJavaLangObjectNull);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): addressItem
        flag 2 (0x4L): null
    flag mapping end*/
}
