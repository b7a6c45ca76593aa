/*
 * A second concrete binding for bottomsheet_lead_files. It connects the same views the same way:
 * the camera TextView calls the handler's onCameraClicked and textView6 calls onOthersClicked.
 * setHandler sets dirty bit 0x1 and requests a rebind. executeBindings snapshots and clears the
 * flags under the lock, updates a reused listener object for each action and sets it on its view.
 * A null handler leaves both listeners null, which clears both clicks.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class BottomsheetLeadFilesBindingLargeImpl extends BottomsheetLeadFilesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The RecyclerView, the plain View and the photos TextView are found by id into slots 3 to
        // 5. This class sets no listener or value on them.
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
     * Listener objects are made on first use in executeBindings and kept, so rebinding with
     * another handler only changes the handler they point to.
     */
    @Nullable
    private OnClickListenerImpl mHandlerOnOthersClickedAndroidViewViewOnClickListener;

    public BottomsheetLeadFilesBindingLargeImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots. Slot 0 is the root, slot 1 the camera TextView and slot 2
        // textView6, which both get listeners, and slots 3 to 5 hold the views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BottomsheetLeadFilesBindingLargeImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[4]
            );
        // Clears the tags on the two listener views and the root, now that each is kept in a
        // field.
        this.bslfTvCamera.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView6.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start value with 0x2 and schedules the first bind. Without a
        // handler yet, that bind sets null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of ORing drops a pending 0x1. That does no harm, since 0x2 on
                // its own passes the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, and again after each
            // setHandler or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 7 is the only one handled; for any other id nothing changes and false is
        // returned.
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
        // Always returns false because no observable fields are tracked, consistent with the 0
        // passed to the superclass.
        return false;
    }

    @Override
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Sets the handler bit under the lock that executeBindings also takes, so the bit is
            // either seen by a running bind or kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 7, which setVariable also maps to setHandler, then requests the
        // rebind.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags together keeps a change made during binding from being
            // lost; it sets a new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler handler = mHandler;
        android.view.View.OnClickListener handlerOnOthersClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnCameraClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: binding with handler h for the first time creates both listeners, and
                // each setValue(h) returns the listener itself. Binding again with h2 updates the
                // same two objects. When handler is null, both locals remain null.
                if (handler != null) {
                    // read handler::onOthersClicked
                    handlerOnOthersClickedAndroidViewViewOnClickListener = (((mHandlerOnOthersClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnOthersClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnOthersClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onCameraClicked
                    handlerOnCameraClickedAndroidViewViewOnClickListener = (((mHandlerOnCameraClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnCameraClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlerOnCameraClickedAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null argument removes the earlier listener, so setting the handler to null turns
            // off both clicks.
            bslfTvCamera.setOnClickListener(handlerOnCameraClickedAndroidViewViewOnClickListener);
            textView6.setOnClickListener(handlerOnOthersClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Target handler for clicks on textView6, which are forwarded to onOthersClicked. It is
         * filled by setValue before the listener is attached.
         */
        private com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler value;
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet.BottomSheetHandler value) {
            this.value = value;
            // A null handler yields null, so the result can go straight to setOnClickListener to
            // clear the click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onOthersClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Target handler for camera clicks, forwarded to onCameraClicked, with the same setValue
         * null rule as OnClickListenerImpl.
         */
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
