/*
 * Implements the on-map route binding around one two-way bound switch. Its checked state follows
 * the view model's isShowingRouteOnly LiveData, and user toggles write back into that LiveData.
 * Setters and the LiveData observer record what changed as bits in mDirtyFlags and request a
 * rebind: 0x1 means the LiveData value changed, 0x2 a new view model, 0x4 a new handler, 0x8 a
 * full refresh. executeBindings consumes those bits, refreshes the switch and, on a full refresh,
 * installs its listeners. A click on the switch is forwarded to the handler together with the
 * LiveData's current value.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsario.android.sales.universal.R;

public class FragmentRouteOnMapBindingImpl extends FragmentRouteOnMapBinding implements com.ralsario.android.sales.universal.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to the slots that mapBindings fills; slots 2 to 10 are found by id. Slot 0
        // (the root) and slot 1 (the switch) are found through layout tags instead, which is why
        // the constructor clears those two tags afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.map_route_name_button, 2);
        sViewsWithIds.put(R.id.map_route_distance_info, 3);
        sViewsWithIds.put(R.id.first_bullet_divider, 4);
        sViewsWithIds.put(R.id.map_route_duration_info, 5);
        sViewsWithIds.put(R.id.second_bullet_divider, 6);
        sViewsWithIds.put(R.id.map_route_stops_info, 7);
        sViewsWithIds.put(R.id.map_route_close_route_button, 8);
        sViewsWithIds.put(R.id.route_toggle_divider, 9);
        sViewsWithIds.put(R.id.route_toggle_label, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * One shared instance is given to the switch as its inverse-binding listener, so user toggles
     * reach the view model.
     */
    private com.ralsario.android.sales.universal.databinding.FragmentRouteOnMapBindingImpl.RouteOnlyToggleCheckedAttrChanged routeOnlyToggleandroidCheckedAttrChanged = new com.ralsario.android.sales.universal.databinding.FragmentRouteOnMapBindingImpl.RouteOnlyToggleCheckedAttrChanged();
    // Inverse Binding Event Handlers
    private class RouteOnlyToggleCheckedAttrChanged implements androidx.databinding.InverseBindingListener {

        /**
         * Copies the switch's new checked state into isShowingRouteOnly. If the view model or its
         * LiveData is null, the change is dropped. The rebind that follows pushes the same value
         * back to the switch, where CompoundButtonBindingAdapter.setChecked changes nothing
         * because the state already matches, which ends the round trip.
         */
        @Override
        public void onChange() {
            // Inverse of routeOnMapVM.isShowingRouteOnly
            //         is routeOnMapVM.isShowingRouteOnly().setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = routeOnlyToggle.isChecked();
            // localize variables for thread safety
            // routeOnMapVM != null
            boolean routeOnMapVMJavaLangObjectNull = false;
            // routeOnMapVM
            com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel routeOnMapVM = mRouteOnMapVM;
            // routeOnMapVM.isShowingRouteOnly
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> routeOnMapVMIsShowingRouteOnly = null;
            // routeOnMapVM != null
            routeOnMapVMJavaLangObjectNull = (routeOnMapVM) != (null);

            if (routeOnMapVMJavaLangObjectNull) {
                // routeOnMapVM.isShowingRouteOnly()
                routeOnMapVMIsShowingRouteOnly = routeOnMapVM.isShowingRouteOnly();
                // routeOnMapVM.isShowingRouteOnly != null
                boolean routeOnMapVMIsShowingRouteOnlyJavaLangObjectNull = (routeOnMapVMIsShowingRouteOnly) != (null);

                if (routeOnMapVMIsShowingRouteOnlyJavaLangObjectNull) {


                    routeOnMapVMIsShowingRouteOnly.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    private long mDirtyFlags = -1L;
    public FragmentRouteOnMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the number of binding slots: the root, the switch and the nine id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentRouteOnMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, matching the single LiveData registered at index
        // 0 in executeBindings. The array slots are passed in the order the parent constructor
        // declares its views.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Switch) bindings[1]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.routeOnlyToggle.setTag(null);
        // Stores this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.ralsario.android.sales.universal.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback1 exists and sets the full-refresh flag, so the first
        // executeBindings reads the view model and installs mCallback1 on the switch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone forces both branches in executeBindings, since both of its masks
                // include that bit.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Stays true until executeBindings has consumed every bit set by a setter, the LiveData
     * observer or invalidateAll.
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

    /**
     * 17 selects the view model and 7 the handler; these are the same ids the setters pass to
     * notifyPropertyChanged. Any other id is ignored and returns false, and a value of the wrong
     * type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (17 == variableId) {
            setRouteOnMapVM((com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel) variable);
        }
        else if (7 == variableId) {
            setHandler((com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapFragment.RouteOnlyToggleHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 falls inside the 0xb mask, so the next rebind re-reads isShowingRouteOnly from the
     * new model and moves the LiveData registration to it.
     */
    public void setRouteOnMapVM(@Nullable com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel RouteOnMapVM) {
        this.mRouteOnMapVM = RouteOnMapVM;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    /**
     * Bit 0x4 lies outside both masks in executeBindings: 0x4 & 0xb = 0 and 0x4 & 0x8 = 0.
     * Replacing the handler therefore refreshes no view; the new handler is simply read at the
     * next click.
     */
    public void setHandler(@Nullable com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapFragment.RouteOnlyToggleHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Local field 0 is the LiveData registered in executeBindings. Any other id returns false,
     * meaning no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRouteOnMapVMIsShowingRouteOnly((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true tells the base class a rebind is needed; bit 0x1 makes executeBindings read
     * the new value.
     */
    private boolean onChangeRouteOnMapVMIsShowingRouteOnly(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RouteOnMapVMIsShowingRouteOnly, int fieldId) {
        // field id 0 stands for any change of the observed value
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock. Changes that arrive while views are being
        // updated set fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean routeOnMapVMIsShowingRouteOnlyGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> routeOnMapVMIsShowingRouteOnly = null;
        boolean routeOnMapVMJavaLangObjectNull = false;
        com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel routeOnMapVM = mRouteOnMapVM;
        boolean routeOnMapVMIsShowingRouteOnlyGetValueJavaLangBooleanFalseViewDataBindingSafeUnboxRouteOnMapVMIsShowingRouteOnlyGetValue = false;
        com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapFragment.RouteOnlyToggleHandler handler = mHandler;

        // 0xb covers a LiveData change, a new view model and a full refresh. With a null view
        // model the LiveData stays null and its value is null. safeUnbox then turns the null
        // Boolean into false, so the switch shows unchecked.
        if ((dirtyFlags & 0xbL) != 0) {



                // read routeOnMapVM != null
                routeOnMapVMJavaLangObjectNull = (routeOnMapVM) != (null);
                if (routeOnMapVMJavaLangObjectNull) {




                    // read routeOnMapVM.isShowingRouteOnly()
                    routeOnMapVMIsShowingRouteOnly = routeOnMapVM.isShowingRouteOnly();
                }
                // Runs on every such pass, so observation always follows the current view model's
                // LiveData. Passing null drops any earlier observation.
                updateLiveDataRegistration(0, routeOnMapVMIsShowingRouteOnly);


                if (routeOnMapVMIsShowingRouteOnly != null) {
                    // read routeOnMapVM.isShowingRouteOnly.getValue()
                    routeOnMapVMIsShowingRouteOnlyGetValue = routeOnMapVMIsShowingRouteOnly.getValue();
                }
                // read ViewDataBinding.safeUnbox(routeOnMapVM.isShowingRouteOnly.getValue())
                routeOnMapVMIsShowingRouteOnlyGetValueJavaLangBooleanFalseViewDataBindingSafeUnboxRouteOnMapVMIsShowingRouteOnlyGetValue = androidx.databinding.ViewDataBinding.safeUnbox(routeOnMapVMIsShowingRouteOnlyGetValue);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.routeOnlyToggle, routeOnMapVMIsShowingRouteOnlyGetValueJavaLangBooleanFalseViewDataBindingSafeUnboxRouteOnMapVMIsShowingRouteOnlyGetValue);
        }
        // Runs only on a full refresh: the first pass after construction, or after invalidateAll.
        // The listeners are therefore not reinstalled on each value change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.routeOnlyToggle.setOnClickListener(mCallback1);
            // No plain checked-change listener is supplied; only the inverse listener reports
            // toggles back to the view model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.routeOnlyToggle, (android.widget.CompoundButton.OnCheckedChangeListener)null, routeOnlyToggleandroidCheckedAttrChanged);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // routeOnMapVM != null
        boolean routeOnMapVMJavaLangObjectNull = false;
        // handler
        com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapFragment.RouteOnlyToggleHandler handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // routeOnMapVM
        com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel routeOnMapVM = mRouteOnMapVM;
        // routeOnMapVM.isShowingRouteOnly
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> routeOnMapVMIsShowingRouteOnly = null;
        // handler != null
        handlerJavaLangObjectNull = (handler) != (null);
        // routeOnMapVM != null
        routeOnMapVMJavaLangObjectNull = (routeOnMapVM) != (null);
        // routeOnMapVM.isShowingRouteOnly != null
        boolean routeOnMapVMIsShowingRouteOnlyJavaLangObjectNull = false;
        // routeOnMapVM.isShowingRouteOnly.getValue()
        java.lang.Boolean routeOnMapVMIsShowingRouteOnlyGetValueJavaLangBoolean = null;



        // The handler runs only when the handler, the view model and its LiveData are all
        // non-null; otherwise the click does nothing. CompoundButton toggles itself before
        // dispatching the click, so the inverse listener has already stored the new state. The
        // handler therefore gets the post-toggle value, for example true right after switching on.
        if (handlerJavaLangObjectNull) {




            if (routeOnMapVMJavaLangObjectNull) {
                // routeOnMapVM.isShowingRouteOnly
                routeOnMapVMIsShowingRouteOnly = routeOnMapVM.isShowingRouteOnly();


                // routeOnMapVM.isShowingRouteOnly != null
                routeOnMapVMIsShowingRouteOnlyJavaLangObjectNull = (routeOnMapVMIsShowingRouteOnly) != (null);
                if (routeOnMapVMIsShowingRouteOnlyJavaLangObjectNull) {



                    routeOnMapVMIsShowingRouteOnlyGetValueJavaLangBoolean = routeOnMapVMIsShowingRouteOnly.getValue();

                    // safeUnbox passes false if the LiveData holds null.
                    handler.onToggleSwitched(callbackArg_0, androidx.databinding.ViewDataBinding.safeUnbox(routeOnMapVMIsShowingRouteOnlyGetValueJavaLangBoolean));
                }
            }
        }
    }
}
