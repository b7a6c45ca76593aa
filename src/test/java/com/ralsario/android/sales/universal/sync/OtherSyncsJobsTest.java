/*
 * Runs the app's syncs other than the plain lead sync end to end under Robolectric. Each test
 * seeds records on the server through SyncEndpoints or the server account, gets the app to request
 * a sync (directly, through its timer or through a location fix), then calls runRequestedSync.
 * runRequestedSync finds the adapter service from the manifest's sync-adapter metadata, binds it
 * and starts it on the signed-in account. Assertions then read the local DAOs, the server's stored
 * records or the requests it saw. setUp signs in before every test so the account and the
 * Application's DAO session exist, and tearDown clears static sales-material adapter state that
 * would otherwise outlive the Application.
 */
package com.ralsario.android.sales.universal.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.location.Location;
import android.os.Bundle;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.StandIn;
import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.sales.universal.model.Area;
import com.ralsario.android.sales.universal.model.AreaDao;
import com.ralsario.android.sales.universal.model.DaoMaster;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.DeprecatedAddress;
import com.ralsario.android.sales.universal.model.DeprecatedLead;
import com.ralsario.android.sales.universal.model.DeprecatedPerson;
import com.ralsario.android.sales.universal.model.MapOverlay;
import com.ralsario.android.sales.universal.model.MapOverlayDao;
import com.ralsario.android.sales.universal.model.NewsMessageDao;
import com.ralsario.android.sales.universal.model.OrgUserDao;
import com.ralsario.android.sales.universal.model.Qualification;
import com.ralsario.android.sales.universal.model.Route;
import com.ralsario.android.sales.universal.model.RouteDao;
import com.ralsario.android.sales.universal.model.SalesMaterialFileDao;
import com.ralsario.android.sales.universal.model.SalesMaterialFolderDao;
import com.ralsario.android.sales.universal.model.UserLocationDao;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.sync.area.AreaSyncService;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.sales.universal.sync.locations.LocationSyncService;
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlaySyncService;
import com.ralsario.android.sales.universal.sync.news.NewsSyncService;
import com.ralsario.android.sales.universal.sync.organization.OrganizationSyncService;
import com.ralsario.android.sales.universal.sync.routes.RouteSyncService;
import com.ralsario.android.sales.universal.sync.salesmaterials.SalesMaterialSyncAdapter;
import com.ralsario.android.sales.universal.sync.salesmaterials.SalesMaterialSyncService;
import com.ralsario.android.services.WorkTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import server.StandInServer;
import server.SyncEndpoints;

/**
 * The syncs beside the lead sync, the portal services and sync scheduling: each sync requested as the app
 * requests it and run as the system's sync manager runs it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherSyncsJobsTest {
    /**
     * Served base64-encoded by setUp. homeFetchesPhotoAndLogo only compares the written files'
     * lengths with these arrays' lengths, 4 and 3 bytes.
     */
    private static final byte[] PHOTO = {1, 2, 3, 4};
    private static final byte[] LOGO = {9, 8, 7};
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * The server-side record store for the default email. Tests seed records through it and read
     * back what the app uploaded with leadRecords.
     */
    private StandInServer.Account serverAccount;
    /**
     * The Android account the sign-in adds. Every sync-status lookup and every startSync in this
     * class uses it.
     */
    private Account account;
    private Context context;
    private MainActivity login;
    /**
     * Set only by the tests that build the home screen. tearDown winds it down only when it is
     * non-null.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> home;

    @BeforeClass
    public static void trustStandIn() throws Exception {
        // Runs once before any test: this server lives only long enough to call trustInThisJvm and
        // is then stopped. The per-test servers come from the standIn rule, not from this
        // instance.
        StandInServer server = new StandInServer(new File("target/standin")).start();
        server.trustInThisJvm();
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        serverAccount = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        // Seeded before the login so the home screen finds the photo under the account's userId.
        // The timestamp is in seconds, so 12,345 ms becomes 12.
        SyncEndpoints.put(serverAccount, "userPhotos", serverAccount.userId, "data", Base64.getEncoder().encodeToString(PHOTO),
                "timestamp", System.currentTimeMillis() / 1000);
        // The logo goes under the fixed key "logo" with a fixed timestamp, unlike the photo's
        // current time.
        SyncEndpoints.put(serverAccount, "companyLogo", "logo", "data", Base64.getEncoder().encodeToString(LOGO), "timestamp", 1700000000L);
        // setupActivity drives create, start and resume. The click starts the browser sign-in,
        // which completeBrowserSignIn answers, and waitFor polls until the Application reports a
        // login.
        login = Robolectric.setupActivity(MainActivity.class);
        login.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        StandIn.waitFor(Application::isLoggedIn);
        // Takes the first account of the app's type. If the sign-in added none, indexing [0]
        // throws before any test body runs.
        account = AccountManager.get(context).getAccountsByType(context.getString(R.string.account_type))[0];
    }

    @After
    public void tearDown() throws Exception {
        if (home != null) home.pause().stop().destroy();
        // the JVM outlives the Application: the sales material sync's adapter (built on this Application's graph) and its
        // queries on this database go, as they would with the process
        java.lang.reflect.Field adapter = SalesMaterialSyncService.class.getDeclaredField("sSalesMaterialSyncAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        // The two count queries are static and public, so they are simply nulled here. Left set,
        // they would keep running against the database of the Application that just ended.
        SalesMaterialSyncAdapter.sSalesMaterialFolderCountQuery = null;
        SalesMaterialSyncAdapter.sSalesMaterialFileCountQuery = null;
    }

    /** Locations: a fix the timer's listener records is sent; a colleague's location arrives. */
    @Test
    public void locationSyncTwoWay() throws Exception {
        // A colleague's location, with userId u2000. The returned server id is the key the local
        // UserLocation row is looked up by.
        String theirs = SyncEndpoints.add(serverAccount, "locations", "userId", "u2000", "latitude", 40.1, "longitude", -111.1,
                "visibleCreated", 1700000000L);
        Location fix = new Location("gps");
        fix.setLatitude(40.5);
        fix.setLongitude(-111.5);
        // The listener records the fix and asks for a location sync. The request may land later,
        // so the next line polls the sync status instead of asserting at once.
        new SyncServiceUtils(Application.getInstance().getMRemoteConfig()).currentLocationFound(fix);
        StandIn.waitFor(() -> ShadowContentResolver.getStatus(account, LocationSyncService.CONTENT_AUTHORITY, true).syncRequests > 0);
        runRequestedSync(LocationSyncService.CONTENT_AUTHORITY);

        assertNotNull(Application.getDaoSession().getUserLocationDao().queryBuilder()
                .where(UserLocationDao.Properties.UserLocationId.eq(theirs)).unique());
        // Matches the upload by the signed-in userId and by latitude 40.5, compared as a boxed
        // Double.
        assertTrue(serverAccount.leadRecords("locations").values().stream()
                .anyMatch(l -> serverAccount.userId.equals(l.get("userId")) && l.get("latitude").equals(40.5)));
    }

    /** Map overlays: the overlay arrives, its file is fetched by the download manager and lands where the overlay reads it. */
    @Test
    public void mapOverlaySyncAndFile() throws Exception {
        // The returned id keys the local MapOverlay row and the download id stored in shared
        // preferences.
        String id = SyncEndpoints.add(serverAccount, "mapOverlays", "title", "Zones", "mimeType", "application/vnd.google-earth.kml+xml",
                "fileType", "kml", "file", "<kml>zones</kml>");
        MapOverlaySyncService.requestSync();
        runRequestedSync(MapOverlaySyncService.CONTENT_AUTHORITY);
        MapOverlay overlay = Application.getDaoSession().getMapOverlayDao().queryBuilder()
                .where(MapOverlayDao.Properties.MapOverlayId.eq(id)).unique();
        assertEquals("Zones", overlay.getTitle());

        // The app stores the download manager's id under the overlay id. A missing entry gives -1,
        // which completeDownload is handed unchanged.
        StandIn.completeDownload(context.getSharedPreferences("download_broadcast_receiver_shared_prefs", 0).getLong(id, -1));
        // The file written to filePath must hold exactly the record's file content.
        assertEquals("<kml>zones</kml>", new String(Files.readAllBytes(overlay.filePath().toPath())));
        // Once the download completes, the overlay id leaves the set of overlays being downloaded,
        // which leaves the set empty.
        assertTrue(context.getSharedPreferences("download_broadcast_receiver_shared_prefs", 0)
                .getStringSet("downloading_overlay_ids", null).isEmpty());
    }

    /** Organization users: the colleagues arrive, the signed-in user among them. */
    @Test
    public void orgUsersSync() throws Exception {
        // Only u2000 is seeded here. The next assertion shows the account's own user also arrives
        // through the same sync.
        SyncEndpoints.put(serverAccount, "users", "u2000", "firstName", "Cy", "lastName", "Lane", "color", "FF0000",
                "roleId", "3", "orgUnitId", "ou1");
        OrganizationSyncService.requestSync();
        runRequestedSync(OrganizationSyncService.CONTENT_AUTHORITY);
        OrgUserDao users = Application.getDaoSession().getOrgUserDao();
        assertEquals("Cy", users.queryBuilder().where(OrgUserDao.Properties.OrgUserId.eq("u2000")).unique().getFirstName());
        assertNotNull(users.queryBuilder().where(OrgUserDao.Properties.OrgUserId.eq(serverAccount.userId)).unique());
    }

    /** The user photo and the company logo, fetched for the home screen after sign-in. */
    @Test
    public void homeFetchesPhotoAndLogo() throws Exception {
        // After sign-in the login activity finishes and starts the home screen.
        // getNextStartedActivity hands back that intent, so home is built from the exact intent
        // the app sent.
        StandIn.waitFor(login::isFinishing);
        home = Robolectric.buildActivity(MainActivity.class, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup();
        File photo = new File(context.getFilesDir(), "user_photo");
        File logo = new File(context.getFilesDir(), "company_logo");
        // Polls until both files in the app's files directory reach the served lengths. A partly
        // written file keeps the wait going.
        StandIn.waitFor(() -> photo.length() == PHOTO.length && logo.length() == LOGO.length);
    }

    /** News: a message arrives; the app's read mark reaches the server on the next sync. */
    @Test
    public void newsSyncTwoWay() throws Exception {
        String id = SyncEndpoints.add(serverAccount, "newsMessages", "subject", "Q4 plan", "body", "Read me",
                "date", "2026-12-01T10:00:00Z", "sentByUserId", "u2000", "tags", java.util.List.of("sales"));
        // The authority is taken from the news string resource, because the news service here is
        // reached through its Kotlin Companion and no authority constant is used.
        NewsSyncService.Companion.requestSync(false);
        runRequestedSync(context.getString(R.string.provider_authority_news));
        DaoSession dao = Application.getDaoSession();
        assertEquals("Q4 plan", dao.getNewsMessageDao().queryBuilder().where(NewsMessageDao.Properties.MessageId.eq(id)).unique().getSubject());

        // Marking the message read is only local. The following sync must upload the mark, and the
        // server then holds it in newsReads under the message id.
        NewsSyncService.Companion.getReadNewsIdTracker().addId(id);
        runRequestedSync(context.getString(R.string.provider_authority_news));
        assertTrue(serverAccount.leadRecords("newsReads").containsKey(id));
    }

    /** The sales material tree (a material the web drops goes), and the lead migration's shared leads before the lead sync. */
    @Test
    public void portalMaterialsAndSharedLeads() throws Exception {
        // A null parentId makes the folder top-level. The material is then filed under that
        // folder's server id.
        String folder = SyncEndpoints.add(serverAccount, "salesMaterialFolders", "title", "Brochures", "parentId", null);
        String material = SyncEndpoints.add(serverAccount, "salesMaterials", "folderId", folder, "title", "Price list",
                "extension", "pdf", "content", "prices");
        SalesMaterialSyncService.requestSync();
        runRequestedSync(SalesMaterialSyncService.CONTENT_AUTHORITY);
        DaoSession dao = Application.getDaoSession();
        assertEquals("Brochures", dao.getSalesMaterialFolderDao().queryBuilder()
                .where(SalesMaterialFolderDao.Properties.SalesMaterialFolderId.eq(folder)).unique().getTitle());
        assertEquals(folder, dao.getSalesMaterialFileDao().queryBuilder()
                .where(SalesMaterialFileDao.Properties.SalesMaterialFileId.eq(material)).unique().getSalesMaterialFolderId());
        // the web drops the material, which was never downloaded: its row goes on the next sync
        serverAccount.leadRecords("salesMaterials").remove(material);
        SalesMaterialSyncService.requestSync();
        runRequestedSync(SalesMaterialSyncService.CONTENT_AUTHORITY);
        assertEquals(0, dao.getSalesMaterialFileDao().count());

        // Builds one deprecated lead with its person and address. The status and the city are what
        // the lead sync's migration step must carry into a shared lead before it clears the
        // deprecated rows.
        DeprecatedLead lead = DeprecatedLead.newDeprecatedLeads(1, dao).get(0);
        lead.setStatusId("1");
        dao.getDeprecatedLeadDao().update(lead);
        DeprecatedAddress address = lead.getDeprecatedPerson().getDeprecatedAddress();
        address.setCity("Provo");
        dao.getDeprecatedAddressDao().update(address);
        SyncServiceUtils.requestSync(LeadSyncService.CONTENT_AUTHORITY, false);
        runRequestedSync(LeadSyncService.CONTENT_AUTHORITY);
        // The shared lead is found by its City field, and every deprecated lead row must be gone
        // afterwards.
        assertTrue(serverAccount.leadRecords("sharedLeads").values().stream().anyMatch(l -> "Provo".equals(l.get("City"))));
        assertEquals(0, dao.getDeprecatedLeadDao().count());
    }

    /** A migrated lead's qualification stays, on the contact of the lead the lead sync brings. */
    @Test
    public void migratedLeadKeepsItsQualification() throws Exception {
        // addLead returns the server id. Setting it on the deprecated lead links the migrated lead
        // to the lead the sync downloads.
        String leadId = serverAccount.addLead("Web Co", "1 Main St", "Provo", "Ann");
        DaoSession dao = Application.getDaoSession();
        Qualification qualification = new Qualification();
        qualification.setQualifyState("qualified");
        // The insert assigns the qualification's id, which the person then points at and the final
        // load uses.
        dao.getQualificationDao().insert(qualification);
        DeprecatedLead lead = DeprecatedLead.newDeprecatedLeads(1, dao).get(0);
        lead.setLeadId(leadId);
        lead.setStatusId("1");
        dao.getDeprecatedLeadDao().update(lead);
        DeprecatedPerson person = lead.getDeprecatedPerson();
        person.setPersonQualificationId(qualification.getId());
        dao.getDeprecatedPersonDao().update(person);
        SyncServiceUtils.requestSync(LeadSyncService.CONTENT_AUTHORITY, false);
        runRequestedSync(LeadSyncService.CONTENT_AUTHORITY);
        // A fresh greenDAO session from the same database has an empty identity scope, so load
        // reads the row from the database rather than the test's cached object.
        Qualification kept = new DaoMaster(dao.getDatabase()).newSession().getQualificationDao().load(qualification.getId());
        assertNotNull("the qualification stays", kept);
        // The kept qualification must now hang off the contact created from the server lead, whose
        // first name came from addLead.
        assertEquals("Ann", kept.getContact().getFirstName());
    }

    /** Areas and routes: what the web holds arrives, what the app made reaches the server. */
    @Test
    public void areaAndRouteSyncTwoWay() throws Exception {
        // Three points make the web area, and the locally made area below also has three, so both
        // directions are checked by point count.
        List<Object> points = List.of(point(40.0, -111.0), point(40.1, -111.0), point(40.1, -111.1));
        String webArea = SyncEndpoints.add(serverAccount, "areas", "orgUnitId", "ou1", "points", points,
                "visibleCreated", 1700000000L, "visibleModified", 1700000000L);
        // Creates an area locally with no server id. Its upload is recognised on the server by
        // three points whose first latitude is 41.0, which also shows the point order is
        // preserved.
        Area.newArea("ou1", List.of(new LatLng(41.0, -112.0), new LatLng(41.1, -112.0), new LatLng(41.1, -112.1)), true);
        AreaSyncService.requestSync();
        runRequestedSync(AreaSyncService.CONTENT_AUTHORITY);
        DaoSession dao = Application.getDaoSession();
        assertEquals(3, dao.getAreaDao().queryBuilder().where(AreaDao.Properties.AreaId.eq(webArea)).unique().getMapPoints().size());
        assertTrue(serverAccount.leadRecords("areas").values().stream().anyMatch(a -> ((List<?>) a.get("points")).size() == 3
                && ((Map<?, ?>) ((List<?>) a.get("points")).get(0)).get("latitude").equals(41.0)));

        // The web route carries every field the route sync reads, including the four route
        // options. The local route inserted below has no RouteId and so must be uploaded.
        String webRoute = SyncEndpoints.add(serverAccount, "routes", "name", "Web route", "visibleCreated", "2026-12-01T10:00:00Z",
                "visibleModified", "2026-12-01T10:00:00Z", "startAddress", "Office", "endAddress", "Home", "waypoints", List.of(),
                "options", Map.of("avoidTolls", false, "avoidHighways", false, "avoidFerries", false, "fastestRoute", true));
        Route mine = new Route();
        mine.setName("My route");
        mine.setStartAddress("Office");
        mine.setEndAddress("Home");
        dao.getRouteDao().insert(mine);
        RouteSyncService.Companion.requestSync(false);
        runRequestedSync(context.getString(R.string.provider_authority_routes));
        assertEquals("Web route", dao.getRouteDao().queryBuilder().where(RouteDao.Properties.RouteId.eq(webRoute)).unique().getName());
        assertTrue(serverAccount.leadRecords("routes").values().stream().anyMatch(r -> "My route".equals(r.get("name"))));
    }

    /**
     * Builds one area point as an immutable map with the latitude and longitude keys the server's
     * area records use.
     */
    private static Map<String, Object> point(double latitude, double longitude) {
        return Map.of("latitude", latitude, "longitude", longitude);
    }

    /** After sign-in the app's start runs SyncServiceUtils' timer, which asks for every sync the manifest declares; each runs. */
    @Test
    public void timerRequestsEveryDeclaredSync() throws Exception {
        StandIn.waitFor(login::isFinishing);
        home = Robolectric.buildActivity(MainActivity.class, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup();
        // Read from the package manager, not hard-coded. Adding or removing a sync-adapter service
        // in the manifest changes the 9 asserted next.
        Map<String, String> adapters = syncAdapters();
        assertEquals(9, adapters.size());
        // Runs the adapters in the order the package manager listed them, first waiting for each
        // authority's request from the timer, since the timer asks asynchronously.
        for (String authority : adapters.keySet()) {
            StandIn.waitFor(() -> ShadowContentResolver.getStatus(account, authority, true).syncRequests > 0);
            runRequestedSync(authority);
        }
        List<String> paths = standIn.server.requests().stream().map(r -> r.path).collect(Collectors.toList());
        // Only seven endpoint paths are required among all the requests. The message prints every
        // path seen, so a failure shows what was actually called.
        assertTrue(paths.toString(), paths.containsAll(List.of("/app/leads/sync", "/app/areas/sync", "/app/routes/sync",
                "/app/location/sync", "/app/mapOverlay/sync", "/app/user/sync", "/app/news/sync")));
        // After every adapter has reported finished, the work tracker must show no work left.
        assertFalse(WorkTrackerInjection.getWorkTracker().isAnyoneWorking());
    }

    /** The work tracker reports a sync while it runs; here the location sync waits for a fresh fix, then sends it. */
    @Test
    public void workTrackerReportsTheRunningSync() throws Exception {
        // Without the fine-location permission the location sync could not wait for a fix.
        org.robolectric.Shadows.shadowOf(Application.getInstance()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationSyncService.requestSync();
        // Starts without waiting, because the adapter blocks until a fix arrives and
        // runRequestedSync would otherwise hang.
        CountDownLatch finished = startRequestedSync(LocationSyncService.CONTENT_AUTHORITY);
        WorkTracker tracker = WorkTrackerInjection.getWorkTracker();
        // Proceeds only once the tracker names LocationSyncAdapter and a thread whose name starts
        // with SyncAdapterThread is parked in WAITING. That shows the sync is both reported and
        // blocked on a fix.
        StandIn.waitFor(() -> tracker.toString().contains("LocationSyncAdapter") && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("SyncAdapterThread") && t.getState() == Thread.State.WAITING));
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-111.9);
        // The fix is stamped with the current time so that it counts as fresh.
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
        StandIn.waitFor(() -> finished.getCount() == 0);
        assertFalse(tracker.isAnyoneWorking());
        assertTrue(serverAccount.leadRecords("locations").values().stream().anyMatch(l -> l.get("latitude").equals(40.7)));
    }

    /** The sync adapter services that the manifest declares, by the content authority of their sync-adapter XML. */
    private Map<String, String> syncAdapters() throws Exception {
        // A LinkedHashMap keeps the package manager's order, which timerRequestsEveryDeclaredSync
        // iterates in.
        Map<String, String> services = new java.util.LinkedHashMap<>();
        PackageManager packages = context.getPackageManager();
        for (ResolveInfo info : packages.queryIntentServices(new Intent("android.content.SyncAdapter"), PackageManager.GET_META_DATA)) {
            // The service's metadata holds the resource id of its sync-adapter XML.
            XmlResourceParser xml = context.getResources().getXml(info.serviceInfo.metaData.getInt("android.content.SyncAdapter"));
            while (xml.next() != XmlPullParser.START_TAG) continue;
            // The attribute must be a string resource reference. A literal value yields 0, which
            // getString cannot resolve.
            int name = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "contentAuthority", 0);
            // Keys the service class by authority, so two services declaring the same authority
            // would leave only the later one.
            services.put(context.getString(name), info.serviceInfo.name);
        }
        return services;
    }

    /**
     * The system's sync manager: for a requestSync the app recorded, binds the service that the manifest names for the
     * authority and starts its adapter on the account, then waits until the adapter reports it finished.
     */
    private void runRequestedSync(String authority) throws Exception {
        CountDownLatch finished = startRequestedSync(authority);
        StandIn.waitFor(() -> finished.getCount() == 0);
    }

    /** Starts the adapter for the requested sync as runRequestedSync does; the latch opens when the adapter reports it finished. */
    private CountDownLatch startRequestedSync(String authority) throws Exception {
        // Fails at once if the app never called requestSync for this authority on the account,
        // instead of running an adapter it did not ask for.
        assertTrue("sync requested", ShadowContentResolver.getStatus(account, authority, true).syncRequests > 0);
        String name = syncAdapters().get(authority);
        assertNotNull("no sync adapter for " + authority, name);
        // Creates the service class named in the manifest through Robolectric, so its onCreate
        // runs before it is bound.
        Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
        CountDownLatch finished = new CountDownLatch(1);
        // The binder call below then appears to come from the system uid, as a real sync manager's
        // would.
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        // asInterface returns the service's own stub for a local binder, so startSync is a direct
        // call and the adapter does its work on its own thread.
        ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter"))).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, authority, account, new Bundle());
        return finished;
    }
}
