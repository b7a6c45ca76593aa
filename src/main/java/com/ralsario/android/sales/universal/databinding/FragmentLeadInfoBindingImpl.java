/*
 * Connects the lead-info screen's views to a LeadInfoFragmentHandler, so button clicks reach the
 * handler and the two included layouts stay bound alongside this one. The constructor maps the
 * inflated view tree into a 24-slot array and passes typed views to the superclass. It then marks
 * everything dirty so the first binding pass runs. Setting the handler raises a dirty bit and
 * requests a rebind. executeBindings then reads and clears the bits under a lock, points five
 * reusable click adapters at the handler, attaches them to the buttons, and finally rebinds both
 * includes. mDirtyFlags is the shared state, and every read or write of it happens inside
 * synchronized(this).
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentLeadInfoBindingImpl extends FragmentLeadInfoBinding  {

    /**
     * Include table for view-tree mapping: the view in slot 1 hosts lead_info_icons, whose binding
     * lands in slot 8, and the view in slot 2 hosts first_and_last_name, landing in slot 9.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to the array slots 10 through 23, so mapBindings can place views that are
     * found by id rather than by binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The capacity 24 must equal the slot count passed to mapBindings in the public
        // constructor, or slots 0 to 23 would not all fit.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(1, 
            new String[] {"lead_info_icons"},
            new int[] {8},
            new int[] {com.ralsario.android.sales.universal.R.layout.lead_info_icons});
        sIncludes.setIncludes(2, 
            new String[] {"first_and_last_name"},
            new int[] {9},
            new int[] {com.ralsario.android.sales.universal.R.layout.first_and_last_name});
        // Fourteen ids fill slots 10 to 23 in order, for example business_name goes to slot 11,
        // which the private constructor casts to a TextInputEditText.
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
    /**
     * The views in slots 0 and 2 are kept here only so their binding tags can be cleared in the
     * constructor; no binding pass writes to them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    // listeners
    private OnClickListenerImpl mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener;
    /**
     * The five listener fields outlive each binding pass, so a later handler reuses the same
     * adapter objects through setValue instead of allocating new ones.
     */
    private OnClickListenerImpl1 mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the root view and fills an Object[24] using the include and id tables
     * above, then delegates to the private constructor.
     */
    public FragmentLeadInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentLeadInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 2 matches the two local field ids, 0 and 1, that onFieldChange dispatches on.
        // Each cast takes the array slot the tables assigned to that view, in the parameter order
        // the superclass expects.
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
        // Registers the icons include as contained in this binding, so its changes reach
        // onFieldChange with local field id 0.
        setContainedBinding(this.actionButtonInclude);
        // Clears the binding markers the layout placed in view tags once mapBindings has used them
        // to locate the views.
        this.apptDatePickerBtn.setTag(null);
        this.apptTimePickerBtn.setTag(null);
        this.leadInfoButtonChangeOwner.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.nameInclude);
        this.rootScrollview.setTag(null);
        this.schedulerAppointmentBtn.setTag(null);
        this.schedulerRemoveAppointmentBtn.setTag(null);
        // Stores this binding on the root view, where the data binding library looks it up later
        // for that view.
        setRootTag(root);
        // Without this call no bits would be set, and the first pass would leave every button
        // without a listener decision.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces the all-ones field initializer with bit 0x8 alone.
                // That bit lies inside the 0xc mask, so the first pass runs the listener block
                // even without a handler, and with a null handler it attaches null listeners.
                mDirtyFlags = 0x8L;
        }
        // Each include tracks its own dirty state, so each one is invalidated separately, and the
        // request to rebind comes last.
        actionButtonInclude.invalidateAll();
        nameInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has any dirty bit, or if either include does; its
        // own flags are checked under the lock first.
        synchronized(this) {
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
        // Id 7 is the handler variable, the same id setHandler passes to notifyPropertyChanged.
        // Any other id returns false, meaning the variable does not belong to this layout.
        if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler Handler) {
        // The field is written outside the lock and the dirty bit inside it. executeBindings
        // copies mHandler only after taking its snapshot of the flags.
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x4 marks the handler as changed; executeBindings tests it through the 0xc mask.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding that property 7 changed, and then schedules a rebind.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same lifecycle owner down to both includes, so their observations follow this
        // binding's owner.
        super.setLifecycleOwner(lifecycleOwner);
        actionButtonInclude.setLifecycleOwner(lifecycleOwner);
        nameInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the icons include and 1 is the name include. A true result signals that
        // a dirty bit was recorded; any other id records nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeActionButtonInclude((com.ralsario.android.sales.universal.databinding.LeadInfoIconsBinding) object, fieldId);
            case 1 :
                return onChangeNameInclude((com.ralsario.android.sales.universal.databinding.FirstAndLastNameBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActionButtonInclude(com.ralsario.android.sales.universal.databinding.LeadInfoIconsBinding ActionButtonInclude, int fieldId) {
        // Only field id 0 from the include marks it dirty; any other field id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 falls outside the 0xc mask, so a change to the icons include alone
                    // skips the listener block, and only the executeBindingsOn calls at the end
                    // act on it.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNameInclude(com.ralsario.android.sales.universal.databinding.FirstAndLastNameBinding NameInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 is likewise outside 0xc, so a change to the name include alone only
                    // leads to the include's own rebind at the end of executeBindings.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a setHandler call during this
        // pass sets bits for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The handler is read once into a local, so all five adapters and the icons include
        // receive the same instance even if setHandler runs concurrently.
        com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler handler = mHandler;
        OnClickListenerImpl mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = null;

        // 0xc is the handler bit 0x4 combined with the initial bit 0x8. For example, after only
        // setHandler the flags equal 0x4, and 0x4 & 0xc is 4, which is nonzero, so this block
        // runs.
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null handler every local stays null, so the block at 211 removes all five
                // click listeners.
                if (handler != null) {
                    // read handler::onChangeOwnerClickListener
                    mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = (((this.mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener == null) ? (this.mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl()) : this.mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onTimePickerDialogClicked
                    mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = (((this.mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener == null) ? (this.mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : this.mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onSchedulerButtonClicked
                    mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = (((this.mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener == null) ? (this.mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : this.mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onDatePickerDialogClicked
                    mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = (((this.mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener == null) ? (this.mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : this.mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onSchedulerCancelAppointmentButtonClicked
                    mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = (((this.mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener == null) ? (this.mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : this.mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // The same mask as above, so the icons include's handler and the buttons' listeners are
        // always updated together in the same pass.
        if ((dirtyFlags & 0xcL) != 0) {

            // The icons include receives the handler directly, including null, and binds it
            // through its own flags.
            this.actionButtonInclude.setHandler(handler);
            this.apptDatePickerBtn.setOnClickListener(mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener);
            this.apptTimePickerBtn.setOnClickListener(mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener);
            this.leadInfoButtonChangeOwner.setOnClickListener(mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener);
            this.schedulerAppointmentBtn.setOnClickListener(mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener);
            this.schedulerRemoveAppointmentBtn.setOnClickListener(mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener);
        }
        // Both includes are rebound after this binding's own work on every pass, whatever bits
        // were set; each one checks its own pending state.
        executeBindingsOn(actionButtonInclude);
        executeBindingsOn(nameInclude);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler this adapter forwards to; it is replaced whenever setValue is called on a
         * later pass.
         */
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        /**
         * Returns this adapter for a non-null handler and null otherwise. A null handler therefore
         * leaves the button with no listener, while the cached adapter still keeps the null value
         * it was given.
         */
        public OnClickListenerImpl setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and the clicked view to the handler's change-owner method. The
            // adapter is attached only after setValue received a non-null handler.
            this.value.onChangeOwnerClickListener(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to onTimePickerDialogClicked. It is
     * attached to apptTimePickerBtn.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl1 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTimePickerDialogClicked(arg0); 
        }
    }
    /**
     * Forwards clicks to onSchedulerButtonClicked and is attached to schedulerAppointmentBtn
     * during the listener block.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl2 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSchedulerButtonClicked(arg0); 
        }
    }
    /**
     * Forwards clicks to onDatePickerDialogClicked and is attached to apptDatePickerBtn during the
     * same listener block.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl3 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDatePickerDialogClicked(arg0); 
        }
    }
    /**
     * Forwards clicks to onSchedulerCancelAppointmentButtonClicked and is attached to
     * schedulerRemoveAppointmentBtn.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value;
        public OnClickListenerImpl4 setValue(com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // As with the other adapters, value here is whatever handler the most recent non-null
            // setValue call stored.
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
