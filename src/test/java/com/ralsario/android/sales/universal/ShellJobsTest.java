/*
 * Drives the signed-in MainActivity shell through its navigation drawer, the system account
 * authenticator, the freemium home and tutorial, the learning web page, the support screens and
 * the leak check of a closed shell. Each test begins with signIn, which clicks the login button
 * and lets the StandIn rule finish the browser sign-in. It then waits for the first MainActivity
 * to finish and builds a second one from the restart intent, keeping its controller in
 * shellController so tearDown can close it. The helpers open the drawer without animation, click
 * items by their text, and read the current screen from the attached TopLevelNavFragment.
 * waitForFrames moves the main looper on by 20 ms before each check so that layout and animations
 * progress while StandIn.waitFor polls.
 */
package com.ralsario.android.sales.universal;

import static com.ralsario.android.sales.universal.FeatureJobsTest.click;
import static com.ralsario.android.sales.universal.FeatureJobsTest.find;
import static com.ralsario.android.sales.universal.FeatureJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.auth.LoginActivity;
import com.ralsario.android.sales.universal.features.learningmanagement.LearningManagementFragment;
import com.ralsario.android.sales.universal.freemium.ui.FreemiumHomeFragment;
import com.ralsario.android.sales.universal.freemium.ui.TutorialFragment;
import com.ralsario.android.sales.universal.freemium.ui.UpgradeWebFragment;
import com.ralsario.android.sales.universal.home.HomeFragment;
import com.ralsario.android.sales.universal.messaging.MessagingFragment;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.sales.universal.nav.drawer.NavItemView;
import com.ralsario.android.sales.universal.saleshub.SalesHubFragment;
import com.ralsario.android.sales.universal.settings.SettingsActivity;
import com.ralsario.android.sales.universal.tools.ToolsFragment;
import com.google.common.primitives.Ints;
import com.squareup.leakcanary.internal.HeapAnalyzerService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.StandInServer;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

/** The shell's jobs: drawer, account authenticator, freemium home, learning, support screens; the leak check of a closed shell. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // the whole drawer on screen
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts after the stand-in's certificate is trusted
public class ShellJobsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own StandIn; it
     * supplies the server accounts and the sign-in completion used below.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Set by signIn and read by tearDown; it stays null when a test fails before signing in, and
     * the leak test clears it after closing the shell itself.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> shellController;

    @After
    public void tearDown() {
        // Closes the shell in lifecycle order; the null check skips tests that never built a shell
        // or already destroyed it, so no activity is destroyed twice.
        if (shellController != null) shellController.pause().stop().destroy();
    }

    /** A premium account's drawer items open their screens; back returns to Home. */
    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        // The account is made premium before sign-in, so the drawer built after sign-in shows the
        // ten premium items checked below.
        standIn.server.account(StandInServer.DEFAULT_EMAIL).premium(true);
        MainActivity shell = signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // drawer() drops rows with no text, so only item titles are compared, in drawer order.
        assertEquals(List.of("Home", "Sales hub", "Tools", "Messages", "Learn", "Web app", "Settings", "Help center",
                "Contact support", "My tickets"), drawer(shell));
        assertTrue(screen(shell) instanceof HomeFragment);

        choose(shell, "Sales hub");
        assertTrue(screen(shell) instanceof SalesHubFragment);
        open(shell);
        NavItemView salesHub = row(shell, "Sales hub"); // its checked state reaches its background
        // Sales hub is the chosen item, so its row starts checked; the first toggle clears the
        // check and the background turns transparent, and the second toggle restores the
        // highlight.
        salesHub.toggle();
        assertFalse(highlighted(salesHub));
        salesHub.toggle();
        assertTrue(highlighted(salesHub));
        salesHub.setExpanded(true); // and so does its expanded state
        // Ints.contains searches the row's drawable state array for the app's own expanded
        // attribute.
        assertTrue(Ints.contains(salesHub.getDrawableState(), R.attr.state_expanded));
        choose(shell, "Messages");
        assertTrue(screen(shell) instanceof MessagingFragment);
        choose(shell, "Tools");
        assertTrue(screen(shell) instanceof ToolsFragment);
        // The Tools sub-items select tabs of the Tools screen: Sketch board selects tab 1 and
        // Sales materials selects tab 0.
        choose(shell, "Sketch board");
        TabLayout tabs = shell.findViewById(R.id.tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        choose(shell, "Sales materials");
        assertEquals(0, tabs.getSelectedTabPosition());
        // Back from Tools lands on Home rather than on Messages, the screen chosen before it.
        shell.onBackPressed();
        assertTrue(screen(shell) instanceof HomeFragment);

        choose(shell, "Settings");
        // Settings is a separate activity, so it shows up as a started intent rather than a
        // fragment; nextStarted pops the oldest one queued.
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        choose(shell, "Web app");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Web app hands the server's base address to whatever handles ACTION_VIEW instead of
        // showing it inside the shell.
        assertEquals(standIn.server.baseUrl(), web.getDataString());
    }

    /** A freemium account's drawer and home; a card opens its tutorial, Upgrade the upgrade page at the stand-in. */
    @Test
    public void freemiumHomeTutorialAndUpgradePage() throws Exception {
        // The same default account marked freemium, which gives a drawer of six items and a
        // different home screen.
        standIn.server.account(StandInServer.DEFAULT_EMAIL).freemium(true);
        MainActivity shell = signIn();
        assertEquals(List.of("Home", "Sales hub", "Upgrade", "Learn", "Settings", "Help center"), drawer(shell));
        assertTrue(screen(shell) instanceof FreemiumHomeFragment);

        // The map options card opens its tutorial; the pager's pages fill in only after layout
        // passes, hence waitForFrames.
        shell.findViewById(R.id.mapOptionsCard).performClick();
        waitForFrames(() -> texts(shell.findViewById(R.id.pager)).contains("Open map settings"));
        assertTrue(screen(shell) instanceof TutorialFragment);
        shell.findViewById(R.id.nextButton).performClick();
        // Next moves the tutorial pager from page 0 to page 1, and Skip returns to the freemium
        // home.
        assertEquals(1, ((ViewPager) shell.findViewById(R.id.pager)).getCurrentItem());
        shell.findViewById(R.id.btnSkipTutorial).performClick();
        assertTrue(screen(shell) instanceof FreemiumHomeFragment);

        choose(shell, "Upgrade");
        assertTrue(screen(shell) instanceof UpgradeWebFragment);
        // find (from FeatureJobsTest) searches the view tree under the coordinator for the first
        // WebView.
        WebView page = find(shell.findViewById(R.id.main_content_coordinator), WebView.class);
        assertEquals(standIn.server.baseUrl() + "upgrade/", shadowOf(page).getLastLoadedUrl());
    }

    /** Learn opens the learning page at the stand-in; its sign-in link loads with the app's headers; back closes it. */
    @Test
    public void learnOpensTheLearningPage() throws Exception {
        MainActivity shell = signIn();
        choose(shell, "Learn");
        assertTrue(screen(shell) instanceof LearningManagementFragment);
        WebView page = shell.findViewById(R.id.learning_web_view);
        ShadowWebView web = shadowOf(page);
        assertEquals(standIn.server.baseUrl() + "learn/", web.getLastLoadedUrl());

        // the page follows its sign-in link, as a browser engine would
        String authorize = "https://lms-portal.example/authorize?client=ralsario";
        // A true return means the app's WebViewClient takes over this load; it then loads the URL
        // itself with extra headers, which happens later, hence the wait.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, authorize));
        StandIn.waitFor(() -> authorize.equals(web.getLastLoadedUrl()));
        // The page is loaded with a bearer token in the Authorization header.
        assertTrue(web.getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));

        // Back leaves the learning page and returns to Home.
        shell.onBackPressed();
        assertTrue(screen(shell) instanceof HomeFragment);
    }

    /** Help center, Contact support and My tickets open the support screens for the signed-in user. */
    @Test
    public void supportScreensActForTheUser() throws Exception {
        MainActivity shell = signIn();
        // Map.of gives no iteration order, but each item is checked on its own: chosen from the
        // drawer, its intent popped, its activity built.
        Map<String, Class<? extends Activity>> screens = Map.of("Help center", HelpCenterActivity.class,
                "Contact support", RequestActivity.class, "My tickets", RequestListActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> item : screens.entrySet()) {
            choose(shell, item.getKey());
            Intent started = nextStarted();
            assertEquals(item.getValue().getName(), started.getComponent().getClassName());
            // The support activity is built from the exact intent the shell started, so whatever
            // user identity the intent carries is what its screen shows.
            Activity support = Robolectric.buildActivity(item.getValue(), started).setup().get();
            String shown = String.join("\n", texts(support.getWindow().getDecorView()));
            // The message is the whole shown text, so a failure prints what the screen held
            // instead of the expected account line.
            assertTrue(shown, shown.contains("For: Pat Rep <" + StandInServer.DEFAULT_EMAIL + ">"));
        }
    }

    /** The system's account authenticator: add account asks for the login screen; a token while signed in, else the login screen. */
    @Test
    public void accountAuthenticatorAnswersTheSystem() throws Exception {
        // Signing in first stores credentials, which the first getAuthToken call answers from.
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        AuthenticationService service = Robolectric.setupService(AuthenticationService.class);
        // Binding with the authenticator action returns the authenticator's binder; asInterface
        // wraps it so the test can call it like the system does.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        // One-element array so the anonymous response can store each answer; each call overwrites
        // it, and onError stores Bundle.EMPTY so the next assertion finds no intent or token
        // instead of the previous answer.
        Bundle[] answer = new Bundle[1];
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle result) { answer[0] = result; }
            @Override public void onRequestContinued() { }
            @Override public void onError(int code, String message) { answer[0] = Bundle.EMPTY; }
        };

        // as the system's "Add account" asks: no token type, no features
        authenticator.addAccount(response, AuthenticationService.ACCOUNT_TYPE, null, null, new Bundle());
        // Adding an account answers with an intent for LoginActivity rather than creating the
        // account directly.
        assertEquals(LoginActivity.class.getName(), ((Intent) answer[0].getParcelable(AccountManager.KEY_INTENT)).getComponent().getClassName());

        // While signed in, the token request returns the same token as getBlockingToken.
        authenticator.getAuthToken(response, Application.getAccount(), AuthenticationService.TOKEN_TYPE, new Bundle());
        assertEquals(AuthenticationService.getBlockingToken(), answer[0].getString(AccountManager.KEY_AUTHTOKEN));
        // With the credentials cleared, the same token request answers with the login intent
        // instead of a token.
        AuthenticationService.clearCredentials();
        authenticator.getAuthToken(response, Application.getAccount(), AuthenticationService.TOKEN_TYPE, new Bundle());
        assertEquals(LoginActivity.class.getName(), ((Intent) answer[0].getParcelable(AccountManager.KEY_INTENT)).getComponent().getClassName());
    }

    /** The leak check the Application installs: a closed shell still held is dumped and handed to LeakCanary's analysis. */
    @Test
    public void closedShellStillHeldGoesToTheLeakAnalysis() throws Exception {
        MainActivity shell = signIn();
        // The shell is destroyed, but the local variable still holds it, which keeps the destroyed
        // activity reachable.
        shellController.pause().stop().destroy();
        // Cleared so tearDown does not destroy the shell a second time.
        shellController = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the watch delay of 5 s
        waitForFrames(() -> {
            // Each poll drains the queue of started services; a HeapAnalyzerService start anywhere
            // in it ends the wait, and services started later are caught by the next poll.
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (s.getComponent().getClassName().equals(HeapAnalyzerService.class.getName())) return true;
            return false;
        });
        // The shell held for the analysis is the one that was destroyed.
        assertTrue(shell.isDestroyed());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in from the login screen and opens the MainActivity that the app restarts into. */
    private MainActivity signIn() throws Exception {
        // Signed out, MainActivity shows the login screen, whose login button starts the browser
        // sign-in.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        // The signed-out activity finishes itself after sign-in, and its restart intent is then
        // queued.
        StandIn.waitFor(activity::isFinishing);
        Intent restart = nextStarted();
        assertTrue(Application.isLoggedIn());
        // The restart intent becomes a new shell; setup runs create, start and resume, and the
        // controller is kept for tearDown.
        shellController = Robolectric.buildActivity(MainActivity.class, restart).setup();
        return shellController.get();
    }

    private static Intent nextStarted() {
        // Removes and returns the oldest started activity intent, or null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The drawer's item titles. */
    private static List<String> drawer(MainActivity shell) throws InterruptedException {
        open(shell);
        // The drawer is opened first so its rows are laid out; texts is from FeatureJobsTest.
        return texts(shell.findViewById(R.id.nav_recycler)).stream().filter(t -> !t.isEmpty()).collect(Collectors.toList());
    }

    /** The drawer's row of the item. */
    private static NavItemView row(MainActivity shell, String item) {
        ViewGroup nav = shell.findViewById(R.id.nav_recycler);
        for (int i = 0; i < nav.getChildCount(); i++) {
            // Only rows attached as RecyclerView children are searched, which is why the class
            // asks for a screen tall enough to show the whole drawer.
            if (texts(nav.getChildAt(i)).contains(item)) return (NavItemView) nav.getChildAt(i);
        }
        throw new AssertionError("no row " + item);
    }

    /** Whether the row's background shows the checked highlight. */
    private static boolean highlighted(View row) {
        // getCurrent picks the background layer for the row's present state; a transparent color
        // means the row is not checked.
        return ((ColorDrawable) row.getBackground().getCurrent()).getColor() != Color.TRANSPARENT;
    }

    /** Opens the drawer and picks the item. */
    private static void choose(MainActivity shell, String item) throws InterruptedException {
        open(shell);
        // click (from FeatureJobsTest) presses the view under the drawer list that shows this
        // text.
        click(shell.findViewById(R.id.nav_recycler), item);
        ((DrawerLayout) shell.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false); // its slide done
        // With a condition that is already true, this still moves the clock one 20 ms step, enough
        // for the chosen screen's transaction and layout.
        waitForFrames(() -> true);
    }

    /**
     * Opens the drawer with no animation and lets one frame pass so its rows are laid out before
     * they are read.
     */
    private static void open(MainActivity shell) throws InterruptedException {
        ((DrawerLayout) shell.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        waitForFrames(() -> true);
    }

    /** The full-screen fragment on top of the visible top-level stack. */
    private static Fragment screen(MainActivity shell) {
        // Only a TopLevelNavFragment that is not detached is current; returns null when none is
        // attached.
        for (Fragment f : shell.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopLevelNavFragment && !f.isDetached()) return ((TopLevelNavFragment) f).getTopFragment();
        }
        return null;
    }

    /** As StandIn.waitFor, with the clock moving so that layout passes run. */
    public static void waitForFrames(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each poll first moves the main looper on by 20 ms, so queued frames, animations and
        // delayed posts run, then asks the condition; the timeout is StandIn.waitFor's.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }
}
