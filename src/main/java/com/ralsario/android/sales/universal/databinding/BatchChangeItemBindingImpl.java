/*
 * Binds one LassoBatchChangeItem to a ConstraintLayout row. Its title and subtitle go into two
 * TextViews, and its icon goes through loadOwnerImage into an ImageView. setItem and invalidateAll
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the object lock, then pushes the item's values to the views. Bit 0x1 marks a new item and
 * bit 0x2 a full refresh, and either one alone makes all three views update.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class BatchChangeItemBindingImpl extends BatchChangeItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are located by resource id rather than by tag: the check mark fills slot 4 and
     * the guideline fills slot 5 of the array that mapBindings builds.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.selectOptionCheckMark, 4);
        sViewsWithIds.put(R.id.guideline10, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BatchChangeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots. Slot 0 is the root layout, slots 1 to 3 hold the icon and the
        // two text views that take bound values, and slots 4 and 5 hold the views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BatchChangeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on the root and on the three bound views, now that each is held in a
        // field.
        this.mboundView0.setTag(null);
        this.selectOptionIcon.setTag(null);
        this.selectOptionSubtitle.setTag(null);
        this.selectOptionTitle.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x2 and schedules the first bind,
        // so the views are filled even before any setItem call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 is dropped. That does no harm,
                // because 0x2 alone already passes the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, for example 0x2 from the constructor until the
            // first executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 10 is handled here. Any other id leaves the binding unchanged and
        // returns false, so the caller can tell the variable was not taken.
        if (10 == variableId) {
            setItem((com.ralsario.android.sales.universal.saleshub.lasso.LassoBatchChangeItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false because nothing observable is tracked, which matches the local
        // field count of 0 passed to the superclass.
        return false;
    }

    @Override
    public void setItem(@Nullable com.ralsario.android.sales.universal.saleshub.lasso.LassoBatchChangeItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Setting bit 0x1 under the same lock that executeBindings uses means a bind in
            // progress either sees the bit now or leaves it for the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 10, the same id that setVariable routes to setItem, before the rebind
        // is requested.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setItem arriving during
            // binding sets a fresh bit and gets its own later pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.Bitmap itemIcon = null;
        java.lang.String itemSubTitle = null;
        com.ralsario.android.sales.universal.saleshub.lasso.LassoBatchChangeItem item = mItem;
        java.lang.String itemTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves all three values null, so both text views get null text and
                // loadOwnerImage gets a null bitmap.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.icon
                    itemIcon = item.getIcon();
                    // read item.subTitle
                    itemSubTitle = item.getSubTitle();
                }
        }
        // Uses the same mask as the read above. Flags 0x1 & 0x3 = 0x1 and 0x2 & 0x3 = 0x2 both
        // refresh all three views, while 0 skips them.
        if ((dirtyFlags & 0x3L) != 0) {

            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.loadOwnerImage(this.selectOptionIcon, itemIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectOptionSubtitle, itemSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectOptionTitle, itemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
