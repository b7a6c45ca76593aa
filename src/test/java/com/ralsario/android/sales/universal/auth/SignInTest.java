/*
 * Covers the start, sign-in, logout and refused sign-in. Each test drives MainActivity with
 * clicks, while the StandIn rule supplies the server and the browser. Results are read from the
 * screen's texts, which are collected depth-first by texts(). They are also read from
 * Application.isLoggedIn() and from the server's request log. Asynchronous steps are awaited with
 * StandIn.waitFor, which runs the main looper between checks.
 */
package com.ralsario.android.sales.universal.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.StandIn;
import com.ralsario.android.sales.universal.nav.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Start, sign-in, logout and a refused sign-in, through MainActivity and LoginFragment against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts after the stand-in's certificate is trusted, as on a set-up phone
public class SignInTest {
    /**
     * JUnit makes a new rule per test and runs its before() and after() around each test method.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void startShowsTheLoginScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.freemiumLoginBtn));
        assertFalse(Application.isLoggedIn());
    }

    @Test
    public void signInOpensTheMainShellWithItsDrawer() throws Exception {
        // The drawer's texts are collected from every TextView under nav_recycler, so the list
        // order follows the view tree.
        MainActivity shell = signIn();
        List<String> texts = texts(shell.findViewById(R.id.nav_recycler));
        assertTrue(texts.toString(), texts.containsAll(List.of("Home", "Sales hub", "Tools", "Settings")));
        assertFalse("a plain account has no Messages", texts.contains("Messages"));
        assertTrue(standIn.server.requests().stream().anyMatch(r -> r.path.equals("/portal/")));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        MainActivity shell = signIn();
        // The account button switches the drawer's content. The new items arrive asynchronously,
        // so the next step waits for "Log out".
        shell.findViewById(R.id.nav_btn_account).performClick();
        ViewGroup drawer = shell.findViewById(R.id.nav_recycler);
        StandIn.waitFor(() -> texts(drawer).contains("Log out"));
        clickItem(drawer, "Log out");
        // After logout, the same activity shows the login button again; no restart is expected.
        StandIn.waitFor(() -> shell.findViewById(R.id.freemiumLoginBtn) != null);
        assertFalse(Application.isLoggedIn());
    }

    @Test
    public void refusedSignInOffersRetry() throws Exception {
        // The server is set up to refuse this sign-in, which the screen reports as "Wrong email or
        // password.".
        standIn.server.signInAs(StandInServer.DEFAULT_EMAIL, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        // The check waits for "Retry" first, then asserts the error text from the same tree.
        StandIn.waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Retry"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Wrong email or password."));
        assertFalse(Application.isLoggedIn());
    }

    /** Signs in from the login screen and opens the MainActivity that the app restarts into. */
    private MainActivity signIn() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        StandIn.waitFor(activity::isFinishing);
        // The restart intent is the next activity the app started after the login finished.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Application.isLoggedIn());
        return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Buttons count as TextViews, so their labels are collected too.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void clickItem(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child whose subtree holds the text is clicked, not just the first one.
            if (texts(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
        }
    }
}
