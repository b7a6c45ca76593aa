/*
 * Builds the two pages of a pager that shows an area's user assignments: page 0 lists current
 * assignments and page 1 lists past ones, each as an AreaUserList built from the lists given to
 * the constructor. The pager calls instantiateItem for each page, which stores the new list in a
 * field so the swipe handlers and the protected getters can reach it. Swiping a current user
 * unassigns them and passes the past-users list along. Swiping a past user deletes that row. Each
 * swipe is also logged as a tracked action.
 */
package com.ralsario.android.sales.universal.saleshub.map.areamanagement;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.Area;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.util.TrackerUtilsKt;
import com.ralsario.android.widget.area_active_users.ActiveUsersListItemHolder;
import com.ralsario.android.widget.area_active_users.AreaUserList;
import com.ralsario.android.widget.area_active_users.AreaUsersListAdapter;
import com.ralsario.android.widget.swipeableitem.OnSwipeListener;

import java.util.List;

public class AreaInfoPagerAdapter extends PagerAdapter {
    /**
     * Set only in instantiateItem, so each stays null until the pager has built that page and is
     * replaced whenever the page is rebuilt.
     */
    private AreaUserList currentUsersList;
    private AreaUserList pastUsersList;
    private List<AreaUserHistory> mCurrentUsers;
    private List<AreaUserHistory> mPastUsers;
    private Area mArea;

    public AreaInfoPagerAdapter(List<AreaUserHistory> currentUsers,
                                List<AreaUserHistory> pastUsers,
                                Area area) {
        mCurrentUsers = currentUsers;
        mPastUsers = pastUsers;
        mArea = area;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes all child views of the container; the position and object arguments are not
        // consulted.
        container.removeAllViews();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        AreaUserList theViewToReturn = null;
        // Only positions 0 and 1 are handled, matching getCount; any other position throws.
        switch (position) {
            case 0: {
                currentUsersList = new AreaUserList(collection, mCurrentUsers, R.string.current_users_delete_snackbar,
                        AreaUsersListAdapter.COMPARE_TYPE.CURRENT_ASSIGNMENTS, mArea);
                currentUsersList.setOnSwipeListener(new OnSwipeListener<ActiveUsersListItemHolder>() {
                    @Override
                    public void onSwipe(ActiveUsersListItemHolder item) {
                        TrackerUtilsKt.trackAction("areaInfoPagerAdapterCurrentUserListSwipe");
                        // Hands over the past-users list together with the swiped row; that field
                        // is still null if page 1 has not been instantiated yet.
                        currentUsersList.unassignActiveUserFromArea(item, pastUsersList);
                    }
                });
                theViewToReturn = currentUsersList;
                collection.addView(currentUsersList);
                break;
            }
            case 1: {
                pastUsersList = new AreaUserList(collection, mPastUsers, R.string.past_users_delete_snackbar,
                        AreaUsersListAdapter.COMPARE_TYPE.PAST_ASSIGNMENTS, mArea);
                pastUsersList.setOnSwipeListener(new OnSwipeListener<ActiveUsersListItemHolder>() {
                    @Override
                    public void onSwipe(ActiveUsersListItemHolder item) {
                        TrackerUtilsKt.trackAction("areaInfoPagerAdapterPastUserListSwipe");
                        // The holder's adapter position picks the row to delete from the past
                        // list.
                        pastUsersList.deleteUserAtPosition(item.getAdapterPosition());
                    }
                });
                theViewToReturn = pastUsersList;
                collection.addView(pastUsersList);
                break;
            }
            default: {
                throw new RuntimeException("Invalid position: " + position);
            }
        }
        return theViewToReturn;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only position 0 gets the current title; every other position, including out-of-range
        // ones, gets the past title.
        if (position == 0) {
            return Application.getInstance().getResources().getString(R.string.current);
        }

        return Application.getInstance().getResources().getString(R.string.past);
    }

    protected AreaUserList getCurrentUsersList() {
        return currentUsersList;
    }

    protected AreaUserList getPastUsersList() {
        return pastUsersList;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in instantiateItem, which throws for anything beyond 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so identity comparison is enough.
        return view == object;
    }
}
