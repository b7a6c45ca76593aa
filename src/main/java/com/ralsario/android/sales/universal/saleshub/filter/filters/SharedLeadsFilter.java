/*
 * Narrows leads owned by other users to the owners held in a selected-id tracker. It does this
 * both as a database condition and as an in-memory predicate, and posts the filtered list on the
 * event bus. A static flag records whether any lead owned by someone other than the logged-in user
 * exists. The flag is cached in memory and in private shared preferences, and the database is
 * queried only when neither cache holds it. After Gson restores the filter, initAfterMadeFromGson
 * must run so the tracker gets a save listener again.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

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
import com.ralsario.android.sales.universal.saleshub.filter.idtrackers.SelectedIdTracker;
import com.ralsario.android.sales.universal.saleshub.filter.idtrackers.SelectedSharedLeadOwnerIdTracker;
import com.ralsario.android.util.Log;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.WhereCondition;

public class SharedLeadsFilter extends LeadsFilter
{
	private static final String SHARED_PREFS_NAME = "com.ralsario.SharedLeadsFilter";
	private static final String EXISTS_SHARED_LEADS = "exists_shared_leads";
	/**
	 * Null until the first read or update, which makes existsSharedLeads fall back to preferences
	 * and then to the database.
	 */
	private static Boolean sExistsSharedLeads;
	/**
	 * Built with this filter as its save listener, so selection changes in the tracker call back
	 * into this filter's save-and-post path.
	 */
	private SelectedIdTracker mSelectedIdTracker;

	public SharedLeadsFilter(Filter.SaveFilterStateListener saveListener)
	{
		super(saveListener);
		mSelectedIdTracker = new SelectedSharedLeadOwnerIdTracker(this);

		// A new filter covers the "Today" quick range and starts switched off.
		setQuickFromAndToDates("Today");
		initFilterOn(false);
	}

	@Override
	public List<LeadStatus> getAllStatuses()
	{
		return Application.getGlobalCache().getLeadStatusesNonDataGridOrdered();
	}

	@Override
	public void initAfterMadeFromGson(Filter.SaveFilterStateListener saveFilterStateListener)
	{
		super.initAfterMadeFromGson(saveFilterStateListener);
		// A tracker rebuilt by the Gson adapter has no listener, so it is bound to this filter
		// here before any selection change can save.
		mSelectedIdTracker.initAfterMadeFromGson(this);
	}

	@Override
	protected WhereCondition ownerWhereCondition()
	{
		// The database condition matches the OwnerId column against every id currently held by the
		// tracker.
		return (LeadDao.Properties.OwnerId.in(getSelectedIdTracker().getIds()));
	}

	@Override
	public boolean isNothingSelected()
	{
		// An empty owner selection counts as nothing selected, even when the base filter has other
		// choices made.
		return super.isNothingSelected() || getSelectedIdTracker().getIds().isEmpty();
	}

	/**
	 * Looks first in memory, then in preferences, then in the database through
	 * updateExistsSharedLeads, which fills both caches. Later calls therefore return from memory.
	 */
	public static boolean existsSharedLeads()
	{
		if (sExistsSharedLeads == null)
		{
			if (getSharedPreferences().contains(EXISTS_SHARED_LEADS))
			{
				sExistsSharedLeads = getSharedPreferences().getBoolean(EXISTS_SHARED_LEADS, false);
			}
			else
			{
				updateExistsSharedLeads();
			}
		}

		return sExistsSharedLeads;
	}

	/**
	 * Counts leads whose owner differs from the logged-in user, with limit(1) applied, and treats
	 * any non-zero count as true. With no logged-in user id it logs the problem and stores false.
	 * The result goes into memory and, through an asynchronous apply, into preferences.
	 */
	public static void updateExistsSharedLeads()
	{
		boolean exists = false;

		String loggedInUserId = getLoggedInUserId();

		if (loggedInUserId != null)
		{
			long numEntries = getDaoSession().getLeadDao().queryBuilder().where(LeadDao.Properties.OwnerId.notEq(loggedInUserId)).limit(1).count();
			exists = numEntries != 0;
		}
		else
		{
			Log.exception(new IllegalStateException("No ID for logged in user!"));
		}

		sExistsSharedLeads = exists;
		getSharedPreferences().edit().putBoolean(EXISTS_SHARED_LEADS, exists).apply();
	}

	private static SharedPreferences getSharedPreferences()
	{
		return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the persisted value is removed; the in-memory flag keeps its value until
	 * updateExistsSharedLeads runs again.
	 */
	public static void clearSharedPreferences()
	{
		getSharedPreferences().edit().clear().apply();
	}

	/**
	 * The result is the AND of the base lead predicate, a tracker-membership check and a
	 * not-the-logged-in-user check. For example, with user "u1" logged in and a tracker holding
	 * {u1, u2}, a lead owned by u1 fails the last check while one owned by u2 passes.
	 */
	@Override
	public Predicate<Lead> getPredicateForWhenFilterIsOn()
	{
		final String loggedInUserId = Application.getGlobalCache().getUser().getId();

		Predicate<Lead> excludeSelfPredicate = new Predicate<Lead>()
		{
			@Override
			public boolean apply(@Nullable Lead lead)
			{
				// A lead without an owner is treated as having the empty user id, so it passes
				// this check but passes the tracker check only if the tracker holds that empty id.
				String userId = (lead.getOwner() != null) ? lead.getOwner().getUserId() : "";
				return !TextUtils.equals(userId, loggedInUserId);
			}
		};

		Predicate<Lead> selectedUserIdsPredicate = new Predicate<Lead>()
		{
			@Override
			public boolean apply(@Nullable Lead lead)
			{
				String leadUserId = (lead.getOwner() != null) ? lead.getOwner().getUserId() : "";
				return mSelectedIdTracker.contains(leadUserId);
			}
		};

		Predicate<Lead> innerOwnerPredicates = generateLeadFilterPredicate();
		innerOwnerPredicates = com.google.common.base.Predicates.and(innerOwnerPredicates, selectedUserIdsPredicate);
		innerOwnerPredicates = com.google.common.base.Predicates.and(innerOwnerPredicates, excludeSelfPredicate);

		return innerOwnerPredicates;
	}

	public SelectedIdTracker getSelectedIdTracker()
	{
		return mSelectedIdTracker;
	}

	@Override
	public void postEvent()
	{
		// The session is read before the asynchronous load starts and is handed to the bus
		// together with the loaded leads.
		final DaoSession daoSession = getDaoSession();

		fetchFilteredItemsAsync(new Loader.OnLoadCompleteListener<List<Lead>>()
		{
			@Override
			public void onLoadComplete(Loader<List<Lead>> loader, List<Lead> leads)
			{
				EventBus.getInstance().post(new FilterEvents.UpToDateFilteredSharedLeads(leads), daoSession);
			}

		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLeadsChangedEvent(SyncEvents.LeadsChangedEvent event)
	{
		// Leads are refetched after a sync only while the fetcher is started, so a filter that is
		// not loading does no work on sync events.
		if (getFetcher().isStarted()) postEvent();
	}
}
