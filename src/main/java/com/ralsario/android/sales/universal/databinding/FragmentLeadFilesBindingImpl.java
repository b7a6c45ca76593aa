/*
 * Keeps the lead files views in step with a handler and a view model by tracking pending work as
 * bits in mDirtyFlags. The bits are 0x1 isShowingLeadFiles, 0x2 editable, 0x4 emptyStateText, 0x8
 * handler, 0x10 view model, and 0x20 for the full refresh that invalidateAll requests. The setters
 * and the LiveData callbacks in onFieldChange set bits and ask for a rebind. executeBindings then
 * takes all pending bits at once and refreshes only the views whose mask intersects them. The
 * views it drives are the FAB's click listener and visibility, the list versus empty image and
 * text visibility, and the empty-state text.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

@SuppressWarnings("unchecked")
public class FragmentLeadFilesBindingImpl extends FragmentLeadFilesBinding  {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The two guidelines are put into slots 5 and 6 by view id; the constructor reads the
        // other views from slots 0 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 5);
        sViewsWithIds.put(R.id.guideline2, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mHandlerOnFabButtonClickedAndroidViewViewOnClickListener;

    public FragmentLeadFilesBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the image at 1, the text at 2, the list at 3, the FAB at 4
        // and the guidelines at 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentLeadFilesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 local fields are the LiveData slots 0 to 2 that executeBindings registers and
        // onFieldChange handles.
        super(bindingComponent, root, 3
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.floatingActionButton2.setTag(null);
        this.fragmentLeadEmptyImage.setTag(null);
        this.fragmentLeadFilesList.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView2.setTag(null);
        setRootTag(root);
        // Forces the first pass to apply every expression, since bit 0x20 appears in every mask
        // executeBindings tests.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x20 alone already selects every branch, so
                // other pending bits add nothing.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including a lone 0x20, counts as pending work.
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
        // 7 and 23 are the same ids the setters pass to notifyPropertyChanged; any other id leaves
        // state unchanged and returns false.
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler) variable);
        }
        else if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x8 selects the 0x28 branch, which rebuilds only the FAB click listener.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is part of masks 0x31, 0x32 and 0x34, so a new view model rereads all three
            // LiveData objects and moves their observers.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings; returning
        // true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsShowingLeadFiles((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelEditable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelEmptyStateText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsShowingLeadFiles(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowingLeadFiles, int fieldId) {
        // Only fieldId 0 marks the slot dirty; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEditable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelEditable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmptyStateText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEmptyStateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler handler = mHandler;
        com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesFragmentViewModel viewModel = mViewModel;
        int viewModelIsShowingLeadFilesViewVISIBLEViewGONE = 0;
        int viewModelEditableViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowingLeadFiles = null;
        int viewModelIsShowingLeadFilesViewGONEViewVISIBLE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmptyStateText = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelEditable = null;
        OnClickListenerImpl androidViewViewOnClickListener = null;
        java.lang.String viewModelEmptyStateTextGetValue = null;
        java.lang.Boolean viewModelEditableGetValue = null;
        java.lang.Boolean viewModelIsShowingLeadFilesGetValue = null;

        // 0x28 is the handler bit 0x8 plus the full-refresh bit 0x20.
        if ((dirtyFlags & 0x28L) != 0) {

                // With no handler the listener stays null, and the FAB's click listener is cleared
                // below.
                if (handler != null) {
                    // read handler::onFabButtonClicked
                    if (mHandlerOnFabButtonClickedAndroidViewViewOnClickListener == null) {
                        mHandlerOnFabButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // One listener instance is reused and repointed at the current handler.
                    androidViewViewOnClickListener = mHandlerOnFabButtonClickedAndroidViewViewOnClickListener.setValue(handler);
                }
        }
        // 0x37 is the union of the three LiveData masks below, so this block is skipped when only
        // the handler changed.
        if ((dirtyFlags & 0x37L) != 0) {


            // 0x31 covers full refresh, a new view model, or a change in isShowingLeadFiles.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowingLeadFiles()
                        viewModelIsShowingLeadFiles = viewModel.isShowingLeadFiles();
                    }
                    // Moves slot 0's observer to the current LiveData, or drops it when that is
                    // null, so a replaced view model's old LiveData no longer triggers rebinds.
                    updateLiveDataRegistration(0, viewModelIsShowingLeadFiles);


                    if (viewModelIsShowingLeadFiles != null) {
                        // read viewModel.isShowingLeadFiles().getValue()
                        viewModelIsShowingLeadFilesGetValue = viewModelIsShowingLeadFiles.getValue();
                    }


                    // read safeUnbox(viewModel.isShowingLeadFiles().getValue())
                    boolean viewModelIsShowingLeadFilesGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowingLeadFilesGetValue);
                // safeUnbox turns a missing view model, LiveData or value into false; for example,
                // a null value hides the list (GONE) and shows the empty image and text (VISIBLE).
                if((dirtyFlags & 0x31L) != 0) {
                    if(viewModelIsShowingLeadFilesGetValueBoolean) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read safeUnbox(viewModel.isShowingLeadFiles().getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsShowingLeadFilesViewVISIBLEViewGONE = ((viewModelIsShowingLeadFilesGetValueBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read safeUnbox(viewModel.isShowingLeadFiles().getValue()) ? View.GONE : View.VISIBLE
                    viewModelIsShowingLeadFilesViewGONEViewVISIBLE = ((viewModelIsShowingLeadFilesGetValueBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x32 covers full refresh, a new view model, or a change in editable.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isEditable()
                        viewModelEditable = viewModel.isEditable();
                    }
                    // Slot 1 follows isEditable the same way slot 0 follows isShowingLeadFiles.
                    updateLiveDataRegistration(1, viewModelEditable);


                    if (viewModelEditable != null) {
                        // read viewModel.isEditable().getValue()
                        viewModelEditableGetValue = viewModelEditable.getValue();
                    }


                    // read safeUnbox(viewModel.isEditable().getValue())
                    boolean viewModelEditableGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEditableGetValue);
                if((dirtyFlags & 0x32L) != 0) {
                    // A null or false editable value leads to GONE, so the FAB is hidden unless
                    // editing is explicitly true.
                    if(viewModelEditableGetValueBoolean) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read safeUnbox(viewModel.isEditable().getValue()) ? View.VISIBLE : View.GONE
                    viewModelEditableViewVISIBLEViewGONE = ((viewModelEditableGetValueBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x34 covers full refresh, a new view model, or a change in the empty-state text.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getEmptyStateText()
                        viewModelEmptyStateText = viewModel.getEmptyStateText();
                    }
                    updateLiveDataRegistration(2, viewModelEmptyStateText);


                    // When the view model or LiveData is missing, the text stays null and is
                    // passed to setText as such.
                    if (viewModelEmptyStateText != null) {
                        // read viewModel.getEmptyStateText().getValue()
                        viewModelEmptyStateTextGetValue = viewModelEmptyStateText.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x28L) != 0) {

            // The listener is set even when it is null, which removes any earlier handler's
            // listener.
            this.floatingActionButton2.setOnClickListener(androidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.floatingActionButton2.setVisibility(viewModelEditableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The empty image and its text always get the opposite visibility of the list.
            this.fragmentLeadEmptyImage.setVisibility(viewModelIsShowingLeadFilesViewGONEViewVISIBLE);
            this.fragmentLeadFilesList.setVisibility(viewModelIsShowingLeadFilesViewVISIBLEViewGONE);
            this.textView2.setVisibility(viewModelIsShowingLeadFilesViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The binding adapter receives the raw String from the LiveData, null included.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, viewModelEmptyStateTextGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler this listener forwards to, replaced each time setValue is called.
         */
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler value;
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment.LeadFilesFragmentHandler value) {
            this.value = value;
            // Returning null for a null handler keeps a listener with no target off the FAB.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this listener is attached, because setValue returns this
            // only for a non-null handler.
            this.value.onFabButtonClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
