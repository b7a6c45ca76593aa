/*
 * RecyclerView adapter that keeps two parallel lists: the area user histories, and at the same
 * index the User resolved for each history's user id. sortAdapterByComparator sorts the histories
 * newest first by start or end date, then rebuilds the user list so the indexes match again. Every
 * change keeps the two lists aligned: deletePosition removes the same index from both, and adding
 * re-sorts and rebuilds. Bound holders receive the history and user id, and AreaUserList later
 * reads them back.
 */
package com.ralsario.android.widget.area_active_users;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AreaUsersListAdapter extends RecyclerView.Adapter<ActiveUsersListItemHolder>
{
	/**
	 * mUsers.get(i) belongs to mAreaUserHistories.get(i). An entry is null when the lookup finds
	 * no user, and onBindViewHolder handles that case.
	 */
	private List<User> mUsers;
	/**
	 * Wrapped with synchronizedList so that single add, remove and get calls are synchronized.
	 */
	private List<AreaUserHistory> mAreaUserHistories = Collections.synchronizedList(new ArrayList<>());
	private AreaUserList mAreaUserList;
	private COMPARE_TYPE mCompareType;
	private Comparator<AreaUserHistory> currentUsersComparator = new Comparator<AreaUserHistory>()
	{
		@Override
		public int compare(AreaUserHistory lhs, AreaUserHistory rhs)
		{
			// Descending by start date because rhs is compared to lhs. For example, start times 5
			// and 9 put 9 first. Every history in a current-assignments list needs a non-null
			// start date.
			return Long.valueOf(rhs.getStartDate().getTime()).compareTo(lhs.getStartDate().getTime());
		}
	};

	private Comparator<AreaUserHistory> pastUsersComparator = new Comparator<AreaUserHistory>()
	{
		@Override
		public int compare(AreaUserHistory lhs, AreaUserHistory rhs)
		{
			// Same descending order by end date, so past-assignment histories need a non-null end
			// date.
			return Long.valueOf(rhs.getEndDate().getTime()).compareTo(lhs.getEndDate().getTime());
		}
	};

	/**
	 * sortAdapterByComparator compares getValue numbers to choose the comparator. Any other type
	 * would leave the list unsorted.
	 */
	public enum COMPARE_TYPE
	{
		CURRENT_ASSIGNMENTS(0),
		PAST_ASSIGNMENTS(1);

		private final int value;

		COMPARE_TYPE(final int newValue)
		{
			value = newValue;
		}

		public int getValue()
		{
			return value;
		}
	}

	public AreaUsersListAdapter(List<AreaUserHistory> areaUserHistories, AreaUserList areaUserList, COMPARE_TYPE comparatorType)
	{
		mAreaUserList = areaUserList;
		mCompareType = comparatorType;
		// Copies the caller's histories into the internal list, so sorting never reorders the
		// caller's list.
		mAreaUserHistories.addAll(areaUserHistories);
		sortAdapterByComparator();
	}

	private void sortAdapterByComparator()
	{
		if(mCompareType.getValue() == COMPARE_TYPE.CURRENT_ASSIGNMENTS.getValue())
		{
			Collections.sort(mAreaUserHistories, currentUsersComparator);
		}
		else if(mCompareType.getValue() == COMPARE_TYPE.PAST_ASSIGNMENTS.getValue()){
			Collections.sort(mAreaUserHistories, pastUsersComparator);
		}

		// A fresh list is built after every sort, so each user sits at the same index as its
		// history.
		mUsers = new ArrayList<>();

		for(AreaUserHistory areaUserHistory : mAreaUserHistories)
		{
			mUsers.add(OrgUserUtils.INSTANCE.getUserByUserId(areaUserHistory.getUserId()));
		}
	}

	@Override
	public ActiveUsersListItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_users_list_item, parent, false);
		return new ActiveUsersListItemHolder(view, mAreaUserList);
	}

	@Override
	public void onBindViewHolder(ActiveUsersListItemHolder holder, int position)
	{
		// A null user is shown with the unknown_user text, while the other fields still come from
		// the history.
		User user = mUsers.get(position);
		if(user != null)
		{
			holder.setFullName(user.getFullName());
		}
		else
		{
			holder.setFullName(Application.getInstance().getResources().getString(R.string.unknown_user));
		}

		AreaUserHistory areaUserHistory = mAreaUserHistories.get(position);

		holder.setProfileImage(areaUserHistory.getUserId());
		holder.setStartEndDate(areaUserHistory.getStartDate(), areaUserHistory.getEndDate());
		holder.setUserId(areaUserHistory.getUserId());
		holder.setAreaUserHistory(areaUserHistory);
	}

	@Override
	public int getItemCount()
	{
		return mAreaUserHistories.size();
	}

	/**
	 * Removes the same index from both lists. notifyItemRemoved animates the removal, and
	 * notifyItemRangeChanged makes the rows that moved up rebind with their new data.
	 */
	public void deletePosition(int adapterPosition)
	{
		mUsers.remove(adapterPosition);
		mAreaUserHistories.remove(adapterPosition);

		notifyItemRemoved(adapterPosition);
		notifyItemRangeChanged(adapterPosition, mAreaUserHistories.size());
	}

	public User getUser(int adapterPosition)
	{
		return mUsers.get(adapterPosition);
	}

	public AreaUserHistory getAreaUserHistory(int adapterPosition)
	{
		return mAreaUserHistories.get(adapterPosition);
	}

	/**
	 * The new history is appended, then everything is re-sorted and refreshed, because its sorted
	 * place is not known in advance.
	 */
	public void addAreaUserHistory(AreaUserHistory areaUserHistory)
	{
		mAreaUserHistories.add(areaUserHistory);
		sortAdapterByComparator();
		notifyDataSetChanged();
	}

	/**
	 * Linear scan using TextUtils.equals, which also treats two nulls as equal. The first match is
	 * deleted, and nothing changes if there is no match.
	 */
	public void deleteAreaUserHistoryById(String serverIdOrClientUniqueId)
	{
		int index = 0;
		boolean found = false;
		for(AreaUserHistory areaUserHistory : mAreaUserHistories)
		{
			if(TextUtils.equals(areaUserHistory.getServerIdOrClientUniqueId(), serverIdOrClientUniqueId))
			{
				found = true;
				break;
			}
			index++;
		}

		if(found)
		{
			deletePosition(index);
		}

	}

	/**
	 * Compares by identity (==), so an equal but separate instance counts as absent.
	 */
	public boolean containsUser(AreaUserHistory areaUserHistory)
	{
		boolean containsUser = false;
		for(AreaUserHistory user : mAreaUserHistories)
		{
			if(user == areaUserHistory)
			{
				containsUser = true;
				break;
			}
		}
		return containsUser;
	}
}
