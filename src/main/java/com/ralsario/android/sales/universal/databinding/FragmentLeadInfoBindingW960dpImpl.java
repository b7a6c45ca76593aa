/*
 * Binds a lead info screen layout to a LeadInfoFragment handler. When the binding is constructed,
 * it locates every view once, keeps the two included layouts as child bindings, and schedules a
 * full first pass. After that, setHandler and changes in either include record bits in
 * mDirtyFlags, and executeBindings turns those bits into work: it wires five button click
 * listeners to the handler and passes the handler on to the icon row include. Invalidation,
 * pending-binding checks, the lifecycle owner and binding execution are all forwarded to both
 * includes, so the three bindings stay in step. Each nested listener class keeps the current
 * handler and forwards a click to one handler method.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment;

public class FragmentLeadInfoBindingW960dpImpl extends FragmentLeadInfoBinding  {

    /**
     * Describes the two included layouts: the view in binding slot 1 hosts lead_info_icons, whose
     * own binding lands in slot 8, and the view in slot 2 hosts first_and_last_name in slot 9. The
     * 24 passed here is the same total slot count that the constructor hands to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id rather than by binding tag, each given a fixed slot from 10 to
     * 23; the super call below reads these slots, so the numbers here and there must stay matched.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(1, 
            new String[] {"lead_info_icons"},
            new int[] {8},
            new int[] {com.ralsario.android.sales.universal.R.layout.lead_info_icons});
        sIncludes.setIncludes(2, 
            new String[] {"first_and_last_name"},
            new int[] {9},
            new int[] {com.ralsario.android.sales.universal.R.layout.first_and_last_name});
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
    private OnClickListenerImpl mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener;
    /**
     * Bit meanings: 0x1 icon include changed, 0x2 name include changed, 0x4 handler replaced, 0x8
     * full rebind. The constructor's invalidateAll replaces this all-ones start value with 0x8.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 24-entry array, using binding tags and the two static
     * tables to decide each view's slot; the private constructor then unpacks that array.
     */
    public FragmentLeadInfoBindingW960dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentLeadInfoBindingW960dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 reserves observer slots 0 and 1 for the two included
        // bindings, and onFieldChange dispatches on those same numbers.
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
        // Makes this binding the container of the icon include, so that include's changes are
        // reported back through onFieldChange slot 0 instead of being handled on their own.
        setContainedBinding(this.actionButtonInclude);
        // Tags used to find views during mapBindings are cleared once the views are held in
        // fields.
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
        // Stores this binding on the root view so that a later bind on the same root can find it;
        // invalidateAll then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x8 instead of ORing it in, because a full rebind already covers every narrower
        // bit; both includes are invalidated as well before the single rebind request.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        actionButtonInclude.invalidateAll();
        nameInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has any dirty bit or if either include has its own.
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
        // Variable id 7 is the handler. Any other id returns false, so the caller can tell that
        // the variable does not belong to this layout.
        if (7 == variableId) {
            setHandler((LeadInfoFragment.LeadInfoFragmentHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable LeadInfoFragment.LeadInfoFragmentHandler Handler) {
        // Only the field and bit 0x4 change here; views are untouched until the requested rebind
        // runs executeBindings.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded to both includes so that any LiveData they observe follows the same owner as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        actionButtonInclude.setLifecycleOwner(lifecycleOwner);
        nameInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the icon include and slot 1 is the name include. Returning true asks the base
        // class for a rebind, and returning false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeActionButtonInclude((com.ralsario.android.sales.universal.databinding.LeadInfoIconsBinding) object, fieldId);
            case 1 :
                return onChangeNameInclude((com.ralsario.android.sales.universal.databinding.FirstAndLastNameBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActionButtonInclude(com.ralsario.android.sales.universal.databinding.LeadInfoIconsBinding ActionButtonInclude, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1. Mask 0xc in executeBindings leaves
        // that bit out, so such a change reruns the includes without rewiring the listeners.
        if (fieldId == com.ralsario.android.sales.universal.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNameInclude(com.ralsario.android.sales.universal.databinding.FirstAndLastNameBinding NameInclude, int fieldId) {
        if (fieldId == com.ralsario.android.sales.universal.BR._all) {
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
        // Takes the flags and clears them in one locked step, so a change that arrives during the
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler handler = mHandler;
        OnClickListenerImpl handlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 handlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 handlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 handlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 handlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = null;

        // Mask 0xc means handler (0x4) or full rebind (0x8). For example, after setHandler the
        // flags are 0x4, and 0x4 & 0xc = 0x4, so the listeners are rebuilt; after only a name
        // include change (0x2) the test gives 0 and the listeners stay as they were.
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null handler this block is skipped and every listener local stays null,
                // so the setters below clear the click listeners on all five buttons.
                if (handler != null) {
                    // read handler::onDatePickerDialogClicked
                    handlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = (((mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mHandlerOnDatePickerDialogClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onChangeOwnerClickListener
                    handlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = (((mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener == null) ? (mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onSchedulerButtonClicked
                    handlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = (((mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mHandlerOnSchedulerButtonClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onTimePickerDialogClicked
                    handlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = (((mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlerOnTimePickerDialogClickedAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onSchedulerCancelAppointmentButtonClicked
                    handlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = (((mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mHandlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // Uses the same mask as the block above, so listeners are assigned exactly when they were
        // recomputed; the icon include also receives the handler as its own variable.
        if ((dirtyFlags & 0xcL) != 0) {

            this.apptDatePickerBtn.setOnClickListener(handlerOnDatePickerDialogClickedAndroidViewViewOnClickListener);
            this.apptTimePickerBtn.setOnClickListener(handlerOnTimePickerDialogClickedAndroidViewViewOnClickListener);
            this.leadInfoButtonChangeOwner.setOnClickListener(handlerOnChangeOwnerClickListenerAndroidViewViewOnClickListener);
            this.schedulerAppointmentBtn.setOnClickListener(handlerOnSchedulerButtonClickedAndroidViewViewOnClickListener);
            this.schedulerRemoveAppointmentBtn.setOnClickListener(handlerOnSchedulerCancelAppointmentButtonClickedAndroidViewViewOnClickListener);
            this.actionButtonInclude.setHandler(handler);
        }
        // Called on every pass whatever the flags, so each include applies its own pending changes
        // after this binding's views are set.
        executeBindingsOn(actionButtonInclude);
        executeBindingsOn(nameInclude);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private LeadInfoFragment.LeadInfoFragmentHandler value;
        /**
         * Returns null for a null handler, so the caller assigns no listener at all; otherwise it
         * returns this same instance, which now forwards clicks to onChangeOwnerClickListener.
         */
        public OnClickListenerImpl setValue(LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Dereferences value without a check; executeBindings calls setValue only inside its
            // non-null handler branch.
            this.value.onChangeOwnerClickListener(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private LeadInfoFragment.LeadInfoFragmentHandler value;
        /**
         * Same pattern as the other listener classes: it stores the handler and returns null when
         * the handler is null, and clicks go to onTimePickerDialogClicked.
         */
        public OnClickListenerImpl1 setValue(LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTimePickerDialogClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private LeadInfoFragment.LeadInfoFragmentHandler value;
        /**
         * Same null-returning pattern; clicks go to onSchedulerButtonClicked.
         */
        public OnClickListenerImpl2 setValue(LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSchedulerButtonClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private LeadInfoFragment.LeadInfoFragmentHandler value;
        /**
         * Same null-returning pattern; clicks go to onDatePickerDialogClicked.
         */
        public OnClickListenerImpl3 setValue(LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDatePickerDialogClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private LeadInfoFragment.LeadInfoFragmentHandler value;
        /**
         * Same null-returning pattern; clicks go to onSchedulerCancelAppointmentButtonClicked.
         */
        public OnClickListenerImpl4 setValue(LeadInfoFragment.LeadInfoFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSchedulerCancelAppointmentButtonClicked(arg0); 
        }
    }
}
