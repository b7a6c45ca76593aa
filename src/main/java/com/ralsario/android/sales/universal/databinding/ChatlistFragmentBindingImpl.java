/*
 * Concrete binding for chatlist_fragment that drives two progress bars from a
 * ChannelListViewModel's loading and loadingMore LiveData. It follows the same dirty-flag scheme
 * as the chat detail binding. A new model or a LiveData change sets a bit in mDirtyFlags under the
 * binding's lock and requests a rebind. executeBindings then clears the bits, re-reads only the
 * affected values and passes them to BindingAdapters.bindIsGone. Here the root is a FrameLayout in
 * slot 0, and the channel list sits in slot 3.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class ChatlistFragmentBindingImpl extends ChatlistFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the channel list has an id entry, at slot 3; slots 0 to 2 hold the root and the two
     * progress bars.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subscribedChannelsList, 3);
    }
    @NonNull
    private final android.widget.ProgressBar mboundView1;
    @NonNull
    private final android.widget.ProgressBar mboundView2;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Bit 0x1 means loading changed, 0x2 loadingMore changed, 0x4 a new view model and 0x8 a full
     * refresh. All bits stay set until the constructor's invalidateAll leaves only 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChatlistFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array, covering slots 0 through 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ChatlistFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (com.getstream.sdk.chat.view.ChannelListView) bindings[3]
                );
        // The root and the two bars are bound by expression, so their tags are cleared after
        // mapping. setRootTag then records this binding on the root, and invalidateAll schedules
        // the first full pass.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x8 falls inside both masks 0xd and 0xe, so this one bit is enough to recompute both bars.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * 23 is this binding's id for viewModel; other ids return false and set nothing. A value of
     * the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (23 == variableId) {
            setViewModel((com.getstream.sdk.chat.viewmodel.ChannelListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 is in both masks, so a new or null model recomputes both bars and re-registers both
     * LiveData.
     */
    @Override
    public void setViewModel(@Nullable com.getstream.sdk.chat.viewmodel.ChannelListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Slot 0 is the loading LiveData and slot 1 is loadingMore, matching the
     * updateLiveDataRegistration calls; returning true means a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelLoadingMore((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to fieldId 0; any other value leaves the flags untouched.
     */
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingMore(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLoadingMore, int fieldId) {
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
        // Reading and zeroing the flags together under the lock means a change made during this
        // pass is kept for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelLoadingMoreGetValue = null;
        boolean viewModelLoadingGoneReadVmLoadingInvGoneViewVISIBLEViewGONE = false;
        com.getstream.sdk.chat.viewmodel.ChannelListViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading = null;
        java.lang.Boolean viewModelLoadingGetValue = null;
        boolean viewModelLoadingGoneReadVmLoadingInvGoneViewGONEViewVISIBLE = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoadingMore = null;
        boolean viewModelLoadingMoreGoneReadVmLoadingMoreInvGoneViewVISIBLEViewGONE = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // Runs for loading changed, a new model or a full refresh. Slot 0 is re-registered
            // even when the LiveData is null, which replaces the one watched before.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    updateLiveDataRegistration(0, viewModelLoading);


                    // A null model, a null LiveData or a null value all unbox to false, so the
                    // first bar is passed true.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loading.getValue())
                    viewModelLoadingGoneReadVmLoadingInvGoneViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);


                    // read !viewModel.loading.getValue()
                    viewModelLoadingGoneReadVmLoadingInvGoneViewGONEViewVISIBLE = !viewModelLoadingGoneReadVmLoadingInvGoneViewVISIBLEViewGONE;
            }
            // Runs for bits 0x2, 0x4 or 0x8, and re-registers slot 1 just as slot 0 is
            // re-registered above.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingMore
                        viewModelLoadingMore = viewModel.getLoadingMore();
                    }
                    updateLiveDataRegistration(1, viewModelLoadingMore);


                    if (viewModelLoadingMore != null) {
                        // read viewModel.loadingMore.getValue()
                        viewModelLoadingMoreGetValue = viewModelLoadingMore.getValue();
                    }


                    // read !viewModel.loadingMore.getValue()
                    viewModelLoadingMoreGoneReadVmLoadingMoreInvGoneViewVISIBLEViewGONE = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingMoreGetValue);
            }
        }
        // Example: with only bit 0x4 set, loading true and loadingMore false, both masks match, so
        // the first bar receives false and the second receives true.
        if ((dirtyFlags & 0xdL) != 0) {
            com.getstream.sdk.chat.adapter.BindingAdapters.bindIsGone(this.mboundView1, viewModelLoadingGoneReadVmLoadingInvGoneViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            com.getstream.sdk.chat.adapter.BindingAdapters.bindIsGone(this.mboundView2, viewModelLoadingMoreGoneReadVmLoadingMoreInvGoneViewVISIBLEViewGONE);
        }
    }
}
