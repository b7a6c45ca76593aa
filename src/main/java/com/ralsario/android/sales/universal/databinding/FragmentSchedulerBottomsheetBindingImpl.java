/*
 * Implements the scheduler bottom-sheet binding with a bit set of dirty flags, so each pass
 * recomputes only the view properties whose inputs changed. Setting the handler or view model, or
 * a change in one of four observed Boolean LiveData from the view model, sets a flag and requests
 * a rebind. executeBindings then snapshots and clears the flags, re-reads the affected LiveData
 * and re-registers its observers, maps each Boolean to VISIBLE or GONE, and applies the visibility
 * values and click listeners. Two reusable listener objects wrap the handler and forward clicks to
 * onSaveClicked and onCancelClicked. Every read or write of the flags happens while synchronized
 * on the binding.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class FragmentSchedulerBottomsheetBindingImpl extends FragmentSchedulerBottomsheetBinding {

    /**
     * There are no included layouts, so mapBindings has no include entries to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slots 0 to 7 hold the views whose tags the
     * constructor clears, so the id-found views take slots 8 to 14, giving 15 slots in all.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.deviceOfflineTv, 8);
        sViewsWithIds.put(R.id.appBar, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.newCalendarLibrary, 11);
        sViewsWithIds.put(R.id.listGuideRight, 12);
        sViewsWithIds.put(R.id.listGuideLeft, 13);
        sViewsWithIds.put(R.id.bottomBar, 14);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Content container that is VISIBLE while the save progress is off and GONE while it is on,
     * the opposite of mboundView7.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Button whose clicks go to the handler's onCancelClicked.
     */
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView5;
    /**
     * Container that is VISIBLE only while isShowingSaveProgressbar is true.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView7;
    /**
     * Cached listener that later passes reuse. It is created on the first pass with a non-null
     * handler and pointed at the current handler through setValue.
     */
    private FragmentSchedulerBottomsheetBindingImpl.OnClickListenerImpl mHandlerOnSaveClickedAndroidViewViewOnClickListener;
    private FragmentSchedulerBottomsheetBindingImpl.OnClickListenerImpl1 mHandlerOnCancelClickedAndroidViewViewOnClickListener;

    /**
     * Resolves the layout's views into a 15-slot array (indexes 0 to 14) using tags and
     * sViewsWithIds, then hands that array to the private constructor.
     */
    public FragmentSchedulerBottomsheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentSchedulerBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed LiveData slots, matching cases 0 to 3 in onFieldChange and
        // the slot ids given to updateLiveDataRegistration. Each cast index must match the slot
        // given to that view; for example, appBar is 9 and toolbar is 10 in sViewsWithIds.
        super(bindingComponent, root, 4
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (com.google.android.material.bottomappbar.BottomAppBar) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (com.prolificinteractive.materialcalendarview.MaterialCalendarView) bindings[11]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[10]
            );
        // The tags used to locate the views bound by expressions are cleared once the views are in
        // hand.
        this.emptyListText.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (com.google.android.material.button.MaterialButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.saveDate.setTag(null);
        this.schedulerDates.setTag(null);
        this.schedulerProgressbar.setTag(null);
        // Links this binding to the root view, then invalidateAll makes the first executeBindings
        // pass compute every view property.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the rebind-everything bit, and every mask tested in executeBindings
                // (0x50, 0x6f, 0x61, 0x62, 0x64, 0x68) contains it. Plain assignment is therefore
                // enough, because this one bit makes every view refresh.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means executeBindings still has work; with no included layouts
            // there are no child bindings to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false and changes nothing for any id other than 7 or 23. For those two ids, an
     * object of the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7: handler, 23: viewModel
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment.SchedulerHandler) variable);
        }
        else if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.SchedulerFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x10 so that the next pass rebuilds both click listeners, reports property 7 as
     * changed, and schedules the rebind.
     */
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment.SchedulerHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Sets bit 0x20, which every LiveData mask (0x61, 0x62, 0x64, 0x68) contains. A new view model
     * therefore causes all four LiveData to be fetched from it and observed again.
     */
    public void setViewModel(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.SchedulerFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Runs when an observed LiveData in slot localFieldId changes; slots 0 to 3 are the four
     * LiveData registered in executeBindings. Returning true reports that a flag was set and a
     * rebind is needed, and unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsShowingProgressBar((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsShowingSaveProgressbar((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsShowingEmptyState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsShowingAvailableDaysList((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsShowingProgressBar(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowingProgressBar, int fieldId) {
        // fieldId 0 stands for the whole value changing, which is how a LiveData change arrives.
        // It sets bit 0x1, which drives schedulerProgressbar.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowingSaveProgressbar(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsShowingSaveProgressbar, int fieldId) {
        // Bit 0x2 drives both mboundView1 and mboundView7, so one change in save progress flips
        // the two together.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowingEmptyState(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsShowingEmptyState, int fieldId) {
        // Bit 0x4 drives only emptyListText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowingAvailableDaysList(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowingAvailableDaysList, int fieldId) {
        // Bit 0x8 drives only schedulerDates.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and causes another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelIsShowingSaveProgressbarGetValue = false;
        int viewModelIsShowingSaveProgressbarViewGONEViewVISIBLE = 0;
        boolean viewModelIsShowingEmptyStateGetValue = false;
        // The variables are read once, so every branch of this pass uses the same handler and view
        // model.
        com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment.SchedulerHandler handler = mHandler;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowingProgressBar = null;
        boolean viewModelIsShowingAvailableDaysListGetValue = false;
        int viewModelIsShowingEmptyStateViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsShowingEmptyState = null;
        int viewModelIsShowingAvailableDaysListViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsShowingSaveProgressbar = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowingAvailableDaysList = null;
        int viewModelIsShowingProgressBarViewVISIBLEViewGONE = 0;
        com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.SchedulerFragmentViewModel viewModel = mViewModel;
        int viewModelIsShowingSaveProgressbarViewVISIBLEViewGONE = 0;
        boolean viewModelIsShowingProgressBarGetValue = false;
        FragmentSchedulerBottomsheetBindingImpl.OnClickListenerImpl handlerOnSaveClickedAndroidViewViewOnClickListener = null;
        FragmentSchedulerBottomsheetBindingImpl.OnClickListenerImpl1 handlerOnCancelClickedAndroidViewViewOnClickListener = null;

        // 0x50 is the handler bit 0x10 plus rebind-all 0x40. With a null handler both listener
        // locals stay null, and the buttons below lose their listeners.
        if ((dirtyFlags & 0x50L) != 0) {
                if (handler != null) {
                    // read handler::onSaveClicked
                    if (mHandlerOnSaveClickedAndroidViewViewOnClickListener == null) {
                        mHandlerOnSaveClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns null only for a null handler, which this branch excludes,
                    // so the result is the cached listener itself.
                    handlerOnSaveClickedAndroidViewViewOnClickListener = mHandlerOnSaveClickedAndroidViewViewOnClickListener.setValue(handler);
                    // read handler::onCancelClicked
                    if (mHandlerOnCancelClickedAndroidViewViewOnClickListener == null) {
                        mHandlerOnCancelClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    handlerOnCancelClickedAndroidViewViewOnClickListener = mHandlerOnCancelClickedAndroidViewViewOnClickListener.setValue(handler);
                }
        }
        // 0x6f combines the four LiveData bits, the viewModel bit and rebind-all; when none of
        // them is set, this pass reads no LiveData.
        if ((dirtyFlags & 0x6fL) != 0) {


            // Example: a new view model sets 0x20, and 0x20 & 0x61 is nonzero, so
            // isShowingProgressBar is read again even though its own bit 0x1 is clear.
            if ((dirtyFlags & 0x61L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowingProgressBar
                        viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                    }
                    // Moves observation in slot 0 to this LiveData, which is null when there is no
                    // view model, so its later changes reach onFieldChange case 0.
                    updateLiveDataRegistration(0, viewModelIsShowingProgressBar);


                    // read viewModel.isShowingProgressBar.getValue()
                    viewModelIsShowingProgressBarGetValue = ViewDataBinding.safeUnbox(viewModelIsShowingProgressBar != null ? viewModelIsShowingProgressBar.getValue() : null);
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelIsShowingProgressBarGetValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // true gives VISIBLE; false or null gives GONE.
                    viewModelIsShowingProgressBarViewVISIBLEViewGONE = ((viewModelIsShowingProgressBarGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowingSaveProgressbar
                        viewModelIsShowingSaveProgressbar = viewModel.isShowingSaveProgressbar();
                    }
                    // Slot 1 now observes the save-progress LiveData, which reaches onFieldChange
                    // case 1.
                    updateLiveDataRegistration(1, viewModelIsShowingSaveProgressbar);


                    // read viewModel.isShowingSaveProgressbar.getValue()
                    viewModelIsShowingSaveProgressbarGetValue = ViewDataBinding.safeUnbox(viewModelIsShowingSaveProgressbar != null ? viewModelIsShowingSaveProgressbar.getValue() : null);
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelIsShowingSaveProgressbarGetValue) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // One Boolean yields two opposite values. For example, false gives GONE for
                    // mboundView7 and VISIBLE for mboundView1, while true swaps them.
                    viewModelIsShowingSaveProgressbarViewVISIBLEViewGONE = ((viewModelIsShowingSaveProgressbarGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    viewModelIsShowingSaveProgressbarViewGONEViewVISIBLE = ((viewModelIsShowingSaveProgressbarGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowingEmptyState
                        viewModelIsShowingEmptyState = viewModel.isShowingEmptyState();
                    }
                    // Slot 2 now observes the empty-state LiveData, which reaches onFieldChange
                    // case 2.
                    updateLiveDataRegistration(2, viewModelIsShowingEmptyState);


                    // read viewModel.isShowingEmptyState.getValue()
                    viewModelIsShowingEmptyStateGetValue = ViewDataBinding.safeUnbox(viewModelIsShowingEmptyState != null ? viewModelIsShowingEmptyState.getValue() : null);
                if((dirtyFlags & 0x64L) != 0) {
                    if(viewModelIsShowingEmptyStateGetValue) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // The empty-state text shows only when the value is true; with no view model
                    // it stays GONE.
                    viewModelIsShowingEmptyStateViewVISIBLEViewGONE = ((viewModelIsShowingEmptyStateGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowingAvailableDaysList
                        viewModelIsShowingAvailableDaysList = viewModel.isShowingAvailableDaysList();
                    }
                    // Slot 3 now observes the available-days LiveData, which reaches onFieldChange
                    // case 3.
                    updateLiveDataRegistration(3, viewModelIsShowingAvailableDaysList);


                    // read viewModel.isShowingAvailableDaysList.getValue()
                    viewModelIsShowingAvailableDaysListGetValue = ViewDataBinding.safeUnbox(viewModelIsShowingAvailableDaysList != null ? viewModelIsShowingAvailableDaysList.getValue() : null);
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewModelIsShowingAvailableDaysListGetValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // The dates list shows only when the value is true; with no view model it
                    // stays GONE.
                    viewModelIsShowingAvailableDaysListViewVISIBLEViewGONE = ((viewModelIsShowingAvailableDaysListGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The apply phase tests the same masks as the compute phase, so a view is changed only
        // when its value was recomputed above and never receives the 0 default of an unset local.
        if ((dirtyFlags & 0x64L) != 0) {

            this.emptyListText.setVisibility(viewModelIsShowingEmptyStateViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.mboundView1.setVisibility(viewModelIsShowingSaveProgressbarViewGONEViewVISIBLE);
            this.mboundView7.setVisibility(viewModelIsShowingSaveProgressbarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // Cancel goes to mboundView5 and save to saveDate; both are set to null after the
            // handler is cleared.
            this.mboundView5.setOnClickListener(handlerOnCancelClickedAndroidViewViewOnClickListener);
            this.saveDate.setOnClickListener(handlerOnSaveClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.schedulerDates.setVisibility(viewModelIsShowingAvailableDaysListViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Loading progress uses mask 0x61, separate from the save progress that drives
            // mboundView1 and mboundView7.
            this.schedulerProgressbar.setVisibility(viewModelIsShowingProgressBarViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that receives clicks; setValue replaces it on each rebind that involves the
         * handler.
         */
        private com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment.SchedulerHandler value;
        /**
         * Returns null for a null handler, so the view gets no listener instead of one whose
         * onClick would dereference a null value.
         */
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment.SchedulerHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The instance is reused, so a click reaches whichever handler the latest setValue
            // stored.
            this.value.onSaveClicked(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it forwards clicks to onCancelClicked.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment.SchedulerHandler value;
        public OnClickListenerImpl1 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment.SchedulerHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancelClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.isShowingProgressBar
        0x2L: viewModel.isShowingSaveProgressbar
        0x4L: viewModel.isShowingEmptyState
        0x8L: viewModel.isShowingAvailableDaysList
        0x10L: handler
        0x20L: viewModel
        0x40L: rebind everything
    */
}
