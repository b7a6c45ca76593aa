/*
 * Binds the lead list layout to a LeadListFragmentViewModel by showing or hiding views according
 * to two LiveData<Boolean> values. The loading-search-result value drives the progress bar, and
 * the empty-state value swaps the list and sort container for the empty image and text. Replacing
 * the view model, or a change in either LiveData, sets a bit in mDirtyFlags, and executeBindings
 * recomputes only the visibilities whose bits are set. Both LiveData are registered as observed
 * local slots, so their updates come back through onFieldChange.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentLeadListBindingImpl extends FragmentLeadListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both tables are null because all six views are found by binding tags, which fill slots 0
        // to 5.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bit meanings: 0x1 loading LiveData changed, 0x2 empty-state LiveData changed, 0x4 view model
     * replaced, 0x8 full rebind. Bits 0x10 to 0x200 appear only in executeBindings' local copy.
     */
    private long mDirtyFlags = -1L;

    public FragmentLeadListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentLeadListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves observer slots for the two LiveData values.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            );
        this.leadListCard.setTag(null);
        this.leadListMain.setTag(null);
        this.leadSortContainer.setTag(null);
        this.leadlistEmptyImage.setTag(null);
        this.leadlistEmptyText.setTag(null);
        this.searchProgress.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8, which falls inside both masks 0xd and 0xe, so the next pass
                // refreshes every view.
                mDirtyFlags = 0x8L;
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
        // Variable id 23 is the view model; any other id returns false.
        if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 also lies inside both masks, so the next pass reads both LiveData again from
            // the new view model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is isLoadingSearchResult and slot 1 is isShowingEmptyState, which matches the
        // indices passed to updateLiveDataRegistration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoadingSearchResult((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsShowingEmptyState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks the slot dirty; returning true asks for a rebind.
     */
    private boolean onChangeViewModelIsLoadingSearchResult(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLoadingSearchResult, int fieldId) {
        if (fieldId == com.ralsario.android.sales.universal.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowingEmptyState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowingEmptyState, int fieldId) {
        if (fieldId == com.ralsario.android.sales.universal.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them in one locked step, so a LiveData update that arrives
        // during the pass sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsLoadingSearchResultViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLoadingSearchResult = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowingEmptyState = null;
        int viewModelIsShowingEmptyStateViewVISIBLEViewGONE = 0;
        int viewModelIsShowingEmptyStateViewGONEViewVISIBLE = 0;
        boolean viewModelIsShowingEmptyStateGetValue = false;
        java.lang.Boolean viewModelIsShowingEmptyStateGetValue1 = null;
        com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListFragmentViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelIsLoadingSearchResultGetValue = null;
        boolean viewModelIsLoadingSearchResultGetValueBoolean = false;

        // 0xf means any of the four change bits, and the two inner masks split the work. For
        // example, a change to only the loading LiveData sets 0x1: 0x1 & 0xd = 0x1 while 0x1 & 0xe
        // = 0, so only the progress bar is updated.
        if ((dirtyFlags & 0xfL) != 0) {



                if ((dirtyFlags & 0xdL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isLoadingSearchResult
                            viewModelIsLoadingSearchResult = viewModel.isLoadingSearchResult();
                        }
                        // Points slot 0 at the current view model's LiveData, so after a view
                        // model swap its updates reach onFieldChange case 0.
                        updateLiveDataRegistration(0, viewModelIsLoadingSearchResult);


                        if (viewModelIsLoadingSearchResult != null) {
                            // read viewModel.isLoadingSearchResult.getValue()
                            viewModelIsLoadingSearchResultGetValue = viewModelIsLoadingSearchResult.getValue();
                        }


                        // read ViewModelIsLoadingSearchResultGetValue
                        viewModelIsLoadingSearchResultGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingSearchResultGetValue);
                    // safeUnbox above turns a null value, or a missing view model, into false,
                    // which keeps the progress bar GONE until loading is reported as true. Bits
                    // 0x80 and 0x40 record which branch was taken.
                    if((dirtyFlags & 0xdL) != 0) {
                        if(viewModelIsLoadingSearchResultGetValueBoolean) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read ViewModelIsLoadingSearchResultGetValue ? View.VISIBLE : View.GONE
                        viewModelIsLoadingSearchResultViewVISIBLEViewGONE = ((viewModelIsLoadingSearchResultGetValueBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isShowingEmptyState
                            viewModelIsShowingEmptyState = viewModel.isShowingEmptyState();
                        }
                        // Points slot 1 at the current view model's empty-state LiveData.
                        updateLiveDataRegistration(1, viewModelIsShowingEmptyState);


                        if (viewModelIsShowingEmptyState != null) {
                            // read viewModel.isShowingEmptyState.getValue()
                            viewModelIsShowingEmptyStateGetValue1 = viewModelIsShowingEmptyState.getValue();
                        }


                        // read viewModel.isShowingEmptyState.getValue().booleanValue()
                        viewModelIsShowingEmptyStateGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowingEmptyStateGetValue1);
                    // A null view model or null value also gives false here, which produces the
                    // non-empty layout: list and sort container VISIBLE, empty image and text
                    // GONE. The two bit pairs record which branch was taken.
                    if((dirtyFlags & 0xeL) != 0) {
                        if(viewModelIsShowingEmptyStateGetValue) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(viewModelIsShowingEmptyStateGetValue) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                        // read viewModel.isShowingEmptyState.getValue().booleanValue() ? View.VISIBLE : View.GONE
                        viewModelIsShowingEmptyStateViewVISIBLEViewGONE = ((viewModelIsShowingEmptyStateGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read viewModel.isShowingEmptyState.getValue().booleanValue() ? View.GONE : View.VISIBLE
                        viewModelIsShowingEmptyStateViewGONEViewVISIBLE = ((viewModelIsShowingEmptyStateGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
        }
        // The two visibility values are always opposite, so exactly one group is shown: either the
        // list with its sort container or the empty image with its text.
        if ((dirtyFlags & 0xeL) != 0) {

            this.leadListCard.setVisibility(viewModelIsShowingEmptyStateViewGONEViewVISIBLE);
            this.leadSortContainer.setVisibility(viewModelIsShowingEmptyStateViewGONEViewVISIBLE);
            this.leadlistEmptyImage.setVisibility(viewModelIsShowingEmptyStateViewVISIBLEViewGONE);
            this.leadlistEmptyText.setVisibility(viewModelIsShowingEmptyStateViewVISIBLEViewGONE);
        }
        // Uses the loading mask, so the progress bar is updated independently of the empty-state
        // views.
        if ((dirtyFlags & 0xdL) != 0) {

            this.searchProgress.setVisibility(viewModelIsLoadingSearchResultViewVISIBLEViewGONE);
        }
    }
}
