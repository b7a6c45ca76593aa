/*
 * Concrete binding for fragment_freemium_home. A static table maps each of 25 view ids to a slot
 * in an object array. The public constructor fills that array from the inflated hierarchy through
 * mapBindings and hands the slots to the abstract parent in field order. The layout declares no
 * variables or expressions, so the rebind cycle only sets and clears a single dirty flag. Every
 * access to that flag synchronizes on this instance.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsario.android.sales.universal.R;

public class FragmentFreemiumHomeBindingImpl extends FragmentFreemiumHomeBinding  {

    /**
     * Null because the layout contains no included layouts to bind separately.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are array slots; slot 0 is left for the root, so 25 entries
        // plus the root give the 26 slots requested below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.guideline21, 2);
        sViewsWithIds.put(R.id.freemiumHomeBcg, 3);
        sViewsWithIds.put(R.id.textView9, 4);
        sViewsWithIds.put(R.id.guideline22, 5);
        sViewsWithIds.put(R.id.mapOptionsCard, 6);
        sViewsWithIds.put(R.id.view4, 7);
        sViewsWithIds.put(R.id.imageView10, 8);
        sViewsWithIds.put(R.id.textView10, 9);
        sViewsWithIds.put(R.id.textView12, 10);
        sViewsWithIds.put(R.id.leadsOptionsCard, 11);
        sViewsWithIds.put(R.id.viewLeads, 12);
        sViewsWithIds.put(R.id.leadsImv, 13);
        sViewsWithIds.put(R.id.leadsTv, 14);
        sViewsWithIds.put(R.id.leadsTvSubtext, 15);
        sViewsWithIds.put(R.id.lassoCardOption, 16);
        sViewsWithIds.put(R.id.viewLasso, 17);
        sViewsWithIds.put(R.id.lassoImv, 18);
        sViewsWithIds.put(R.id.lassoTv, 19);
        sViewsWithIds.put(R.id.lassoTvSubtext, 20);
        sViewsWithIds.put(R.id.routeOptionsCard, 21);
        sViewsWithIds.put(R.id.viewRoute, 22);
        sViewsWithIds.put(R.id.routeImv, 23);
        sViewsWithIds.put(R.id.routeTv, 24);
        sViewsWithIds.put(R.id.routeTvSubtext, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFreemiumHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the hierarchy from root and stores each view whose id appears in
        // sViewsWithIds at its mapped index in a 26-element array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentFreemiumHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing in the layout is observed. Each cast reads the
        // slot the table assigned, for example freemiumHomeBcg was put at 3 so it is bindings[3],
        // and toolbar at 1 is bindings[1]; editing the table without these indices would pass the
        // wrong views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[22]
            );
        // Slot 0 holds the layout root; it must be a LinearLayout for this cast to succeed.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag on the root view, which the binding lookup no longer needs after
        // mapping.
        this.mboundView0.setTag(null);
        // Tags the root with this binding so a later bind on the same view can return this
        // instance.
        setRootTag(root);
        // Marks everything dirty and schedules a rebind immediately after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables; any nonzero value signals
                // pending work.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for the next frame rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so the id and value are ignored and true is returned for any
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind: there are no expressions to evaluate, so
            // afterwards hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
