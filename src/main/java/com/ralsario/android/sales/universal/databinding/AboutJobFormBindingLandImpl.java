/*
 * Connects the landscape about-job form to its base binding. The static table maps each field id
 * to an array slot, and mapBindings fills an eleven-slot array from the root view. The private
 * constructor passes slots 1 to 10 to the base class and keeps slot 0. The only shared state is
 * mDirtyFlags, guarded by the instance lock: invalidateAll sets it, hasPendingBindings reads it
 * and executeBindings clears it.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsario.android.sales.universal.R;

/**
 * Binding of layout-land/about_job_form. The root card is slot 0 and the ten fields are found
 * by id in slots 1 to 10. Nothing is bound, so a pass only clears the pending flag.
 */
public class AboutJobFormBindingLandImpl extends AboutJobFormBinding  {

    /**
     * Null, so mapBindings has no included layouts to place in any slot.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because mapBindings puts the root in slot 0. Each slot must stay below
        // the array size of 11 passed in the public constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragmentAbtJobTilCompName, 1);
        sViewsWithIds.put(R.id.fragmentAbtJobEdtCompName, 2);
        sViewsWithIds.put(R.id.fragmentAbtJobTilNumOfReps, 3);
        sViewsWithIds.put(R.id.fragmentAbtJobTvNumOfReps, 4);
        sViewsWithIds.put(R.id.fragmentAbtJobTilIndustry, 5);
        sViewsWithIds.put(R.id.fragmentAbtJobTvIndustry, 6);
        sViewsWithIds.put(R.id.fragmentAbtJobTilJobTitle, 7);
        sViewsWithIds.put(R.id.fragmentAbtJobTvJobTitle, 8);
        sViewsWithIds.put(R.id.fragmentAbtJobTilHwYouSell, 9);
        sViewsWithIds.put(R.id.fragmentAbtJobTvHwYouSell, 10);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public AboutJobFormBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 11 is the root plus the ten ids above. A new id needs both its own slot and a
        // larger size here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AboutJobFormBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes the views in its own parameter order, not slot order. Slot 2, the
        // company name edit text, comes first, then its layout from slot 1, then slot 9.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.AutoCompleteTextView) bindings[10]
            , (android.widget.AutoCompleteTextView) bindings[6]
            , (android.widget.AutoCompleteTextView) bindings[8]
            , (android.widget.AutoCompleteTextView) bindings[4]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, so the first pass is requested only after every final field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
