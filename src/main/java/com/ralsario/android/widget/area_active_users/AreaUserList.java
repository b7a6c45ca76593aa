/*
 * A LinearLayout that wraps a RecyclerView of area user histories, shown through an
 * AreaUsersListAdapter sorted by the given compare type. Deleting a row removes the history from
 * its parent area and from storage, broadcasts change events and records its server id as deleted.
 * It then offers a snackbar undo that reinserts the history as a new record. Unassigning a row
 * removes the user from the area, and its undo moves the history back to current and drops it from
 * a second list that the caller passes in. The visually* methods change only the adapter and
 * persist nothing.
 */
package com.ralsario.android.widget.area_active_users;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.Area;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.sync.area.AreaSyncService;
import com.ralsario.android.widget.swipeableitem.OnSwipeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AreaUserList extends LinearLayout
{

    private RecyclerView mActiveUserList;
    private AreaUsersListAdapter mAreaUsersListAdapter;
    private int mDeleteSnackbarStringResourceId;
    private Area mArea;
    private ItemTouchHelper mSwipeItemTouchHelper;

    /**
     * deleteSnackbarStringResourceId must name a format string with one placeholder, which is
     * filled with the user's full name. comparatorType decides how the adapter orders its rows.
     */
    public AreaUserList(ViewGroup parent, List<AreaUserHistory>  areaUserHistories, int deleteSnackbarStringResourceId, AreaUsersListAdapter.COMPARE_TYPE comparatorType, Area area)
    {
        super(parent.getContext());

        inflate(parent.getContext(), R.layout.recycler_view_layout, this);
        mArea = area;

        mActiveUserList = (RecyclerView)findViewById(R.id.recycler_view);
        mActiveUserList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAreaUsersListAdapter = new AreaUsersListAdapter(areaUserHistories, this, comparatorType);
        mActiveUserList.setAdapter(mAreaUsersListAdapter);

        mDeleteSnackbarStringResourceId = deleteSnackbarStringResourceId;
    }

    /**
     * Called from a row's context menu. The user and history are read before the row is removed,
     * because removal shifts every later index in the adapter.
     */
    public void deleteUserAtPosition(final int adapterPosition)
    {
        User user = mAreaUsersListAdapter.getUser(adapterPosition);
        final AreaUserHistory areaUserHistory = mAreaUsersListAdapter.getAreaUserHistory(adapterPosition);
        // A null history means nothing happens, and no snackbar is shown.
        if(areaUserHistory != null)
        {
            // The row is removed first. The deletion event is then posted with the history in the
            // third slot, and only after that is the history detached from its area and deleted
            // from storage.
            visuallyDeleteUserAtPosition(adapterPosition);
            EventBus.getInstance().post(new SyncEvents.AreaUserHistoriesChangedEvent(null, null, areaUserHistory.asList()));
            areaUserHistory.removeHistoryReferenceFromParentArea();
            areaUserHistory.delete();

            AreaSyncService.postAreaChangedEventForHistories(null, null, areaUserHistory.asList());
            // Only histories that have a server id are added to the deleted-id tracker; histories
            // without one are skipped.
            if(areaUserHistory.getAreaHistoryId() != null)
            {
                AreaSyncService.getDeletedAreaUserHistoryIdTracker().addId(areaUserHistory.getAreaHistoryId());
            }

            // Falls back to the unknown_user text when the adapter holds no User for this row.
            String userFullName = user != null ? user.getFullName() : Application.getInstance().getResources().getString(R.string.unknown_user);

            String snackbarText = String.format(Application.getInstance().getResources().getString(mDeleteSnackbarStringResourceId), userFullName);

            // The coordinator view is looked up inside this layout's own view hierarchy, and the
            // snackbar is attached to it.
            Snackbar
                    .make(findViewById(com.zendesk.sdk.R.id.coordinator), snackbarText, Snackbar.LENGTH_LONG)
                    .setAction(R.string.snackbar_undo, view ->
                    {
                        // Undo does not revive the deleted record. It clears the server id,
                        // assigns a fresh temporary client id and a new modified date, then
                        // inserts the history, so it syncs as a newly created history.
                        areaUserHistory.setAreaHistoryId(null);
                        areaUserHistory.setClientUniqueId(AreaSyncService.getNextTempIdForNewAreaUserHistory());
                        areaUserHistory.setDateModified(new Date());

                        Application.getDaoSession().getAreaUserHistoryDao().insertInTx(areaUserHistory);

                        // Reattaches the history to the area's past or current list according to
                        // isPastHistory. This reverses removeHistoryReferenceFromParentArea.
                        if(areaUserHistory.isPastHistory())
                        {
                            mArea.getPastUserHistories().add(areaUserHistory);
                        }
                        else
                        {
                            mArea.getCurrentUserHistories().add(areaUserHistory);
                        }

                        // Here the history goes in the first (added) slot of the event, while
                        // deletion used the third slot.
                        EventBus.getInstance().post(new SyncEvents.AreaUserHistoriesChangedEvent(areaUserHistory.asList(), null, null));
                        AreaSyncService.resetCacheOnAreasWithHistories(null, areaUserHistory.asList(), null);
                        AreaSyncService.postAreaChangedEventForHistories(areaUserHistory.asList(), null, null);

                    })
                    .show();
        }
    }

    /**
     * Detaches any earlier swipe helper first, so only one helper ever handles this list. Passing
     * null turns swiping off.
     */
    public void setOnSwipeListener(OnSwipeListener<ActiveUsersListItemHolder> listener)
    {
        if(mSwipeItemTouchHelper != null)
            mSwipeItemTouchHelper.attachToRecyclerView(null);

        if(listener == null)
        {
            mSwipeItemTouchHelper = null;
        }
        else
        {
            // The listener is given the adapter before its helper is attached to the RecyclerView.
            listener.setBaseAdapter(mActiveUserList.getAdapter());

            mSwipeItemTouchHelper = new ItemTouchHelper(listener);
            mSwipeItemTouchHelper.attachToRecyclerView(mActiveUserList);
        }
    }

    private void visuallyDeleteUserAtPosition(int adapterPosition)
    {
        mAreaUsersListAdapter.deletePosition(adapterPosition);
    }

    public void visuallyAddUser(AreaUserHistory user)
    {
        // Adds the history only if this exact instance is not already shown, because the adapter
        // compares by identity. Each add re-sorts the list.
        if(!mAreaUsersListAdapter.containsUser(user))
        {
            mAreaUsersListAdapter.addAreaUserHistory(user);
        }
    }

    /**
     * Does nothing when no row has the given id.
     */
    public void visuallyDeleteUserById(String serverIdOrClientUniqueId)
    {
        mAreaUsersListAdapter.deleteAreaUserHistoryById(serverIdOrClientUniqueId);
    }

    public void unassignActiveUserFromArea(final ActiveUsersListItemHolder holder, final AreaUserList listUserShouldBeSwitchedTo)
    {
        // Removes the row at the holder's current position. The user id is then passed as the only
        // removal to Area.setUsers, with null for additions.
        visuallyDeleteUserAtPosition(holder.getAdapterPosition());
        ArrayList<String> usersToDelete = new ArrayList<>();
        usersToDelete.add(holder.getUserId());
        mArea.setUsers(null, usersToDelete);

        final AreaUserHistory areaUserHistory = holder.getAreaUserHistory();
        Snackbar
                .make(findViewById(com.zendesk.sdk.R.id.coordinator), "User has been un-assigned from this area.", Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_undo, view ->
                {
                    // Undo removes the history from the other list by its id, moves it back to
                    // current and saves it deeply in the background. It then posts the event with
                    // the history in the second (changed) slot.
                    listUserShouldBeSwitchedTo.visuallyDeleteUserById(areaUserHistory.getServerIdOrClientUniqueId());
                    areaUserHistory.moveToCurrent();
                    areaUserHistory.updateDeepAsync();
                    AreaSyncService.resetCacheOnAreasWithHistories(null, areaUserHistory.asList(), null);
                    EventBus.getInstance().post(new SyncEvents.AreaUserHistoriesChangedEvent(null, areaUserHistory.asList(), null));
                    AreaSyncService.postAreaChangedEventForHistories(null, areaUserHistory.asList(), null);
                    AreaSyncService.requestSync();
                })
                .show();
        // A sync is requested as soon as the snackbar shows, and again if undo is pressed.
        AreaSyncService.requestSync();
    }

    public boolean containsUser(AreaUserHistory user)
    {
        return mAreaUsersListAdapter.containsUser(user);
    }
}
