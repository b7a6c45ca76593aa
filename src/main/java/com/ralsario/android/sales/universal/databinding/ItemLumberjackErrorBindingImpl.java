/*
 * Puts the text of a LumberjackError onto the error button using two dirty bits in mDirtyFlags.
 * setError sets bit 0 and invalidateAll sets bit 1, and each requests a rebind. executeBindings
 * later takes and clears the bits under a lock. If either bit was set, it writes the error text
 * with TextViewBindingAdapter. The copy button, the expandable section and the stack-trace text
 * are only located through sViewsWithIds and get no values here.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class ItemLumberjackErrorBindingImpl extends ItemLumberjackErrorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 2 to 4 hold views found by id. Slot 0 is the root and slot 1 is the error button,
        // which carries a binding and is found by its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.copyError, 2);
        sViewsWithIds.put(R.id.expandableStackTrace, 3);
        sViewsWithIds.put(R.id.stackTrace, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemLumberjackErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 sizes the bindings array for slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemLumberjackErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.Button) bindings[1]
            , (net.cachapa.expandablelayout.ExpandableLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Removes the tag that was used during mapping from the bound button.
        this.errorButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces one initial pass so the button text is set even when no error is ever supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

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
        // 6 matches the id that setError reports through notifyPropertyChanged. Any other id
        // returns false.
        if (6 == variableId) {
            setError((com.ralsario.android.sales.universal.features.lumberjack.LumberjackError) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setError(@Nullable com.ralsario.android.sales.universal.features.lumberjack.LumberjackError Error) {
        this.mError = Error;
        synchronized(this) {
            // The lock keeps this update from racing the read-and-clear in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing the flags under the lock means bits set during the update
        // remain for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String errorError = null;
        com.ralsario.android.sales.universal.features.lumberjack.LumberjackError error = mError;

        // For example, after only invalidateAll dirtyFlags is 0x2, and 0x2 & 0x3 is non-zero, so
        // the text is set.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null error the button text is set from null rather than left as it was.
            if (error != null) {
                // read error.error
                errorError = error.getError();
            }

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorButton, errorError);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): error
        flag 1 (0x2L): null
    flag mapping end*/
}
