/*
 * Concrete binding for chat_detail_fragment that keeps two progress bars in step with a
 * ChannelViewModel's loading and loadingMore LiveData. Setting a model, or a change in either
 * LiveData, sets a bit in mDirtyFlags and requests a rebind. executeBindings then reads and clears
 * those bits, re-reads only the values whose bits are set, re-registers the LiveData it watches,
 * and pushes the results through BindingAdapters.bindIsGone. Every access to mDirtyFlags happens
 * under the binding's own lock.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class ChatDetailFragmentBindingImpl extends ChatDetailFragmentBinding {

    /**
     * Passed as null to mapBindings, so no included layouts are mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array built by mapBindings. Slots 0 to 2 have no entry
     * here; they hold the root and the two progress bars.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewChatUnavailable, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.chatDetailLoading, 5);
        sViewsWithIds.put(R.id.viewChatAvailable, 6);
        sViewsWithIds.put(R.id.chatDetailFragmentConversation, 7);
        sViewsWithIds.put(R.id.messagesToolbar, 8);
        sViewsWithIds.put(R.id.messageList, 9);
        sViewsWithIds.put(R.id.message_input, 10);
        sViewsWithIds.put(R.id.chatDetailFragmentDetails, 11);
        sViewsWithIds.put(R.id.details_toolbar, 12);
        sViewsWithIds.put(R.id.settings_section, 13);
        sViewsWithIds.put(R.id.rename_group_button, 14);
        sViewsWithIds.put(R.id.delete_group_button, 15);
        sViewsWithIds.put(R.id.add_user_button, 16);
        sViewsWithIds.put(R.id.participants, 17);
    }
    /**
     * The two progress bars have no public field; they are reached only through slots 1 and 2 and
     * are driven by loading and loadingMore.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView1;
    @NonNull
    private final android.widget.ProgressBar mboundView2;
    /**
     * Bit 0x1 means loading changed, 0x2 means loadingMore changed, 0x4 means a new view model and
     * 0x8 means a full refresh. All bits start set, until the constructor's invalidateAll narrows
     * them to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChatDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the bindings array, covering slots 0 through 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private ChatDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the count of watched fields, matching the two LiveData slots used in
        // onFieldChange and executeBindings. Each view is cast from the slot that sViewsWithIds
        // gives its id.
        super(bindingComponent, root, 2
                , (android.widget.Button) bindings[16]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.ProgressBar) bindings[5]
                , (android.widget.Button) bindings[15]
                , (androidx.appcompat.widget.Toolbar) bindings[12]
                , (com.getstream.sdk.chat.view.MessageInputView) bindings[10]
                , (com.getstream.sdk.chat.view.MessageListView) bindings[9]
                , (androidx.appcompat.widget.Toolbar) bindings[8]
                , (androidx.recyclerview.widget.RecyclerView) bindings[17]
                , (android.widget.Button) bindings[14]
                , (android.widget.TextView) bindings[13]
                , (androidx.appcompat.widget.Toolbar) bindings[4]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.ViewSwitcher) bindings[0]
                );
        // Tags on the expression-bound views are cleared once mapping is done. setRootTag then
        // records this binding on the root, and invalidateAll schedules the first full pass.
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.viewSwitcher.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns 0x8 rather than OR-ing it in. That is enough, because 0x8 falls inside both masks
     * 0xd and 0xe, so the next pass recomputes both bars.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True from any change until executeBindings clears the flags.
     */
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
     * 23 is the id this binding uses for its viewModel variable; any other id returns false and
     * changes nothing. A value that is not a ChannelViewModel fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (23 == variableId) {
            setViewModel((com.getstream.sdk.chat.viewmodel.ChannelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x4 so both bars are recomputed, notifies listeners of property 23, then requests a
     * rebind. A null model is accepted and makes both LiveData reads null.
     */
    @Override
    public void setViewModel(@Nullable com.getstream.sdk.chat.viewmodel.ChannelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration: 0 for loading, 1 for
     * loadingMore. Returning true tells the base class a rebind is needed.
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
     * Only fieldId 0 sets the loading bit 0x1; any other id returns false and leaves the flags
     * alone.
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
    /**
     * Same as the loading handler, but for slot 1, and it sets bit 0x2.
     */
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
        // Copies and clears the flags in one locked step. A change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelLoadingMoreGetValue = null;
        boolean viewModelLoadingGoneReadVmLoadingInvGoneViewVISIBLEViewGONE = false;
        com.getstream.sdk.chat.viewmodel.ChannelViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading = null;
        java.lang.Boolean viewModelLoadingGetValue = null;
        boolean viewModelLoadingGoneReadVmLoadingInvGoneViewGONEViewVISIBLE = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoadingMore = null;
        boolean viewModelLoadingMoreGoneReadVmLoadingMoreInvGoneViewVISIBLEViewGONE = false;

        // 0xf matches any of the four bits; each inner block then tests its own mask.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers loading changed, a new model or a full refresh. Slot 0 is re-registered
            // even when viewModelLoading is null, which replaces whatever was watched there
            // before.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    updateLiveDataRegistration(0, viewModelLoading);


                    // safeUnbox turns a null value into false, so a missing model or an unset
                    // LiveData counts as not loading.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loading.getValue())
                    viewModelLoadingGoneReadVmLoadingInvGoneViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);


                    // read !viewModel.loading.getValue()
                    viewModelLoadingGoneReadVmLoadingInvGoneViewGONEViewVISIBLE = !viewModelLoadingGoneReadVmLoadingInvGoneViewVISIBLEViewGONE;
            }
            // 0xe covers loadingMore changed, a new model or a full refresh. Slot 1 is
            // re-registered in the same way as slot 0.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingMore
                        viewModelLoadingMore = viewModel.getLoadingMore();
                    }
                    updateLiveDataRegistration(1, viewModelLoadingMore);


                    // A null or false value yields true below; for example, loadingMore set to
                    // true yields false.
                    if (viewModelLoadingMore != null) {
                        // read viewModel.loadingMore.getValue()
                        viewModelLoadingMoreGetValue = viewModelLoadingMore.getValue();
                    }


                    // read !viewModel.loadingMore.getValue()
                    viewModelLoadingMoreGoneReadVmLoadingMoreInvGoneViewVISIBLEViewGONE = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingMoreGetValue);
            }
        }
        // The first bar gets the inverse of loading: loading true passes false, while loading
        // false or null passes true. Each bar is touched only when its own mask matched, so the
        // other bar keeps its state.
        if ((dirtyFlags & 0xdL) != 0) {
            com.getstream.sdk.chat.adapter.BindingAdapters.bindIsGone(this.mboundView1, viewModelLoadingGoneReadVmLoadingInvGoneViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            com.getstream.sdk.chat.adapter.BindingAdapters.bindIsGone(this.mboundView2, viewModelLoadingMoreGoneReadVmLoadingMoreInvGoneViewVISIBLEViewGONE);
        }
    }
}
