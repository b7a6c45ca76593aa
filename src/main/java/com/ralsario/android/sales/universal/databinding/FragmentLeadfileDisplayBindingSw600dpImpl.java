/*
 * Binds a LeadFileDisplayFragment.Handler to a lead file display layout. The constructor maps 13
 * views from the root. setHandler stores the handler and raises a dirty bit. executeBindings later
 * reads and clears the dirty bits under the instance lock, then builds or reuses one listener
 * object per click action and installs them on five views. mDirtyFlags is the state every method
 * shares: bit 0x1 means the handler changed and bit 0x2 means a full refresh. Each listener
 * forwards onClick to one handler method, so a null handler leaves all five views with no click
 * listener.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsario.android.sales.universal.R;

public class FragmentLeadfileDisplayBindingSw600dpImpl extends FragmentLeadfileDisplayBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for the include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts views that are only looked up by ID into slots 6 through 12 of the bindings array;
        // slots 0 to 5 hold the six views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fldAbl, 6);
        sViewsWithIds.put(R.id.fldTlTitle, 7);
        sViewsWithIds.put(R.id.cardView, 8);
        sViewsWithIds.put(R.id.fldIvImage, 9);
        sViewsWithIds.put(R.id.fldVvVideo, 10);
        sViewsWithIds.put(R.id.pdfView, 11);
        sViewsWithIds.put(R.id.guideline3, 12);
    }
    // listeners
    private OnClickListenerImpl4 mHandlerOnDeleteClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl mHandlerOnRightArrowClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mHandlerOnCancelClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mHandlerOnShareClickedAndroidViewViewOnClickListener;

    public FragmentLeadfileDisplayBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array; the highest slot used is 12, the guideline.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type in the order the superclass constructor expects. The 0
     * passed to super is the count of observable local fields, which is why onFieldChange never
     * has anything to handle.
     */
    private FragmentLeadfileDisplayBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[8]
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (com.github.chrisbanes.photoview.PhotoView) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.VideoView) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (com.github.barteksc.pdfviewer.PDFView) bindings[11]
            );
        // Clears the tags on the six views taken from slots 0 to 5 once mapping has found them.
        this.fldClParent.setTag(null);
        this.fldIvDelete.setTag(null);
        this.fldIvLeftArrow.setTag(null);
        this.fldIvRightArrow.setTag(null);
        this.fldIvShare.setTag(null);
        this.fldTvCancel.setTag(null);
        // Records this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // Starts with a full-refresh pass, so the click wiring is applied even if setHandler is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This assigns rather than ORs, so any pending bits are replaced by the refresh bit 0x2.
        // Because both bits fall inside the 0x3 mask checked in executeBindings, the next pass
        // does the same work either way.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit means executeBindings still has work to do; the flags are read under the
     * same lock the writers use.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the variable id for the handler. Any other id is left unset, and the method returns
        // false.
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler Handler) {
        // The handler is stored before the dirty bit is raised, so the next executeBindings reads
        // this handler.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change observers of variable 7 before the rebind is scheduled.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Applies pending work: takes a snapshot of the flags and clears them. If bit 0x1 or 0x2 was
     * set, it rebuilds the five listeners from the current handler and installs them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the reset happen together under the lock, so a setHandler that runs
        // during this pass raises a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The handler is read once into a local, so all five listeners wrap the same handler even
        // if setHandler runs mid-pass.
        com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler handler = mHandler;
        OnClickListenerImpl4 handlerOnDeleteClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl handlerOnRightArrowClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 handlerOnShareClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 handlerOnLeftArrowClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 handlerOnCancelClickedAndroidViewViewOnClickListener = null;
        // Example: after setHandler the flags are 0x1, and 0x1 & 0x3 is nonzero. After
        // invalidateAll they are 0x2, which is also nonzero. With 0 the whole block is skipped and
        // the views keep their current listeners.
        if ((dirtyFlags & 0x3L) != 0) {

            if ((dirtyFlags & 0x3L) != 0) {
                // With a null handler the five locals stay null. The views below then get a null
                // listener, which removes any click listener set earlier.
                if(handler != null) {
                    // read Handler::onDeleteClicked
                    mHandlerOnDeleteClickedAndroidViewViewOnClickListener = mHandlerOnDeleteClickedAndroidViewViewOnClickListener == null ? new OnClickListenerImpl4() : mHandlerOnDeleteClickedAndroidViewViewOnClickListener;
                    // setValue returns the cached listener itself because the handler is non-null
                    // here. The same instance is reused on every rebind, with its handler
                    // replaced.
                    handlerOnDeleteClickedAndroidViewViewOnClickListener = mHandlerOnDeleteClickedAndroidViewViewOnClickListener.setValue(handler);
                    // read Handler::onRightArrowClicked
                    mHandlerOnRightArrowClickedAndroidViewViewOnClickListener = mHandlerOnRightArrowClickedAndroidViewViewOnClickListener == null ? new OnClickListenerImpl() : mHandlerOnRightArrowClickedAndroidViewViewOnClickListener;
                    handlerOnRightArrowClickedAndroidViewViewOnClickListener = mHandlerOnRightArrowClickedAndroidViewViewOnClickListener.setValue(handler);
                    // read Handler::onShareClicked
                    mHandlerOnShareClickedAndroidViewViewOnClickListener = mHandlerOnShareClickedAndroidViewViewOnClickListener == null ? new OnClickListenerImpl2() : mHandlerOnShareClickedAndroidViewViewOnClickListener;
                    handlerOnShareClickedAndroidViewViewOnClickListener = mHandlerOnShareClickedAndroidViewViewOnClickListener.setValue(handler);
                    // read Handler::onLeftArrowClicked
                    mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener = mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener == null ? new OnClickListenerImpl3() : mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener;
                    handlerOnLeftArrowClickedAndroidViewViewOnClickListener = mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener.setValue(handler);
                    // read Handler::onCancelClicked
                    mHandlerOnCancelClickedAndroidViewViewOnClickListener = mHandlerOnCancelClickedAndroidViewViewOnClickListener == null ? new OnClickListenerImpl1() : mHandlerOnCancelClickedAndroidViewViewOnClickListener;
                    handlerOnCancelClickedAndroidViewViewOnClickListener = mHandlerOnCancelClickedAndroidViewViewOnClickListener.setValue(handler);
                }
            }
        if ((dirtyFlags & 0x3L) != 0) {

            // Listeners are set on every dirty pass, including with null values, so a handler
            // change always replaces the old wiring.
            this.fldIvDelete.setOnClickListener(handlerOnDeleteClickedAndroidViewViewOnClickListener);
            this.fldIvLeftArrow.setOnClickListener(handlerOnLeftArrowClickedAndroidViewViewOnClickListener);
            this.fldIvRightArrow.setOnClickListener(handlerOnRightArrowClickedAndroidViewViewOnClickListener);
            this.fldIvShare.setOnClickListener(handlerOnShareClickedAndroidViewViewOnClickListener);
            this.fldTvCancel.setOnClickListener(handlerOnCancelClickedAndroidViewViewOnClickListener);
        }
        }
    }

    /**
     * There are no observable local fields, so no field change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value;
        /**
         * Points this listener at a handler and returns itself. It returns null when the handler
         * is null, so the caller installs no listener.
         */
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Passes the tapped view to the handler's onRightArrowClicked; this listener is installed
         * on fldIvRightArrow.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRightArrowClicked(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding taps on fldTvCancel to onCancelClicked.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value;
        public OnClickListenerImpl1 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancelClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding taps on fldIvShare to onShareClicked.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value;
        public OnClickListenerImpl2 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onShareClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding taps on fldIvLeftArrow to onLeftArrowClicked.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value;
        public OnClickListenerImpl3 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLeftArrowClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding taps on fldIvDelete to onDeleteClicked.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value;
        public OnClickListenerImpl4 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDeleteClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
