/*
 * Concrete binding for the owner-item layout, with no bound variables or observable fields. The
 * public constructor maps the root's views into an array and takes the button from slot 0. It then
 * marks the binding dirty so the runtime schedules a rebind. executeBindings only clears that
 * dirty state, because it has no expressions to evaluate.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public class LassoMenuOwnerItemBindingImpl extends LassoMenuOwnerItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null: the layout has no included layouts and no extra ID-only views to collect.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public LassoMenuOwnerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the root for bound views; the count 1 sizes the array, and slot 0
        // holds the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LassoMenuOwnerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[0]
            );
        // Clears the tag set on the button during mapping.
        this.lassoMenuOwnerItemBtName.setTag(null);

        // Tags the root with this binding so that a later bind on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit is enough, since there is nothing else to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero flags mean a rebind was requested but executeBindings has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Starts with all bits set so the first pass binds everything.
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
