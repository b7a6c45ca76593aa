/*
 * Hosts a two-tab pager, with the chat list at position 0 and the news list at position 1, and
 * keeps the tabs, the add-chat button and the news tag-filter menu in step with the selected tab.
 * Tab selection flows through the TabLayout listener, which moves the pager, shows the button only
 * on the chat tab for users allowed to start chats, records isNews and rebuilds the options menu;
 * setMenuVisibilityPerState then reads isNews and the view model's tag count. The add button opens
 * an org-user picker through UserSelectionManager, whose result goes to onChatUsersSelected. That
 * method rejects the count, posts a one-to-one chat event or asks for a group name. The picker's
 * tag and listener type are saved and restored so a recreated fragment reconnects to a picker
 * still on screen.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.OneWayEvents;
import com.ralsario.android.sales.universal.messaging.MessagingFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.GroupNamingFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatListFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.NewsListFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.filter.NewsTagFilterFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsListFragmentViewModel;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory;
import com.ralsario.android.sales.universal.model.organization.OrgTreeType;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.sales.universal.profilesync.Roles;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TrackerUtilsKt;
import com.ralsario.android.widget.NonSwipeableViewPager;
import com.ralsario.android.widget.organization.userselection.OrgUserSelectionFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

public class MessageListPagerFragment extends Fragment {
    private static final String TAG = "MessageListPagerFragment";
    private static final String NEWS_SELECTED = "news_selected_tag";
    private static final String STATE_USER_SELECTION_DIALOG_TAG = "userSelectionDialogTag";
    private static final String STATE_LISTENER_TYPE = "userSelectionListenerType";
    private static final int USER_SELECTION_LISTENER_TYPE_NONE = 0;
    private static final int USER_SELECTION_LISTENER_TYPE_CHAT_USER = 1;
    /**
     * Counts other users only, so a group holds at most 25 people once the current user is
     * included; onChatUsersSelected rejects 25 or more picks.
     */
    private static final int MAXIMUM_PEOPLE_IN_CHAT_GROUP_NOT_INCLUDING_YOU = 24;
    /**
     * Built once per fragment instance in onCreate and reused when the view is recreated, so the
     * same child fragments back each new ViewPager.
     */
    private MessagingPagerAdapter mMessagingPagerAdapter;
    private StreamChatListFragment mChatList;
    private NewsListFragment mNewsList;
    private OnTabChangedListener mTabChangedListener;
    private TabLayout mTabLayout;
    private FloatingActionButton fab;
    private NewsListFragmentViewModel newsListFragmentViewModel;
    /**
     * True while the news tab (position 1) is selected; saved in onSaveInstanceState and read by
     * setMenuVisibilityPerState.
     */
    private boolean isNews = false;
    private MessagingFragment mMessagingFragment;
    private final UserSelectionManager mUserSelectionManager = new UserSelectionManager();
    @Inject
    NewsVMFactory newsVMFactory;


    public static MessageListPagerFragment newInstance() {
        MessageListPagerFragment messageListPagerFragment = new MessageListPagerFragment();
        Bundle bundle = new Bundle();
        messageListPagerFragment.setArguments(bundle);
        return messageListPagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so newsVMFactory is set before the view model
        // lookup below.
        ObjectGraph.getInjector().inject(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restores the selected-tab flag so the first menu build after recreation matches the
        // restored tab.
        if (savedInstanceState != null) {
            isNews = savedInstanceState.getBoolean(NEWS_SELECTED);
        }

        if (mMessagingPagerAdapter == null) {
            ArrayList<Fragment> fragmentList = new ArrayList<>();
            // This order fixes the tab positions: chat is 0 and news is 1. It must match
            // getPageTitle and the position checks in the tab listener.
            fragmentList.add(mChatList = StreamChatListFragment.newInstance());
            fragmentList.add(mNewsList = NewsListFragment.Companion.newInstance());
            mMessagingPagerAdapter = new MessagingPagerAdapter(getChildFragmentManager(), fragmentList);
        }

        // The view model is scoped to the hosting activity, so it outlives this fragment, and any
        // fragment asking that activity for this class gets the same instance.
        newsListFragmentViewModel = new ViewModelProvider(requireActivity(), newsVMFactory)
                .get(NewsListFragmentViewModel.class);

        // Tag updates can arrive before the options menu exists. The null check skips them until
        // onCreateOptionsMenu has stored both items, and that method applies the current count
        // itself.
        newsListFragmentViewModel.getTags().observe(this, tags -> {
            if (placeHolderMenuItem != null && tagFilterMenuItem != null) {
                setMenuVisibilityPerState(placeHolderMenuItem, tagFilterMenuItem, newsListFragmentViewModel.getTagsCount());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the picker tag and listener type once the activity exists, so restoreState can
        // reach the top-level navigation fragment's child fragment manager.
        mUserSelectionManager.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list_pager, container, false);
        fab = view.findViewById(R.id.fab_add);
        // Without the INITIATE_CHATS permission the button gets no click handler and is hidden;
        // the tab listener keeps it hidden as well.
        if (canStartChat()) {
            fab.setOnClickListener(view1 -> {
                if (mMessagingFragment != null) {
                    mMessagingFragment.hideChatDetailKeyboard();
                }

                mUserSelectionManager.openChatUserSelection();
            });
        } else {
            fab.hide();
        }

        NonSwipeableViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(mMessagingPagerAdapter);
        // With only two pages, a limit of one keeps the other tab's fragment alive while either
        // tab is shown.
        viewPager.setOffscreenPageLimit(1);

        mTabLayout = view.findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TrackerUtilsKt.trackAction("messageListPagerFragmentTabSelected",
                        TrackerUtilsKt.valuesOf("tab", tab.getText()));
                if (mTabChangedListener != null) {
                    mTabChangedListener.onTabChanged(tab.getPosition());
                }

                viewPager.setCurrentItem(tab.getPosition());

                // For permitted users the button is shown on tab 0 and hidden on tab 1; for
                // everyone else it stays hidden on every tab.
                if (fab != null) {
                    if (canStartChat()) {
                        if (tab.getPosition() == 0) {
                            fab.show();
                        } else if (tab.getPosition() == 1) {
                            fab.hide();
                        }
                    } else {
                        fab.hide();
                    }
                }
                // Forces the options menu to be rebuilt, so onCreateOptionsMenu applies
                // setMenuVisibilityPerState again for the new tab.
                Objects.requireNonNull(getActivity()).invalidateOptionsMenu();
                // Positions other than 0 and 1 leave isNews unchanged.
                if (tab.getPosition() == 0) {
                    isNews = false;
                } else if (tab.getPosition() == 1) {
                    isNews = true;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    private boolean canStartChat() {
        return Application.getGlobalCache().loggedInUserHasPermission(Roles.Permission.INITIATE_CHATS);
    }

    /**
     * Kept so the tag observer can change visibility outside onCreateOptionsMenu; both are null
     * until the menu is first inflated.
     */
    private MenuItem tagFilterMenuItem = null;
    private MenuItem placeHolderMenuItem = null;

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.news_menu, menu);
        tagFilterMenuItem = menu.findItem(R.id.action_filter_news);
        placeHolderMenuItem = menu.findItem(R.id.action_dummy);
        setMenuVisibilityPerState(placeHolderMenuItem, tagFilterMenuItem, newsListFragmentViewModel.getTagsCount());
    }

    /**
     * With zero or one tag there is nothing to filter, so the filter item is hidden on both tabs
     * and the disabled placeholder shows instead. With two or more tags, exactly one of the two is
     * visible: the filter on the news tab and the disabled placeholder on the chat tab. For
     * example, a tagCount of 3 with isNews true shows the filter and hides the placeholder.
     */
    private void setMenuVisibilityPerState(MenuItem placeHolderMenuItem, MenuItem tagFilterMenuItem, int tagCount) {
        if (tagCount == 0 || tagCount == 1) {
            tagFilterMenuItem.setVisible(false);
            placeHolderMenuItem.setVisible(true);
            placeHolderMenuItem.setEnabled(false);
        } else {
            tagFilterMenuItem.setVisible(isNews);
            placeHolderMenuItem.setEnabled(false);
            placeHolderMenuItem.setVisible(!isNews);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every item is reported as handled, including ids other than the filter item.
        if (item.getItemId() == R.id.action_filter_news) {
            TopLevelNavFragment.findTopLevelNavFragment(this).pushModalFragment(NewsTagFilterFragment.newInstance());
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //Verify that the parent fragment implements the callback interfaces
        if (context != null) {
            try {
                // Both roles are expected from the parent fragment. If the first cast fails, the
                // exception is logged and both fields stay null. A null parent also leaves both
                // null, without an exception. Callers null-check both fields.
                mTabChangedListener = (OnTabChangedListener) getParentFragment();
                mMessagingFragment = (MessagingFragment) getParentFragment();
            } catch (ClassCastException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hands the fragment and its long-lived children to the application's ref watcher once
        // they should become unreachable.
        Application.getRefWatcher().watch(this);
        Application.getRefWatcher().watch(mMessagingPagerAdapter);
        Application.getRefWatcher().watch(mChatList);
        Application.getRefWatcher().watch(mNewsList);
    }

    @Override
    public void onDestroyView() {
        // View-bound objects are watched here, before super.onDestroyView, while getView still
        // returns the view.
        Application.getRefWatcher().watch(getView());
        Application.getRefWatcher().watch(mTabLayout);
        Application.getRefWatcher().watch(fab);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the picker tag and listener type so restoreState can reconnect to a picker that
        // is still on screen after recreation.
        mUserSelectionManager.saveState(outState);
        outState.putBoolean(NEWS_SELECTED, isNews);
    }

    /**
     * Selecting the tab fires onTabSelected, which moves the pager and updates the button, the
     * menu and isNews. Before onCreateView has run this does nothing.
     */
    public void selectNewsTab() {
        if (mTabLayout != null) {
            TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Same as selectNewsTab, but for the chat tab at position 0.
     */
    public void selectChatTab() {
        if (mTabLayout != null) {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Counts are of other users only. A count of 0, or more than 24, shows a snackbar without
     * popping the picker. Exactly 1 pops the picker and posts a StartNewChatEvent with a null
     * second argument. A count of 2 to 24 pushes a group-naming screen with the converted ids.
     */
    public void onChatUsersSelected(@NonNull Set<String> selectedOrgUserIds) {
        if (selectedOrgUserIds.size() == 0) {
            showSnackbar(Application.getInstance().getString(R.string.no_one_in_chat_group_error));
        } else if (selectedOrgUserIds.size() > MAXIMUM_PEOPLE_IN_CHAT_GROUP_NOT_INCLUDING_YOU) {
            showSnackbar(Application.getInstance().getString(R.string.over_25_chat_group_error));
        } else if (selectedOrgUserIds.size() == 1) {
            // Dismiss the user selection list.
            TopLevelNavFragment.findTopLevelNavFragment(this).popFragment();

            Set<String> streamIds = convertOrgUserIdsToStreamIds(selectedOrgUserIds);

            // Pass off the information on the new chat.
            EventBus.getInstance().post(new OneWayEvents.StartNewChatEvent(
                    streamIds,
                    null));
        } else {
            // Push a fragment to prompt for a group name.
            Set<String> streamIds = convertOrgUserIdsToStreamIds(selectedOrgUserIds);
            TopLevelNavFragment.findTopLevelNavFragment(this).pushModalFragment(GroupNamingFragment.newInstance(streamIds));
        }
    }

    /**
     * Each org user id gets the company id and two underscores as a prefix; for example, company
     * id c1 and user u7 give c1__u7. The input is a Set and the prefix is shared, so the output
     * has as many entries as the input.
     */
    private Set<String> convertOrgUserIdsToStreamIds(@NonNull Set<String> selectedOrgUserIds) {
        String prefix = Application.getGlobalCache().getCompany().getId() + "__";
        Set<String> streamIds = new HashSet<>(selectedOrgUserIds.size());
        for (String orgUserId : selectedOrgUserIds) {
            streamIds.add(prefix + orgUserId);
        }

        return streamIds;
    }

    /**
     * The message is dropped when the host is not MainActivity or has no snackbar view.
     */
    public void showSnackbar(String message) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            View view = ((MainActivity) activity).getSnackbarView();
            if (view != null) {
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Source-only marker that lets lint check the ints assigned to mActiveListener against the two
     * listener constants.
     */
    @IntDef({USER_SELECTION_LISTENER_TYPE_NONE, USER_SELECTION_LISTENER_TYPE_CHAT_USER})
    @Retention(RetentionPolicy.SOURCE)
    private @interface UserSelectionListener {
    }

    /**
     * Implemented by the parent fragment (cast in onAttach); it receives the newly selected tab
     * position.
     */
    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }

    /**
     * Controls how users select other users on the org tree to start a conversation with.
     */
    private class UserSelectionManager {
        /**
         * Contains the tag for the last fragment started to get the selected group
         * messaging users, which is used to find the existing fragment if the state
         * needs to be restored.
         */
        private String mLastSelectionFragmentTag;

        /**
         * Indicates the most recent listener type that responded to a user selection.
         *
         * @see #USER_SELECTION_LISTENER_TYPE_NONE
         * @see #USER_SELECTION_LISTENER_TYPE_CHAT_USER
         */
        @UserSelectionListener
        private int mActiveListener;

        /**
         * Clears the stored tag and listener type after handing off the result, so a later save
         * does not try to reconnect to this picker.
         */
        private final OrgUserSelectionFragment.Listener mChatUserSelectionListener = (selectedOrgUserIds, activeFilterSelections) -> {
            onChatUsersSelected(selectedOrgUserIds);
            clearCurrentFragment();
        };

        public void openChatUserSelection() {
            TrackerUtilsKt.trackAction("messageListPagerFragmentShowChatUserSelection");
            Context context = getContext();
            // When the fragment is not attached to a context, no picker opens and the listener
            // type stays unchanged.
            if (context == null) {
                return;
            }

            OrgUserSelectionFragment fragment = OrgUserSelectionFragment.newInstance(
                    OrgTreeType.CHAT_MESSAGE_USERS,
                    context.getString(R.string.chat),
                    true,
                    null);
            fragment.setListener(mChatUserSelectionListener);

            // Recorded before the push so that saveState knows which listener to attach again.
            mActiveListener = USER_SELECTION_LISTENER_TYPE_CHAT_USER;
            openUserSelectionDialogFragment(fragment);
        }

        private MessageListPagerFragment getFragment() {
            return MessageListPagerFragment.this;
        }

        private void openUserSelectionDialogFragment(@NonNull OrgUserSelectionFragment fragment) {
            // The tag returned by pushModalFragment is the key restoreState later uses to find the
            // picker in the top-level navigation fragment's child manager.
            mLastSelectionFragmentTag = TopLevelNavFragment.findTopLevelNavFragment(getFragment()).pushModalFragment(fragment);
        }

        private void clearCurrentFragment() {
            mLastSelectionFragmentTag = null;
            mActiveListener = USER_SELECTION_LISTENER_TYPE_NONE;
        }

        public void saveState(@NonNull Bundle out) {
            out.putString(STATE_USER_SELECTION_DIALOG_TAG, mLastSelectionFragmentTag);
            out.putInt(STATE_LISTENER_TYPE, mActiveListener);
        }

        /**
         * Restores the data about what type of fragment we have up, if it is up, so the correct
         * callback is returned to.
         */
        public void restoreState(@Nullable Bundle savedInstanceState) {
            if (savedInstanceState == null) {
                return;
            }

            mLastSelectionFragmentTag = savedInstanceState.getString(STATE_USER_SELECTION_DIALOG_TAG);
            // No picker was open when state was saved, so nothing needs reconnecting.
            if (mLastSelectionFragmentTag == null) {
                return;
            }

            FragmentManager fm = TopLevelNavFragment.findTopLevelNavFragment(getFragment()).getChildFragmentManager();
            Fragment storedFragment = fm.findFragmentByTag(mLastSelectionFragmentTag);
            // The picker may be gone, or the tag may now belong to another kind of fragment; in
            // that case no listener is set and mActiveListener keeps its default.
            if (!(storedFragment instanceof OrgUserSelectionFragment)) {
                return;
            }
            OrgUserSelectionFragment fragment = (OrgUserSelectionFragment) storedFragment;

            // The listener object belongs to this new manager instance, so it has to be set on the
            // restored picker for results to reach this fragment. A saved type of NONE sets
            // nothing.
            mActiveListener = savedInstanceState.getInt(STATE_LISTENER_TYPE);
            switch (mActiveListener) {
                case USER_SELECTION_LISTENER_TYPE_CHAT_USER:
                    fragment.setListener(mChatUserSelectionListener);
                    break;
            }
        }
    }

    private class MessagingPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragments = new ArrayList<>();

        public MessagingPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            if (mFragments.size() > 0) {
                mFragments.clear();
            }

            // The adapter keeps its own list of the fragment references, so later changes to
            // fragmentList do not affect it.
            mFragments.addAll(fragmentList);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the fragment order set in onCreate; positions beyond 1 have no title.
            switch (position) {
                case 0:
                    return MessageListPagerFragment.this.getString(R.string.message_chat_title);

                case 1:
                    return MessageListPagerFragment.this.getString(R.string.news);

                default:
                    return null;
            }
        }

        /**
         * Out-of-range positions are ignored; otherwise the page list changes and the pager is
         * told to refresh.
         */
        public void removeTab(int position) {
            if (!mFragments.isEmpty() && position < mFragments.size()) {
                mFragments.remove(position);
                notifyDataSetChanged();
            }
        }

        public void addTab(Fragment fragment) {
            mFragments.add(fragment);
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE marks every page as changed, so notifyDataSetChanged after removeTab or
         * addTab makes the pager rebuild all pages.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
