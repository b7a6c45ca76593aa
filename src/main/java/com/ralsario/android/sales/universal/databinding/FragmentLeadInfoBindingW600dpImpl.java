/*
 * Binds a lead-information layout to a LeadInfoFragmentHandler: it locates the layout's views,
 * passes them to the FragmentLeadInfoBinding superclass, and wires five buttons' clicks to handler
 * methods. Setting the handler or calling invalidateAll sets bits in mDirtyFlags and requests a
 * rebind. executeBindings later reads and clears those bits, builds or reuses one cached click
 * listener per handler method, and attaches the listeners. Two included layout bindings share the
 * lifecycle owner, invalidation and rebind pass, and the icons include also receives the handler.
 * Changes inside the includes come back through onFieldChange, and every read or write of
 * mDirtyFlags takes the instance lock.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentLeadInfoBindingW600dpImpl extends FragmentLeadInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the 24 binding slots (indices 0 to 23) that mapBindings fills and the private
        // constructor casts.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        // The lead_info_icons include lands in slot 8 and is nested inside the container view in
        // slot 1; the next call does the same for first_and_last_name, slot 9, inside slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"lead_info_icons"},
            new int[] {8},
            new int[] {com.ralsario.android.sales.universal.R.layout.lead_info_icons});
        sIncludes.setIncludes(2, 
            new String[] {"first_and_last_name"},
            new int[] {9},
            new int[] {com.ralsario.android.sales.universal.R.layout.first_and_last_name});
        // Views listed here are found by resource id rather than by tag and fill slots 10 to 23,
        // which is why the constructor reads bindings[10] through bindings[23] with these types.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.qualification_feature_container, 10);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.business_name, 11);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.phone_primary, 12);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.phone_secondary, 13);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.email, 14);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.address_container, 15);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.defaultAppointmentBtn, 16);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.lead_status_slider, 17);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.notes, 18);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.owner_name, 19);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.dateCreated, 20);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.lastUpdated, 21);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.forms_container, 22);
        sViewsWithIds.put(com.ralsario.android.sales.universal.R.id.status_container, 23);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    // listeners
    private OnClickListenerImpl3 mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener;

    public FragmentLeadInfoBindingW600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the 24-slot array, so each view is looked up
        // only here and then handed out by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentLeadInfoBindingW600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, the two includes, whose local ids 0 and 1
        // are the cases onFieldChange switches on.
        super(bindingComponent, root, 2
            , (com.ralsario.android.sales.universal.databinding.LeadInfoIconsBinding) bindings[8]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Button) bindings[7]
            , (com.ralsario.android.widget.LeadStatusMenuSlider) bindings[17]
            , (com.ralsario.android.sales.universal.databinding.FirstAndLastNameBinding) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[13]
            , (com.ralsario.android.widget.QualificationLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.ImageButton) bindings[6]
            , (com.ralsario.android.widget.LeadHistoryView) bindings[23]
            );
        // Registering the include makes its changes arrive in onFieldChange as local field 0;
        // nameInclude below becomes local field 1.
        setContainedBinding(this.actionButtonInclude);
        // Clearing the tag removes the marker mapBindings used to find this view, so the tag is
        // free for other uses.
        this.apptDatePickerBtn.setTag(null);
        this.apptTimePickerBtn.setTag(null);
        this.leadInfoButtonChangeOwner.setTag(null);
        // Slots 0 and 2 are kept in private fields here only so their tags can be cleared; nothing
        // binds to them later.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.nameInclude);
        this.rootScrollview.setTag(null);
        this.schedulerAppointmentBtn.setTag(null);
        this.schedulerRemoveAppointmentBtn.setTag(null);
        // Tags the root with this binding so the binding can be retrieved from the view.
        setRootTag(root);
        // Runs last so the first rebind sees every field assigned; with no handler set yet, that
        // pass attaches null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 falls inside the 0xc mask, so the next
                // executeBindings re-attaches all listeners, while the include bits are dropped
                // because the includes are invalidated directly below.
                mDirtyFlags = 0x8L;
        }
        actionButtonInclude.invalidateAll();
        nameInclude.invalidateAll();
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock only covers reading this binding's own flags; the includes keep their own
            // state and are asked separately.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (actionButtonInclude.hasPendingBindings()) {
            return true;
        }
        if (nameInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is accepted; it is routed to setHandler, and any other id returns
        // false so the caller knows the variable does not belong to this layout.
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // 0x4 sits inside the 0xc mask, so a new handler, including null, causes all five
            // listeners to be rebuilt on the next pass.
            mDirtyFlags |= 0x4L;
        }
        // Uses the same id 7 that setVariable accepts, so observers of this binding hear about the
        // handler change.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The lifecycle owner is forwarded to both includes so anything they observe follows the
        // same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        actionButtonInclude.setLifecycleOwner(lifecycleOwner);
        nameInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true return tells the data binding library that something changed and a rebind is
        // needed; unknown local ids return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeActionButtonInclude((com.ralsario.android.sales.universal.databinding.LeadInfoIconsBinding) object, fieldId);
            case 1 :
                return onChangeNameInclude((com.ralsario.android.sales.universal.databinding.FirstAndLastNameBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActionButtonInclude(com.ralsario.android.sales.universal.databinding.LeadInfoIconsBinding ActionButtonInclude, int fieldId) {
        // Only field id 0 marks the include dirty; other field ids return false and trigger no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 is outside the 0xc mask, so this alone leaves the listeners untouched;
                    // the resulting pass only runs executeBindingsOn for the includes.
                    // nameInclude's 0x2 below behaves the same way.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNameInclude(com.ralsario.android.sales.universal.databinding.FirstAndLastNameBinding NameInclude, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing under the lock means a flag set by another thread during
            // this pass is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The handler is read once into a local, so one pass uses a single handler even if
        // setHandler runs at the same time.
        com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler handler = mHandler;
        OnClickListenerImpl1 handlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl handlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 handlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 handlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 handlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = null;

        // Example: after setHandler the flags are 0x4, and 0x4 & 0xc = 0x4, so listeners are
        // rebuilt; after only a nameInclude change the flags are 0x2, and 0x2 & 0xc = 0, so this
        // block and the listener updates are skipped.
        if ((dirtyFlags & 0xcL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                // With a null handler the five locals stay null, and the setOnClickListener calls
                // below clear the buttons' listeners.
                if (handler != null) {
                    // read handler::onChangeOwnerClickListener
                    if (mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener == null) {
                        // Each listener object is created on first use and reused on later passes;
                        // setValue just points it at the current handler.
                        mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    handlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener.setValue(handler);
                    // read handler::onTimePickerDialogClicked
                    if (mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener == null) {
                        mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    handlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener.setValue(handler);
                    // read handler::onSchedulerButtonClicked
                    if (mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener == null) {
                        mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    handlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener.setValue(handler);
                    // read handler::onDatePickerDialogClicked
                    if (mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener == null) {
                        mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                    }
                    handlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener.setValue(handler);
                    // read handler::onSchedulerCancelAppointmentButtonClicked
                    if (mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener == null) {
                        mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                    }
                    handlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener.setValue(handler);
                }
            }
        }
        // The icons include gets the same handler, so its own bindings follow this layout's
        // handler.
        if ((dirtyFlags & 0xcL) != 0) {
            this.actionButtonInclude.setHandler(handler);
            // The date picker, time picker, change-owner, scheduler and cancel-appointment buttons
            // each get the listener for the matching handler method.
            this.apptDatePickerBtn.setOnClickListener(handlerOnDatePickerDialogClickedAndroidViewViewOnClickListener);
            this.apptTimePickerBtn.setOnClickListener(handlerOnTimePickerDialogClickedAndroidViewViewOnClickListener);
            this.leadInfoButtonChangeOwner.setOnClickListener(handlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener);
            this.schedulerAppointmentBtn.setOnClickListener(handlerOnSchedulerButtonClickedAndroidViewViewOnClickListener);
            this.schedulerRemoveAppointmentBtn.setOnClickListener(handlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener);
        }
        // The includes run their own pending bindings on every pass, whatever this binding's flags
        // are, because they track their own dirty state.
        executeBindingsOn(actionButtonInclude);
        executeBindingsOn(nameInclude);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        /**
         * The handler this listener calls; it is replaced on each rebind through setValue.
         */
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl3 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            // Returning null for a null handler means the caller attaches no listener, rather than
            // one that would call a method on a null handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view straight to the handler's date picker method.
            this.value.onDatePickerDialogClicked(arg0); 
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
            // Passes the clicked view to the handler's time picker method.
            this.value.onTimePickerDialogClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the handler's change-owner method.
            this.value.onChangeOwnerClickListener(arg0); 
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
            // Passes the clicked view to the handler's scheduler button method.
            this.value.onSchedulerButtonClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl4 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the handler's cancel-appointment method.
            this.value.onSchedulerCancelAppointmentButtonClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionButtonInclude
        flag 1 (0x2L): nameInclude
        flag 2 (0x4L): handler
        flag 3 (0x8L): null
      flag mapping end*/
}
