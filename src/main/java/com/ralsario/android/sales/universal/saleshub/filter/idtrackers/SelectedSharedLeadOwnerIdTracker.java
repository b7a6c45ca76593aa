/*
 * Tracker for the VIEW_OTHER_LEADS organisation tree that, after each reconcile, posts the number
 * of selected shared-lead owners on the event bus.
 */
package com.ralsario.android.sales.universal.saleshub.filter.idtrackers;

import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.OneWayEvents;
import com.ralsario.android.sales.universal.model.organization.OrgTreeType;

public class SelectedSharedLeadOwnerIdTracker extends SelectedIdTracker
{
    /**
     * Used by the Gson adapter, which sets both id sets directly; the listener comes later through
     * initAfterMadeFromGson.
     */
    protected SelectedSharedLeadOwnerIdTracker()
    {

    }

    public SelectedSharedLeadOwnerIdTracker(SaveListener saveListener)
    {
        super(saveListener);
    }

    @Override
    protected OrgTreeType getOrgTreeType()
    {
        return OrgTreeType.VIEW_OTHER_LEADS;
    }

    @Override
    protected void postSelectedIdsChangedEvent()
    {
        EventBus.getInstance().post(new OneWayEvents.SelectedSharedLeadOwnersChanged(count()));
    }
}
