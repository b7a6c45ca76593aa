/*
 * Maps the inflated fragment_about_job_freemium tree onto the base class fields and keeps one
 * thing in sync: the progress bar's visibility. Construction calls mapBindings with 18 slots, the
 * included-layout table and the ID table, then hands the array entries to the superclass
 * constructor by index. A change can arrive three ways: through setViewModel, through the nested
 * form binding, or through the isShowingProgressBar LiveData. Each one ORs a bit into mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits under the object lock,
 * reads the LiveData, sets progressBar3 to VISIBLE or GONE, and then runs the nested binding's
 * pending work.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class FragmentAboutJobFreemiumBindingImpl extends FragmentAboutJobFreemiumBinding  {

    /**
     * Records that slot 1, the ConstraintLayout, contains the about_job_form include. That
     * include's binding is stored at array slot 3.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(1, 
            new String[] {"about_job_form"},
            new int[] {3},
            new int[] {R.layout.about_job_form});
        // Maps each view ID to its array slot, 4 through 17. Slots 0 to 2 are absent here; the
        // constructor reads the root, the ConstraintLayout and the progress bar from those slots
        // and clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline19, 4);
        sViewsWithIds.put(R.id.fragmentAbtJobIvBcg, 5);
        sViewsWithIds.put(R.id.imageView6, 6);
        sViewsWithIds.put(R.id.guideline16, 7);
        sViewsWithIds.put(R.id.guideline17, 8);
        sViewsWithIds.put(R.id.guideline18, 9);
        sViewsWithIds.put(R.id.fragmentAbtJobTermsAndConditions, 10);
        sViewsWithIds.put(R.id.fragmentAbtJobTvOneToGo, 11);
        sViewsWithIds.put(R.id.textView11, 12);
        sViewsWithIds.put(R.id.guideDivider, 13);
        sViewsWithIds.put(R.id.view3, 14);
        sViewsWithIds.put(R.id.fragmentAbtJobBtnFinish, 15);
        sViewsWithIds.put(R.id.fragmentAbtJobBtnBck, 16);
        sViewsWithIds.put(R.id.internetStateTv, 17);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentAboutJobFreemiumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object[18] using the two static tables. The private constructor
        // then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentAboutJobFreemiumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indices here must match sViewsWithIds and sIncludes; for example, bindings[3] is the
        // included form and bindings[2] is the progress bar. The 2 is the local field count used
        // by onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.ImageView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[17]
            , (com.ralsario.android.sales.universal.databinding.AboutJobFormBinding) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[14]
            );
        // Registers the included form binding as a child of this binding. Its changes then reach
        // onFieldChange as local field 0.
        setContainedBinding(this.materialCardView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar3.setTag(null);
        // Associates this binding with the root view. This is how bind can later find an existing
        // binding for the same view.
        setRootTag(root);
        // Forces a first full pass. This replaces the all-ones initial mDirtyFlags with 0x8 before
        // any executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-invalidate bit. Because 0x8 & 0xf and 0x8 & 0xe are both
                // non-zero, the next executeBindings re-reads the LiveData and sets the progress
                // bar's visibility.
                mDirtyFlags = 0x8L;
        }
        // The nested form is invalidated too, so a full refresh covers the included layout as
        // well.
        materialCardView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if this binding has any dirty bit set. Otherwise it defers to
            // the nested form binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (materialCardView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the variable ID this binding uses for viewModel. Any other ID returns false, which
        // tells the caller the variable was not consumed here.
        if (23 == variableId) {
            setViewModel((com.ralsario.android.sales.universal.freemium.viewmodels.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.ralsario.android.sales.universal.freemium.viewmodels.LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is the viewModel bit. It falls inside 0xe, so the next pass re-reads
            // isShowingProgressBar from the new model, or treats it as false when the model is
            // null.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The lifecycle owner is forwarded to the included form, so both bindings observe their
        // LiveData under the same lifecycle.
        materialCardView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the nested form and 1 is the progress LiveData. A true result means a
        // rebind is needed; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMaterialCardView((com.ralsario.android.sales.universal.databinding.AboutJobFormBinding) object, fieldId);
            case 1 :
                return onChangeViewModelIsShowingProgressBar((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMaterialCardView(com.ralsario.android.sales.universal.databinding.AboutJobFormBinding MaterialCardView, int fieldId) {
        // Only fieldId 0 counts as a change. Any other fieldId returns false and sets no dirty
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowingProgressBar(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowingProgressBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 marks the LiveData value as changed. That is enough for the next pass to
                    // recompute the visibility.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags inside the lock means a change that arrives mid-pass sets
        // fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingProgressBarGetValue = false;
        int viewModelIsShowingProgressBarViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowingProgressBar = null;
        // A local copy of the model, so every read in this pass uses the same instance.
        com.ralsario.android.sales.universal.freemium.viewmodels.LoginViewModel viewModel = mViewModel;

        // 0xf covers bits 0 to 3: the nested form, the LiveData, the model and full invalidation.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xe leaves out bit 0. For example, dirtyFlags 0x1 (only the nested form changed)
            // gives 0x1 & 0xe = 0, so the progress bar is left untouched and only
            // executeBindingsOn runs.
            if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowingProgressBar()
                        viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                    }
                    // Swaps the LiveData observed in slot 1 for the current one. When the model is
                    // null, null is passed, which stops observing the previous model's LiveData.
                    updateLiveDataRegistration(1, viewModelIsShowingProgressBar);

                    if (viewModelIsShowingProgressBar != null) {
                        // read viewModel.isShowingProgressBar().getValue()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingProgressBarGetValue = viewModelIsShowingProgressBar.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowingProgressBar().getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingProgressBarGetValue = androidx.databinding.ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingProgressBarGetValue);
                if((dirtyFlags & 0xeL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingProgressBarGetValue) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowingProgressBar().getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsShowingProgressBarViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowingProgressBarGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The same 0xe mask as above. The visibility is written only in passes where the computed
        // value was refreshed.
        if ((dirtyFlags & 0xeL) != 0) {

            this.progressBar3.setVisibility(viewModelIsShowingProgressBarViewVISIBLEViewGONE);
        }
        // Runs the included form's pending bindings on every pass, whichever bits were set.
        executeBindingsOn(materialCardView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): materialCardView
        flag 1 (0x2L): viewModel.isShowingProgressBar
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.isShowingProgressBar().getValue()
        flag 5 (0x20L): viewModel.isShowingProgressBar().getValue()
    flag mapping end*/
}
