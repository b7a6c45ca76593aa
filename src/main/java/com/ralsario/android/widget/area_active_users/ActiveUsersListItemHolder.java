/*
 * Row view holder for the area user list. It shows a profile icon taken from the global user-icon
 * cache, a name and a locale-formatted date range. It also stores the bound AreaUserHistory and
 * user id, so AreaUserList can read them back when unassigning. The holder is its row's
 * context-menu listener, and the menu's single delete item passes the holder's current adapter
 * position to the owning AreaUserList.deleteUserAtPosition.
 */
package com.ralsario.android.widget.area_active_users;

import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.util.TrackerUtilsKt;

import java.util.Date;

public class ActiveUsersListItemHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener
{
	private ImageView    mProfileImage;
	private TextView     mFullName;
	private AreaUserList mAreaUserList;
	private AreaUserHistory mAreaUserHistory;
	private String mUserId;
	private TextView mStartEndDate;

	/**
	 * itemView must contain the profile_image, full_name and start_end_date views. areaUserList is
	 * the list that receives delete requests from this row's menu.
	 */
	public ActiveUsersListItemHolder(View itemView, AreaUserList areaUserList)
	{
		super(itemView);
		mProfileImage = itemView.findViewById(R.id.profile_image);
		mFullName = itemView.findViewById(R.id.full_name);
		mStartEndDate = itemView.findViewById(R.id.start_end_date);

		itemView.setOnCreateContextMenuListener(this);
		mAreaUserList = areaUserList;
	}

	public void setProfileImage(String userId)
	{
		// The icon is not loaded here; it is looked up by user id in the application-wide icon
		// cache.
		Bitmap bitmap = Application.getGlobalCache().getUserIconCache().get(userId);
		mProfileImage.setImageBitmap(bitmap);
	}

	public void setFullName(String fullName)
	{
		mFullName.setText(fullName);
	}

	/**
	 * There are three cases. A start date alone shows only that date, and no dates show empty
	 * text. Any other pair shows "start - end", with a null side formatted as empty, so an end
	 * date with no start gives " - " followed by the end date.
	 */
	public void setStartEndDate(Date startDate, Date endDate)
	{
		if(startDate != null && endDate == null)
		{
			mStartEndDate.setText(getShortenedFormat(startDate));
		}
		else if(startDate == null && endDate == null)
		{
			mStartEndDate.setText("");
		}
		else
		{
			mStartEndDate.setText(getShortenedFormat(startDate) + " - " + getShortenedFormat(endDate));
		}
	}

	private String getShortenedFormat(Date date)
	{
		if(date == null)
		{
			return "";
		}
		// Uses the device's locale date format, obtained through the application context.
		return DateFormat
				.getDateFormat(Application
						.getInstance()
						.getApplicationContext())
				.format(date);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.add(
				Menu.NONE,
				R.id.action_delete,
				Menu.NONE,
				Application.getInstance().getResources().getString(R.string.delete)
		).setOnMenuItemClickListener(item -> {
			TrackerUtilsKt.trackAction("activeUsersListItemHolderContextMenuItemClick", TrackerUtilsKt.valuesOf("item", item.getTitle()));
			// getAdapterPosition is negative while the row is removed or waiting for layout, so
			// the delete is skipped rather than removing a wrong or missing index.
			if(getAdapterPosition() >= 0)
			{
				mAreaUserList.deleteUserAtPosition(getAdapterPosition());
			}
			// Returning false leaves the click unconsumed, so the menu's normal handling
			// continues.
			return false;
		});
	}

	public void setAreaUserHistory(AreaUserHistory areaUserHistory)
	{
		mAreaUserHistory = areaUserHistory;
	}

	public AreaUserHistory getAreaUserHistory()
	{
		return mAreaUserHistory;
	}

	public void setUserId(String userId)
	{
		mUserId = userId;
	}

	public String getUserId()
	{
		return mUserId;
	}
}
