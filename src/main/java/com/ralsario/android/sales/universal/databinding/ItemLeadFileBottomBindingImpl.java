/*
 * Binds a Uri to the single image view of item_lead_file_bottom. setImagePath sets dirty bit 0x1
 * and invalidateAll sets 0x2, and either one requests a rebind. executeBindings then passes the
 * current Uri to setImage whenever either bit is set. The constructor maps two slots: the root
 * ConstraintLayout at 0 and the image at 1.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemLeadFileBottomBindingImpl extends ItemLeadFileBottomBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No views are located by id, so the map is null; both views come from tagged slots.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemLeadFileBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots hold the root at index 0 and the image view at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemLeadFileBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.imageView.setTag(null);
        // The root is kept as a private field because the base class has no field for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone forces the first setImage call, even with a null Uri.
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
        // Id 8 matches the id that setImagePath notifies; any other id returns false.
        if (8 == variableId) {
            setImagePath((android.net.Uri) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImagePath(@Nullable android.net.Uri ImagePath) {
        this.mImagePath = ImagePath;
        synchronized(this) {
            // Marks the image as changed, so the next pass calls setImage again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and resetting the bits in one locked step means a later setImagePath starts
            // a fresh pass.
            mDirtyFlags = 0;
        }
        android.net.Uri imagePath = mImagePath;

        // Mask 0x3 covers both bits, so a variable change and a full refresh both reach setImage;
        // a null Uri is passed on unchanged.
        if ((dirtyFlags & 0x3L) != 0) {

            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.setImage(this.imageView, imagePath);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): imagePath
        flag 1 (0x2L): null
    flag mapping end*/
}
