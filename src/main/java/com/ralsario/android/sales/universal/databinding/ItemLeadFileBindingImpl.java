/*
 * Binds a Lead and a LeadFile to the item_lead_file views by using a set of dirty bits. setLead
 * sets 0x1, setLeadFile sets 0x2 and invalidateAll sets 0x4, and each of them requests a rebind.
 * executeBindings takes and clears the bits under the lock, then refreshes only the views whose
 * inputs changed. The constructor maps the layout into a twelve-slot array, passes the views to
 * the base class and calls invalidateAll, so the first pass binds everything. This variant has no
 * guideline7 view, so that field is null.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class ItemLeadFileBindingImpl extends ItemLeadFileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each listed view id to its slot in the bindings array. Slots 0 to 5 are not listed;
        // they hold the views whose tags are cleared after construction.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.centralContainer, 6);
        sViewsWithIds.put(R.id.ilfIvThumbnail, 7);
        sViewsWithIds.put(R.id.guideline, 8);
        sViewsWithIds.put(R.id.guideline2, 9);
        sViewsWithIds.put(R.id.view, 10);
        sViewsWithIds.put(R.id.ilfPbDownloading, 11);
    }

    public ItemLeadFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover indices 0 through 11, which the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemLeadFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) null
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[11]
            , (com.ralsario.android.widget.SwipeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[10]
            );
        // Clears the tags on the mapped views once they are stored in fields.
        this.iflIvDownload.setTag(null);
        this.ilfLlDelete.setTag(null);
        this.ilfLlRemoveFromDevice.setTag(null);
        this.ilfSlMain.setTag(null);
        this.ilfTvDateModified.setTag(null);
        this.ilfTvFileName.setTag(null);
        setRootTag(root);
        // Sets only the 0x4 bit, so the first executeBindings refreshes every view even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, since 0x4 alone already selects both update blocks in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x4 full-refresh bit, means the views are out of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 11 and 12 are the ids the setters pass to notifyPropertyChanged. Any other id
        // changes nothing and returns false.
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
            // Bit 0x1 on its own makes the next pass update only the delete-swipe view.
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of the change on id 11 before the rebind is requested.
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setLeadFile(@Nullable com.ralsario.android.sales.universal.model.LeadFile LeadFile) {
        this.mLeadFile = LeadFile;
        synchronized(this) {
            // Bit 0x2 selects the download icon, the right-swipe views and both text views in
            // executeBindings.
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
            // Reads and resets the bits under the lock, so a setter that runs during binding sets
            // fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the variables into locals once, so both update blocks use the same values.
        com.ralsario.android.sales.universal.model.Lead lead = mLead;
        com.ralsario.android.sales.universal.model.LeadFile leadFile = mLeadFile;
        java.lang.String leadFileTitle = null;
        java.util.Date leadFileVisibleCreated = null;

        // Mask 0x6 means leadFile changed or a full refresh was asked for. For example, after only
        // setLeadFile the bits are 0x2, and 0x2 & 0x6 is nonzero.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null leadFile the title and date stay null, and those nulls are still
                // passed to the views below.
                if (leadFile != null) {
                    // read leadFile.visibleCreated
                    leadFileVisibleCreated = leadFile.getVisibleCreated();
                    // read leadFile.title
                    leadFileTitle = leadFile.getTitle();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The adapters receive the whole leadFile, null included, while the date and name
            // views get the values read above.
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.setFileDownloadState(this.iflIvDownload, leadFile);
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.showOrHideRightSwipe(this.ilfLlRemoveFromDevice, leadFile);
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.setRightSwipeEnabled(this.ilfSlMain, leadFile);
            com.ralsario.android.sales.universal.saleshub.leaddetail.files.BindingAdaptersKt.setLeadDate(this.ilfTvDateModified, leadFileVisibleCreated);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ilfTvFileName, leadFileTitle);
        }
        // Mask 0x5 means lead changed or a full refresh was asked for. A lead-only change (bits
        // 0x1) runs just this call and skips every file view.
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
