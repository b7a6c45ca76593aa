/*
 * Robolectric tests that sign in to MainActivity and then check starting chats from org users, the
 * permission-gated new-chat button, chat pushes with inline reply, and the Couchbase replicator's
 * gateway session. They use FeatureJobsTest's static view helpers. Chat state is checked by asking
 * the connected Stream chat Client directly, through query, which turns the channel callback into
 * a return value. Org users are written to the DAO session before the selection screen opens. As
 * in FeatureJobsTest, signIn keeps the MainActivity controller in shellController, and tearDown
 * closes it.
 */
package com.ralsario.android.sales.universal;

import static com.ralsario.android.sales.universal.FeatureJobsTest.click;
import static com.ralsario.android.sales.universal.FeatureJobsTest.find;
import static com.ralsario.android.sales.universal.FeatureJobsTest.fragment;
import static com.ralsario.android.sales.universal.FeatureJobsTest.row;
import static com.ralsario.android.sales.universal.FeatureJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.couchbase.lite.kmm.MutableDocument;
import com.getstream.sdk.chat.StreamChat;
import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.core.Client;
import com.getstream.sdk.chat.rest.interfaces.QueryChannelCallback;
import com.getstream.sdk.chat.rest.response.ChannelState;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsario.android.sales.universal.messaging.services.ChatNotificationsMessagingService;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.GroupNamingFragment;
import com.ralsario.android.sales.universal.model.OrgLevel;
import com.ralsario.android.sales.universal.model.OrgUnit;
import com.ralsario.android.sales.universal.model.OrgUser;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.shared.database.db.DatabaseManager;
import com.ralsario.android.widget.organization.userselection.OrgUserSelectionFragment;
import com.ralsario.shared.database.db.DatabaseReplicator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.HostsTunnel;
import server.StandInServer;

/** The messages screen's new chats, chat push with inline reply, and the Couchbase replicator's session. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts after the stand-in's certificate is trusted
public class MessagingJobsTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private org.robolectric.android.controller.ActivityController<MainActivity> shellController;

    @After
    public void tearDown() {
        // Closes the signed-in MainActivity, if there is one, so it does not stay subscribed to
        // the app-wide event bus after the test.
        if (shellController != null) shellController.pause().stop().destroy();
    }

    /** Chat and news tabs; nobody chosen says so; a new chat with one org user of the database, then a group named "Closers" with two. */
    @Test
    public void newChatAndNamedGroupFromOrgUsers() throws Exception {
        StandInServer.Account account = standIn.server.account(StandInServer.DEFAULT_EMAIL).premium(true);
        // The initiate_chats permission is added to the account before sign-in;
        // noNewChatWithoutThePermission leaves it out and expects no new-chat button.
        account.permissions.put("initiate_chats", 0L);
        MainActivity shell = signIn();
        Client chat = connectedChat(shell);
        // With ids and first names in pairs, this adds Sam and Kim, plus Pat under the signed-in
        // user's id, all in one org unit.
        orgUsers(account.userId, "u341", "Sam", "u342", "Kim");
        click(shell.findViewById(R.id.nav_recycler), "Messages");
        StandIn.waitFor(() -> shell.findViewById(R.id.tabs) != null);
        assertTrue(texts(shell.findViewById(R.id.tabs)).containsAll(List.of(shell.getString(R.string.message_chat_title), shell.getString(R.string.news))));

        // Passing no names moves on with nobody ticked, which must show the empty-group error.
        choose(shell);
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains(shell.getString(R.string.no_one_in_chat_group_error)));
        shell.onBackPressed();
        StandIn.waitFor(() -> fragment(shell.getSupportFragmentManager(), OrgUserSelectionFragment.class) == null);
        choose(shell, "Sam Seller");
        StandIn.waitFor(() -> shell.findViewById(R.id.et_message) != null);
        // Chat user ids are the system account id, "__" and the org user id, so this pair is the
        // signed-in user and Sam.
        Set<String> pair = Set.of(account.systemAccountId + "__" + account.userId, account.systemAccountId + "__u341");
        // A one-to-one chat is matched by a channel id starting with "!members" and by its member
        // set, since no name is given.
        assertTrue(chat.queryChannels(null).stream().anyMatch(c -> c.getId().startsWith("!members")
                && new HashSet<>(members(chat, c.getId())).equals(pair)));
        shell.onBackPressed();
        StandIn.waitFor(() -> shell.findViewById(R.id.et_message) == null);

        choose(shell, "Sam Seller", "Kim Seller");
        StandIn.waitFor(() -> fragment(shell.getSupportFragmentManager(), GroupNamingFragment.class) != null);
        // closing the naming screen hands its view, name field, toolbar, name and ids to the leak check
        Set<String> watched = watchedKeys();
        shell.onBackPressed();
        StandIn.waitFor(() -> fragment(shell.getSupportFragmentManager(), GroupNamingFragment.class) == null);
        Set<String> added = watchedKeys();
        added.removeAll(watched);
        assertEquals(5, added.size());
        ((Toolbar) fragment(shell.getSupportFragmentManager(), OrgUserSelectionFragment.class).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_next, 0);
        StandIn.waitFor(() -> fragment(shell.getSupportFragmentManager(), GroupNamingFragment.class) != null);
        android.view.View naming = fragment(shell.getSupportFragmentManager(), GroupNamingFragment.class).getView();
        ((EditText) naming.findViewById(R.id.edit_group_name)).setText("Closers");
        ((Toolbar) naming.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_create, 0);
        StandIn.waitFor(() -> shell.findViewById(R.id.et_message) != null && texts(shell.getWindow().getDecorView()).contains("Closers"));
        Channel group = chat.queryChannels(null).stream().filter(c -> "Closers".equals(c.getName())).findFirst().get();
        // Three members: the signed-in user plus the two who were picked.
        assertEquals(3, members(chat, group.getId()).size());
    }

    /** Without the role's permission to start chats, the chat tab offers no new chat. */
    @Test
    public void noNewChatWithoutThePermission() throws Exception {
        standIn.server.account(StandInServer.DEFAULT_EMAIL).premium(true);
        MainActivity shell = signIn();
        click(shell.findViewById(R.id.nav_recycler), "Messages");
        StandIn.waitFor(() -> shell.findViewById(R.id.tabs) != null);
        // The button is not removed but only not VISIBLE, so the wait checks visibility and not
        // presence.
        StandIn.waitFor(() -> shell.findViewById(R.id.fab_add).getVisibility() != android.view.View.VISIBLE);
    }

    /** A chat push shows its notification (one naming no channel is ignored); the inline reply goes into that channel of the chat service. */
    @Test
    public void chatPushNotificationAndInlineReply() throws Exception {
        StandInServer.Account account = standIn.server.account(StandInServer.DEFAULT_EMAIL).premium(true);
        MainActivity shell = signIn();
        Client chat = connectedChat(shell);
        String sam = account.systemAccountId + "__u361";
        // The team-push channel, named "Team" with Sam as member, is queried once through the
        // client before any push names it.
        HashMap<String, Object> data = new HashMap<>(Map.of("name", "Team", "members", List.of(sam)));
        query(new Channel(chat, "messaging", "team-push", data));
        NotificationManager notifications = shell.getSystemService(NotificationManager.class);

        // a push that names no channel is ignored
        int shownBefore = shadowOf(notifications).size();
        Robolectric.setupService(ChatNotificationsMessagingService.class).onMessageReceived(new RemoteMessage.Builder("chat")
                .addData("message", "{\"id\":\"m0\",\"text\":\"Hello\"}")
                .addData("sender", "{\"id\":\"" + sam + "\",\"name\":\"Sam Seller\"}").build());
        assertEquals(shownBefore, shadowOf(notifications).size());

        RemoteMessage push = new RemoteMessage.Builder("chat")
                .addData("channel", "{\"id\":\"team-push\",\"name\":\"Team\",\"type\":\"messaging\"}")
                .addData("message", "{\"id\":\"m1\",\"text\":\"Running late\"}")
                .addData("sender", "{\"id\":\"" + sam + "\",\"name\":\"Sam Seller\"}").build();
        Robolectric.setupService(ChatNotificationsMessagingService.class).onMessageReceived(push);
        // The notification is looked up by the channel id as its tag and 0 as its id.
        Notification shown = shadowOf(notifications).getNotification("team-push", 0);
        assertTrue(String.valueOf(shown.extras.get(Notification.EXTRA_MESSAGES)), messagesOf(shown).contains("Running late"));

        // Puts the reply text into an intent under KEY_TEXT_REPLY through the action's
        // RemoteInputs and sends the action's PendingIntent with it, as the system does for an
        // inline reply.
        Notification.Action reply = shown.actions[0];
        Bundle typed = new Bundle();
        typed.putCharSequence(ChatNotificationsMessagingService.KEY_TEXT_REPLY, "On my way");
        Intent answer = new Intent();
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, typed);
        reply.actionIntent.send(shell, 0, answer);
        StandIn.waitFor(() -> query(chat.channel("messaging", "team-push")).getMessages().stream().anyMatch(m -> "On my way".equals(m.getText())));
        // After replying, the notification with the same tag is expected to list the reply among
        // its messages.
        assertTrue(messagesOf(shadowOf(notifications).getNotification("team-push", 0)).contains("On my way"));
    }

    /** The replicator gets a gateway session from the backend, caches its cookie and replicates with it; a refused session (10401) is renewed. */
    @Test
    public void replicatorSessionCookieCachedAndRenewed() throws Exception {
        signIn();
        // HostsTunnel sends this JVM's host lookups to the StandIn server so the replicator
        // reaches it; the finally block stops the tunnel even when the test fails.
        HostsTunnel tunnel = new HostsTunnel(standIn.server).useInThisJvm();
        try {
            DatabaseManager databases = KoinJavaComponent.get(DatabaseManager.class);
            // A cached cookie of "expired" is saved first, so the replicator's first attempt uses
            // it and has to be refused and renewed.
            databases.getLocalDb().save(new MutableDocument("SyncGatewaySession", Map.of("SyncGatewaySession", "expired")));
            DatabaseReplicator replicator = KoinJavaComponent.get(DatabaseReplicator.class);
            replicator.start();
            // The wait ends only when the cached cookie has changed and a replication request has
            // carried the new cookie.
            StandIn.waitFor(() -> !"expired".equals(cookie(databases)) && standIn.server.requests().stream()
                    .anyMatch(r -> r.path.equals("/ralsario/") && r.headers.get("cookie").equals("SyncGatewaySession=" + cookie(databases))));
            StandInServer.Recorded session = standIn.server.requests().stream()
                    .filter(r -> r.path.equals("/couchbase/sync_gateway/ralsario/_session")).findFirst().get();
            // The session was asked for with the app's bearer token.
            assertTrue(session.headers.get("authorization").startsWith("Bearer "));
            // The expired cookie must also have been sent once, which shows the cache was read
            // before renewing.
            assertTrue(standIn.server.requests().stream().anyMatch(r -> r.path.equals("/ralsario/")
                    && r.headers.get("cookie").equals("SyncGatewaySession=expired")));
        } finally {
            tunnel.stop();
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String cookie(DatabaseManager databases) {
        // Returns null when no session document has been cached.
        com.couchbase.lite.kmm.Document cached = databases.getLocalDb().getDocument("SyncGatewaySession");
        return cached == null ? null : cached.getString("SyncGatewaySession");
    }

    /** Opens the user selection from the chat tab's button, ticks the named users and goes on. */
    private static void choose(MainActivity shell, String... names) throws Exception {
        // Kim Seller is the last user orgUsers inserts, so seeing that name means the selection
        // list has loaded.
        shell.findViewById(R.id.fab_add).performClick();
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains("Kim Seller"));
        android.view.View selection = fragment(shell.getSupportFragmentManager(), OrgUserSelectionFragment.class).getView();
        android.view.View users = find(selection.findViewById(R.id.view_pager), androidx.recyclerview.widget.RecyclerView.class);
        // row throws a NullPointerException if a name is not listed, which stops the test there.
        for (String name : names) row(users, name).findViewById(R.id.indeterminate_checkbox).performClick();
        ((Toolbar) selection.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_next, 0);
    }

    /** The signed-in user's org unit with two more users in it, as an organization sync leaves them. */
    private static void orgUsers(String me, String... others) {
        OrgLevel level = new OrgLevel();
        level.setOrgLevelId("l0");
        level.setName("Company");
        level.setLevel(0);
        Application.getDaoSession().getOrgLevelDao().insert(level);
        OrgUnit unit = new OrgUnit();
        unit.setOrgUnitId("ou1");
        unit.setName("Sales");
        unit.setLevel(0);
        unit.setNestLeft(1);
        unit.setNestRight(2);
        Application.getDaoSession().getOrgUnitDao().insert(unit);
        // The list alternates id and first name, and the loop steps by two: for others
        // "u341","Sam","u342","Kim" it inserts Pat, Sam and Kim, each with last name Seller; an
        // odd count of others would fail on get(i + 1).
        List<String> users = new ArrayList<>(List.of(me, "Pat"));
        users.addAll(List.of(others));
        for (int i = 0; i < users.size(); i += 2) {
            OrgUser user = new OrgUser();
            user.setOrgUserId(users.get(i));
            user.setOrgUnitId("ou1");
            // Each user is linked both by the unit's org id "ou1" and by its local row id, which
            // the earlier insert set.
            user.setOrgUserOrgUnitId(unit.getId());
            user.setRoleId("3");
            user.setFirstName(users.get(i + 1));
            user.setLastName("Seller");
            Application.getDaoSession().getOrgUserDao().insert(user);
        }
    }

    /** The keys of the references that LeakCanary's RefWatcher watches and has not yet seen go. */
    @SuppressWarnings("unchecked")
    private static Set<String> watchedKeys() throws Exception {
        // Both the static sRefWatcher field and LeakCanary's private getRetainedKeys are reached
        // by reflection; the keys are copied into a new HashSet, so removeAll in the test does not
        // change the watcher's own set.
        java.lang.reflect.Field watcher = com.ralsario.android.util.RefWatcherWrapper.class.getDeclaredField("sRefWatcher");
        watcher.setAccessible(true);
        java.lang.reflect.Method keys = com.squareup.leakcanary.RefWatcher.class.getDeclaredMethod("getRetainedKeys");
        keys.setAccessible(true);
        return new HashSet<>((Set<String>) keys.invoke(watcher.get(null)));
    }

    private static List<String> messagesOf(Notification notification) {
        List<String> texts = new ArrayList<>();
        // Each entry of EXTRA_MESSAGES is a Bundle whose "text" holds one message; a notification
        // without that extra fails here with a NullPointerException.
        for (android.os.Parcelable m : (android.os.Parcelable[]) notification.extras.get(Notification.EXTRA_MESSAGES)) {
            texts.add(String.valueOf(((Bundle) m).getCharSequence("text")));
        }
        return texts;
    }

    private static List<String> members(Client chat, String channelId) {
        List<String> ids = new ArrayList<>();
        // Asks the chat service for the channel's current state and collects each member's user
        // id.
        query(chat.channel("messaging", channelId)).getMembers().forEach(m -> ids.add(m.getUser().getId()));
        return ids;
    }

    private static ChannelState query(Channel channel) {
        // A one-element array carries the result out of the callback; state[0] is read as soon as
        // query returns, so it is null if the callback has not run yet, and a service error fails
        // the test with an AssertionError.
        ChannelState[] state = new ChannelState[1];
        channel.query(null, new QueryChannelCallback() {
            @Override public void onSuccess(ChannelState response) { state[0] = response; }
            @Override public void onError(String errMsg, int errCode) { throw new AssertionError(errMsg); }
        });
        return state[0];
    }

    private static Client connectedChat(MainActivity shell) throws Exception {
        // getInstance throws IllegalStateException until the chat client is set up; this counts as
        // not yet connected.
        StandIn.waitFor(() -> {
            try {
                return StreamChat.getInstance(shell).isConnected();
            } catch (IllegalStateException notYet) {
                return false;
            }
        });
        return StreamChat.getInstance(shell);
    }

    /** Signs in from the login screen and opens the MainActivity that the app restarts into. */
    private MainActivity signIn() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        StandIn.waitFor(activity::isFinishing);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shellController = Robolectric.buildActivity(MainActivity.class, restart).setup();
        return shellController.get();
    }
}
