/*
 * Tracker for the ASSIGN_AREAS organisation tree. Its change hook is empty, so a reconcile here
 * only saves through the listener and posts no selection event.
 */
package com.ralsario.android.sales.universal.saleshub.filter.idtrackers;

import com.ralsario.android.sales.universal.model.organization.OrgTreeType;

public class SelectedManagedUserIdTracker extends SelectedIdTracker
{
    protected SelectedManagedUserIdTracker()
    {

    }
    
    public SelectedManagedUserIdTracker(SaveListener saveListener)
    {
        super(saveListener);
    }
    
    @Override
    protected OrgTreeType getOrgTreeType()
    {
        return OrgTreeType.ASSIGN_AREAS;
    }
    
    @Override
    protected void postSelectedIdsChangedEvent()
    {
    }
}
