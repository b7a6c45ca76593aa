package com.ralsario.android.sales.universal;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.DownloadManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.auth0.android.provider.AuthenticationActivity;
import com.auth0.android.provider.WebAuthProvider;
import com.ralsario.android.sales.universal.features.RemoteConfig;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.saleshub.map.MapFragment;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;

import org.junit.rules.ExternalResource;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Test rule: around each test, the stand-in server (stubs/server) on loopback with the app's settings pointed at it, as the start
 * command has it, and the browser's part of the Auth0 sign-in, which a phone's browser plays. Test classes that use it
 * run with {@code @LazyApplication(ON)}: before() trusts the server's certificate before it creates the app, whose HTTP
 * clients, built at its start, then trust it too.
 */
public final class StandIn extends ExternalResource {
    /**
     * Public so that tests can call signInAs and read requests(). It is assigned in before() and
     * is used by after() to stop the server.
     */
    public StandInServer server;

    /** Starts the server and the app, stores the server's settings where the app's RemoteConfig reads them, installs a browser. */
    @Override
    protected void before() throws Exception {
        // FileProvider keeps each authority's roots in a static cache that a process end would drop: this test's folders are new
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is read with get(null) once access is opened.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // so are the account and the credentials a late thread of the previous test may have looked up again
        Application.clearAccountReference();
        // The static credentials manager is nulled so the new Application does not keep the
        // previous test's instance.
        java.lang.reflect.Field credentials = Application.class.getDeclaredField("sCredentialsManager");
        credentials.setAccessible(true);
        credentials.set(null, null);
        // The server keeps its files under target/standin, relative to the working directory.
        server = new StandInServer(new File("target/standin")).start();
        // This runs before RuntimeEnvironment.getApplication() on the next line, which creates the
        // lazy app, so the app's HTTP clients are built after this call.
        server.trustInThisJvm();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor config = context.getSharedPreferences(RemoteConfig.PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> value : server.configureApp().entrySet()) config.putString(value.getKey(), value.getValue());
        // commit writes synchronously, so the values are in place before forceFetch runs on the
        // next line.
        config.commit();
        Application.getInstance().getMRemoteConfig().forceFetch();

        // Robolectric's package manager has no browser. Without an activity that resolves http and
        // https VIEW intents, the sign-in would have nothing to open the authorize address with.
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        // IfNotPresent keeps a second registration in the same process from failing or
        // duplicating.
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
    }

    /** The browser: opens the /authorize address the app asked for and hands the server's redirect back to the app. */
    public void completeBrowserSignIn() throws Exception {
        // Precondition: the app has just started the sign-in. Otherwise there is no started
        // intent, and started is null.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri authorize = started.getParcelableExtra(AuthenticationActivity.EXTRA_AUTHORIZE_URI);
        HttpURLConnection connection = (HttpURLConnection) new URL(authorize.toString()).openConnection();
        // The redirect points back into the app, so its Location header is read here instead of
        // being followed.
        connection.setInstanceFollowRedirects(false);
        // Reading a header sends the request; with redirects off, the 3xx response's Location is
        // returned.
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // resume hands the callback to the waiting WebAuthProvider, which finishes the exchange
        // with the server off the main thread, so callers must waitFor the result.
        WebAuthProvider.resume(new Intent().setData(Uri.parse(location)));
    }

    /** Signs in from the login screen through the browser and sets up the shell that the login restarts into. */
    public MainActivity signIn() throws Exception {
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        login.findViewById(R.id.freemiumLoginBtn).performClick();
        completeBrowserSignIn();
        // Both conditions are needed: the login screen finishes, and the account is stored.
        waitFor(() -> login.isFinishing() && Application.isLoggedIn());
        // The activity started after the login is the restarted shell. It is popped from the
        // started-activity queue and set up.
        return Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Runs a sync adapter for the signed-in account on a worker thread, as the sync framework does for a requested sync. */
    public static void sync(AbstractThreadedSyncAdapter adapter, String authority) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        android.accounts.Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];
        // The first account of the app's type is used, so a sign-in must come first, or the [0]
        // index fails.
        Thread worker = new Thread(() -> adapter.onPerformSync(account, new Bundle(), authority,
                app.getContentResolver().acquireContentProviderClient(authority), new SyncResult()));
        worker.start();
        // The main looper is idled while the worker runs, so work the adapter posts to the main
        // thread can complete. An exception thrown inside the worker ends the thread and is not
        // raised here.
        waitFor(() -> !worker.isAlive());
    }

    /**
     * The system's download manager, which Robolectric only records: fetches the download's address with its headers,
     * writes the file where the app asked for it and announces it (DOWNLOAD_COMPLETE).
     */
    public static void completeDownload(long id) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getRequest returns what the app enqueued under this id.
        DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
        // The app's headers are copied so the server sees the same request the app built.
        for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) connection.setRequestProperty(header.first, header.second);
        File file = new File(shadowOf(request).getDestination().getPath());
        // The destination folder may not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream()) {
            // getInputStream throws for an HTTP error status, so a failing download fails the test
            // instead of writing a file.
            Files.write(file.toPath(), in.readAllBytes());
        }
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling delivers the broadcast to the app's receivers before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's calls to the server answer on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds from now. The condition is checked every 20 ms, with the
        // looper idled between checks.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the clock, so a condition that holds at the deadline
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the threads answering the server calls time to run.
            Thread.sleep(20);
        }
    }

    /**
     * Stops the server. The JVM outlives each test's Application, so what a process end would drop goes too:
     * the app-wide Koin context, the Application's remembered account, the static event bus with the screens
     * subscribed to it, and the filter, lead sync marker and map settings the app keeps in memory.
     */
    @Override
    protected void after() {
        FilterManagerFragment.clearSharedPreferences();
        LeadSyncService.clearSharedPreferences();
        MapFragment.clearSharedPreferences();
        server.stop();
        // Without this, the next test's Application would start Koin while a context is still
        // running, and Koin rejects that.
        GlobalContext.INSTANCE.stopKoin();
        Application.clearAccountReference();
        try {
            // Setting the static field to null drops this test's screens that are still
            // subscribed. The next access then starts from a new bus.
            java.lang.reflect.Field bus = com.ralsario.android.sales.universal.events.EventBus.class.getDeclaredField("eventBus");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // after() cannot throw checked exceptions, so reflection failures are wrapped.
            throw new IllegalStateException(e);
        }
    }
}
