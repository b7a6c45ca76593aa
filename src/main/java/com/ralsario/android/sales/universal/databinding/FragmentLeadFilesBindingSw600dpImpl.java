/*
 * Binds a lead files layout to a handler and a view model, turning three LiveData values into the
 * visibility of the file list, the empty-state image and text, and the floating button, and into
 * the empty-state text. Setters and LiveData callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later snapshots and clears those bits and updates just the views whose
 * bits are set. Bits 0x1, 0x2 and 0x4 mark changes of isShowingLeadFiles, editable and
 * emptyStateText, 0x8 the handler, 0x10 the view model and 0x20 a full refresh.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

public class FragmentLeadFilesBindingSw600dpImpl extends FragmentLeadFilesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The two guidelines are found by id and placed in slots 5 and 6 of the array that
        // mapBindings fills; slots 0 to 4 hold the root and the four bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.guideline, 5);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.guideline2, 6);
    }

    /**
     * Root ConstraintLayout taken from slot 0; kept so its tag can be cleared like the other
     * views.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Cached click listener, created for the first non-null handler and then reused with each new
     * handler, so a rebind does not allocate a fresh listener.
     */
    private OnClickListenerImpl mHandlerOnFabButtonClickedAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x20 before any
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentLeadFilesBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 7 covers slots 0 through 6: the root, image, text, list, button and
        // the two guidelines.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentLeadFilesBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed LiveData slots, matching localFieldId 0 to 2 in
        // onFieldChange; each cast takes a view from a fixed slot of the mapped array.
        super(bindingComponent, root, 3
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (androidx.constraintlayout.widget.Guideline) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[6]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the tags that mapBindings used to locate these views.
        this.floatingActionButton2.setTag(null);
        this.fragmentLeadEmptyImage.setTag(null);
        this.fragmentLeadFilesList.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView2.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; it must come after every view field is assigned, because
        // executeBindings writes to them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x20 appears in every mask that executeBindings tests
            // and so alone forces every view update.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including a full refresh, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any other id, so the caller learns that this layout has no such
        // variable.
        boolean variableSet = true;
        // 7: handler, 23: viewModel
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler) variable);
        } else if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesFragmentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler Handler) {
        // Stored before the bit is set, so a pass triggered by the bit sees the new handler; 0x8
        // drives only the click listener update.
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesFragmentViewModel ViewModel) {
        // 0x10 is in the masks for all three LiveData reads, so swapping view models re-reads and
        // re-registers all three.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings; an
        // unknown slot returns false and marks nothing.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsShowingLeadFiles((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelEditable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onChangeViewModelEmptyStateText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIsShowingLeadFiles(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowingLeadFiles, int fieldId) {
        // fieldId 0 stands for the whole value changing; returning true reports that a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEditable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelEditable, int fieldId) {
        // Same pattern, marking bit 0x2 so that only the button visibility is recomputed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEmptyStateText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEmptyStateText, int fieldId) {
        // Same pattern, marking bit 0x4 so that only the empty-state text is rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears under the lock, so a change that arrives while views are being
            // updated sets fresh bits and triggers another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once, so the whole pass uses one handler and one view model.
        com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler handler = mHandler;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowingLeadFiles = null;
        int viewModelEmptyStateViewVisibility = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelEditable = null;
        java.lang.Boolean viewModelEditableGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmptyStateText = null;
        com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesFragmentViewModel viewModel = mViewModel;
        android.view.View.OnClickListener handlerOnFabButtonClickedAndroidViewViewOnClickListener = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelEditable = false;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelEditableViewVISIBLEViewGONE = 0;
        int viewModelIsShowingLeadFilesViewFragmentLeadFilesListAndroidViewViewGONEViewVISIBLE = 0;
        java.lang.String viewModelEmptyStateTextGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingLeadFiles = false;

        // 0x28 is the handler bit or a full refresh; a null handler leaves the local listener
        // null, which removes the button's click listener further down.
        if ((dirtyFlags & 0x28L) != 0) {


            // setValue returns the listener itself for a non-null handler, so the cached object
            // now forwards to the new handler.
            if (handler != null) {
                // read handler::onFabButtonClicked(View)
                handlerOnFabButtonClickedAndroidViewViewOnClickListener = (((mHandlerOnFabButtonClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnFabButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnFabButtonClickedAndroidViewViewOnClickListener).setValue(handler));
            }
        }

        // 0x37 joins the view model, full refresh and three LiveData bits; any one of them enters
        // this block.
        if ((dirtyFlags & 0x37L) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {
                // read viewModel.isShowingLeadFiles()
                viewModelIsShowingLeadFiles = viewModel != null ? viewModel.isShowingLeadFiles() : null;
                // Points slot 0 at the current LiveData, or at null when there is no view model,
                // so later changes come back through onFieldChange with localFieldId 0.
                updateLiveDataRegistration(0, viewModelIsShowingLeadFiles);


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowingLeadFiles().getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingLeadFiles = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowingLeadFiles != null ? viewModelIsShowingLeadFiles.getValue() : null);
                // safeUnbox treats a null Boolean as false. Example: true gives the list VISIBLE
                // and the image and text GONE, while false, null or no view model gives the
                // reverse. The bits 0x40 to 0x200 are set only on the local copy to record the
                // branch taken.
                if ((dirtyFlags & 0x31L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingLeadFiles) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowingLeadFiles().getValue()) ? View.VISIBLE : View.GONE
                viewModelIsShowingLeadFilesViewFragmentLeadFilesListAndroidViewViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingLeadFiles) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowingLeadFiles().getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingLeadFiles = !androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingLeadFiles;
                // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowingLeadFiles().getValue()) ? View.VISIBLE : View.GONE
                viewModelEmptyStateViewVisibility = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingLeadFiles) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Entered for editable changes (0x2), a new view model or a full refresh; with no view
            // model, slot 1 is registered to null and the value stays null.
            if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isEditable()
                    viewModelEditable = viewModel.isEditable();
                }
                updateLiveDataRegistration(1, viewModelEditable);


                if (viewModelEditable != null) {
                    // read viewModel.isEditable().getValue()
                    viewModelEditableGetValue = viewModelEditable.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isEditable().getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelEditable = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEditableGetValue);
                // A null value unboxes to false, so the button is GONE unless editable holds true;
                // bits 0x400 and 0x800 again only mark the branch on the local copy.
                if ((dirtyFlags & 0x32L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxViewModelEditable) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isEditable().getValue()) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxViewModelEditableViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelEditable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Entered for bit 0x4 or a new view model; with no view model or no value, the text
            // stays null.
            if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getEmptyStateText()
                    viewModelEmptyStateText = viewModel.getEmptyStateText();
                }
                updateLiveDataRegistration(2, viewModelEmptyStateText);


                if (viewModelEmptyStateText != null) {
                    // read viewModel.getEmptyStateText().getValue()
                    viewModelEmptyStateTextGetValue = viewModelEmptyStateText.getValue();
                }
            }
        }
        // Example: after only setHandler the flags are 0x8, so this check passes while the 0x31,
        // 0x32 and 0x34 checks are all zero and no visibility changes.
        if ((dirtyFlags & 0x28L) != 0) {

            this.floatingActionButton2.setOnClickListener(handlerOnFabButtonClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.floatingActionButton2.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelEditableViewVISIBLEViewGONE);
        }
        // The image and the text share one value, which is always the opposite of the list's
        // visibility.
        if ((dirtyFlags & 0x31L) != 0) {

            this.fragmentLeadEmptyImage.setVisibility(viewModelEmptyStateViewVisibility);
            this.fragmentLeadFilesList.setVisibility(viewModelIsShowingLeadFilesViewFragmentLeadFilesListAndroidViewViewGONEViewVISIBLE);
            this.textView2.setVisibility(viewModelEmptyStateViewVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, viewModelEmptyStateTextGetValue);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        /**
         * The handler this listener forwards to; it is replaced on each rebind that sees a
         * non-null handler.
         */
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler value;

        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler value) {
            this.value = value;
            // Returning null for a null handler leaves the button with no listener at all rather
            // than one that would call into null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this listener is attached, because setValue returns null
            // instead of itself for a null handler.
            this.value.onFabButtonClicked(arg0);
        }
    }
}
