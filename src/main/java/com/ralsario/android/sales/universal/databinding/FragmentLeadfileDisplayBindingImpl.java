/*
 * Implements the lead file display binding: it maps the layout's views into an array, hands them
 * to the parent's fields, and wires five click listeners to the current Handler. setHandler stores
 * the handler, raises dirty bit 0x1 and requests a rebind. executeBindings later takes and clears
 * the dirty bits, creates or reuses one listener per button, points it at that handler, and
 * assigns the listeners to the delete, left arrow, right arrow, share and cancel views. With a
 * null handler every listener stays null, so those views lose their click listeners on the next
 * pass. mDirtyFlags is shared between these methods and every read or write of it is inside
 * synchronized(this).
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsario.android.sales.universal.R;

public class FragmentLeadfileDisplayBindingImpl extends FragmentLeadfileDisplayBinding  {

    /**
     * No included layouts, so mapBindings resolves nothing from sub-layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view ID to its slot in the bindings array; for example R.id.pdfView goes to index 11,
     * which the private constructor casts to PDFView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only slots 6 through 12 are found by ID; slots 0 to 5 hold the root and the five
        // clickable views, whose tags the constructor clears after mapping.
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
    @Nullable
    private OnClickListenerImpl1 mHandlerOnCancelClickedAndroidViewViewOnClickListener;
    /**
     * Each listener field is created on the first pass with a non-null handler and reused after
     * that, so later rebinds create no new listener objects.
     */
    @Nullable
    private OnClickListenerImpl4 mHandlerOnDeleteClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl3 mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl mHandlerOnRightArrowClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mHandlerOnShareClickedAndroidViewViewOnClickListener;

    public FragmentLeadfileDisplayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 13 must exceed the highest slot used, 12 for guideline3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentLeadfileDisplayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: this binding observes no Observable values, which matches
        // onFieldChange always returning false.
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
        // These tags are cleared once mapping is done; setRootTag then tags the root so the
        // binding can be found from the view.
        this.fldClParent.setTag(null);
        this.fldIvDelete.setTag(null);
        this.fldIvLeftArrow.setTag(null);
        this.fldIvRightArrow.setTag(null);
        this.fldIvShare.setTag(null);
        this.fldTvCancel.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces all bits with bit 1 alone; it still falls inside the 0x3
                // mask in executeBindings, so all five listeners are reassigned.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding has no child bindings, so the dirty bits alone decide whether work is
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is the one routed to setHandler, the same id setHandler passes to
        // notifyPropertyChanged; any other id returns false to signal it was not accepted.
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
        // The field is written outside the lock; the lock only guards the dirty bits that
        // executeBindings reads and clears.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property-change callbacks on this binding are told of the new handler before the rebind
        // is requested.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing in one locked step means a setHandler during this pass raises a new
        // bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The handler is read once into a local, so all five listeners in this pass point at the
        // same instance.
        com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler handler = mHandler;
        android.view.View.OnClickListener handlerOnRightArrowClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnCancelClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnShareClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnLeftArrowClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnDeleteClickedAndroidViewViewOnClickListener = null;

        // Example: after setHandler alone, dirtyFlags is 0x1; after invalidateAll it is 0x2; the
        // starting value has all bits set. Each gives a non-zero result with 0x3, so each rebuilds
        // the listeners.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null handler this block is skipped and all five locals stay null.
                if (handler != null) {
                    // read handler::onRightArrowClicked(android.view.View)
                    handlerOnRightArrowClickedAndroidViewViewOnClickListener = (((mHandlerOnRightArrowClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnRightArrowClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnRightArrowClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onCancelClicked(android.view.View)
                    handlerOnCancelClickedAndroidViewViewOnClickListener = (((mHandlerOnCancelClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnCancelClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlerOnCancelClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onShareClicked(android.view.View)
                    handlerOnShareClickedAndroidViewViewOnClickListener = (((mHandlerOnShareClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnShareClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mHandlerOnShareClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onLeftArrowClicked(android.view.View)
                    handlerOnLeftArrowClickedAndroidViewViewOnClickListener = (((mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mHandlerOnLeftArrowClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onDeleteClicked(android.view.View)
                    handlerOnDeleteClickedAndroidViewViewOnClickListener = (((mHandlerOnDeleteClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnDeleteClickedAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mHandlerOnDeleteClickedAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // Same mask as the block above, so the listeners built there are always applied together;
        // a null listener removes that view's click handling.
        if ((dirtyFlags & 0x3L) != 0) {

            this.fldIvDelete.setOnClickListener(handlerOnDeleteClickedAndroidViewViewOnClickListener);
            this.fldIvLeftArrow.setOnClickListener(handlerOnLeftArrowClickedAndroidViewViewOnClickListener);
            this.fldIvRightArrow.setOnClickListener(handlerOnRightArrowClickedAndroidViewViewOnClickListener);
            this.fldIvShare.setOnClickListener(handlerOnShareClickedAndroidViewViewOnClickListener);
            this.fldTvCancel.setOnClickListener(handlerOnCancelClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value;
        /**
         * Returns null for a null handler, so the caller's expression yields no listener; here it
         * is reached only with a non-null handler.
         */
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls whichever handler the last setValue stored; because the instance is reused, a
            // later rebind can replace it.
            this.value.onRightArrowClicked(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but forwards to onCancelClicked and is attached to
     * fldTvCancel.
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
     * Same pattern, forwarding to onShareClicked for fldIvShare.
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
     * Same pattern, forwarding to onLeftArrowClicked for fldIvLeftArrow.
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
     * Same pattern, forwarding to onDeleteClicked for fldIvDelete.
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
