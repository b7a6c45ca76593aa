/*
 * Binds the lasso menu layout: it turns a handler into six click listeners and a view model into
 * five card visibilities. Setters and LiveData callbacks record what changed as bits in
 * mDirtyFlags, under a lock, and then request a rebind. executeBindings later takes and clears
 * those bits, and redoes only the work whose mask matches them. The view model supplies five
 * Boolean LiveData values, each watched in its own observer slot from 0 to 4, so a change in a
 * value comes back through onFieldChange. Handler methods are reached through small cached
 * listener classes, each of which forwards one kind of click.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class FragmentLassoMenuBindingImpl extends FragmentLassoMenuBinding {

    /**
     * No layout is included inside this one, so no included bindings need to be mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to binding indices 7 to 14 for the views that have an id but no binding
        // expression. Indices 0 to 6, the root and the views with expressions, are found by their
        // binding tags instead. The index decides which constructor argument a view becomes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.leadsCount, 7);
        sViewsWithIds.put(R.id.guideline10, 8);
        sViewsWithIds.put(R.id.guideline11, 9);
        sViewsWithIds.put(R.id.selectedStatusList, 10);
        sViewsWithIds.put(R.id.view2, 11);
        sViewsWithIds.put(R.id.leadOwnersList, 12);
        sViewsWithIds.put(R.id.view5, 13);
        sViewsWithIds.put(R.id.linearLayout3, 14);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mHandlerOnAreaClickedAndroidViewViewOnClickListener;
    /**
     * Listener objects are cached per handler method. Each is created on the first bind with a
     * non-null handler and reused afterwards, with only its stored handler replaced.
     */
    @Nullable
    private OnClickListenerImpl1 mHandlerOnStatusChangeClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mHandlerOnRouteClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl3 mHandlerOnDeleteClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl4 mHandlerOnCloseClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl5 mHandlerOnOwnerManagementClickedAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the root view and fills an array of 15 slots, one for each index 0 to 14
     * used by the private constructor.
     */
    public FragmentLassoMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * The 5 is the number of observed LiveData slots, matching localFieldId 0 to 4 in
     * onFieldChange. In the casts, bindings[1] is the close button, bindings[2] to [6] are the
     * five cards, and bindings[7] onward are the id-only views from sViewsWithIds.
     */
    private FragmentLassoMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[4]
            , (com.google.android.material.card.MaterialCardView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[13]
            );
        // The binding tags were only needed to locate these views. Clearing them leaves the view
        // tags free for other use.
        this.closeMenuButton.setTag(null);
        this.lassoAreaCard.setTag(null);
        this.lassoDeleteCard.setTag(null);
        this.lassoOwnershipCard.setTag(null);
        this.lassoRouteCard.setTag(null);
        this.lassoStatusCard.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup of the binding for that view
        // returns this instance.
        setRootTag(root);
        // Marks everything dirty, so the first binding pass sets both the listeners and all five
        // visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings (0xa0, 0xdf, 0xc1, 0xc2, 0xc4, 0xc8, 0xd0)
                // contains 0x80. Assigning this single bit therefore forces every branch, and
                // nothing is lost by overwriting the earlier flags.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value of
            // mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The result reports whether this layout declares the variable. Unknown ids return false
        // instead of throwing.
        boolean variableSet = true;
        // 7: handler
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler) variable);
        }
        // 23: viewModel
        else if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.saleshub.lasso.viewmodels.LassoMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler Handler) {
        // Bit 0x20 is part of mask 0xa0 only, so a new handler rebuilds the listeners without
        // touching the visibilities. notifyPropertyChanged(7) tells observers of this binding that
        // the handler property changed.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.ralsario.android.sales.universal.saleshub.lasso.viewmodels.LassoMenuViewModel ViewModel) {
        // Bit 0x40 is in each of the masks 0xc1 to 0xd0. A new model therefore re-reads all five
        // LiveData values and moves each observer slot to the new model's LiveData.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings passed to
        // updateLiveDataRegistration. A true result makes the base class request a rebind, and
        // false ignores the event.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCanChangeStatus((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelHasDeletePermission((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelHasAreaManagementPermission((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelHasRoutePermission((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelHasChangeOwnershipPermission((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means every property of the observed object changed
    private boolean onChangeViewModelCanChangeStatus(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelCanChangeStatus, int fieldId) {
        // Sets bit 0x1, which only the masks 0xc1 and 0xdf contain. A change in this LiveData
        // therefore recomputes just the status card's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasDeletePermission(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasDeletePermission, int fieldId) {
        // Bit 0x2 is matched by 0xc2, so only lassoDeleteCard is updated.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasAreaManagementPermission(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasAreaManagementPermission, int fieldId) {
        // Bit 0x4 is matched by 0xc4, so only lassoAreaCard is updated.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasRoutePermission(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasRoutePermission, int fieldId) {
        // Bit 0x8 is matched by 0xc8, so only lassoRouteCard is updated.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasChangeOwnershipPermission(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasChangeOwnershipPermission, int fieldId) {
        // Bit 0x10 is matched by 0xd0, so only lassoOwnershipCard is updated.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and cleared together under the lock. A change that arrives during
        // this pass sets fresh bits in mDirtyFlags and triggers another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The int visibility locals start at 0, which equals View.VISIBLE. Each one is applied to
        // its view only under the same mask that computed it, so the default never reaches a view.
        int viewModelCanChangeStatusJavaLangObjectNullViewStatusViewGONE = 0;
        com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler handler = mHandler;
        java.lang.Boolean viewModelHasDeletePermissionGetValue = null;
        com.ralsario.android.sales.universal.saleshub.lasso.viewmodels.LassoMenuViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHasDeletePermission = null;
        java.lang.Boolean viewModelHasAreaManagementPermissionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHasAreaManagementPermission = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelCanChangeStatus = null;
        int viewModelHasAreaManagementPermissionJavaLangObjectNullViewStatusViewGONE = 0;
        java.lang.Boolean viewModelHasChangeOwnershipPermissionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHasChangeOwnershipPermission = null;
        int viewModelHasRoutePermissionJavaLangObjectNullViewStatusViewGONE = 0;
        java.lang.Boolean viewModelCanChangeStatusGetValue = null;
        int viewModelHasDeletePermissionJavaLangObjectNullViewStatusViewGONE = 0;
        java.lang.Boolean viewModelHasRoutePermissionGetValue = null;
        int viewModelHasChangeOwnershipPermissionJavaLangObjectNullViewStatusViewGONE = 0;
        java.lang.Boolean viewModelCanChangeStatusJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = false;
        java.lang.Boolean viewModelHasDeletePermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = false;
        java.lang.Boolean viewModelHasAreaManagementPermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = false;
        java.lang.Boolean viewModelHasChangeOwnershipPermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = false;
        java.lang.Boolean viewModelHasRoutePermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHasRoutePermission = null;

        // These stay null when the handler is null, so the setOnClickListener calls further down
        // then pass null to every clickable view.
        com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl handlerOnAreaClickedAndroidViewViewOnClickListener = null;
        com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl1 handlerOnStatusChangeClickedAndroidViewViewOnClickListener = null;
        com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl2 handlerOnRouteClickedAndroidViewViewOnClickListener = null;
        com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl3 handlerOnDeleteClickedAndroidViewViewOnClickListener = null;
        com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl4 handlerOnCloseClickedAndroidViewViewOnClickListener = null;
        com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl5 handlerOnOwnerManagementClickedAndroidViewViewOnClickListener = null;

        // 0xa0 is 0x80 (invalidate all) plus 0x20 (a new handler). View model changes alone never
        // rebuild the listeners.
        if ((dirtyFlags & 0xa0L) != 0) {



                // Each slot reuses its cached listener and swaps in the current handler. For
                // example, a second setHandler call updates the same six objects rather than
                // allocating new ones.
                if (handler != null) {
                    // read handler::onAreaClicked
                    handlerOnAreaClickedAndroidViewViewOnClickListener = (((mHandlerOnAreaClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnAreaClickedAndroidViewViewOnClickListener = new com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl()) : mHandlerOnAreaClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onStatusChangeClicked
                    handlerOnStatusChangeClickedAndroidViewViewOnClickListener = (((mHandlerOnStatusChangeClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnStatusChangeClickedAndroidViewViewOnClickListener = new com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl1()) : mHandlerOnStatusChangeClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onRouteClicked
                    handlerOnRouteClickedAndroidViewViewOnClickListener = (((mHandlerOnRouteClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnRouteClickedAndroidViewViewOnClickListener = new com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl2()) : mHandlerOnRouteClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onDeleteClicked
                    handlerOnDeleteClickedAndroidViewViewOnClickListener = (((mHandlerOnDeleteClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnDeleteClickedAndroidViewViewOnClickListener = new com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl3()) : mHandlerOnDeleteClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onCloseClicked
                    handlerOnCloseClickedAndroidViewViewOnClickListener = (((mHandlerOnCloseClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnCloseClickedAndroidViewViewOnClickListener = new com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl4()) : mHandlerOnCloseClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onOwnerManagementClicked
                    handlerOnOwnerManagementClickedAndroidViewViewOnClickListener = (((mHandlerOnOwnerManagementClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnOwnerManagementClickedAndroidViewViewOnClickListener = new com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl.OnClickListenerImpl5()) : mHandlerOnOwnerManagementClickedAndroidViewViewOnClickListener).setValue(handler));
            }
        }
        // 0xdf covers bits 0 to 7 except 0x20, meaning any change to the view model or its
        // LiveData. A change to the handler alone skips this whole block.
        if ((dirtyFlags & 0xdfL) != 0) {


            // 0xc1 matches invalidate-all (0x80), a new view model (0x40), or a new
            // canChangeStatus value (0x1).
            if ((dirtyFlags & 0xc1L) != 0) {
                    // read viewModel.canChangeStatus()

                        if (viewModel != null) {
                            // read viewModel.canChangeStatus()
                            viewModelCanChangeStatus = viewModel.getCanChangeStatus();
                        }
                        // This runs even when the LiveData is null. Slot 0 then stops observing
                        // whatever LiveData it held before, such as the previous model's.
                        updateLiveDataRegistration(0, viewModelCanChangeStatus);


                        // A null model, a null LiveData and a null value all lead to false, so the
                        // card is hidden. For example, null becomes false and then View.GONE,
                        // while TRUE becomes View.VISIBLE.
                        if (viewModelCanChangeStatus != null) {
                            // read viewModel.canChangeStatus().getValue()
                            viewModelCanChangeStatusGetValue = viewModelCanChangeStatus.getValue();
                        }


                        // read viewModel.canChangeStatus().getValue() == true
                        viewModelCanChangeStatusJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = (((viewModelCanChangeStatusGetValue) != (null)) ? (viewModelCanChangeStatusGetValue) : (false));
                    // Bits 0x800 and 0x400 are set only in the local copy of the flags, never in
                    // mDirtyFlags.
                    if((dirtyFlags & 0xc1L) != 0) {
                        if(viewModelCanChangeStatusJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }


                        // read viewModel.canChangeStatus().getValue() == true ? View.VISIBLE : View.GONE
                        viewModelCanChangeStatusJavaLangObjectNullViewStatusViewGONE = (viewModelCanChangeStatusJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            // 0xc2 matches invalidate-all, a new model, or a change to hasDeletePermission, and
            // drives the visibility of lassoDeleteCard.
            if ((dirtyFlags & 0xc2L) != 0) {

                    // read viewModel.hasDeletePermission()

                        if (viewModel != null) {
                            // read viewModel.hasDeletePermission()
                            viewModelHasDeletePermission = viewModel.getHasDeletePermission();
                        }
                        // Slot 1 pairs with the case 1 branch in onFieldChange.
                        updateLiveDataRegistration(1, viewModelHasDeletePermission);


                        // This is the same null-to-false rule as for canChangeStatus: without a
                        // true value the delete card is GONE.
                        if (viewModelHasDeletePermission != null) {
                            // read viewModel.hasDeletePermission().getValue()
                            viewModelHasDeletePermissionGetValue = viewModelHasDeletePermission.getValue();
                        }


                        // read viewModel.hasDeletePermission().getValue() == true
                        viewModelHasDeletePermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = (((viewModelHasDeletePermissionGetValue) != (null)) ? (viewModelHasDeletePermissionGetValue) : (false));
                    if((dirtyFlags & 0xc2L) != 0) {
                        if(viewModelHasDeletePermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                        // read viewModel.hasDeletePermission().getValue() == true ? View.VISIBLE : View.GONE
                        viewModelHasDeletePermissionJavaLangObjectNullViewStatusViewGONE = (viewModelHasDeletePermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            // 0xc4 matches invalidate-all, a new model, or a change to
            // hasAreaManagementPermission, and drives the visibility of lassoAreaCard.
            if ((dirtyFlags & 0xc4L) != 0) {

                    // read viewModel.hasAreaManagementPermission()

                        if (viewModel != null) {
                            // read viewModel.hasAreaManagementPermission()
                            viewModelHasAreaManagementPermission = viewModel.getHasAreaManagementPermission();
                        }
                        // Slot 2 pairs with the case 2 branch in onFieldChange.
                        updateLiveDataRegistration(2, viewModelHasAreaManagementPermission);


                        if (viewModelHasAreaManagementPermission != null) {
                            // read viewModel.hasAreaManagementPermission().getValue()
                            viewModelHasAreaManagementPermissionGetValue = viewModelHasAreaManagementPermission.getValue();
                        }


                        // read viewModel.hasAreaManagementPermission().getValue() == true
                        viewModelHasAreaManagementPermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = (((viewModelHasAreaManagementPermissionGetValue) != (null)) ? (viewModelHasAreaManagementPermissionGetValue) : (false));
                    if((dirtyFlags & 0xc4L) != 0) {
                        if(viewModelHasAreaManagementPermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }


                        // read viewModel.hasAreaManagementPermission().getValue() == true ? View.VISIBLE : View.GONE
                        viewModelHasAreaManagementPermissionJavaLangObjectNullViewStatusViewGONE = (viewModelHasAreaManagementPermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            // 0xc8 matches invalidate-all, a new model, or a change to hasRoutePermission, and
            // drives the visibility of lassoRouteCard.
            if ((dirtyFlags & 0xc8L) != 0) {

                    // read viewModel.hasRoutePermission()

                        if (viewModel != null) {
                            // read viewModel.hasRoutePermission()
                            viewModelHasRoutePermission = viewModel.getHasRoutePermission();
                        }
                        // Slot 3 pairs with the case 3 branch in onFieldChange.
                        updateLiveDataRegistration(3, viewModelHasRoutePermission);


                        if (viewModelHasRoutePermission != null) {
                            // read viewModel.hasRoutePermission().getValue()
                            viewModelHasRoutePermissionGetValue = viewModelHasRoutePermission.getValue();
                        }


                        // read viewModel.hasRoutePermission().getValue() == true
                        viewModelHasRoutePermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = (((viewModelHasRoutePermissionGetValue) != (null)) ? (viewModelHasRoutePermissionGetValue) : (false));
                    if((dirtyFlags & 0xc8L) != 0) {
                        if(viewModelHasRoutePermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }


                        // read viewModel.hasRoutePermission().getValue() == true ? View.VISIBLE : View.GONE
                        viewModelHasRoutePermissionJavaLangObjectNullViewStatusViewGONE = (viewModelHasRoutePermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            // 0xd0 matches invalidate-all, a new model, or a change to
            // hasChangeOwnershipPermission, and drives the visibility of lassoOwnershipCard.
            if ((dirtyFlags & 0xd0L) != 0) {

                    // read viewModel.hasChangeOwnershipPermission()

                        if (viewModel != null) {
                            // read viewModel.hasChangeOwnershipPermission()
                            viewModelHasChangeOwnershipPermission = viewModel.getHasChangeOwnershipPermission();
                        }
                        // Slot 4 pairs with the case 4 branch in onFieldChange.
                        updateLiveDataRegistration(4, viewModelHasChangeOwnershipPermission);


                        if (viewModelHasChangeOwnershipPermission != null) {
                            // read viewModel.hasChangeOwnershipPermission().getValue()
                            viewModelHasChangeOwnershipPermissionGetValue = viewModelHasChangeOwnershipPermission.getValue();
                        }


                        // read viewModel.hasChangeOwnershipPermission().getValue() == true
                        viewModelHasChangeOwnershipPermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue = (((viewModelHasChangeOwnershipPermissionGetValue) != (null)) ? (viewModelHasChangeOwnershipPermissionGetValue) : (false));
                    if((dirtyFlags & 0xd0L) != 0) {
                        if(viewModelHasChangeOwnershipPermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                        // read viewModel.hasChangeOwnershipPermission().getValue() == true ? View.VISIBLE : View.GONE
                        viewModelHasChangeOwnershipPermissionJavaLangObjectNullViewStatusViewGONE = (viewModelHasChangeOwnershipPermissionJavaLangObjectNullViewStatusViewGONEGetValueBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
        }
        // This uses the same mask as the block that built the listeners, so it installs exactly
        // the values computed there, or null for every view when the handler is null.
        if ((dirtyFlags & 0xa0L) != 0) {

            this.closeMenuButton.setOnClickListener(handlerOnCloseClickedAndroidViewViewOnClickListener);
            this.lassoAreaCard.setOnClickListener(handlerOnAreaClickedAndroidViewViewOnClickListener);
            this.lassoDeleteCard.setOnClickListener(handlerOnDeleteClickedAndroidViewViewOnClickListener);
            this.lassoOwnershipCard.setOnClickListener(handlerOnOwnerManagementClickedAndroidViewViewOnClickListener);
            this.lassoRouteCard.setOnClickListener(handlerOnRouteClickedAndroidViewViewOnClickListener);
            this.lassoStatusCard.setOnClickListener(handlerOnStatusChangeClickedAndroidViewViewOnClickListener);
        }
        // Each card is written only under its own mask. For example, a change to
        // hasDeletePermission alone (bit 0x2) touches lassoDeleteCard and none of the others.
        if ((dirtyFlags & 0xc4L) != 0) {

            this.lassoAreaCard.setVisibility(viewModelHasAreaManagementPermissionJavaLangObjectNullViewStatusViewGONE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.lassoDeleteCard.setVisibility(viewModelHasDeletePermissionJavaLangObjectNullViewStatusViewGONE);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            this.lassoOwnershipCard.setVisibility(viewModelHasChangeOwnershipPermissionJavaLangObjectNullViewStatusViewGONE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            this.lassoRouteCard.setVisibility(viewModelHasRoutePermissionJavaLangObjectNullViewStatusViewGONE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.lassoStatusCard.setVisibility(viewModelCanChangeStatusJavaLangObjectNullViewStatusViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * This holds the handler that onClick calls. It is replaced on every rebind that rebuilds
         * the listeners.
         */
        private com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value;
        /**
         * The return value is what gets installed on the view: this listener for a non-null
         * handler, and null otherwise. executeBindings calls it only with a non-null handler.
         */
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the handler's area action. The lookup happens at click
            // time, so it reaches the handler most recently passed to setValue.
            this.value.onAreaClicked(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value;
        public OnClickListenerImpl1 setValue(com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the handler's status-change action.
            this.value.onStatusChangeClicked(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value;
        public OnClickListenerImpl2 setValue(com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the handler's route action.
            this.value.onRouteClicked(arg0);
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value;
        public OnClickListenerImpl3 setValue(com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the handler's delete action.
            this.value.onDeleteClicked(arg0);
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value;
        public OnClickListenerImpl4 setValue(com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked close button to the handler's close action.
            this.value.onCloseClicked(arg0);
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value;
        public OnClickListenerImpl5 setValue(com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment.LassoMenuHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the handler's owner-management action.
            this.value.onOwnerManagementClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.canChangeStatus()
        flag 1 (0x2L): viewModel.hasDeletePermission()
        flag 2 (0x4L): viewModel.hasAreaManagementPermission()
        flag 3 (0x8L): viewModel.hasRoutePermission()
        flag 4 (0x10L): viewModel.hasChangeOwnershipPermission()
        flag 5 (0x20L): handler
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.hasChangeOwnershipPermission().getValue() == true ? View.VISIBLE : View.GONE
        flag 9 (0x200L): viewModel.hasChangeOwnershipPermission().getValue() == true ? View.VISIBLE : View.GONE
        flag 10 (0x400L): viewModel.canChangeStatus().getValue() == true ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewModel.canChangeStatus().getValue() == true ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): viewModel.hasAreaManagementPermission().getValue() == true ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): viewModel.hasAreaManagementPermission().getValue() == true ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): viewModel.hasDeletePermission().getValue() == true ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewModel.hasDeletePermission().getValue() == true ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.hasRoutePermission().getValue() == true ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.hasRoutePermission().getValue() == true ? View.VISIBLE : View.GONE
    flag mapping end*/
}
