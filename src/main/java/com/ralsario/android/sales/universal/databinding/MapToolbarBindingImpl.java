/*
 * Implements the map toolbar binding. The only value it writes to a view is the visibility of
 * myAreasControls: GONE while the view model's isFreemiumEnabled LiveData holds true, VISIBLE
 * otherwise. setViewModel and the LiveData listener only set dirty bits and request a rebind.
 * executeBindings takes the bits, re-registers the LiveData at observable slot 0, unboxes its
 * value and applies the visibility. Bit 0x1 marks a LiveData change, 0x2 a new view model and 0x4
 * a full invalidation, and the mask 0x7 covers all three.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class MapToolbarBindingImpl extends MapToolbarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0 and 1 are absent from the table: the root ConstraintLayout and the
        // myAreasControls LinearLayout are located by their tags, which the constructor clears.
        sViewsWithIds.put(R.id.myRoutesButton, 2);
        sViewsWithIds.put(R.id.fabMapControls, 3);
        sViewsWithIds.put(R.id.fabDataGridV2Controls, 4);
        sViewsWithIds.put(R.id.fabDraw, 5);
        sViewsWithIds.put(R.id.fabLeads, 6);
        sViewsWithIds.put(R.id.leadStatusSlider, 7);
        sViewsWithIds.put(R.id.mapIconToolbar, 8);
        sViewsWithIds.put(R.id.mapOptionsTv, 9);
        sViewsWithIds.put(R.id.map_options_divider, 10);
        sViewsWithIds.put(R.id.mapToolbarMyLocation, 11);
        sViewsWithIds.put(R.id.map_options_divider2, 12);
        sViewsWithIds.put(R.id.guideline8, 13);
        sViewsWithIds.put(R.id.mapOptionsTab, 14);
        sViewsWithIds.put(R.id.myAreasText, 15);
        sViewsWithIds.put(R.id.mapToolbarSwitchShowArea, 16);
        sViewsWithIds.put(R.id.mapToolbarAreaLeftArrow, 17);
        sViewsWithIds.put(R.id.mapToolbarAreaShownText, 18);
        sViewsWithIds.put(R.id.mapToolbarAreaRightArrow, 19);
        sViewsWithIds.put(R.id.floatingSearchButton, 20);
        sViewsWithIds.put(R.id.guideline9, 21);
    }

    public MapToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the bindings array length, covering slots 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private MapToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the isFreemiumEnabled LiveData, registered at slot 0 in
        // executeBindings.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (com.ralsario.android.widget.FloatingSearchButton) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (com.ralsario.android.widget.LeadStatusMenuSlider) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[12]
            , (com.google.android.material.tabs.TabLayout) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            );
        // Tags are cleared once mapBindings has used them to find these two views.
        this.mapToolbarRoot.setTag(null);
        this.myAreasControls.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x7 mask, so the visibility is recomputed on the next pass.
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
        // 23 is the viewModel variable id; other ids change nothing and return false.
        if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable slot; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsFreemiumEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsFreemiumEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsFreemiumEnabled, int fieldId) {
        // Only fieldId 0 sets the LiveData bit; returning true tells the caller a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Bits are taken and cleared together under the lock, so bits set later cause another
            // pass.
            mDirtyFlags = 0;
        }
        boolean viewModelIsFreemiumEnabled = false;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelIsFreemiumEnabled = 0;
        com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsFreemiumEnabled1 = null;
        java.lang.Boolean viewModelIsFreemiumEnabledGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // With a null view model the LiveData reference stays null.
                if (viewModel != null) {
                    // read viewModel.isFreemiumEnabled
                    viewModelIsFreemiumEnabled1 = viewModel.isFreemiumEnabled();
                }
                // Registration follows the current LiveData: replacing the view model moves the
                // observer to the new instance, and null removes it. LiveData changes reach
                // onFieldChange only while a lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, viewModelIsFreemiumEnabled1);


                // A null LiveData or a null value leaves the Boolean null, which safeUnbox turns
                // into false, so the controls stay VISIBLE.
                if (viewModelIsFreemiumEnabled1 != null) {
                    // read viewModel.isFreemiumEnabled.getValue()
                    viewModelIsFreemiumEnabledGetValue = viewModelIsFreemiumEnabled1.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isFreemiumEnabled.getValue())
                viewModelIsFreemiumEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsFreemiumEnabledGetValue);
            // The branch bits 0x10 for true and 0x8 for false are set only in this local copy,
            // never in mDirtyFlags.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelIsFreemiumEnabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isFreemiumEnabled.getValue()) ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsFreemiumEnabled = ((viewModelIsFreemiumEnabled) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: isFreemiumEnabled changes to true, onFieldChange sets 0x1, 0x1 & 0x7 is
            // non-zero and the controls become GONE; a later false makes them VISIBLE again.
            this.myAreasControls.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelIsFreemiumEnabled);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isFreemiumEnabled
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.isFreemiumEnabled
        flag 4 (0x10L): viewModel.isFreemiumEnabled
    flag mapping end*/
}
