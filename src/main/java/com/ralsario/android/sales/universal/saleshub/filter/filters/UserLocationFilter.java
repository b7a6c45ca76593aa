/*
 * Filters user location records by creation date and by a set of selected user ids, both as a
 * greenDAO query and as an in-memory predicate. The filtered list is posted on the event bus. A
 * static flag, cached in memory and in private shared preferences, records whether locations exist
 * for any user other than the logged-in one. The selection is a plain set changed through
 * setSelectedUsers, which saves and posts a filter-changed event. The initial-default flag is only
 * stored and returned here.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.FilterEvents;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.UserLocation;
import com.ralsario.android.sales.universal.model.UserLocationDao;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.util.CollectionUtils;
import com.ralsario.android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;

public class UserLocationFilter extends DatabaseFilter<UserLocation>
{
	private static final String SHARED_PREFS_NAME = "com.ralsario.UserLocationFilter";
	private static final String EXISTS_USER_LOCATIONS = "exists_user_locations";
	/**
	 * Null until the first read or update, so existsUserLocations falls back to preferences and
	 * then to the database.
	 */
	private static Boolean sExistsUserLocations;

	/**
	 * Starts empty, so the query's IN condition has no ids to match until setSelectedUsers adds
	 * some.
	 */
	private Set<String> mSelectedUserIds;
	/**
	 * Only read and written through its accessors; nothing in this class sets it.
	 */
	private boolean mInitialDefaultSet;

	public UserLocationFilter(Filter.SaveFilterStateListener saveListener)
	{
		super(saveListener);

		mSelectedUserIds = new HashSet<String>();

		setQuickFromAndToDates("Today");
		initFilterOn(false);
	}

	/**
	 * Looks first in memory, then in preferences, then in the database through
	 * updateExistsUserLocations, which fills both caches.
	 */
	public static boolean existsUserLocations()
	{
		if (sExistsUserLocations == null)
		{
			SharedPreferences sharedPreferences = getSharedPreferences();

			if (sharedPreferences.contains(EXISTS_USER_LOCATIONS))
			{
				sExistsUserLocations = sharedPreferences.getBoolean(EXISTS_USER_LOCATIONS, false);
			}
			else
			{
				updateExistsUserLocations();
			}
		}

		return sExistsUserLocations;
	}

	/**
	 * Counts location rows whose user id differs from the logged-in user, with limit(1) applied;
	 * any non-zero count means true. A missing user id is logged and stored as false.
	 */
	public static void updateExistsUserLocations()
	{
		boolean exists = false;

		LoggedInUser loggedInUser = LoggedInUser.getInstance();
		String userId = loggedInUser.getUserId();

		if (userId != null)
		{
			long count = Application.getDaoSession().getUserLocationDao().queryBuilder().where(UserLocationDao.Properties.UserId.notEq(userId)).limit(1).count();
			exists = count != 0;
		}
		else
		{
			Log.exception(new IllegalStateException("No ID for logged in user!"));
		}

		sExistsUserLocations = exists;

		getSharedPreferences().edit().putBoolean(EXISTS_USER_LOCATIONS, exists).apply();
	}

	private static SharedPreferences getSharedPreferences()
	{
		return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the persisted value is cleared; the in-memory flag keeps its value.
	 */
	public static void clearSharedPreferences()
	{
		getSharedPreferences().edit().clear().apply();
	}

	@Override
	protected Query<UserLocation> getQuery()
	{
		// A null id is logged and dropped from the selection before the ids go into the IN
		// condition.
		if (mSelectedUserIds.contains(null))
		{
			Log.exception(new IllegalStateException("Select params cannot be null!"));
			mSelectedUserIds.remove(null);
		}

		// Any quick date other than "All Time" needs both dates and bounds DateCreated inclusively
		// on each side. For example, "Today" with both dates set gives DateCreated >= from,
		// DateCreated <= to, and UserId in the selection. A missing date throws instead of running
		// the query.
		if (!getQuickDate().equals("All Time"))
		{
			if (getFromDate() != null && getToDate() != null)
			{

				return Application.getDaoSession().getUserLocationDao().queryBuilder().where(UserLocationDao.Properties.DateCreated.ge(getFromDate()), UserLocationDao.Properties.DateCreated.le(getToDate()), UserLocationDao.Properties.UserId.in(mSelectedUserIds)).build();
			}
			else
			{
				throw new IllegalStateException("Select params cannot be null! " + getFromDate() + ", " + getToDate());
			}
		}
		else
		{
			return Application.getDaoSession().getUserLocationDao().queryBuilder().where(UserLocationDao.Properties.UserId.in(mSelectedUserIds)).build();
		}
	}

	@Override
	public Predicate<UserLocation> getPredicateForWhenFilterIsOn()
	{
		// The bounds and the id set are captured when the predicate is built, so a later change to
		// the dates or selection needs a new predicate.
		final long startDate = getFromDateNonNull().getTime();
		final long endDate = getToDateNonNull().getTime();
		final Set<String> selectedUserIds = CollectionUtils.toSet(mSelectedUserIds);
		Predicate<UserLocation> startDatePredicate = new Predicate<UserLocation>()
		{
			@Override
			public boolean apply(@Nullable UserLocation userLocation)
			{
				return userLocation != null && userLocation.getDateCreated().getTime() >= startDate;
			}
		};
		Predicate<UserLocation> endDatePredicate = new Predicate<UserLocation>()
		{
			@Override
			public boolean apply(@Nullable UserLocation userLocation)
			{
				return userLocation != null && userLocation.getDateCreated().getTime() <= endDate;
			}
		};
		Predicate<UserLocation> selectedUserIdsPredicate = new Predicate<UserLocation>()
		{
			@Override
			public boolean apply(@Nullable UserLocation userLocation)
			{
				return userLocation != null && selectedUserIds.contains(userLocation.getUserId());
			}
		};
		Predicate<UserLocation> dateCreatedNotNull = new Predicate<UserLocation>()
		{
			@Override
			public boolean apply(@Nullable UserLocation userLocation)
			{
				return userLocation != null && userLocation.getDateCreated() != null;
			}
		};
		Predicate<UserLocation> userIdNotNull = new Predicate<UserLocation>()
		{
			@Override
			public boolean apply(@Nullable UserLocation userLocation)
			{
				return userLocation != null && userLocation.getUserId() != null;
			}
		};

		Predicate<UserLocation> result = Predicates.and(startDatePredicate,
				endDatePredicate,
				Predicates.and(selectedUserIdsPredicate, userIdNotNull));
		// Guava's and() stops at the first false, so putting the null-date check first keeps the
		// date predicates from calling getTime on a null date.
		result = Predicates.and(dateCreatedNotNull, result);
		return result;
	}

	@Override
	public void postEvent()
	{
		final DaoSession daoSession = Application.getDaoSession();

		fetchFilteredItemsAsync(new Loader.OnLoadCompleteListener<List<UserLocation>>()
		{

			@Override
			public void onLoadComplete(Loader<List<UserLocation>> loader, List<UserLocation> userLocations)
			{
				EventBus.getInstance().post(new FilterEvents.UpToDateFilteredUserLocations(userLocations), daoSession);
			}

		});
	}

	/**
	 * Deselection runs before selection, so an id in both sets ends up selected. A null
	 * pendingDeselect removes nothing, but selectedUserIds must not be null.
	 */
	public void setSelectedUsers(Set<String> selectedUserIds, Set<String> pendingDeselect)
	{
		if (pendingDeselect != null) mSelectedUserIds.removeAll(pendingDeselect);
		mSelectedUserIds.addAll(selectedUserIds);

		saveChangesAndPostFilterChangedEvent();
	}

	public Set<String> getSelectedUserIds()
	{
		// Returns the live set, so changes made through it alter the filter without saving or
		// posting an event.
		return mSelectedUserIds;
	}

	public boolean isInitialDefaultSet()
	{
		return mInitialDefaultSet;
	}

	public void setInitialDefaultSet(boolean initialDefaultSet)
	{
		this.mInitialDefaultSet = initialDefaultSet;
	}
}
