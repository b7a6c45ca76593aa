/*
 * Binds a toolbar layout for the map screen to a shared map view model, showing or hiding one
 * group of controls based on a LiveData flag. The constructor collects 22 views from the inflated
 * tree into an array, passes them to the superclass fields, and then calls invalidateAll so that
 * the first binding pass runs. mDirtyFlags records which inputs have changed: 0x1 means the
 * observed LiveData changed, 0x2 means a new view model was set, and 0x4 means a full
 * invalidation. executeBindings reads and clears those flags under the object lock. It registers
 * the view model's isFreemiumEnabled LiveData as local field 0, and sets myAreasControls to GONE
 * when that value is true and VISIBLE otherwise. Later LiveData changes arrive through
 * onFieldChange, which sets 0x1 so that another pass runs.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class MapToolbarBindingW360dpImpl extends MapToolbarBinding {

    /**
     * Null because this layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view resource id to its slot in the bindings array. Slots 0 and 1 are not
        // listed here; they hold the root and myAreasControls, whose tags the constructor clears
        // after mapping.
        sViewsWithIds = new SparseIntArray();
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
    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor
     * replaces the flags with 0x4.
     */
    private long mDirtyFlags = -1L;
    public MapToolbarBindingW360dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the size of the bindings array, covering slots 0 through 21. The highest slot used
        // in sViewsWithIds is 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private MapToolbarBindingW360dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Only the isFreemiumEnabled LiveData is
        // observed, under local id 0.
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
        // These two views are the ones not found through sViewsWithIds, so their tags are reset to
        // null once mapping is done.
        this.mapToolbarRoot.setTag(null);
        this.myAreasControls.setTag(null);
        setRootTag(root);
        // Without this call, nothing would set myAreasControls' visibility until a view model was
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4 instead of OR-ing it in. 0x4 falls inside the 0x7 mask checked in
                // executeBindings, so a full pass still runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set, including the 0x10 and 0x8 bits, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the id used for the view model variable, and the same id is passed to
        // notifyPropertyChanged. Any other id returns false so the caller knows the variable was
        // not handled here.
        if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks the view model as replaced, which forces the next pass to fetch its
            // LiveData again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the LiveData registered in executeBindings. Returning true lets the
        // binding framework schedule a rebind; false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsFreemiumEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsFreemiumEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsFreemiumEnabled, int fieldId) {
        // Only fieldId 0 marks the binding dirty. Any other field id is ignored and returns false.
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
        // Copying and clearing the flags inside the lock means that a change arriving during this
        // pass sets fresh bits and triggers a later pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsFreemiumEnabled = null;
        com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelIsFreemiumEnabledGetValue = null;
        int viewModelIsFreemiumEnabledViewGONEViewVISIBLE = 0;
        // Defaults to false. For example, with no view model, or a LiveData with no value yet,
        // getValue gives null, safeUnbox turns that into false, and the controls become VISIBLE.
        boolean viewModelIsFreemiumEnabledGetValueBoolean0 = false;

        // 0x7 covers all three input bits (LiveData changed, view model set, full invalidation),
        // so any of them reruns the whole calculation.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.isFreemiumEnabled()
                    viewModelIsFreemiumEnabled = viewModel.isFreemiumEnabled();
                }
                // Called even when the LiveData is null. Passing null releases any earlier
                // observation, so a replaced or cleared view model stops driving the view.
                updateLiveDataRegistration(0, viewModelIsFreemiumEnabled);


                if (viewModelIsFreemiumEnabled != null) {
                    // read viewModel.isFreemiumEnabled().getValue()
                    viewModelIsFreemiumEnabledGetValue = viewModelIsFreemiumEnabled.getValue();
                }


                // read safeUnbox(viewModel.isFreemiumEnabled().getValue())
                viewModelIsFreemiumEnabledGetValueBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsFreemiumEnabledGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelIsFreemiumEnabledGetValueBoolean0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnbox(viewModel.isFreemiumEnabled().getValue()) ? View.GONE : View.VISIBLE
                viewModelIsFreemiumEnabledViewGONEViewVISIBLE = ((viewModelIsFreemiumEnabledGetValueBoolean0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // This is the only view this binding updates. All other mapped views are only exposed
            // as fields.
            this.myAreasControls.setVisibility(viewModelIsFreemiumEnabledViewGONEViewVISIBLE);
        }
    }
}
