/*
 * Limits leads to those owned by the logged-in user, starting on with the All Time window. The
 * database query adds an owner-id condition, and the in-memory predicate combines the shared
 * status and date checks with a comparison against the owner's user id. Events are posted after a
 * background fetch, and a leads-changed event from sync triggers a new post only when the loader
 * is started.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters;

import android.text.TextUtils;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.FilterEvents;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadDao;
import com.ralsario.android.sales.universal.model.LeadStatus;
import com.ralsario.android.util.Log;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * This is the filter that filters owned leads.
 */
public class OwnedLeadsFilter extends LeadsFilter {

    public OwnedLeadsFilter(SaveFilterStateListener saveFilterStateListener) {
        super(saveFilterStateListener);
        setQuickFromAndToDates(Filter.ALL_TIME);
        initFilterOn(true);
    }

    @Override
    public List<LeadStatus> getAllStatuses() {
        // Statuses come in cached order, which is also the order getStatusAtIndex uses.
        return Application.getGlobalCache().getLeadStatusesAllOrdered();
    }

    @Override
    protected WhereCondition ownerWhereCondition() {
        String loggedInUserId = getLoggedInUserId();
        if (loggedInUserId != null) {
            // Without a user id, a raw SQL condition of 0 evaluates false, so the query returns no
            // leads.
            return LeadDao.Properties.OwnerId.eq(loggedInUserId);
        } else {
            Log.exception(new IllegalStateException("No ID for logged in user!"));
            return new WhereCondition.StringCondition("0");
        }
    }

    @Override
    public Predicate<Lead> getPredicateForWhenFilterIsOn() {
        // This id comes from the global cache's user, while the database condition uses
        // LoggedInUser.
        String userId = Application.getGlobalCache()
                                   .getUser()
                                   .getId();
        // A lead with no owner is compared using an empty id.
        Predicate<Lead> correctUserId = lead -> TextUtils.equals(lead.getOwner() != null ? lead.getOwner()
                                                                                               .getUserId() : "", userId);
        // A lead must pass both the status and date checks and the owner check.
        return Predicates.<Lead>and(generateLeadFilterPredicate(), correctUserId);
    }

    @Override
    public void postEvent() {
        DaoSession daoSession = Application.getDaoSession();
        fetchFilteredItemsAsync(
                (loader, to) -> EventBus.getInstance().post(new FilterEvents.UpToDateFilteredOwnedLeads(to),
                        daoSession));
    }

    /**
     * Called by the event bus on the main thread; isStarted reflects the Loader's started state,
     * which forceLoad alone does not set, so no refetch happens until the loader has been started.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeadsChangedEvent(SyncEvents.LeadsChangedEvent event) {
        if (getFetcher().isStarted()) {
            postEvent();
        }
    }
}
