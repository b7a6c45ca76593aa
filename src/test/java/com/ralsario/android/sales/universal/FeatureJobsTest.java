/*
 * Robolectric tests that sign in through MainActivity and then drive chat groups, news, sales
 * materials, the sketch board, Lumberjack's request log and the freemium sign-up. Most tests call
 * signIn first: it completes the browser sign-in through the StandIn rule, rebuilds MainActivity
 * from the restart intent and keeps its controller in shellController for tearDown. Setup either
 * goes into the StandIn server's accounts or is written straight into the app's DAO session. The
 * tests then move through screens with the static view helpers at the bottom, which search the
 * view and fragment trees by type or text and which MessagingJobsTest imports too.
 */
package com.ralsario.android.sales.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.SavedStateHandle;

import com.getstream.sdk.chat.StreamChat;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.OneWayEvents;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackJsonInterceptor;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackRepository;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEvent;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEventSummary;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncSummary;
import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository;
import com.ralsario.android.sales.universal.freemium.viewmodels.LoginViewModel;
import com.ralsario.android.sales.universal.model.NewsMessage;
import com.ralsario.android.sales.universal.model.SalesMaterialFile;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.sync.news.NewsSyncAdapter;
import com.ralsario.android.sales.universal.model.SalesMaterialFolder;
import com.ralsario.android.sales.universal.tools.sketchboard.PenColorDialog;
import com.ralsario.android.sales.universal.tools.sketchboard.SketchBoard;
import com.ralsario.android.sales.universal.tools.sketchboard.SketchBoardFragment;
import com.ralsario.android.sales.universal.tools.sketchboard.SketchBoardSettings;
import com.ralsario.android.services.NetworkMonitorLiveData;
import com.ralsario.android.services.NetworkRequestBuilderWrapperImpl;
import com.ralsario.android.util.ConnectionUtilityWrapperImpl;
import com.ralsario.android.util.ResponseError;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StandInServer;

/** The messaging, news, tools, Lumberjack and freemium jobs, through MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts after the stand-in's certificate is trusted
public class FeatureJobsTest {
    /**
     * Each test gets a new StandIn rule; tests set accounts up through its server and later read
     * the requests that server recorded.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Only signIn sets this, and the freemium tests never call it, so tearDown must allow null.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> shellController;

    @After
    public void tearDown() {
        // the app-wide event bus outlives the test's screens, as the process would not: close them
        if (shellController != null) shellController.pause().stop().destroy();
    }

    /** The chat token is fetched at sign-in; a new group is opened, a message sent, the group renamed and deleted. */
    @Test
    public void chatGroupSendRenameDelete() throws Exception {
        // The account is marked premium before signIn, so the flag is already on the server when
        // the app signs into that account.
        standIn.server.account(StandInServer.DEFAULT_EMAIL).premium(true);
        MainActivity shell = signIn();
        // StreamChat.getInstance throws IllegalStateException until the client exists; the
        // condition treats that as "not connected yet" so the wait goes on.
        StandIn.waitFor(() -> {
            try {
                return StreamChat.getInstance(shell).isConnected();
            } catch (IllegalStateException notYet) {
                return false;
            }
        });
        // The token request was made during sign-in, before the Messages screen was ever opened.
        assertTrue(standIn.server.requests().stream().anyMatch(r -> r.path.equals("/app/stream/chat/token")));
        click(shell.findViewById(R.id.nav_recycler), "Messages");
        StandIn.waitFor(() -> shell.findViewById(R.id.subscribedChannelsList) != null);

        // The chat is started by posting StartNewChatEvent on the app-wide EventBus with two
        // member ids and the name "Team", which skips the user-selection screen.
        EventBus.getInstance().post(new OneWayEvents.StartNewChatEvent(new HashSet<>(Set.of("c9__u7", "c9__u8")), "Team"));
        StandIn.waitFor(() -> shell.findViewById(R.id.et_message) != null);
        ((EditText) shell.findViewById(R.id.et_message)).setText("Hello team");
        click(shell.findViewById(R.id.message_input), "Send");
        // endsWith still matches a list row whose text puts something before the message, such as
        // a sender name.
        StandIn.waitFor(() -> texts(shell.findViewById(R.id.messageList)).stream().anyMatch(t -> t.endsWith("Hello team")));

        shell.findViewById(R.id.rename_group_button).performClick();
        // getLatestDialog returns the dialog that the rename button just showed; the cast fails if
        // that dialog is not an AlertDialog.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Field team");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains("Field team"));

        shell.findViewById(R.id.delete_group_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting closes the chat screen first, so the message field goes away before the channel
        // list is checked.
        StandIn.waitFor(() -> shell.findViewById(R.id.et_message) == null);
        StandIn.waitFor(() -> !texts(shell.findViewById(R.id.subscribedChannelsList)).contains("Field team"));
    }

    /** News from the local store are listed newest first; opening one shows it and marks it read, which the next news sync sends; a tag filters, one tag at a time. */
    @Test
    public void newsListDetailReadAndTagFilter() throws Exception {
        standIn.server.account(StandInServer.DEFAULT_EMAIL).premium(true);
        MainActivity shell = signIn();
        // The dates are 2000 and 1000 ms after the epoch, so n1 is the newer message and is
        // expected above n2.
        NewsMessage targets = news("n1", "Q3 targets", "sales", 2000);
        news("n2", "Holiday hours", "office", 1000);
        click(shell.findViewById(R.id.nav_recycler), "Messages");
        StandIn.waitFor(() -> shell.findViewById(R.id.tabs) != null);
        click(shell.findViewById(R.id.tabs), shell.getString(R.string.news));
        StandIn.waitFor(() -> texts(shell.findViewById(R.id.newsItemRv)).containsAll(List.of("Q3 targets", "Holiday hours")));
        List<String> titles = texts(shell.findViewById(R.id.newsItemRv));
        // Both titles are known to be present from the previous wait, so neither indexOf returns
        // -1 and the comparison checks the order only.
        assertTrue(titles.indexOf("Q3 targets") < titles.indexOf("Holiday hours"));

        // The menu item is fired through the activity's shadow, so no toolbar overflow has to be
        // opened.
        shadowOf(shell).clickMenuItem(R.id.action_filter_news);
        StandIn.waitFor(() -> shell.findViewById(R.id.new_tag_filter_list) != null
                && texts(shell.findViewById(R.id.new_tag_filter_list)).contains("sales"));
        View salesRow = row(shell.findViewById(R.id.new_tag_filter_list), "sales");
        find(salesRow, android.widget.CheckBox.class).performClick();
        // one tag filters: checking a second unmarks the first, and checking the first again unmarks the second
        View tags = shell.findViewById(R.id.new_tag_filter_list);
        find(row(tags, "office"), android.widget.CheckBox.class).performClick();
        // This wait is the single-selection check: ticking "office" must untick "sales" on its
        // own.
        StandIn.waitFor(() -> !find(row(tags, "sales"), android.widget.CheckBox.class).isChecked());
        find(row(tags, "sales"), android.widget.CheckBox.class).performClick();
        StandIn.waitFor(() -> !find(row(tags, "office"), android.widget.CheckBox.class).isChecked());
        // The filter's toolbar is not inside the list, so the search climbs parents until an
        // ancestor contains a Toolbar.
        View filter = shell.findViewById(R.id.new_tag_filter_list);
        while (find(filter, androidx.appcompat.widget.Toolbar.class) == null) filter = (View) filter.getParent();
        // The first ImageButton in that toolbar closes the filter here, as the following wait for
        // the list to disappear confirms.
        find(find(filter, androidx.appcompat.widget.Toolbar.class), android.widget.ImageButton.class).performClick();
        // "sales" was the last tag ticked, so once the filter closes only "Q3 targets" may stay
        // listed.
        StandIn.waitFor(() -> shell.findViewById(R.id.new_tag_filter_list) == null
                && !texts(shell.findViewById(R.id.newsItemRv)).contains("Holiday hours"));

        row(shell.findViewById(R.id.newsItemRv), "Q3 targets").performClick();
        StandIn.waitFor(() -> shell.findViewById(R.id.html_content) != null);
        // targets.getId() is the row key set when news() inserted it; the wait ends once opening
        // the detail has written isRead to that row.
        StandIn.waitFor(() -> Application.getDaoSession().getNewsMessageDao().load(targets.getId()).getIsRead());
        // the next news sync tells the server it was read
        StandIn.sync(new NewsSyncAdapter(shell, true), shell.getString(R.string.provider_authority_news));
        assertTrue(standIn.server.account(StandInServer.DEFAULT_EMAIL).leadRecords("newsReads").containsKey("n1"));
    }

    /** Sales materials browse a folder, favourite a file and find it under Favorites. */
    @Test
    public void salesMaterialsFolderAndFavorites() throws Exception {
        MainActivity shell = signIn();
        // The folder and its file go into the DAO session only after signIn, and the Tools screen
        // lists them from there.
        SalesMaterialFolder folder = new SalesMaterialFolder();
        folder.setSalesMaterialFolderId("f1");
        folder.setParentFolderId("0");
        folder.setTitle("Brochures");
        Application.getDaoSession().getSalesMaterialFolderDao().insert(folder);
        SalesMaterialFile file = new SalesMaterialFile();
        file.setSalesMaterialFileId("m1");
        file.setSalesMaterialFolderId("f1");
        file.setTitle("Price list");
        file.setExtension("pdf");
        Application.getDaoSession().getSalesMaterialFileDao().insert(file);

        // Write-storage permission is granted before Tools opens, in case the screen asks for it
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(shell.findViewById(R.id.nav_recycler), "Tools");
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains("Brochures"));
        click(shell.getWindow().getDecorView(), "Brochures");
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains("Price list"));
        // The favourite button is looked up inside the row that shows "Price list", not across the
        // whole screen.
        row(shell.getWindow().getDecorView(), "Price list").findViewById(R.id.sales_material_favorite).performClick();
        StandIn.waitFor(() -> Application.getDaoSession().getSalesMaterialFileDao().load(file.getId()).getFavorite());
        // Back leaves the folder; the level above is expected to offer a "Favorites" entry, which
        // should now list the file.
        shell.onBackPressed();
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains("Favorites"));
        click(shell.getWindow().getDecorView(), "Favorites");
        StandIn.waitFor(() -> texts(shell.getWindow().getDecorView()).contains("Price list"));
    }

    /** The sketch board draws, picks the red pen, and clears. */
    @Test
    public void sketchBoardPenAndClear() throws Exception {
        MainActivity shell = signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(shell.findViewById(R.id.nav_recycler), "Tools");
        StandIn.waitFor(() -> shell.findViewById(R.id.tabs) != null);
        click(shell.findViewById(R.id.tabs), "Sketch board");
        StandIn.waitFor(() -> find(shell.getWindow().getDecorView(), SketchBoard.class) != null);
        // The pen palette opens as a dialog fragment, which fragment() finds by searching nested
        // fragment managers.
        shadowOf(shell).clickMenuItem(R.id.action_pen_palette);
        StandIn.waitFor(() -> fragment(shell.getSupportFragmentManager(), PenColorDialog.class) != null);
        PenColorDialog pens = fragment(shell.getSupportFragmentManager(), PenColorDialog.class);
        pens.getDialog().findViewById(R.id.red_ink_button).performClick();
        // The dialog is dismissed here and the wait below checks it is gone, so the drawing
        // touches reach the board and not the dialog.
        pens.dismiss();
        StandIn.waitFor(() -> fragment(shell.getSupportFragmentManager(), PenColorDialog.class) == null);
        SketchBoard board = find(shell.getWindow().getDecorView(), SketchBoard.class);
        // A down at (10,10) at time 0 and an up at (50,50) at 5 ms make one stroke, so one path is
        // expected.
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
        SketchBoardSettings drawn = settings(shell);
        assertEquals(1, drawn.getPaths().size());
        // The color map is keyed by path; after the red pen was picked, the color stored for the
        // single path is 2.
        assertEquals(Integer.valueOf(2), drawn.getColorsMap().get(drawn.getPaths().get(0)));
        shadowOf(shell).clickMenuItem(R.id.action_clear);
        // The clear action empties the paths at once, and the saved settings show that.
        assertEquals(0, settings(shell).getPaths().size());
    }

    /** A profile sync through the Lumberjack interceptor is kept and listed; other calls are not. */
    @Test
    public void lumberjackRecordsSyncCalls() throws Exception {
        // A bare OkHttp client with only LumberjackJsonInterceptor as a network interceptor posts
        // straight to the server's portal/ path, so no app screen or sign-in is needed.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().addNetworkInterceptor(new LumberjackJsonInterceptor()).build();
        okhttp3.MediaType json = okhttp3.MediaType.get("application/json");
        String sync = "{\"service\":\"profileSync\",\"params\":{}}";
        client.newCall(new okhttp3.Request.Builder().url(standIn.server.baseUrl() + "portal/")
                .post(okhttp3.RequestBody.create(sync, json)).build()).execute().close();
        client.newCall(new okhttp3.Request.Builder().url(standIn.server.baseUrl() + "portal/")
                .post(okhttp3.RequestBody.create("{\"service\":\"other\"}", json)).build()).execute().close();

        // Only the profileSync call should be kept: the "other" service must not raise the PROFILE
        // count above one, which shows as "(1)".
        LumberjackSyncSummary profile = LumberjackRepository.INSTANCE.syncSummaries().stream()
                .filter(s -> s.getSyncType() == SyncType.PROFILE).findFirst().get();
        assertEquals("(1)", profile.getCount());
        LumberjackSyncEventSummary event = LumberjackRepository.INSTANCE.syncEventSummaries(SyncType.PROFILE).get(0);
        LumberjackSyncEvent log = LumberjackRepository.INSTANCE.syncEvent(SyncType.PROFILE, event.getEvent());
        assertEquals(sync, log.getRequest());
        // The logged response is the server's real reply to the token-less call and contains
        // "invalidToken"; the assertion message prints the whole response when it does not.
        assertTrue(log.getResponse(), log.getResponse().contains("invalidToken"));
    }

    /** "try" → About you → About your job → done; the sign-up reaches the server as entered. */
    @Test
    public void freemiumSignUpReachesTheServer() throws Exception {
        // Nobody is signed in, so MainActivity opens on the freemium login screen with its "try"
        // button.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        signUp(activity, "new.rep@newco.test");
        // When the sign-up succeeds the flow returns to the login screen, and its login button is
        // the sign of that.
        StandIn.waitFor(() -> activity.findViewById(R.id.loginButton) != null);
        StandInServer.Recorded post = standIn.server.requests().stream()
                .filter(r -> r.path.equals("/ext/register/freemium/user")).findFirst().get();
        // The recorded body is checked for the entered e-mail and the company name typed in the
        // second step; the whole body is printed if either is missing.
        assertTrue(post.body, post.body.contains("\"email\":\"new.rep@newco.test\"") && post.body.contains("\"companyName\":\"Newco\""));
        assertTrue(standIn.server.account("new.rep@newco.test").freemium);
    }

    /** A taken e-mail (409) keeps the form and says so. */
    @Test
    public void freemiumSignUpWithTakenEmailSaysSo() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // DEFAULT_EMAIL already has an account on the server, so registering it again gets the 409
        // this test expects.
        signUp(activity, StandInServer.DEFAULT_EMAIL);
        String inUse = activity.getString(R.string.email_aready_in_use);
        StandIn.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(inUse));
        // No login button means the sign-up form is still on screen.
        assertTrue(activity.findViewById(R.id.loginButton) == null);
    }

    /** With the server unreachable, submitting the sign-up says an error occurred and keeps the form. */
    @Test
    public void freemiumSignUpUnreachableSaysSo() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The server is stopped before any request is sent, so the submit fails to connect.
        standIn.server.stop();
        signUp(activity, "new.rep@newco.test");
        String error = activity.getString(R.string.error_occurred);
        StandIn.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(error));
        assertTrue(activity.findViewById(R.id.fragmentAbtJobBtnFinish) != null);
    }

    /** A server error with an empty body (as a proxy's 502) ends the sign-up's submit with an error event, not a crash. */
    @Test
    public void freemiumSignUpEmptyServerErrorSaysSo() throws Exception {
        // The repository is a lambda that throws, with no server involved; the 502 carries an
        // empty body with no media type, which the view model must turn into an error event.
        FreemiumLoginRepository failing = (request, continuation) -> {
            throw new retrofit2.HttpException(retrofit2.Response.error(502, okhttp3.ResponseBody.create("", null)));
        };
        Application app = Application.getInstance();
        // The view model is built by hand, so no activity or fragment is needed;
        // NetworkMonitorLiveData gets the application's real ConnectivityManager.
        LoginViewModel model = new LoginViewModel(failing, new SavedStateHandle(), new NetworkMonitorLiveData(app,
                app.getSystemService(android.net.ConnectivityManager.class), new NetworkRequestBuilderWrapperImpl(), new ConnectionUtilityWrapperImpl()));
        List<Object> events = new ArrayList<>();
        // observeForever needs no lifecycle owner, and every value posted to the form response is
        // added to events.
        model.getFormSubmittedResponse().observeForever(events::add);
        model.updateAboutYouEntries("Nora", "New", "5551234567", "new.rep@newco.test", "United States");
        model.submitProfileInfo();
        StandIn.waitFor(() -> !events.isEmpty());
        // The first event must be a ResponseError; if the exception had crashed the submit, no
        // event would arrive and the wait would not end.
        assertTrue(events.get(0) instanceof ResponseError);
    }

    /** A blank first name stops the first step with its error, nothing is sent. */
    @Test
    public void freemiumSignUpNeedsAFirstName() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.freemiumLoginBtnTry).performClick();
        StandIn.waitFor(() -> activity.findViewById(R.id.fragmentAbtYouBtnNxt) != null);
        // Next is pressed with every field of the first step still empty.
        activity.findViewById(R.id.fragmentAbtYouBtnNxt).performClick();
        StandIn.waitFor(() -> true);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.first_name_error)));
        // The finish button belongs to the second step, so its absence shows the flow stayed on
        // the first.
        assertTrue(activity.findViewById(R.id.fragmentAbtJobBtnFinish) == null);
    }

    // ------------------------------------------------------------------ helpers

    private static NewsMessage news(String id, String subject, String tag, long date) {
        // The message and server ids are both set to the given id; the body wraps the subject in a
        // paragraph; the date is milliseconds since the epoch.
        NewsMessage message = new NewsMessage();
        message.setMessageId(id);
        message.setServerId(id);
        message.setSubject(subject);
        message.setBody("<p>" + subject + "</p>");
        message.setTags(List.of(tag));
        message.setMessageDate(new java.util.Date(date));
        message.setSentByUserId("u1");
        // The insert gives the entity its local row id, which the caller later uses to load it
        // back.
        Application.getDaoSession().getNewsMessageDao().insert(message);
        return message;
    }

    /** The settings the sketch board fragment saves with its state. */
    private static SketchBoardSettings settings(MainActivity shell) {
        android.os.Bundle state = new android.os.Bundle();
        // The fragment's save-state method writes its current settings into a new Bundle, which is
        // read back under "sketchBoardSettings"; this avoids reaching into the view.
        fragment(shell.getSupportFragmentManager(), SketchBoardFragment.class).onSaveInstanceState(state);
        return state.getParcelable("sketchBoardSettings");
    }

    /**
     * A depth-first search: each fragment is checked, then its child fragment manager, before the
     * next sibling; it returns the first match or null.
     */
    static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T found = fragment(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The direct child of a list that shows the text. */
    static View row(View list, String text) {
        // The cast throws if list is not a ViewGroup.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            // The first loop returns the first direct child whose texts contain the text.
            if (texts(group.getChildAt(i)).contains(text)) return group.getChildAt(i);
        }
        // The second loop runs only if no direct child matched; it recurses into the first child
        // group whose texts contain the text, and null is returned if neither loop finds one.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup && texts(group.getChildAt(i)).contains(text)) return row(group.getChildAt(i), text);
        }
        return null;
    }

    /**
     * Fills the About-you step, moves on, fills the About-your-job step and submits; each step's
     * button is waited for before its fields are touched.
     */
    private void signUp(MainActivity activity, String email) throws Exception {
        activity.findViewById(R.id.freemiumLoginBtnTry).performClick();
        StandIn.waitFor(() -> activity.findViewById(R.id.fragmentAbtYouBtnNxt) != null);
        ((EditText) activity.findViewById(R.id.fragmentAbtYouEdtFirstName)).setText("Nora");
        ((EditText) activity.findViewById(R.id.fragmentAbtYouEdtLastName)).setText("New");
        ((EditText) activity.findViewById(R.id.fragmentAbtYouEdtPhn)).setText("5551234567");
        ((EditText) activity.findViewById(R.id.fragmentAbtYouEdtEmail)).setText(email);
        ((AutoCompleteTextView) activity.findViewById(R.id.aboutYouCountrySpinner)).setText("United States", false);
        activity.findViewById(R.id.fragmentAbtYouBtnNxt).performClick();
        StandIn.waitFor(() -> activity.findViewById(R.id.fragmentAbtJobBtnFinish) != null);
        ((EditText) activity.findViewById(R.id.fragmentAbtJobEdtCompName)).setText("Newco");
        // The item-click listener of each job dropdown is called with position 0, picking the
        // first entry without opening the list; the parent and view arguments are passed as null.
        for (int id : new int[]{R.id.fragmentAbtJobTvNumOfReps, R.id.fragmentAbtJobTvIndustry, R.id.fragmentAbtJobTvJobTitle, R.id.fragmentAbtJobTvHwYouSell}) {
            ((AutoCompleteTextView) activity.findViewById(id)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        }
        activity.findViewById(R.id.fragmentAbtJobBtnFinish).performClick();
    }

    /** Signs in from the login screen and opens the MainActivity that the app restarts into. */
    private MainActivity signIn() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The login button starts the browser sign-in, which the StandIn rule then completes.
        activity.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        // The login activity finishes once it is signed in and asks for a restart of MainActivity.
        StandIn.waitFor(activity::isFinishing);
        // The started intent is taken from the application's shadow and used to build the
        // signed-in MainActivity, which is kept for tearDown.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Application.isLoggedIn());
        shellController = Robolectric.buildActivity(MainActivity.class, restart).setup();
        return shellController.get();
    }

    static List<String> texts(View view) {
        // Delegates to the texts helper in SalesHubJobsTest, so both test classes collect view
        // text the same way.
        return com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.texts(view);
    }

    /**
     * Walks the tree depth-first; a child that shows the text is clicked, and if its performClick
     * returns true the search stops at that level; otherwise the search goes down into that child.
     */
    static void click(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (texts(child).contains(text) && child.performClick()) return;
                click(child, text);
            }
        }
    }

    /**
     * Returns the view itself if it is of the type, or else the first match in a depth-first
     * search of its children, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
