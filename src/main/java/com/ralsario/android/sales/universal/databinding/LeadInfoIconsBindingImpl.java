/*
 * Supplies the concrete binding for lead_info_icons and turns a LeadInfoFragmentHandler into click
 * listeners on the four buttons. Setting the handler stores it and raises a dirty bit;
 * invalidateAll raises another. executeBindings later consumes those bits, either through the
 * scheduled rebind or an explicit flush. It hands each button a small reusable listener that
 * forwards the click to one handler method. When the handler is null, every button's listener is
 * cleared.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class LeadInfoIconsBindingImpl extends LeadInfoIconsBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no included layouts and no id-only views, mapBindings fills only the slots for
        // tagged views.
        sViewsWithIds = null;
    }
    // listeners
    private OnClickListenerImpl mHandlerOnEmailButtonClickedAndroidViewViewOnClickListener;
    /**
     * One listener object per button, created on the first bind with a non-null handler and then
     * reused. Later rebinds only swap the handler inside each listener.
     */
    private OnClickListenerImpl1 mHandlerOnCallButtonClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mHandlerOnTextButtonClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mHandlerOnNavigateButtonClickedAndroidViewViewOnClickListener;

    public LeadInfoIconsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are reserved: the root plus the four buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LeadInfoIconsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 0 is the root ConstraintLayout, 1 btnEmail, 2 btnText, 3 btnCall and 4
        // btnNavigate; the base constructor receives them in its own order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clearing the tags that mapBindings used to find these views leaves them free for other
        // use.
        this.btnCall.setTag(null);
        this.btnEmail.setTag(null);
        this.btnNavigate.setTag(null);
        this.btnText.setTag(null);
        this.leadCardLAction.setTag(null);
        setRootTag(root);
        // Forces the first bind, so listeners are attached even if setHandler is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x2 bit. Because executeBindings tests the mask 0x3, this one bit
                // is enough to reapply all listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read happens under the lock so that a flag set concurrently by setHandler is
            // seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the variable id this binding uses for handler (setHandler notifies with the same
        // id). Any other id is ignored and reported as not set.
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Ors in rather than assigns, so a pending invalidateAll bit survives until the next
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding's handler property are told first, and then a rebind is
        // scheduled.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so no field change can
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step. A setHandler that arrives during
            // the bind sets a fresh bit and gets its own later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler handler = mHandler;
        OnClickListenerImpl android_view_View_OnClickListener_handlerOnEmailButtonClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 android_view_View_OnClickListener_handlerOnCallButtonClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 android_view_View_OnClickListener_handlerOnNavigateButtonClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 android_view_View_OnClickListener_handlerOnTextButtonClickedAndroidViewViewOnClickListener = null;

        // Runs after setHandler (0x1) or invalidateAll (0x2); for example, flags 0x2 AND 0x3 gives
        // 0x2, which is non-zero.
        if ((dirtyFlags & 0x3L) != 0) {



                // Only a non-null handler produces listeners; otherwise all four locals stay null.
                if (handler != null) {
                    // read handler::onEmailButtonClicked
                    android_view_View_OnClickListener_handlerOnEmailButtonClickedAndroidViewViewOnClickListener = (((mHandlerOnEmailButtonClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnEmailButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnEmailButtonClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onCallButtonClicked
                    android_view_View_OnClickListener_handlerOnCallButtonClickedAndroidViewViewOnClickListener = (((mHandlerOnCallButtonClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnCallButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlerOnCallButtonClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onTextButtonClicked
                    android_view_View_OnClickListener_handlerOnTextButtonClickedAndroidViewViewOnClickListener = (((mHandlerOnTextButtonClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnTextButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mHandlerOnTextButtonClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onNavigateButtonClicked
                    android_view_View_OnClickListener_handlerOnNavigateButtonClickedAndroidViewViewOnClickListener = (((mHandlerOnNavigateButtonClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnNavigateButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mHandlerOnNavigateButtonClickedAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // Same mask as above, so listeners are always reapplied whenever they are recomputed; with
        // a null handler each button gets a null listener.
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnCall.setOnClickListener(android_view_View_OnClickListener_handlerOnCallButtonClickedAndroidViewViewOnClickListener);
            this.btnEmail.setOnClickListener(android_view_View_OnClickListener_handlerOnEmailButtonClickedAndroidViewViewOnClickListener);
            this.btnNavigate.setOnClickListener(android_view_View_OnClickListener_handlerOnNavigateButtonClickedAndroidViewViewOnClickListener);
            this.btnText.setOnClickListener(android_view_View_OnClickListener_handlerOnTextButtonClickedAndroidViewViewOnClickListener);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            // Returns null for a null handler, so a caller that uses the result as the listener
            // would detach it rather than attach one that has nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click, with the clicked view, to the email method of whichever handler
            // was last set.
            this.value.onEmailButtonClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl1 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the call method of the current handler.
            this.value.onCallButtonClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl2 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the text method of the current handler.
            this.value.onTextButtonClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl3 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the navigate method of the current handler.
            this.value.onNavigateButtonClicked(arg0); 
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
