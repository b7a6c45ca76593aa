/*
 * Implements the news list binding by observing two Boolean LiveData sources on the view model and
 * mapping their values onto the visibility of the progress bar, the empty notice and the list.
 * Each change sets a bit in mDirtyFlags under the object's lock. requestRebind later runs
 * executeBindings, which takes and clears those bits and updates only the views they affect. Bit
 * 0x1 marks the progress LiveData, 0x2 the empty-items LiveData, 0x4 a new view model and 0x8 a
 * full invalidation.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentNewsListBindingImpl extends FragmentNewsListBinding {

    /**
     * Both are null, so mapBindings gets no included layouts and no extra ID-to-index table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * The view at index 0 of the mapped array, the layout root.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentNewsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's views into a four-slot array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentNewsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of LiveData slots: 0 for isShowingProgressBar and 1 for
        // isEmptyNewsItems, matching onFieldChange and updateLiveDataRegistration. Index 2 is the
        // notice, 1 the list and 3 the progress bar.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            );
        // Each view's tag is cleared once the view is held in a field.
        this.emptyNewsNotice.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.newsItemRv.setTag(null);
        this.progressBar2.setTag(null);
        // Stores this binding on the root so later lookups from that view return it.
        setRootTag(root);
        // Marks all views dirty and schedules a pass, so the first bind runs even if setViewModel
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone falls inside both masks, 0xd and 0xe, so
                // every view is rebound and any other bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has work not yet applied; right after construction
            // 0x8 stays set until the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the binding id of the viewModel variable
        if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsListFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsListFragmentViewModel ViewModel) {
        // The field is written before the flag, and executeBindings reads mViewModel after taking
        // the flags, so the next pass sees this model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of property 23, then schedules the pass that applies the new model.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; returning true tells the
        // base class the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsShowingProgressBar((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsEmptyNewsItems((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsShowingProgressBar(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowingProgressBar, int fieldId) {
        // Only fieldId 0, the LiveData value change itself, marks the progress views dirty; any
        // other ID returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsEmptyNewsItems(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsEmptyNewsItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a change arriving during this pass sets fresh
        // bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelIsShowingProgressBarGetValue = null;
        boolean safeUnboxViewModelIsShowingProgressBarGetValue = false;
        int viewModelIsShowingProgressBarViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsEmptyNewsItems = null;
        java.lang.Boolean viewModelIsEmptyNewsItemsGetValue = null;
        boolean safeUnboxViewModelIsEmptyNewsItemsGetValue = false;
        int viewModelIsEmptyNewsItemsViewGONEViewVISIBLE = 0;
        com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsListFragmentViewModel viewModel = mViewModel;
        int viewModelIsEmptyNewsItemsViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowingProgressBar = null;

        // 0xf covers all four source bits; with none set, no model value is read.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1 | 0x4 | 0x8: the progress LiveData changed, the model was replaced, or
            // everything was invalidated.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowingProgressBar
                        viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                    }
                    // Moves slot 0's observer to the current LiveData; with a null model this
                    // passes null, so nothing stays observed in that slot.
                    updateLiveDataRegistration(0, viewModelIsShowingProgressBar);


                    // A null model or LiveData leaves the Boolean null here.
                    if (viewModelIsShowingProgressBar != null) {
                        // read viewModel.isShowingProgressBar.getValue()
                        viewModelIsShowingProgressBarGetValue = viewModelIsShowingProgressBar.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowingProgressBarGetValue)
                    safeUnboxViewModelIsShowingProgressBarGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowingProgressBarGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(safeUnboxViewModelIsShowingProgressBarGetValue) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read viewModelIsShowingProgressBarGetValue ? View.VISIBLE : View.GONE
                    viewModelIsShowingProgressBarViewVISIBLEViewGONE = ((safeUnboxViewModelIsShowingProgressBarGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0xe is 0x2 | 0x4 | 0x8, the same three triggers for the empty-items source.
            if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isEmptyNewsItems
                        viewModelIsEmptyNewsItems = viewModel.isEmptyNewsItems();
                    }
                    // Slot 1 is re-pointed the same way, so a replaced model stops driving the
                    // list and notice.
                    updateLiveDataRegistration(1, viewModelIsEmptyNewsItems);


                    if (viewModelIsEmptyNewsItems != null) {
                        // read viewModel.isEmptyNewsItems.getValue()
                        viewModelIsEmptyNewsItemsGetValue = viewModelIsEmptyNewsItems.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsEmptyNewsItemsGetValue)
                    safeUnboxViewModelIsEmptyNewsItemsGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsEmptyNewsItemsGetValue);
                if((dirtyFlags & 0xeL) != 0) {
                    if(safeUnboxViewModelIsEmptyNewsItemsGetValue) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read viewModelIsEmptyNewsItemsGetValue ? View.GONE : View.VISIBLE
                    viewModelIsEmptyNewsItemsViewGONEViewVISIBLE = ((safeUnboxViewModelIsEmptyNewsItemsGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewModelIsEmptyNewsItemsGetValue ? View.VISIBLE : View.GONE
                    viewModelIsEmptyNewsItemsViewVISIBLEViewGONE = ((safeUnboxViewModelIsEmptyNewsItemsGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Setters run only for groups whose bits were set, so a progress change alone leaves the
        // list and notice untouched.
        if ((dirtyFlags & 0xeL) != 0) {
            this.emptyNewsNotice.setVisibility(viewModelIsEmptyNewsItemsViewVISIBLEViewGONE);
            this.newsItemRv.setVisibility(viewModelIsEmptyNewsItemsViewGONEViewVISIBLE);
        }
        // With a null or false value the progress bar becomes GONE.
        if ((dirtyFlags & 0xdL) != 0) {
            this.progressBar2.setVisibility(viewModelIsShowingProgressBarViewVISIBLEViewGONE);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x8 before any
     * pass. The field is accessed only inside synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
