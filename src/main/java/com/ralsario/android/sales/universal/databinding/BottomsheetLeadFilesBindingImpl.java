/*
 * Turns the bound BottomSheetHandler into click listeners on the bottom sheet: the camera TextView
 * calls onCameraClicked and textView6 calls onOthersClicked. setHandler sets dirty bit 0x1 and
 * requests a rebind. executeBindings takes and clears the flags under the lock, reuses one cached
 * listener object per action, points it at the current handler and attaches it. With a null
 * handler both listeners stay null, so both views lose their click handling.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class BottomsheetLeadFilesBindingImpl extends BottomsheetLeadFilesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The RecyclerView, the plain View and the photos TextView are found by id into slots 3 to
        // 5. None of them gets a listener or bound value from this class.
        sViewsWithIds.put(R.id.bslfRvImages, 3);
        sViewsWithIds.put(R.id.view, 4);
        sViewsWithIds.put(R.id.bslfTvPhotos, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private OnClickListenerImpl1 mHandlerOnCameraClickedAndroidViewViewOnClickListener;
    /**
     * Both listener objects are created lazily in executeBindings and then reused, so a later
     * handler change only swaps the target held inside them.
     */
    @Nullable
    private OnClickListenerImpl mHandlerOnOthersClickedAndroidViewViewOnClickListener;

    public BottomsheetLeadFilesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots. Slot 0 is the root, slot 1 the camera TextView and slot 2
        // textView6, both of which receive listeners, and slots 3 to 5 hold the views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BottomsheetLeadFilesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[4]
            );
        // Clears the tags on the camera view, the root and textView6, now that each is held in a
        // field.
        this.bslfTvCamera.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView6.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x2 and schedules the first bind.
        // If no handler has been set by then, that bind attaches null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 is dropped. That does no harm,
                // because 0x2 alone passes the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings clears the flags, and again
            // after any setHandler or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is routed to setHandler. Other ids change nothing and return false.
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false because no observable fields are tracked, which matches the count
        // of 0 passed to the superclass.
        return false;
    }

    @Override
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Marks the handler bit under the same lock that executeBindings uses to read and
            // clear the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 7, the id that setVariable routes here, before the rebind is
        // requested.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a setHandler arriving during binding
            // leaves a new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler handler = mHandler;
        android.view.View.OnClickListener handlerOnOthersClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnCameraClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: the first bind with handler h creates both listener objects, and
                // setValue(h) returns each object itself. A later setHandler(h2) reuses the same
                // objects through setValue(h2). With a null handler this block is skipped and both
                // locals stay null.
                if (handler != null) {
                    // read handler::onOthersClicked
                    handlerOnOthersClickedAndroidViewViewOnClickListener = (((mHandlerOnOthersClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnOthersClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnOthersClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onCameraClicked
                    handlerOnCameraClickedAndroidViewViewOnClickListener = (((mHandlerOnCameraClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnCameraClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlerOnCameraClickedAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Passing null removes any listener set earlier, so changing the handler to null
            // disables both clicks.
            bslfTvCamera.setOnClickListener(handlerOnCameraClickedAndroidViewViewOnClickListener);
            textView6.setOnClickListener(handlerOnOthersClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Forwards clicks on textView6 to the handler's onOthersClicked. value is set through
         * setValue before the listener is attached.
         */
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler value;
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler value) {
            this.value = value;
            // Returning null for a null handler lets the caller pass the result straight to
            // setOnClickListener and clear the click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onOthersClicked(arg0); 
        }
    }
    /**
     * Forwards clicks on the camera TextView to onCameraClicked, using the same setValue contract
     * as OnClickListenerImpl.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler value;
        public OnClickListenerImpl1 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCameraClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
