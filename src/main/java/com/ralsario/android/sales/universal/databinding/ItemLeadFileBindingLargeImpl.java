/*
 * Binds a Lead and a LeadFile to the large variant of item_lead_file in the same way as the
 * standard variant, with the same setters, bit values and update blocks. Only the view mapping
 * differs: this layout has guideline7 at slot 11 and no guideline2, so guideline2 is null, and the
 * divider view and progress bar take slots 9 and 10. Dirty bits 0x1 for lead, 0x2 for leadFile and
 * 0x4 for a full refresh decide which views executeBindings touches.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class ItemLeadFileBindingLargeImpl extends ItemLeadFileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Resource id to bindings-slot table for the views located by id. The untagged slots
        // differ from the standard variant, for example ilfPbDownloading is at 10 here, not 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.centralContainer, 6);
        sViewsWithIds.put(R.id.ilfIvThumbnail, 7);
        sViewsWithIds.put(R.id.guideline, 8);
        sViewsWithIds.put(R.id.view, 9);
        sViewsWithIds.put(R.id.ilfPbDownloading, 10);
        sViewsWithIds.put(R.id.guideline7, 11);
    }

    public ItemLeadFileBindingLargeImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 12 must cover slot 11, where guideline7 sits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemLeadFileBindingLargeImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes null for guideline2 because this layout has no such view; bindings[11] fills
        // guideline7 instead.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) null
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[10]
            , (com.ralsario.android.widget.SwipeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[9]
            );
        // Tags on the six tagged views are reset to null after mapping.
        this.iflIvDownload.setTag(null);
        this.ilfLlDelete.setTag(null);
        this.ilfLlRemoveFromDevice.setTag(null);
        this.ilfSlMain.setTag(null);
        this.ilfTvDateModified.setTag(null);
        this.ilfTvFileName.setTag(null);
        setRootTag(root);
        // Starts with a full-refresh request so all views receive their initial state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 by itself satisfies both the 0x6 and 0x5 masks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any bit, including the full-refresh one, is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by variable id; an unknown id returns false and leaves both variables
        // untouched.
        if (11 == variableId) {
            setLead((com.ralsario.android.sales.universal.model.Lead) variable);
        }
        else if (12 == variableId) {
            setLeadFile((com.ralsario.android.sales.universal.model.LeadFile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLead(@Nullable com.ralsario.android.sales.universal.model.Lead Lead) {
        this.mLead = Lead;
        synchronized(this) {
            // Marks only the lead input as changed; the next pass then calls just
            // showOrHideLeftSwipe.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 11 that setVariable maps to setLead.
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setLeadFile(@Nullable com.ralsario.android.sales.universal.model.LeadFile LeadFile) {
        this.mLeadFile = LeadFile;
        synchronized(this) {
            // Marks the leadFile input as changed, which triggers the five file-related updates.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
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
            // The snapshot and reset happen together under the lock, so bits that setters add
            // afterward survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsario.android.sales.universal.model.Lead lead = mLead;
        com.ralsario.android.sales.universal.model.LeadFile leadFile = mLeadFile;
        java.lang.String leadFileTitle = null;
        java.util.Date leadFileVisibleCreated = null;

        // Reads the title and visible-created date only when leadFile or a full refresh is
        // flagged; otherwise both stay null and go unused.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null leadFile leaves the title and date null.
                if (leadFile != null) {
                    // read leadFile.visibleCreated
                    leadFileVisibleCreated = leadFile.getVisibleCreated();
                    // read leadFile.title
                    leadFileTitle = leadFile.getTitle();
                }
        }
        // Same mask as above, so the values just read are always available when these views are
        // updated.
        if ((dirtyFlags & 0x6L) != 0) {

            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.setFileDownloadState(this.iflIvDownload, leadFile);
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.showOrHideRightSwipe(this.ilfLlRemoveFromDevice, leadFile);
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.setRightSwipeEnabled(this.ilfSlMain, leadFile);
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.setLeadDate(this.ilfTvDateModified, leadFileVisibleCreated);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ilfTvFileName, leadFileTitle);
        }
        // A lead change alone gives 0x1, and 0x1 & 0x5 is nonzero, so only the delete view
        // updates.
        if ((dirtyFlags & 0x5L) != 0) {

            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.showOrHideLeftSwipe(this.ilfLlDelete, lead);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): lead
        flag 1 (0x2L): leadFile
        flag 2 (0x4L): null
    flag mapping end*/
}
