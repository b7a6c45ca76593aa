/*
 * Hosts the messaging screen: a tabbed list pager plus one news detail and one chat detail, all
 * child fragments held in one list frame and one detail frame. A screen wider than 840 dp gives a
 * double pane, where one detail is attached next to the list according to detailPaneIsChat.
 * Otherwise the detail frame is hidden, both inline details stay detached, and selections push
 * full-screen copies onto the top-level navigation stack. The current tab flag and the last news
 * body and title are saved in the Bundle and drive the detail pane after recreation. Between
 * onCreate and onDestroy the fragment is registered on the event bus so it can create new chats.
 */
package com.ralsario.android.sales.universal.messaging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.google.android.material.snackbar.Snackbar;
import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.OneWayEvents;
import com.ralsario.android.sales.universal.messaging.auth.ChannelCreationListener;
import com.ralsario.android.sales.universal.messaging.auth.ChannelType;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;
import com.ralsario.android.sales.universal.messaging.tabbedview.MessageListPagerFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatDetailFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatListFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.NewsDetailsFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.NewsListFragment;
import com.ralsario.android.sales.universal.model.NewsMessage;
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TrackerUtilsKt;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class MessagingFragment extends ScreenToolbarFragment
implements NewsListFragment.NewsListListener, MessageListPagerFragment.OnTabChangedListener, NewsDetailsFragment.FullScreenNewsListener, StreamChatDetailFragment.FullScreenChatMessageListener, StreamChatListFragment.StreamChatListListener {
    private static final String TAG = MessagingFragment.class.getSimpleName();
    /**
     * The comparison is strict, so 840 dp gives a single pane and 841 dp gives a double pane.
     */
    public static final int MIN_SIDE_BY_SIDE_SCREEN_WIDTH_DP = 840;
    /**
     * Bundle keys for the three values that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String KEY_DETAIL_PANE_IS_CHAT = "is_chat_tab_key";
    private static final String KEY_NEWS_DETAIL_HTML = "tag_html_content";
    private static final String KEY_NEWS_DETAIL_TITLE = "tag_current_title";
    /**
     * Tags under which the children are added, so that after recreation they can be found again
     * with findFragmentByTag.
     */
    private static final String TAG_MESSAGE_LIST_PAGER_FRAGMENT = "tag_message_list_pager";
    private static final String TAG_NEWS_DETAILS_FRAGMENT = "tag_news_details";
    private static final String TAG_CHAT_DETAIL_FRAGMENT = "tag_conversation_messages";

    /**
     * These references are the inline children; full-screen copies pushed onto the navigation
     * stack are separate instances and are never stored here.
     */
    private NewsDetailsFragment mNewsDetailsFragment;
    private StreamChatDetailFragment mChatDetailFragment;
    private MessageListPagerFragment mMessageListPagerFragment;
    /**
     * Set once in onCreate and never changed afterwards, so the layout and the choice of init path
     * both follow the width the screen had at creation.
     */
    private boolean isSideBySide;
    /**
     * True while the chat tab (position 0) is current and false for the news tab (position 1); in
     * a double pane it picks which detail is attached. A fresh start defaults to chat.
     */
    private boolean detailPaneIsChat;
    /**
     * Last news body and title shown inline, reapplied to the news detail on each switch to the
     * news tab; both are empty strings on a fresh start.
     */
    private String newsDetailHtml;
    private String newsDetailTitle;
    @Inject ChatConnectorAdapter<Client, Channel, User> streamChatHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before anything else, so streamChatHelper is already set by the time any
        // callback can use it.
        ObjectGraph.getInjector().inject(this);
        super.onCreate(savedInstanceState);
        // Needed for onStartNewChatEvent to receive events; onDestroy undoes this registration.
        EventBus.getInstance().register(this);
        // This has to run before onCreateView, because both the inflated layout and the init path
        // in onViewCreated read the result.
        initIsSideBySide();
        if (savedInstanceState != null) {
            // A missing string key gives null here, so the news strings can be null after a
            // restore even though a fresh start sets them to empty strings.
            detailPaneIsChat = savedInstanceState.getBoolean(KEY_DETAIL_PANE_IS_CHAT);
            newsDetailHtml = savedInstanceState.getString(KEY_NEWS_DETAIL_HTML);
            newsDetailTitle = savedInstanceState.getString(KEY_NEWS_DETAIL_TITLE);
        }
        else {
            detailPaneIsChat = true;
            newsDetailHtml = "";
            newsDetailTitle = "";
        }
    }

    @Override
    public boolean isSideBySide() {
        return isSideBySide;
    }

    private void initIsSideBySide() {
        int screenWidthDP = requireActivity().getResources().getConfiguration().screenWidthDp;
        isSideBySide = screenWidthDP > MIN_SIDE_BY_SIDE_SCREEN_WIDTH_DP;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateSingleOrDoublePane(inflater, container, isSideBySide());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Four paths: single or double pane, crossed with restoring children that the fragment
        // manager rebuilt or creating them fresh.
        if (!isSideBySide()) {
            if (savedInstanceState != null) {
                initSinglePaneFromSavedState();
            }
            else {
                initSinglePaneFromScratch();
            }
        }
        else {
            if (savedInstanceState != null) {
                initDoublePaneFromSavedState();
            }
            else {
                initDoublePaneFromScratch();
            }
        }
    }

    /**
     * The restored children may come from a double-pane layout, for example after a rotation, so
     * any detail that comes back attached is detached here to keep it out of the hidden detail
     * frame.
     */
    private void initSinglePaneFromSavedState() {
        mMessageListPagerFragment = (MessageListPagerFragment) getChildFragmentManager().findFragmentByTag(TAG_MESSAGE_LIST_PAGER_FRAGMENT);
        mNewsDetailsFragment = (NewsDetailsFragment) getChildFragmentManager().findFragmentByTag(TAG_NEWS_DETAILS_FRAGMENT);
        mChatDetailFragment = (StreamChatDetailFragment) getChildFragmentManager().findFragmentByTag(TAG_CHAT_DETAIL_FRAGMENT);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mNewsDetailsFragment != null) transaction.detach(mNewsDetailsFragment);
        if (mChatDetailFragment != null) transaction.detach(mChatDetailFragment);
        transaction.commitAllowingStateLoss();
    }

    private void initSinglePaneFromScratch() {
        // The null check keeps a second call on the same instance, whose fields are still set,
        // from adding the children a second time.
        if (mMessageListPagerFragment == null) {
            mMessageListPagerFragment = MessageListPagerFragment.newInstance();
            mNewsDetailsFragment = NewsDetailsFragment.newInstance();
            mChatDetailFragment = StreamChatDetailFragment.Companion.newInstance(null, false, false);
            // Both details are added and then detached in the same transaction, so they get
            // registered under their tags without showing a view in the hidden frame.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.side_list_frame, mMessageListPagerFragment, TAG_MESSAGE_LIST_PAGER_FRAGMENT)
                    .add(R.id.side_detail_frame, mNewsDetailsFragment, TAG_NEWS_DETAILS_FRAGMENT).detach(mNewsDetailsFragment)
                    .add(R.id.side_detail_frame, mChatDetailFragment, TAG_CHAT_DETAIL_FRAGMENT).detach(mChatDetailFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void initDoublePaneFromSavedState() {
        mMessageListPagerFragment = (MessageListPagerFragment) getChildFragmentManager().findFragmentByTag(TAG_MESSAGE_LIST_PAGER_FRAGMENT);
        mNewsDetailsFragment = (NewsDetailsFragment) getChildFragmentManager().findFragmentByTag(TAG_NEWS_DETAILS_FRAGMENT);
        mChatDetailFragment = (StreamChatDetailFragment) getChildFragmentManager().findFragmentByTag(TAG_CHAT_DETAIL_FRAGMENT);
        // The restored detailPaneIsChat decides which of the looked-up details is attached; state
        // loss is allowed because this runs during restore.
        updateDetailPane(detailPaneIsChat, true);
    }

    private void initDoublePaneFromScratch() {
        // Same as the single-pane setup, except that the chat detail stays attached, which matches
        // the default detailPaneIsChat of true.
        if (mMessageListPagerFragment == null) {
            mMessageListPagerFragment = MessageListPagerFragment.newInstance();
            mNewsDetailsFragment = NewsDetailsFragment.newInstance();
            mChatDetailFragment = StreamChatDetailFragment.Companion.newInstance(null, false, false);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.side_list_frame, mMessageListPagerFragment, TAG_MESSAGE_LIST_PAGER_FRAGMENT)
                    .add(R.id.side_detail_frame, mNewsDetailsFragment, TAG_NEWS_DETAILS_FRAGMENT).detach(mNewsDetailsFragment)
                    .add(R.id.side_detail_frame, mChatDetailFragment, TAG_CHAT_DETAIL_FRAGMENT)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Attaches the detail chosen by the flag and detaches the other, skipping any that is null;
     * for example, true attaches the chat detail and detaches the news detail. If both are null,
     * no transaction is started.
     */
    private void updateDetailPane(boolean showChatInDetailPane, boolean allowCommitStateLoss) {
        if (mNewsDetailsFragment == null && mChatDetailFragment == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment detailToShow, detailToHide;
        if (showChatInDetailPane) {
            detailToShow = mChatDetailFragment;
            detailToHide = mNewsDetailsFragment;
        }
        else {
            detailToShow = mNewsDetailsFragment;
            detailToHide = mChatDetailFragment;
        }
        if (detailToShow != null) transaction.attach(detailToShow);
        if (detailToHide != null) transaction.detach(detailToHide);
        // A plain commit throws once state has been saved, so only the restore path, which passes
        // true, uses the state-loss variant.
        if (allowCommitStateLoss) {
            transaction.commitAllowingStateLoss();
        }
        else {
            transaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are all the fragment needs to rebuild its detail pane; the children
        // themselves are restored by the fragment manager.
        outState.putBoolean(KEY_DETAIL_PANE_IS_CHAT, detailPaneIsChat);
        outState.putString(KEY_NEWS_DETAIL_HTML, newsDetailHtml);
        outState.putString(KEY_NEWS_DETAIL_TITLE, newsDetailTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // The fragment, its child references and the news strings are handed to the application's
        // ref watcher once the fragment is destroyed.
        Application.getRefWatcher().watch(this);
        Application.getRefWatcher().watch(mMessageListPagerFragment);
        Application.getRefWatcher().watch(mNewsDetailsFragment);
        Application.getRefWatcher().watch(mChatDetailFragment);
        Application.getRefWatcher().watch(newsDetailHtml);
        Application.getRefWatcher().watch(newsDetailTitle);
    }

    @Override
    public void onDestroyView() {
        // The view is handed over before super.onDestroyView runs.
        Application.getRefWatcher().watch(getView());
        super.onDestroyView();
    }

    @Override
    public void onChannelSelected(Channel channel, boolean fromNotification) {
        TrackerUtilsKt.trackAction("messagingFragmentOnChatListItemSelected");
        // The keyboard is hidden before the old chat detail is removed, while that fragment still
        // exists.
        if (mChatDetailFragment != null) {
            mChatDetailFragment.hideKeyboard();
        }
        removeChatDetailFragment();
        mChatDetailFragment = StreamChatDetailFragment.Companion.newInstance(channel, false, fromNotification);
        // Added detached so that updateDetailPane alone decides whether it shows; plain commit
        // means this throws if called after state is saved.
        getChildFragmentManager().beginTransaction().add(R.id.side_detail_frame, mChatDetailFragment, TAG_CHAT_DETAIL_FRAGMENT).detach(mChatDetailFragment).commit();
        if (!isSideBySide()) {
            StreamChatDetailFragment fullScreenFragment = StreamChatDetailFragment.Companion.newInstance(channel, true, fromNotification);
            TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(fullScreenFragment);
        }
        else {
            updateDetailPane(detailPaneIsChat, false);
        }
    }

    @Override
    public void onNewsItemClicked(NewsMessage announcement, boolean isStartUp) {
        TrackerUtilsKt.trackAction("messagingFragmentOnNewsItemClicked");
        String htmlString = announcement.getBody();
        String title = announcement.getSubject();
        if (isStartUp) {
            if (mNewsDetailsFragment != null && mNewsDetailsFragment.isContentHtmlNull()) {
                setNewsInfo(htmlString, title);
            }
        } else {
            if (mNewsDetailsFragment != null) {
                setNewsInfo(htmlString, title);
            }
            if (!isSideBySide()) {
                NewsDetailsFragment fullScreenFragment = NewsDetailsFragment.newInstance();
                fullScreenFragment.setContentHTML(htmlString);
                fullScreenFragment.setTitle(title);
                TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(fullScreenFragment);
            }
        }
    }

    private void setNewsInfo(String htmlString, String title) {
        // The strings are stored first, so they are saved to the Bundle and reapplied by
        // onTabChanged even when the detail fragment is not shown.
        setDefaults(htmlString, title);
        if (mNewsDetailsFragment != null) {
            mNewsDetailsFragment.setContentHTML(htmlString);
            mNewsDetailsFragment.setTitle(title);
        }
    }

    private void setDefaults(String htmlString, String title) {
        newsDetailHtml = htmlString;
        newsDetailTitle = title;
    }

    @Override
    public void onTabChanged(int position) {
        TrackerUtilsKt.trackAction("messagingFragmentOnTabChanged", TrackerUtilsKt.valuesOf("position", position));
        // chat tab
        if (position == 0) {
            detailPaneIsChat = true;
        }
        // news tab
        else if (position == 1) {
            detailPaneIsChat = false;
            if (mChatDetailFragment != null) {
                mChatDetailFragment.hideKeyboard();
            }
            if (mNewsDetailsFragment != null) {
                // The news detail may have been showing other content, so the stored body and
                // title are pushed back into it on each switch to news.
                mNewsDetailsFragment.setContentHTML(newsDetailHtml);
                mNewsDetailsFragment.setTitle(newsDetailTitle);
            }
        }
        // In a single pane the inline details stay detached, because the detail frame is hidden
        // there.
        if (isSideBySide()) {
            updateDetailPane(detailPaneIsChat, false);
        }
    }

    private View inflateSingleOrDoublePane(final LayoutInflater inflater, ViewGroup container, boolean isSideBySide) {
        // One layout serves both modes; only the visibility of the divider and the detail frame
        // differs.
        View view = inflater.inflate(R.layout.fragment_messaging, container, false);
        if (isSideBySide) {
            view.findViewById(R.id.double_pane_divider).setVisibility(View.VISIBLE);
            view.findViewById(R.id.side_detail_frame).setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.double_pane_divider).setVisibility(View.GONE);
            view.findViewById(R.id.side_detail_frame).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void fullScreenNewsClicked(String htmlString, String title) {
        TrackerUtilsKt.trackAction("messagingFragmentFullScreenNewsClicked");
        NewsDetailsFragment fullScreenFragment = NewsDetailsFragment.newInstance();
        fullScreenFragment.setContentHTML(htmlString);
        fullScreenFragment.setTitle(title);
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(fullScreenFragment);
    }

    @Override
    public void onDetailFullScreenButtonClicked(Channel selectedChannel) {
        TrackerUtilsKt.trackAction("messagingFragmentOnFullScreenButtonInChatDetailsClicked");
        // The second argument true asks for the full-screen variant of the chat detail.
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(StreamChatDetailFragment.Companion.newInstance(selectedChannel, true, false));
    }

    @Override
    public void onConversationRemoved(Channel conversation) {
        TrackerUtilsKt.trackAction("messagingFragmentConversationRemoved");
        if (!isSideBySide()) {
            return;
        }
        removeChatDetailFragment();
        mChatDetailFragment = StreamChatDetailFragment.Companion.newInstance(null, false, false);
        getChildFragmentManager().beginTransaction().add(R.id.side_detail_frame, mChatDetailFragment, TAG_CHAT_DETAIL_FRAGMENT).detach(mChatDetailFragment).commit();
        updateDetailPane(detailPaneIsChat, false);
    }

    public void hideChatDetailKeyboard() {
        if (mChatDetailFragment != null) {
            mChatDetailFragment.hideKeyboard();
        }
    }

    /**
     * Pops at most one detail screen off the navigation stack, switches the pager to the chat tab,
     * then looks up the channel by the messaging type and the given id. If the lookup returns
     * null, nothing is opened.
     */
    public void onStreamPushNotificationTapped(@NotNull String cid) {
        popTopIfNeeded();
        if (mMessageListPagerFragment != null) {
            mMessageListPagerFragment.selectChatTab();
        }
        Channel channel = streamChatHelper.fetchChannel(ChannelType.MESSAGING.toString(), cid);
        if (channel != null) {
            onChannelSelected(channel, true);
        }
    }

    private void popTopIfNeeded() {
        Fragment topFragment = TopLevelNavFragment.findTopLevelNavFragment(this).getTopFragment();
        // Only detail screens are popped, so a push from this fragment is removed while any other
        // top screen stays.
        if (topFragment instanceof NewsDetailsFragment || topFragment instanceof StreamChatDetailFragment) {
            TopLevelNavFragment.findTopLevelNavFragment(this).popFragment();
        }
    }

    /**
     * Delivered on the main thread, which the fragment transactions and navigation calls below
     * rely on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartNewChatEvent(@NonNull OneWayEvents.StartNewChatEvent event) {
        Set<String> selectedPeersIds = event.getSelectedUserIds();
        // Adds the current user's id to the event's own set; since it is a Set, this adds no
        // duplicate if the id is already in it.
        selectedPeersIds.add(Application.getGlobalCache().getStreamUniqueUserId());
        streamChatHelper.createChannel(event.getGroupName(), new ArrayList<>(selectedPeersIds), new ChannelCreationListener() {
            @Override
            public void onChannelCreated(@NonNull Channel channel) {
                // A double pane swaps the inline chat detail for one showing the new channel; a
                // single pane pushes a full-screen one instead.
                if (isSideBySide()) {
                    replaceChatDetailFragment(StreamChatDetailFragment.Companion.newInstance(channel, false, false));
                }
                else {
                    StreamChatDetailFragment chatDetailFragment = StreamChatDetailFragment.Companion.newInstance(channel, true, false);
                    TopLevelNavFragment.findTopLevelNavFragment(MessagingFragment.this).pushFragment(chatDetailFragment);
                }
            }

            @Override
            public void onChannelCreationFailed(@NonNull String errorMsg) {
                // The view is null once it has been destroyed; in that case the snackbar is
                // skipped, but the error is still logged.
                View view = getView();
                if (view != null) {
                    Snackbar.make(view, getString(R.string.failed_to_create_channel), Snackbar.LENGTH_SHORT).show();
                }
                Log.exception(new IllegalStateException(errorMsg));
            }
        });
    }

    private void removeChatDetailFragment() {
        if (mChatDetailFragment != null) {
            // Detach and remove go in one transaction, and plain commit means this throws if
            // called after state is saved.
            getChildFragmentManager().beginTransaction().detach(mChatDetailFragment).remove(mChatDetailFragment).commit();
        }
    }

    private void addChatDetailFragment(StreamChatDetailFragment detailFragment) {
        mChatDetailFragment = detailFragment;
        // Unlike the other chat detail adds, this one is not detached, so it shows at once in the
        // detail frame.
        getChildFragmentManager().beginTransaction().add(R.id.side_detail_frame, detailFragment, TAG_CHAT_DETAIL_FRAGMENT).commit();
    }

    private void replaceChatDetailFragment(StreamChatDetailFragment detailFragment) {
        // The old fragment is removed before the new one takes over the same frame, the same tag
        // and the mChatDetailFragment field.
        removeChatDetailFragment();
        addChatDetailFragment(detailFragment);
    }
}
