/*
 * Robolectric tests that sign in through MainActivity and the browser flow in setUp, then run
 * LeadSyncAdapter against a StandInServer account. They check both the local greenDAO store and
 * what the server recorded. The StandIn rule owns the server, and leadSyncCalls keeps only
 * requests to /app/leads/sync, so the call counts asserted below exclude every other endpoint.
 */
package com.ralsario.android.sales.universal.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.StandIn;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadDao;
import com.ralsario.android.sales.universal.model.extensions.LeadAddressData;
import com.ralsario.android.sales.universal.model.extensions.LeadContactData;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncAdapter;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater;
import com.ralsario.android.services.datalayer.LeadSyncValidated;
import com.ralsario.android.services.datalayer.RalsaRioService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import retrofit2.HttpException;
import server.StandInServer;

/** The lead sync and the HTTP client rules, through the app's sync adapter against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    /**
     * JUnit requires rule fields to be public; the tests reach the server through standIn.server.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Server-side account for the default email, used to seed leads and read back stored records.
     */
    private StandInServer.Account serverAccount;
    /**
     * Device account created by sign-in; its sync status is read through ShadowContentResolver.
     */
    private Account account;

    /** The app's HTTP clients read the JVM's trust once, before the first test's Application exists. */
    @BeforeClass
    public static void trustStandIn() throws Exception {
        // A separate server is started only so trustInThisJvm can run, then stopped at once.
        StandInServer server = new StandInServer(new java.io.File("target/standin")).start();
        server.trustInThisJvm();
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Fetched before sign-in so tests can seed leads for the default email.
        serverAccount = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The click starts sign-in, completeBrowserSignIn finishes it, and waitFor blocks until
        // Application reports a logged-in state.
        activity.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        StandIn.waitFor(Application::isLoggedIn);
        // Index 0 needs at least one account of the app's type; with none this throws
        // ArrayIndexOutOfBoundsException.
        account = AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType(RuntimeEnvironment.getApplication().getString(R.string.account_type))[0];
    }

    @Test
    public void leadSyncTwoWay() throws Exception {
        String webLeadId = serverAccount.addLead("Web Co", "1 Main St", "Provo", "Ann");
        sync();
        DaoSession dao = Application.getDaoSession();
        // unique() gives null when no row matches, which the assertion catches, and throws if two
        // rows share the id.
        Lead webLead = dao.getLeadDao().queryBuilder().where(LeadDao.Properties.LeadId.eq(webLeadId)).unique();
        assertNotNull("the server's lead arrives", webLead);
        assertEquals("Provo", webLead.getAddress().getCity());

        AtomicReference<Lead> created = new AtomicReference<>();
        // The saved lead comes back through the callback rather than as the constructed object, so
        // the test waits on the reference; the first loaded status serves as a valid status.
        new Lead(dao, dao.getLeadStatusDao().loadAll().get(0), new LatLng(40.2, -111.6),
                new LeadAddressData("9 Oak Ave", "", "Orem", "UT", "84057", "US"),
                new LeadContactData("Bo", "Lee", "555"), created::set);
        StandIn.waitFor(() -> created.get() != null);
        // Saving a lead must request a sync for the lead authority, counted by the shadow
        // resolver.
        assertTrue("the app asks for a lead sync",
                ShadowContentResolver.getStatus(account, LeadSyncService.CONTENT_AUTHORITY, true).syncRequests > 0);
        // This second sync pushes the new lead and brings back its server id.
        sync();
        Lead local = dao.getLeadDao().load(created.get().getId());
        assertNotNull("the local lead gets its permanent id", local.getLeadId());
        // orElseThrow fails the test when the push stored no address record with the lead's new
        // id.
        Map<String, Object> address = serverAccount.leadRecords("leadAddresses").values().stream()
                .filter(a -> local.getLeadId().equals(a.get("leadId"))).findFirst().orElseThrow();
        assertEquals("Orem", address.get("city"));
    }

    @Test
    public void expiredTokenIsRetriedOtherRefusalLogsOut() throws Exception {
        // The next request gets a 401 with ATHEXP; the client must repeat it, so one sync records
        // two calls.
        standIn.server.refuseNext(401, "ATHEXP");
        serverAccount.addLead("Web Co", "1 Main St", "Provo", "Ann");
        sync();
        List<StandInServer.Recorded> calls = leadSyncCalls();
        assertEquals("retried once", 2, calls.size());
        // The repeated call still carries a bearer token and API version 1.1.
        assertTrue(calls.get(1).headers.get("authorization").startsWith("Bearer "));
        assertEquals("1.1", calls.get(1).headers.get("api-version"));
        // The retry delivered the single seeded lead and the user stays signed in.
        assertEquals(1, Application.getDaoSession().getLeadDao().count());
        assertTrue(Application.isLoggedIn());

        // A 401 with ATHFAL adds only one call, a third, and signs the user out.
        standIn.server.refuseNext(401, "ATHFAL");
        sync();
        assertEquals("not retried", 3, leadSyncCalls().size());
        assertFalse(Application.isLoggedIn());
    }

    /** A lead form deleted on the device is reported to the server once, not again on every later sync. */
    @Test
    public void deletedLeadFormDataIsSentOnce() throws Exception {
        // Id 105 appears in the first sync's body and the second's list is empty, so the tracker
        // is emptied once the id is sent.
        LeadSyncService.getDeletedLeadFormDataIdTracker().addId("105");
        sync();
        sync();
        List<StandInServer.Recorded> calls = leadSyncCalls();
        assertEquals("[\"105\"]", deletedFormData(calls.get(0)));
        assertEquals("[]", deletedFormData(calls.get(1)));
    }

    /**
     * Reads data.deletedIds.leadFormData from a recorded body; JSONObject throws if any level is
     * missing.
     */
    private static String deletedFormData(StandInServer.Recorded call) throws Exception {
        return new org.json.JSONObject(call.body).getJSONObject("data").getJSONObject("deletedIds").getJSONArray("leadFormData").toString();
    }

    /** Rule: a refused token reaches the data layer's caller as HTTP 401, after the authenticator has read the body. */
    @Test
    public void refusedTokenReachesTheCallerAsHttp401() throws Exception {
        standIn.server.refuseNext(401, "ATHFAL");
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The blocking call runs on a worker thread and keeps any throwable for the test thread,
        // where an uncaught exception would otherwise be lost.
        Thread worker = new Thread(() -> {
            try {
                new LeadUpdater().getRalsaRioService().getLead("1").blockingGet();
            } catch (Throwable t) {
                error.set(t);
            }
        });
        worker.start();
        StandIn.waitFor(() -> !worker.isAlive());
        // The message shows whatever was thrown when the type is wrong.
        assertTrue(String.valueOf(error.get()), error.get() instanceof HttpException);
        assertEquals(401, ((HttpException) error.get()).code());
    }

    /** Rule: a data layer call made on the main thread runs its request off it, also after the same call ran on a sync thread. */
    @Test
    public void mainThreadCallRunsItsRequestOffTheMainThread() throws Exception {
        String leadId = serverAccount.addLead("Web Co", "1 Main St", "Provo", "Ann");
        RalsaRioService service = new LeadUpdater().getRalsaRioService();
        // A first call on another thread, as during a sync.
        Thread worker = new Thread(() -> service.getLead(leadId).blockingGet());
        worker.start();
        StandIn.waitFor(() -> !worker.isAlive());
        AtomicReference<Object> result = new AtomicReference<>();
        // Results and errors land in one reference; a value right after subscribe would mean the
        // request ran on this thread.
        service.getLead(leadId).subscribe(result::set, result::set);
        assertNull("the request ran on the main thread", result.get());
        StandIn.waitFor(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof LeadSyncValidated);
    }

    private List<StandInServer.Recorded> leadSyncCalls() {
        // Exact path match, so other endpoints never count.
        return standIn.server.requests().stream().filter(r -> r.path.equals("/app/leads/sync")).collect(Collectors.toList());
    }

    /** Runs the lead sync adapter on a worker thread, as the sync framework does for the requested sync. */
    private void sync() throws Exception {
        StandIn.sync(new LeadSyncAdapter(RuntimeEnvironment.getApplication(), true), LeadSyncService.CONTENT_AUTHORITY);
    }
}
