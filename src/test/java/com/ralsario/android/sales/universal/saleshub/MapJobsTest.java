/*
 * Exercises the sales hub's Map tab under Robolectric. Tests sign in with SalesHubJobsTest.signIn,
 * or with signInAtTheServer when a sync must use the server's account. They seed leads with placed
 * and call openMap, which centres the camera at zoom 18. Actions are driven by calling fragment
 * callbacks directly (onMapClick, onMarkerDragEnd, finishedDrawingAreaPolygon) or by sending drag
 * events to the window. Results are read from the DAO session, from what MapContents reports as
 * drawn, or from the server. The lasso helpers depend on that zoom, since square projects its
 * corners to screen points and cameraStillOn expects the same camera.
 */
package com.ralsario.android.sales.universal.saleshub;

import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.find;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.seedLead;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.added;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.toolbarMenu;
import android.content.DialogInterface;
import android.graphics.Point;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import server.SyncEndpoints;
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlaySyncAdapter;
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlaySyncService;
import com.ralsario.android.sales.universal.saleshub.filter.filters.MapOverlayFilter;
import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import com.google.android.gms.maps.model.MarkerIcons;
import org.robolectric.shadows.ShadowActivity;
import android.view.DragEvent;
import org.robolectric.shadows.DragEventBuilder;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoBatchChangeFragment;
import com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment;
import com.ralsario.android.sales.universal.saleshub.map.MapContainerFragment;
import com.ralsario.android.sales.universal.saleshub.routing.RouteInfoFragment;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.all;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;

import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel;
import com.ralsario.android.sales.universal.saleshub.map.LeadCardFragment;
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectWebFragment;
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem;
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack;
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.LeadStackFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import java.util.ArrayList;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.PolyUtil;
import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.StandIn;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.Events;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker;
import com.ralsario.android.sales.universal.sync.area.AreaSyncAdapter;
import com.ralsario.android.sales.universal.sync.area.AreaSyncService;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import server.StandInServer;
import com.ralsario.android.sales.universal.model.Area;
import com.google.android.gms.maps.model.Polygon;
import com.ralsario.android.sales.universal.saleshub.map.areamanagement.AreaInfoFragment;
import com.ralsario.android.sales.universal.saleshub.map.areamanagement.DrawAreaFragment;
import com.ralsario.android.widget.organization.areauserselection.AreaOrgUserSelectionFragment;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.OrgUnit;
import com.ralsario.android.sales.universal.model.OrgUser;
import org.json.JSONObject;
import com.ralsario.android.sales.universal.model.Route;
import com.ralsario.android.sales.universal.model.UserLocation;
import com.ralsario.android.sales.universal.saleshub.filter.filters.UserLocationFilter;
import androidx.preference.PreferenceManager;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.saleshub.map.MapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

/** Map jobs on the Map tab of the signed-in sales hub, with the Google Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The app's HTTP clients read the JVM's trust once, before the first test's Application exists. */
    @BeforeClass
    public static void trustStandIn() throws Exception {
        // Runs only long enough to install its trust in the JVM; the trust outlives the server, so
        // it is stopped at once.
        StandInServer server = new StandInServer(new java.io.File("target/standin")).start();
        server.trustInThisJvm();
        server.stop();
    }

    @Test
    public void mapShowsLeadsAndLinesCreatesMovesSearchesAndSwitchesType() throws Exception {
        // Declares the location hardware feature; the location permission itself is granted only
        // near the end of the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        MainActivity shell = SalesHubJobsTest.signIn();
        // placed gives the stored lead a position, which a lead needs to get a marker.
        Lead lead = placed(seedLead("Adam", "Baker"), 40.0, -75.0);
        // pref_location_path draws the selected users' location trail as a polyline, and
        // pref_show_names adds names to markers at high zoom.
        PreferenceManager.getDefaultSharedPreferences(shell).edit().putBoolean("pref_location_path", true).putBoolean("pref_show_names", true).commit();
        UserLocationFilter locations = FilterManagerFragment.getInstance().getFilterManager().getUserLocationFilter();
        // Selecting u1 and turning the filter on makes the two u1 locations below a trail; they
        // are one second apart, which gives the two-point polyline checked later.
        locations.setSelectedUsers(new HashSet<>(List.of("u1")), null);
        locations.turnFilterOnOrOff(true);
        long now = System.currentTimeMillis();
        Application.getDaoSession().getUserLocationDao().insertInTx(new UserLocation("u1", new Date(now - 1000), 40.003, -75.004),
                new UserLocation("u1", new Date(now), 40.004, -75.004));
        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));
        StandIn.waitFor(() -> marker(map, lead) != null);
        assertEquals(new LatLng(40.0, -75.0), marker(map, lead).getPosition());
        // names show from zoom 19: the marker's image grows by the lead's name
        assertEquals(lead.getMarkerSize().getWidth(), MarkerIcons.of(marker(map, lead)).getWidth());
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.0, -75.0), 19));
        StandIn.waitFor(() -> MarkerIcons.of(marker(map, lead)).getWidth() > lead.getMarkerSize().getWidth());

        // onSelection(0) puts the map in the mode where a tap adds a lead, as the lead count going
        // from one to two shows.
        map.onSelection(0);
        map.onMapClick(new LatLng(40.001, -75.002));
        StandIn.waitFor(() -> Application.getDaoSession().getLeadDao().count() == 2);

        // A drag is simulated by moving the marker and then calling the drag-end callback;
        // latitude 40.01 must reach the stored lead.
        Marker dragged = marker(map, lead);
        dragged.setPosition(new LatLng(40.01, -75.01));
        map.onMarkerDragEnd(dragged);
        StandIn.waitFor(() -> stored(lead).getAddress().getLatitude() == 40.01);

        // Search results arrive as an event on the app's bus, and the camera then centres on the
        // found point.
        EventBus.getInstance().post(new Events.OnMapSearchLatLngFound(new LatLng(41.5, -73.25)));
        StandIn.waitFor(() -> map.getGoogleMap().getCameraPosition().target.equals(new LatLng(41.5, -73.25)));
        // the search field's keyboard action comes without a key event (it crashed); its Enter key searches
        TextView searchField = shell.findViewById(R.id.floatingSearchView);
        searchField.setText("Main St");
        searchField.onEditorAction(0);
        searchField.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        // Enter starts a search activity carrying the text as SearchManager.QUERY; peeking leaves
        // it queued.
        StandIn.waitFor(() -> { Intent next = shadowOf(shell).peekNextStartedActivity(); return next != null && "Main St".equals(next.getStringExtra(android.app.SearchManager.QUERY)); });

        TabLayout types = shell.findViewById(R.id.mapOptionsTab);
        // Tab 0 of the map options selects the normal map type.
        types.getTabAt(0).select();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getGoogleMap().getMapType());

        // So far the only polyline is the u1 trail, so its two points are the two inserted
        // locations.
        StandIn.waitFor(() -> MapContents.of(map.getGoogleMap(), Polyline.class).size() == 1);
        assertEquals(2, MapContents.of(map.getGoogleMap(), Polyline.class).get(0).getPoints().size());

        // The route is stored with its overview encoded as a polyline and its ends set before
        // showRoute draws it as a second polyline.
        Route route = new Route();
        route.setPolylineOverview(PolyUtil.encode(List.of(new LatLng(40.0, -75.0), new LatLng(40.02, -75.03))));
        route.setStartLatitude(40.0);
        route.setStartLongitude(-75.0);
        route.setEndLatitude(40.02);
        route.setEndLongitude(-75.03);
        Application.getDaoSession().getRouteDao().insert(route);
        map.showRoute(route, false);
        StandIn.waitFor(() -> MapContents.of(map.getGoogleMap(), Polyline.class).size() == 2);
        // Point 1 of the decoded overview is the route's end, -75.03.
        assertEquals(-75.03, MapContents.of(map.getGoogleMap(), Polyline.class).get(1).getPoints().get(1).longitude, 1e-6);

        // my location: the map asked for the permission when it opened; the phone grants it with a fix at hand
        ShadowActivity.PermissionsRequest asked = shadowOf(shell).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager phone = shell.getSystemService(android.location.LocationManager.class);
        // The fix is set before the grant, so the map has a location to centre on as soon as the
        // result arrives.
        shadowOf(phone).simulateLocation(fix(40.2, -75.2));
        shell.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        StandIn.waitFor(() -> map.getGoogleMap().getCameraPosition().target.equals(new LatLng(40.2, -75.2)));
        assertTrue(map.getGoogleMap().isMyLocationEnabled());
        // A newer fix followed by the my-location button moves the camera again, this time to
        // 40.3,-75.3.
        shadowOf(phone).simulateLocation(fix(40.3, -75.3));
        shell.findViewById(R.id.mapToolbarMyLocation).performClick();
        StandIn.waitFor(() -> map.getGoogleMap().getCameraPosition().target.equals(new LatLng(40.3, -75.3)));
    }

    /**
     * Builds a GPS-provider Location at the point, stamped with the current time.
     */
    static Location fix(double latitude, double longitude) {
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void kmlOverlaySyncedAndChosenInTheFilterIsDrawnOnTheMap() throws Exception {
        // Signs in at the server so the overlay sync runs for the account that holds the overlay.
        MainActivity shell = signInAtTheServer();
        // Adds an overlay record whose KML file has one polygon placemark and one point placemark;
        // the returned id keys everything below.
        String id = SyncEndpoints.add(standIn.server.account(StandInServer.DEFAULT_EMAIL), "mapOverlays", "title", "Zones",
                "mimeType", "application/vnd.google-earth.kml+xml", "fileType", "kml", "file",
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>Zone A</name><Polygon><outerBoundaryIs><LinearRing>"
                + "<coordinates>-75.001,40.001 -74.999,40.001 -74.999,39.999 -75.001,40.001</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
                + "<Placemark><name>Depot</name><Point><coordinates>-75.0005,40.0005</coordinates></Point></Placemark></Document></kml>");
        StandIn.sync(new MapOverlaySyncAdapter(shell, true), MapOverlaySyncService.CONTENT_AUTHORITY);
        // The sync stored the download id in these preferences under the overlay id, with -1 if it
        // is absent; completing that download makes the file available.
        StandIn.completeDownload(shell.getSharedPreferences("download_broadcast_receiver_shared_prefs", 0).getLong(id, -1));
        MapOverlayFilter overlays = FilterManagerFragment.getInstance().getFilterManager().getMapOverlaysFilter();
        // Selecting the overlay and enabling the filter is what gets it drawn.
        overlays.setSelected(id, true);
        overlays.turnFilterOnOrOff(true);

        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));
        StandIn.waitFor(() -> MapContents.of(map.getGoogleMap(), Polygon.class).size() == 1);
        // KML gives longitude first, so -74.999,40.001 becomes LatLng(40.001, -74.999), the
        // polygon's second point; the point placemark becomes a marker.
        assertEquals(new LatLng(40.001, -74.999), MapContents.of(map.getGoogleMap(), Polygon.class).get(0).getPoints().get(1));
        assertTrue(MapContents.of(map.getGoogleMap(), Marker.class).stream().anyMatch(m -> m.getPosition().equals(new LatLng(40.0005, -75.0005))));
    }

    @Test
    public void leadCardSavesStatusAndNoteStartsContactIntentsSharesAndOpensDetail() throws Exception {
        MainActivity shell = SalesHubJobsTest.signIn();
        Lead lead = seedLead("Adam", "Baker");
        // A phone number and an email give the card's call, text and email buttons something to
        // act on.
        lead.getPrimaryContact().modifyPhonePrimary("5551234567");
        lead.getPrimaryContact().modifyEmail("adam@example.com");
        placed(lead, 40.0, -75.0);
        // Each installed app makes one of the card's intents resolvable, so starting it is
        // recorded on the shadow.
        installApp(Intent.ACTION_DIAL, "tel");
        installApp(Intent.ACTION_SENDTO, "sms");
        installApp(Intent.ACTION_SENDTO, "mailto");
        installApp(Intent.ACTION_VIEW, "geo");
        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));
        StandIn.waitFor(() -> marker(map, lead) != null);
        // Kept to compare with the camera after coming back from the detail.
        CameraPosition camera = map.getGoogleMap().getCameraPosition();
        // A required web connect makes the card offer its web connect button.
        Application.getGlobalCache().getFeatures().setJson(new JSONObject(
                "{\"WebConnects\":{\"w1\":{\"Name\":\"CRM\",\"URL\":\"https://crm.example/lead\",\"LeadConnect\":\"required\"}}}"));
        // The card is opened by calling the cluster item click handler directly, then the test
        // waits for the lead's name on it.
        map.onClusterItemClick(lead);
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadCardFragment.class) != null
                && texts(find(shell.getSupportFragmentManager(), LeadCardFragment.class).requireView()).contains("Adam Baker"));
        View card = find(shell.getSupportFragmentManager(), LeadCardFragment.class).requireView();

        List<ImageButton> statuses = new ArrayList<>();
        all(card.findViewById(R.id.leadStatusView), ImageButton.class, statuses);
        // The second status button gives status id s2, checked once the detail has opened.
        statuses.get(1).performClick();
        ((TextView) card.findViewById(R.id.notesField)).setText("Back on Monday");

        card.findViewById(R.id.btnCall).performClick();
        // Only the digits are compared, so any formatting of the number in the URI does not
        // matter.
        assertTrue(shadowOf(shell).getNextStartedActivity().getDataString().replaceAll("\\D", "").endsWith("5551234567"));
        card.findViewById(R.id.btnText).performClick();
        assertTrue(shadowOf(shell).getNextStartedActivity().getDataString().replaceAll("\\D", "").endsWith("5551234567"));
        card.findViewById(R.id.btnEmail).performClick();
        assertEquals("adam@example.com", shadowOf(shell).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        card.findViewById(R.id.btnNavigate).performClick();
        // The geo URI carries the lead's position both as location and as query.
        assertEquals("geo:40.0,-75.0?q=40.0,-75.0", shadowOf(shell).getNextStartedActivity().getDataString());

        card.findViewById(R.id.btnWebConnect).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadConnectWebFragment.class) != null);
        shell.onBackPressed();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadCardFragment.class) != null);
        find(shell.getSupportFragmentManager(), LeadCardFragment.class).requireView().findViewById(R.id.btnLeadDetail).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadDetailFragment.class) != null);
        // Status and note reach the stored lead only after the detail opens, so the test waits for
        // the note before checking the status.
        StandIn.waitFor(() -> "Back on Monday".equals(stored(lead).getNotes()));
        assertEquals("s2", stored(lead).getStatusId());

        // back from the detail the map is where it was, with the lead on it
        shell.onBackPressed();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadDetailFragment.class) == null && map.getGoogleMap() != null);
        // The map's view is rebuilt on back; its camera must equal the one taken before the card
        // opened.
        assertEquals(camera, map.getGoogleMap().getCameraPosition());
        StandIn.waitFor(() -> marker(map, lead) != null && MapContents.of(map.getGoogleMap(), Marker.class).contains(marker(map, lead)));
    }

    /** An app of the phone that handles the action for the scheme. */
    static void installApp(String action, String scheme) {
        // Adds an activity with a DEFAULT-category filter for the action and scheme, so intents of
        // that kind resolve to it.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName("test." + scheme, "test." + scheme + ".App");
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void leadStackListsTheLeadsAtOneAddressDragsOneOntoTheMapAndOpensOne() throws Exception {
        MainActivity shell = SalesHubJobsTest.signIn();
        // Three leads at one point are drawn as a single stack marker, which the following wait
        // looks for.
        for (String first : List.of("Ann", "Bob", "Cid")) placed(seedLead(first, "Stack"), 40.0, -75.0);
        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));
        StandIn.waitFor(() -> stack(map) != null);
        ClusterItemStack<ClusterItem> stack = stack(map);
        assertEquals(3, stack.getItems().size());
        // Opens the stack panel; its count text must come to contain 3.
        map.onClusterItemStackClick(stack);
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadStackFragment.class) != null);
        View panel = find(shell.getSupportFragmentManager(), LeadStackFragment.class).requireView();
        StandIn.waitFor(() -> ((TextView) panel.findViewById(R.id.leadCount)).getText().toString().contains("3"));

        // The stack's own Lead object is used as the drag's local state and later to look up its
        // marker.
        Lead cid = (Lead) stack.getItems().stream().filter(l -> "Cid".equals(((Lead) l).getPrimaryContact().getFirstName())).findFirst().get();
        // A long click starts the drag from the row; the events below are what the system would
        // send next.
        assertTrue(SalesHubJobsTest.row(panel, "Cid Stack").performLongClick());
        int[] panelAt = new int[2], mapAt = new int[2];
        panel.getLocationInWindow(panelAt);
        drag(shell, DragEvent.ACTION_DRAG_STARTED, 0, 0, cid);
        // Moving over the panel's centre and then just above its top edge hides the stack sheet,
        // which frees the map for the drop.
        drag(shell, DragEvent.ACTION_DRAG_LOCATION, panelAt[0] + panel.getWidth() / 2f, panelAt[1] + panel.getHeight() / 2f, cid);
        drag(shell, DragEvent.ACTION_DRAG_LOCATION, panelAt[0] + 10, panelAt[1] - 10, cid);
        StandIn.waitFor(() -> BottomSheetBehavior.from(shell.findViewById(R.id.rightSideStackContainer)).getState() == BottomSheetBehavior.STATE_HIDDEN);
        // The drop is at three quarters of the map's width and half its height; its LatLng is
        // taken from map-local coordinates before they become window coordinates.
        Point drop = new Point(map.requireView().getWidth() * 3 / 4, map.requireView().getHeight() / 2);
        LatLng there = map.getGoogleMap().getProjection().fromScreenLocation(drop);
        map.requireView().getLocationInWindow(mapAt);
        // Adds the map's window offset and the lead_stack_drag_y_offset dimension; with that
        // offset the dropped lead lands exactly on there, as asserted.
        drop.offset(mapAt[0], mapAt[1] + shell.getResources().getDimensionPixelOffset(R.dimen.lead_stack_drag_y_offset));
        drag(shell, DragEvent.ACTION_DRAG_LOCATION, drop.x, drop.y, cid);
        drag(shell, DragEvent.ACTION_DROP, drop.x, drop.y, cid);
        drag(shell, DragEvent.ACTION_DRAG_ENDED, 0, 0, cid);
        StandIn.waitFor(() -> marker(map, cid) != null);
        assertEquals(there, marker(map, cid).getPosition());
        StandIn.waitFor(() -> stored(cid).getAddress().getLatitude() == there.latitude);

        // The moved lead has its own position now, so the stack keeps two leads.
        StandIn.waitFor(() -> stack(map) != null && stack(map).getItems().size() == 2);
        map.onClusterItemStackClick(stack(map));
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadStackFragment.class) != null);
        View again = find(shell.getSupportFragmentManager(), LeadStackFragment.class).requireView();
        StandIn.waitFor(() -> ((TextView) again.findViewById(R.id.leadCount)).getText().toString().contains("2"));
        // A row's detail button opens that lead, which the shared MainActivityViewModel then
        // holds.
        SalesHubJobsTest.row(again, "Bob Stack").findViewById(R.id.leadDetailBtn).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadDetailFragment.class) != null);
        assertEquals("Bob", new ViewModelProvider(shell).get(MainActivityViewModel.class).getLead().getPrimaryContact().getFirstName());
    }

    /** The system's part in a drag and drop: hands the shell's window the event at that point of the window. */
    static void drag(MainActivity shell, int action, float x, float y, Object localState) {
        // Dispatches through the decor view's ViewRootImpl so the event reaches views as a system
        // drag would.
        shell.getWindow().getDecorView().getViewRootImpl().dispatchDragEvent(
                DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(localState).build());
        // Runs the work the event posted before the next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first stack among the drawn markers, or null while there is none yet, so it can
     * be polled in waitFor.
     */
    static ClusterItemStack<ClusterItem> stack(MapFragment map) {
        for (Marker marker : MapContents.of(map.getGoogleMap(), Marker.class)) {
            if (map.getClusterRenderer().getClusterItemStack(marker) != null) return map.getClusterRenderer().getClusterItemStack(marker);
        }
        return null;
    }

    @Test
    public void lassoSelectsTheLeadsInsideForBatchStatusRouteAndDelete() throws Exception {
        // The routing preference is set before sign-in; the lasso menu's route card is used
        // further down.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_routing_feature", true).commit();
        MainActivity shell = SalesHubJobsTest.signIn();
        // The lasso square spans 0.0003 degrees each way, so 40.0,-75.0 and 40.0,-75.0001 are
        // inside while 40.0006 is 0.0006 north and outside.
        Lead ann = placed(seedLead("Ann", "Inside"), 40.0, -75.0);
        Lead bob = placed(seedLead("Bob", "Inside"), 40.0, -75.0001);
        Lead cid = placed(seedLead("Cid", "Outside"), 40.0006, -75.0);
        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));
        StandIn.waitFor(() -> marker(map, cid) != null);

        lasso(shell, map).findViewById(R.id.lassoStatusCard).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LassoBatchChangeFragment.class) != null);
        // Choosing Sold, saving and confirming moves both inside leads to s2, while the outside
        // lead keeps s1.
        SalesHubJobsTest.row(find(shell.getSupportFragmentManager(), LassoBatchChangeFragment.class).requireView(), "Sold").performClick();
        // toolbarMenu throws AssertionError until the save item exists, so the wait counts that as
        // not yet.
        StandIn.waitFor(() -> { try { return toolbarMenu(shell, R.id.action_save) != null; } catch (AssertionError e) { return false; } });
        toolbarMenu(shell, R.id.action_save).performIdentifierAction(R.id.action_save, 0);
        confirm();
        StandIn.waitFor(() -> "s2".equals(stored(ann).getStatusId()) && "s2".equals(stored(bob).getStatusId()));
        assertEquals("s1", stored(cid).getStatusId());
        // After the batch screen closes, the camera is still where the lasso left it.
        cameraStillOn(map, new LatLng(40.0, -75.0));

        lasso(shell, map).findViewById(R.id.lassoRouteCard).performClick();
        // The route card first asks in an AlertDialog; confirming it builds the route and opens
        // RouteInfoFragment.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), RouteInfoFragment.class) != null);
        // One waypoint for each lassoed lead.
        assertEquals(2, Application.getDaoSession().getWayPointDao().count());
        shell.onBackPressed();
        cameraStillOn(map, new LatLng(40.0, -75.0));

        // Delete removes only the two leads inside the square.
        lasso(shell, map).findViewById(R.id.lassoDeleteCard).performClick();
        confirm();
        StandIn.waitFor(() -> stored(ann) == null && stored(bob) == null);
        assertNotNull(stored(cid));
    }

    @Test
    public void lassoHandsTheLeadsInsideToAnotherOwner() throws Exception {
        MainActivity shell = SalesHubJobsTest.signIn();
        // The manage_leads permission on the user's role lets the ownership card list the office's
        // users.
        orgTree("manage_leads");
        Lead ann = placed(seedLead("Ann", "Inside"), 40.0, -75.0);
        Lead bob = placed(seedLead("Bob", "Inside"), 40.0, -75.0001);
        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));

        lasso(shell, map).findViewById(R.id.lassoOwnershipCard).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LassoBatchChangeFragment.class) != null);
        View owners = find(shell.getSupportFragmentManager(), LassoBatchChangeFragment.class).requireView();
        StandIn.waitFor(() -> { SalesHubJobsTest.layOut(owners); return texts(owners).toString().contains("Dana"); });
        // The colleague's row is matched by the full text that contains the colleague's name.
        SalesHubJobsTest.row(owners, texts(owners).stream().filter(t -> t.contains("Dana")).findFirst().get()).performClick();
        StandIn.waitFor(() -> { try { return toolbarMenu(shell, R.id.action_save) != null; } catch (AssertionError e) { return false; } });
        toolbarMenu(shell, R.id.action_save).performIdentifierAction(R.id.action_save, 0);
        confirm();
        // u2 is the colleague's id from orgTree.
        StandIn.waitFor(() -> "u2".equals(stored(ann).getOwnerId()) && "u2".equals(stored(bob).getOwnerId()));
    }

    @Test
    public void lassoStrokeEndingWhereItBeganSelectsTheLeadsInside() throws Exception {
        MainActivity shell = SalesHubJobsTest.signIn();
        placed(seedLead("Ann", "Inside"), 40.0, -75.0);
        placed(seedLead("Bob", "Inside"), 40.0, -75.0001);
        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));
        StandIn.waitFor(() -> stack(map) != null);
        // The square's corners plus a copy of the first point, so the stroke ends where it began.
        List<Point> stroke = square(map, new LatLng(40.0, -75.0));
        stroke.add(new Point(stroke.get(0)));
        // This DrawAreaFragment is never shown; it only passes the finished stroke on to
        // MapContainerFragment, its listener.
        DrawAreaFragment draw = DrawAreaFragment.newInstance(null);
        draw.setDrawAreaListener(find(shell.getSupportFragmentManager(), MapContainerFragment.class));
        draw.finishedDrawing(stroke);
        View menu = added(shell.getSupportFragmentManager(), LassoMenuBottomSheetFragment.class).requireView();
        // The closed stroke still selects both leads, as the menu's count shows.
        StandIn.waitFor(() -> texts(menu).toString().contains("2 leads"));
    }

    @Test
    public void lassoedLeadsGetAnAreaThatIsSyncedShownGivenAUserAndDeleted() throws Exception {
        MainActivity shell = signInAtTheServer();
        // The manage_areas permission allows area creation and user assignment below.
        orgTree("manage_areas");
        placed(seedLead("Ann", "Inside"), 40.0, -75.0);
        placed(seedLead("Bob", "Inside"), 40.0, -75.0001);
        // Two more leads at 40.01, about 0.01 degrees north and far outside the first square, are
        // for the second area.
        placed(seedLead("Cid", "North"), 40.01, -75.0);
        placed(seedLead("Dee", "North"), 40.01, -75.0001);
        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));
        // The area card turns the lasso shape into an area, drawn as a polygon.
        lasso(shell, map).findViewById(R.id.lassoAreaCard).performClick();
        StandIn.waitFor(() -> Application.getDaoSession().getAreaDao().count() == 1 && MapContents.of(map.getGoogleMap(), Polygon.class).size() == 1);
        Area area = Application.getDaoSession().getAreaDao().loadAll().get(0);
        // The square's first corner is 0.0003 north of the point, so its latitude is 40.0003.
        assertEquals(40.0003, area.getLatLngPoints().get(0).latitude, 1e-5);
        lasso(shell, map, new LatLng(40.01, -75.0)).findViewById(R.id.lassoAreaCard).performClick();
        StandIn.waitFor(() -> Application.getDaoSession().getAreaDao().count() == 2 && MapContents.of(map.getGoogleMap(), Polygon.class).size() == 2);
        // The sync sends the areas; the record carries ou1, the office unit from orgTree.
        StandIn.sync(new AreaSyncAdapter(shell, true), AreaSyncService.CONTENT_AUTHORITY);
        assertEquals("ou1", standIn.server.account(StandInServer.DEFAULT_EMAIL).leadRecords("areas").values().iterator().next().get("orgUnitId"));

        // The area is opened by clicking its polygon, which is found by the latitude of its first
        // corner.
        map.getPolygonManager().onPolygonClick(areaPolygon(map, 40.0003));
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), AreaInfoFragment.class) != null);
        toolbarMenu(shell, R.id.action_add_user).performIdentifierAction(R.id.action_add_user, 0);
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), AreaOrgUserSelectionFragment.class) != null);
        View users = find(shell.getSupportFragmentManager(), AreaOrgUserSelectionFragment.class).requireView();
        StandIn.waitFor(() -> { SalesHubJobsTest.layOut(users); return texts(users).toString().contains("Dana"); });
        SalesHubJobsTest.row(users, texts(users).stream().filter(t -> t.contains("Dana")).findFirst().get()).performClick();
        toolbarMenu(shell, R.id.user_selection_save).performIdentifierAction(R.id.user_selection_save, 0);
        // Assigning the colleague writes one user history row with u2.
        StandIn.waitFor(() -> Application.getDaoSession().getAreaUserHistoryDao().count() == 1);
        assertEquals("u2", Application.getDaoSession().getAreaUserHistoryDao().loadAll().get(0).getUserId());

        // once the area info has the user (the area filter now selects Dana), back on the map: the area filter's
        // next result draws the first area again and keeps the second, which has no users
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), AreaInfoFragment.class) != null
                && FilterManagerFragment.getInstance().getFilterManager().getAreaFilter().getSelectedIdTracker().contains("u2"));
        shell.onBackPressed();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), AreaInfoFragment.class) == null
                && areaPolygon(map, 40.0003) != null && areaPolygon(map, 40.0103) != null);

        // Deleting the first area leaves only the second one, whose first corner is at 40.0103.
        map.getPolygonManager().onPolygonClick(areaPolygon(map, 40.0003));
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), AreaInfoFragment.class) != null);
        toolbarMenu(shell, R.id.action_delete_area).performIdentifierAction(R.id.action_delete_area, 0);
        confirm();
        StandIn.waitFor(() -> Application.getDaoSession().getAreaDao().count() == 1 && MapContents.of(map.getGoogleMap(), Polygon.class).size() == 1);
        assertNotNull(areaPolygon(map, 40.0103));
    }

    @Test
    public void dataGridPinsComeFromTheTileServiceAndOneBecomesALead() throws Exception {
        MainActivity shell = SalesHubJobsTest.signIn();
        // One lead exists before the conversion, so the count then goes to two.
        seedLead("Seed", "Status");
        Application.getGlobalCache().getFeatures().setJson(new JSONObject("{\"DataGridAISettings\":{\"Enabled\":true}}"));
        // One individual sits inside the area below, at 40.0001,-75.0001; the other, at
        // 40.01,-75.01, is outside it.
        standIn.server.map.addIndividual("AAAAAAAAAAAAAAAAAAAAAAA-0000000000001", 40.0001, -75.0001, "JANE", "DOE", "1 Main St");
        standIn.server.map.addIndividual("BBBBBBBBBBBBBBBBBBBBBBB-0000000000001", 40.01, -75.01, "OUT", "SIDE", "9 Far Rd");
        List<LatLng> corners = new ArrayList<>();
        for (double[] corner : new double[][] {{40.0003, -75.0003}, {40.0003, -74.9997}, {39.9997, -74.9997}, {39.9997, -75.0003}}) corners.add(new LatLng(corner[0], corner[1]));
        // An area of 0.0003 degrees each way around 40,-75, assigned to the signed-in user.
        Area.newArea("ou1", corners, true).setUsers(List.of(Application.getGlobalCache().getUser().getId()), List.of());
        MapFragment map = openMap(shell, new LatLng(40.0, -75.0));
        StandIn.waitFor(() -> pin(map) != null);
        BuildingCensusMarker pin = pin(map);
        assertEquals(40.0001, pin.getPosition().latitude, 1e-6);
        // Tiles are asked as zoom/x/y at zoom 17: x = floor((-75.0001 + 180) / 360 × 131072) =
        // floor(38229.3) = 38229, and y comes from tileY.
        assertTrue(standIn.server.map.tilesAsked().contains("17/" + (int) Math.floor((-75.0001 + 180) / 360 * (1 << 17)) + "/" + tileY(40.0001)));

        // The number of tiles asked so far; a second activity then opens the same map.
        int asked = standIn.server.map.tilesAsked().size();
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        MapFragment cached = openMap(again, new LatLng(40.0, -75.0));
        StandIn.waitFor(() -> pin(cached) != null);
        // The count is unchanged, so the second map got its pin without asking for tiles again.
        assertEquals(asked, standIn.server.map.tilesAsked().size());

        // Converts the pin's first resident; the new lead's first name comes back in normal case
        // rather than upper case.
        find(again.getSupportFragmentManager(), MapContainerFragment.class).onConvertToLead(pin(cached).getResidents().get(0), pin(cached), 0);
        StandIn.waitFor(() -> Application.getDaoSession().getLeadDao().count() == 2);
        assertTrue(Application.getDaoSession().getLeadDao().loadAll().stream().anyMatch(lead -> "Jane".equals(lead.getPrimaryContact().getFirstName())));
    }

    /** Signs in through the browser at the stand-in, so that the syncs speak for its account: the shell that opens. */
    MainActivity signInAtTheServer() throws Exception {
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        login.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        StandIn.waitFor(login::isFinishing);
        // Finishing the login starts MainActivity with the intent taken here to build the
        // signed-in shell.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /**
     * The Web Mercator tile row at zoom 17: at latitude 0 the sine is 0, the log term is 0 and the
     * row is 0.5 × 131072 = 65536. Rows get smaller going north, about 49621 at 40.0001.
     */
    static int tileY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << 17));
    }

    /**
     * Returns the first drawn marker whose cluster item is a BuildingCensusMarker, or null, so it
     * can be polled.
     */
    static BuildingCensusMarker pin(MapFragment map) {
        for (Marker marker : MapContents.of(map.getGoogleMap(), Marker.class)) {
            if (map.getClusterRenderer().getClusterItem(marker) instanceof BuildingCensusMarker) return (BuildingCensusMarker) map.getClusterRenderer().getClusterItem(marker);
        }
        return null;
    }

    /**
     * The org tree as the organization sync stores it (nested sets of units, users in them by the unit's row id): the user
     * and a colleague in an office under the company; the user's role holds the permission from the company level.
     */
    static void orgTree(String permission) throws Exception {
        // Org level 3 together with role "3" in the roles JSON matches the roleId that orgUser
        // gives both users.
        Application.getGlobalCache().getUser().setOrgLevel(3);
        Application.getGlobalCache().getRoles().setJson(new JSONObject("{\"3\":{\"Permissions\":{\"" + permission + "\":1}}}"));
        DaoSession session = Application.getDaoSession();
        // Nested sets: the company's (1, 4) encloses the office's (2, 3), so the office lies
        // inside the company.
        OrgUnit company = unit("c1", null, 1, 1, 4), office = unit("ou1", "c1", 3, 2, 3);
        session.getOrgUnitDao().insertInTx(company, office);
        // The units are inserted first, so their row ids exist when orgUser reads unit.getId().
        session.getOrgUserDao().insertInTx(orgUser(Application.getGlobalCache().getUser().getId(), "Pat", office), orgUser("u2", "Dana", office));
    }

    static OrgUnit unit(String id, String parent, int level, int left, int right) {
        OrgUnit unit = new OrgUnit();
        unit.setOrgUnitId(id);
        unit.setParentOrgUnitId(parent);
        unit.setName(id);
        unit.setLevel(level);
        unit.setNestLeft(left);
        unit.setNestRight(right);
        return unit;
    }

    static OrgUser orgUser(String id, String firstName, OrgUnit unit) {
        OrgUser user = new OrgUser();
        user.setOrgUserId(id);
        user.setFirstName(firstName);
        user.setLastName("Rep");
        user.setRoleId("3");
        user.setOrgUnitId(unit.getOrgUnitId());
        // Links the user to the unit's row id, which is set once the unit has been inserted.
        user.setOrgUserOrgUnitId(unit.getId());
        return user;
    }

    /** Once the map's view is back from a screen pushed over it, its camera is still on the point at zoom 18. */
    static void cameraStillOn(MapFragment map, LatLng at) throws Exception {
        StandIn.waitFor(() -> map.getGoogleMap() != null);
        // Zoom 18 is the zoom that openMap and lasso set.
        assertEquals(CameraPosition.fromLatLngZoom(at, 18), map.getGoogleMap().getCameraPosition());
    }

    /** Draws a lasso around 40,-75 once the map shows the leads there: the lasso menu that opens. */
    static View lasso(MainActivity shell, MapFragment map) throws Exception {
        return lasso(shell, map, new LatLng(40.0, -75.0));
    }

    /** Draws a lasso around the point once the camera is over it and the map shows the leads there: the lasso menu that opens. */
    static View lasso(MainActivity shell, MapFragment map, LatLng at) throws Exception {
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), MapContainerFragment.class) != null && map.getGoogleMap() != null);
        // Zoom 18 over the point makes the square's corners project to usable screen points; the
        // stack wait ensures the leads there have been drawn.
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(at, 18));
        StandIn.waitFor(() -> stack(map) != null);
        find(shell.getSupportFragmentManager(), MapContainerFragment.class).finishedDrawingAreaPolygon(square(map, at));
        View menu = added(shell.getSupportFragmentManager(), LassoMenuBottomSheetFragment.class).requireView();
        // Returns once the menu reports the two leads inside, which every caller's points provide.
        StandIn.waitFor(() -> texts(menu).toString().contains("2 leads"));
        return menu;
    }

    /** A square around the point (0.0003 degrees each way) in screen points, as DrawAreaFragment hands a drawn shape on. */
    static List<Point> square(MapFragment map, LatLng at) {
        List<Point> points = new ArrayList<>();
        // Corners in the order north-west, north-east, south-east, south-west, with the shape left
        // open.
        for (double[] corner : new double[][] {{0.0003, -0.0003}, {0.0003, 0.0003}, {-0.0003, 0.0003}, {-0.0003, -0.0003}}) {
            points.add(map.getGoogleMap().getProjection().toScreenLocation(new LatLng(at.latitude + corner[0], at.longitude + corner[1])));
        }
        return points;
    }

    /** The area polygon drawn with its first corner at that latitude, or null. */
    static Polygon areaPolygon(MapFragment map, double latitude) {
        for (Polygon polygon : MapContents.of(map.getGoogleMap(), Polygon.class)) {
            // Matches the first corner within 1e-5 degrees, enough to tell 40.0003 from 40.0103.
            if (Math.abs(polygon.getPoints().get(0).latitude - latitude) < 1e-5) return polygon;
        }
        return null;
    }

    static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        // The app shows both androidx and framework AlertDialogs, so the latest one is cast to
        // whichever it is.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    static Lead placed(Lead lead, double latitude, double longitude) {
        // Returns the same lead so the call can wrap seedLead directly.
        lead.getAddress().modifyPosition(latitude, longitude);
        lead.updateDeepSync();
        return lead;
    }

    /** The Map tab of the sales hub once its map is ready, the camera on the point. */
    static MapFragment openMap(MainActivity shell, LatLng at) throws Exception {
        SalesHubJobsTest.openSalesHub(shell);
        // The map is usable only after its GoogleMap arrives, so both the fragment and its map are
        // awaited.
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), MapFragment.class) != null
                && find(shell.getSupportFragmentManager(), MapFragment.class).getGoogleMap() != null);
        MapFragment map = find(shell.getSupportFragmentManager(), MapFragment.class);
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(at, 18));
        return map;
    }

    static Marker marker(MapFragment map, Lead lead) {
        // Null until the renderer has drawn the lead, so tests poll it in waitFor.
        return map.getClusterRenderer().getMarker(lead);
    }
}
