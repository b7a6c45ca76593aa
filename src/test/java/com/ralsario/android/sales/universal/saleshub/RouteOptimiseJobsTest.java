/*
 * Signs in through the browser flow, stores a route whose two lead stops are added far stop first,
 * opens that route's info screen and presses Optimise while the network is reported online. The
 * test then waits for the screen to list the stops nearest first. It checks that the StandIn
 * server received a request on the routing path, and that the database now gives position 0 to the
 * near lead's waypoint. The helpers imported from SalesHubJobsTest walk fragments, rows and texts.
 * located gives a seeded lead its coordinates, and order reads the stop names back off the screen.
 */
package com.ralsario.android.sales.universal.saleshub;

import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.click;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.find;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.row;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.seedLead;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.StandIn;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.Route;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.saleshub.routing.MyRoutesFragment;
import com.ralsario.android.sales.universal.saleshub.routing.RouteInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** A route's Optimise asks the backend's routing for the order of its stops, and the route shows that order. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RouteOptimiseJobsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void optimiseOrdersTheStopsNearestFirst() throws Exception {
        // The routing preference is committed before any activity is built, so the shell starts
        // with it already set; the My routes button is waited for later.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_routing_feature", true).commit();
        // The login activity's button starts the browser sign-in, the StandIn rule completes it,
        // and the login activity finishes.
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        login.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        StandIn.waitFor(login::isFinishing);
        // getNextStartedActivity takes the intent the finishing login screen started, and the
        // signed-in shell is built from that same intent.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, restart).setup().get();

        // Start and end both lie at latitude 40.0. Far sits at 41.0, one degree north of the
        // start, and Near at 40.1, a tenth of a degree north, both on the start's longitude
        // -111.0. Ordering nearest first therefore gives Near, Far.
        Route route = new Route();
        route.setName("Tuesday");
        route.setStartAddress("Office");
        route.setStartLatitude(40.0);
        route.setStartLongitude(-111.0);
        route.setEndAddress("Home");
        route.setEndLatitude(40.0);
        route.setEndLongitude(-111.5);
        // The route is stored before either addWayPoint call, so the waypoints are added to a
        // route that already has its database row.
        Application.getDaoSession().getRouteDao().insert(route);
        // Far is added first, so before optimising the route lists Far, Near, which is the order
        // the first wait below expects.
        route.addWayPoint(located(seedLead("Far", "Away"), 41.0, -111.0));
        route.addWayPoint(located(seedLead("Near", "By"), 40.1, -111.0));

        click(shell.findViewById(R.id.nav_recycler), "Sales hub");
        StandIn.waitFor(() -> shell.findViewById(R.id.myRoutesButton) != null);
        shell.findViewById(R.id.myRoutesButton).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), MyRoutesFragment.class) != null);
        row(find(shell.getSupportFragmentManager(), MyRoutesFragment.class).requireView(), "Tuesday").findViewById(R.id.smContentView).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), RouteInfoFragment.class) != null);
        View info = find(shell.getSupportFragmentManager(), RouteInfoFragment.class).requireView();
        // This confirms the seeded order is on screen first, so the later Near-first order can
        // only come from Optimise and not from the seeding.
        StandIn.waitFor(() -> order(info).equals(List.of("Far", "Near")));

        // the phone is online: its active network reaches the internet
        android.net.ConnectivityManager network = shell.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the network that getActiveNetwork reports, which is the
        // network a query for the active network reads.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        info.findViewById(R.id.optimize_route_button).performClick();
        StandIn.waitFor(() -> order(info).equals(List.of("Near", "Far")));
        // This shows the new order came through the server: at least one recorded request used the
        // path /dl/routing.
        assertTrue(standIn.server.requests().stream().anyMatch(r -> r.path.equals("/dl/routing")));
        // This shows the order was persisted: the waypoint stored at position 0 belongs to the
        // lead whose first name is Near.
        assertEquals("Near", Application.getDaoSession().getWayPointDao().loadAll().stream()
                .filter(w -> w.getPosition() == 0).findFirst().orElseThrow().getWayPointLead().getPrimaryContact().getFirstName());
    }

    /**
     * Moves the lead's address to the given coordinates and saves the lead with updateDeepSync. It
     * returns the same lead so the call can be passed straight to addWayPoint.
     */
    private static Lead located(Lead lead, double latitude, double longitude) {
        lead.getAddress().modifyPosition(latitude, longitude);
        lead.updateDeepSync();
        return lead;
    }

    /** The first names of the stops in the order the route screen lists them. */
    private static List<String> order(View info) {
        // Keeps only the texts that start with Far or Near, dropping any other text the list
        // holds, and takes the first word of each, so a row text such as "Far Away" becomes "Far".
        return texts(info.findViewById(R.id.list_of_route_waypoints)).stream()
                .filter(t -> t.startsWith("Far") || t.startsWith("Near")).map(t -> t.split(" ")[0])
                .collect(java.util.stream.Collectors.toList());
    }
}
