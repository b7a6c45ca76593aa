/*
 * Keeps the route-only switch in two-way sync with the view model's isShowingRouteOnly LiveData
 * and passes clicks on it to a toggle handler. The setters and the LiveData observer only set bits
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only what they cover. When the user flips the switch, the inverse listener
 * writes the new state into the LiveData. The click callback reads the view model and the handler
 * at click time. The constructor has to end with invalidateAll, because the first pass needs flag
 * 0x8 to attach both listeners.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.generated.callback.OnClickListener;
import com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapFragment;
import com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel;

/**
 * Implementing OnClickListener.Listener lets the OnClickListener built with id 1 in the
 * constructor route its clicks into _internalCallbackOnClick.
 */
public class FragmentRouteOnMapBindingW600dpImpl extends FragmentRouteOnMapBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array that mapBindings fills. Slot 0 is the root
        // and slot 1 is the switch, which is found through its layout tag. That leaves slots 2 to
        // 9 for these entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_route_name_button, 2);
        sViewsWithIds.put(R.id.map_route_distance_info, 3);
        sViewsWithIds.put(R.id.first_bullet_divider, 4);
        sViewsWithIds.put(R.id.map_route_duration_info, 5);
        sViewsWithIds.put(R.id.second_bullet_divider, 6);
        sViewsWithIds.put(R.id.map_route_stops_info, 7);
        sViewsWithIds.put(R.id.route_toggle_label, 8);
        sViewsWithIds.put(R.id.map_route_close_route_button, 9);
    }
    // Writes the switch state back into RouteOnMapVM.isShowingRouteOnly()
    @NonNull
    private InverseBindingListener routeOnlyToggleandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the switch's checked state changes. The new value is copied into the
            // LiveData, which fires flag 0x1 and a rebind back to the same value. If the view
            // model or its LiveData is null, the change is simply dropped.
            boolean routeOnlyToggleIsChecked = routeOnlyToggle.isChecked();
            // RouteOnMapVM
            RouteOnMapViewModel routeOnMapVM = mRouteOnMapVM;
            if (routeOnMapVM != null) {
                // RouteOnMapVM.isShowingRouteOnly()
                MutableLiveData<Boolean> routeOnMapVMIsShowingRouteOnly = routeOnMapVM.isShowingRouteOnly();
                if (routeOnMapVMIsShowingRouteOnly != null) {
                    routeOnMapVMIsShowingRouteOnly.setValue(routeOnlyToggleIsChecked);
                }
            }
        }
    };
    /**
     * Starts with every bit set until invalidateAll in the constructor narrows it to 0x8. Access
     * goes through synchronized(this), because setters and LiveData callbacks may arrive while a
     * bind is running.
     */
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): RouteOnMapVM.isShowingRouteOnly()
        flag 1 (0x2L): RouteOnMapVM
        flag 2 (0x4L): handler
        flag 3 (0x8L): null
    flag mapping end*/
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final View.OnClickListener mCallback1;

    public FragmentRouteOnMapBindingW600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array: the root in slot 0, the switch in slot 1 and the
        // eight mapped views in slots 2 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentRouteOnMapBindingW600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, which matches the single LiveData
        // registered under local id 0. The view arguments are pulled from their mapped slots, so a
        // slot change in sViewsWithIds has to be mirrored here.
        super(bindingComponent, root, 1
            , (TextView) bindings[4]
            , (Button) bindings[9]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (Button) bindings[2]
            , (TextView) bindings[7]
            , (Switch) bindings[1]
            , null
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to locate these views, so the tags are not
        // mistaken for unbound layout markers later.
        this.mboundView0.setTag(null);
        this.routeOnlyToggle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Has to come after mCallback1 is assigned, because the pass it schedules attaches
        // mCallback1 to the switch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces all pending bits with 0x8 alone. That bit falls inside the 0xb mask in
            // executeBindings, so it re-reads the LiveData, and it is also the only bit that
            // attaches listeners.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the handler-only bit 0x4, counts as pending even though no
            // view update depends on it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones each setter passes to notifyPropertyChanged. Any other id
        // leaves both fields untouched and returns false.
        if (17 == variableId) {
            setRouteOnMapVM((RouteOnMapViewModel) variable);
        }
        else if (7 == variableId) {
            setHandler((RouteOnMapFragment.RouteOnlyToggleHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRouteOnMapVM(@Nullable RouteOnMapViewModel RouteOnMapVM) {
        this.mRouteOnMapVM = RouteOnMapVM;
        synchronized(this) {
            // Bit 0x2 makes the next pass re-read isShowingRouteOnly from the new view model and
            // move the LiveData observer to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable RouteOnMapFragment.RouteOnlyToggleHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x4 is outside the 0xb mask, so a handler change alone updates no view. The
            // click callback picks up the new mHandler when the next click arrives.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the LiveData registered in executeBindings. Other ids are not
                // observed, so they return false and cause no rebind.
                return onChangeRouteOnMapVMIsShowingRouteOnly((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRouteOnMapVMIsShowingRouteOnly(MutableLiveData<Boolean> RouteOnMapVMIsShowingRouteOnly, int fieldId) {
        // Only field id 0, a change of the whole value, marks flag 0x1. Returning true tells the
        // base class a rebind is needed.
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
        long dirtyFlags = 0;
        // Snapshots and zeroes the flags in one locked step. A change that arrives during this
        // pass sets fresh bits and schedules another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field RouteOnMapVM
        RouteOnMapViewModel RouteOnMapVM = mRouteOnMapVM;
        // RouteOnMapVM.isShowingRouteOnly()
        MutableLiveData<Boolean> RouteOnMapVMIsShowingRouteOnly = null;
        // safeUnbox(RouteOnMapVM.isShowingRouteOnly().getValue())
        boolean RouteOnMapVMIsShowingRouteOnlyGetValueUnboxed = false;

        // 0xb is 0x1 | 0x2 | 0x8. For example, after setRouteOnMapVM the snapshot is 0x2, 0x2 &
        // 0xb is 2, so the LiveData is read again. A snapshot of only 0x4 gives 0 and skips this
        // block.
        if ((dirtyFlags & 0xbL) != 0) {
            if (RouteOnMapVM != null) {
                // read RouteOnMapVM.isShowingRouteOnly()
                RouteOnMapVMIsShowingRouteOnly = RouteOnMapVM.isShowingRouteOnly();
            }
            // Runs even when the view model is null, so the observer on any previous LiveData is
            // removed rather than left pointing at a stale object.
            updateLiveDataRegistration(0, RouteOnMapVMIsShowingRouteOnly);

            // read safeUnbox(RouteOnMapVM.isShowingRouteOnly().getValue())
            RouteOnMapVMIsShowingRouteOnlyGetValueUnboxed = ViewDataBinding.safeUnbox(RouteOnMapVMIsShowingRouteOnly != null ? RouteOnMapVMIsShowingRouteOnly.getValue() : null);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // With a null view model, a null LiveData or a null value, safeUnbox gives false, so
            // the switch shows unchecked.
            CompoundButtonBindingAdapter.setChecked(this.routeOnlyToggle, RouteOnMapVMIsShowingRouteOnlyGetValueUnboxed);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on a full bind (0x8), because mCallback1 and the inverse listener
            // never change after construction.
            this.routeOnlyToggle.setOnClickListener(mCallback1);
            // The null argument means no plain OnCheckedChangeListener is added. Only the inverse
            // listener reports checked changes.
            CompoundButtonBindingAdapter.setListeners(this.routeOnlyToggle, (CompoundButton.OnCheckedChangeListener) null, routeOnlyToggleandroidCheckedAttrChanged);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // RouteOnMapVM
        RouteOnMapViewModel RouteOnMapVM = mRouteOnMapVM;
        // handler
        RouteOnMapFragment.RouteOnlyToggleHandler handler = mHandler;
        // The fields are copied to locals first, so a setter running concurrently cannot null them
        // between this check and their use.
        if (handler != null && RouteOnMapVM != null) {
            // RouteOnMapVM.isShowingRouteOnly()
            MutableLiveData<Boolean> RouteOnMapVMIsShowingRouteOnly = RouteOnMapVM.isShowingRouteOnly();
            if (RouteOnMapVMIsShowingRouteOnly != null) {
                // CompoundButton toggles its checked state before click listeners run. The inverse
                // listener has therefore already stored the new state, and this call passes the
                // post-toggle value. A null value unboxes to false.
                handler.onToggleSwitched(callbackArg_0, ViewDataBinding.safeUnbox(RouteOnMapVMIsShowingRouteOnly.getValue()));
            }
        }
    }
}
