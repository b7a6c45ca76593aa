/*
 * Robolectric tests that drive the sales hub through a signed-in MainActivity: tabs, the lead
 * list, lead editing and deletion, filters, the customer list and routes. Each test signs in
 * through signIn or the rule's signIn, writes leads or customers straight into the app's DAO
 * session or global cache, posts the matching sync event, and then opens the hub by clicking its
 * navigation row. The app updates the screen on later main-looper turns, so every check goes
 * through StandIn.waitFor with a condition, or idles the looper first. Static view helpers walk
 * the decor view, the fragment tree and the recycler rows to find what is on screen. Several of
 * these helpers are static so other test classes can call them.
 */
package com.ralsario.android.sales.universal.saleshub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import org.robolectric.shadows.ShadowDialog;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.auth0.android.result.Credentials;
import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.StandIn;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.DaoMaster;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel;
import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadContact;
import com.ralsario.android.sales.universal.model.LeadStatus;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.GlobalCache;
import com.ralsario.android.sales.universal.model.transients.Customer;
import com.ralsario.android.sales.universal.saleshub.customer.CustomerListFragment;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.saleshub.filter.filters.CustomerFilter;
import com.ralsario.android.sales.universal.saleshub.filter.ParentFilterFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment;
import com.ralsario.android.sales.universal.saleshub.routing.MyRoutesFragment;
import com.ralsario.android.sales.universal.saleshub.routing.RouteInfoFragment;
import com.ralsario.android.sales.universal.saleshub.routing.addlead.RouteAddLeadFilterFragment;
import com.ralsario.android.sales.universal.saleshub.routing.addlead.RouteAddLeadFragment;
import com.ralsario.android.sales.universal.saleshub.list.ui.LeadListFragment;
import com.ralsario.android.sales.universal.sync.routes.RouteSyncAdapter;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Sales hub jobs through the signed-in MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts after the stand-in's certificate is trusted
public class SalesHubJobsTest {
    /**
     * JUnit rule applied around every test; the route test also uses its signIn and its server
     * field to read what a routes sync uploaded.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The check uses containsAll, so other tabs may appear as well; only these three titles are
     * required, along with the filter and new-lead toolbar items.
     */
    @Test
    public void salesHubShowsItsTabs() throws Exception {
        MainActivity shell = openSalesHub();
        TabLayout tabs = shell.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertTrue(titles.toString(), titles.containsAll(List.of("Map", "Street", "Leads")));
        assertTrue(menuItem(shell, R.id.action_filter).isVisible() && menuItem(shell, R.id.action_new_lead).isVisible());
    }

    /**
     * Both leads are seeded before the hub opens, so the Leads tab, at index 2, starts with two
     * rows. The sort options are applied by calling the fragment's onSortChanged directly, not
     * through a menu.
     */
    @Test
    public void leadListSortsSearchesAndOpensDetail() throws Exception {
        MainActivity shell = signIn();
        seedLead("Zoe", "Young");
        seedLead("Adam", "Baker");
        openSalesHub(shell);
        ((TabLayout) shell.findViewById(R.id.tabs)).getTabAt(2).select();
        StandIn.waitFor(() -> shell.findViewById(R.id.leadListCard) != null);
        RecyclerView list = shell.findViewById(R.id.leadListCard);
        StandIn.waitFor(() -> names(list).size() == 2);

        LeadListFragment fragment = find(shell.getSupportFragmentManager(), LeadListFragment.class);
        // Descending by name puts "Zoe Young" first. Ascending then reverses the order, which
        // shows that the sort is applied again and not just kept.
        fragment.onSortChanged(R.id.option_descending_name);
        StandIn.waitFor(() -> names(list).equals(List.of("Zoe Young", "Adam Baker")));
        fragment.onSortChanged(R.id.option_ascending_name);
        StandIn.waitFor(() -> names(list).equals(List.of("Adam Baker", "Zoe Young")));

        // The lowercase query "zoe" still matches "Zoe Young", so the test expects
        // case-insensitive filtering. Because setQuery is called with submit false, the filter has
        // to react to text changes alone.
        MenuItem searchItem = menuItem(shell, R.id.action_map_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        search.setQuery("zoe", false);
        StandIn.waitFor(() -> names(list).equals(List.of("Zoe Young")));

        // Clicks the name view inside the first visible row, which by now is the only row left
        // after the search.
        list.getChildAt(0).findViewById(R.id.lead_name).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadDetailFragment.class) != null);
    }

    /** The lead list is kept across a rotation and still filters by the search text after it. */
    @Test
    public void leadListSearchesAfterRotation() throws Exception {
        // The controller is kept so recreate() can run a configuration change on the same
        // activity.
        ActivityController<MainActivity> controller = signInController();
        seedLead("Zoe", "Young");
        seedLead("Adam", "Baker");
        openSalesHub(controller.get());
        ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(2).select();
        StandIn.waitFor(() -> controller.get().findViewById(R.id.leadListCard) != null);
        LeadListFragment fragment = find(controller.get().getSupportFragmentManager(), LeadListFragment.class);
        // After recreate() the old activity's views are gone, so the list and the menu item are
        // looked up again on the rotated activity. assertSame requires the very same fragment
        // instance to come back.
        MainActivity rotated = controller.recreate().get();
        StandIn.waitFor(() -> rotated.findViewById(R.id.leadListCard) != null);
        assertSame(fragment, find(rotated.getSupportFragmentManager(), LeadListFragment.class));
        RecyclerView list = rotated.findViewById(R.id.leadListCard);
        StandIn.waitFor(() -> names(list).size() == 2);
        MenuItem searchItem = menuItem(rotated, R.id.action_map_search);
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setQuery("zoe", false);
        StandIn.waitFor(() -> names(list).equals(List.of("Zoe Young")));
    }

    /** Leads that arrive together, as one sync's change events, all reach the list. */
    @Test
    public void leadsAddedTogetherAllReachTheList() throws Exception {
        MainActivity shell = signIn();
        openSalesHub(shell);
        ((TabLayout) shell.findViewById(R.id.tabs)).getTabAt(2).select();
        StandIn.waitFor(() -> shell.findViewById(R.id.leadListCard) != null);
        RecyclerView list = shell.findViewById(R.id.leadListCard);
        // The eight leads are seeded after the list is already showing, so each one arrives only
        // through its own LeadsChangedEvent.
        for (int i = 1; i <= 8; i++) seedLead("Lead", "No " + i);
        // Counts adapter items, not child views, so rows that were never laid out still count
        // toward the eight.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 8);
    }

    /**
     * The first half creates a lead with the New lead action and edits it; the back press is what
     * saves it. The second half opens that lead's detail screen and deletes it through the confirm
     * dialog.
     */
    @Test
    public void leadDetailInfoEditsAreSavedAndDeleteRemovesTheLead() throws Exception {
        MainActivity shell = signIn();
        seedLead("Adam", "Baker");
        openSalesHub(shell);
        toolbarMenu(shell, R.id.action_new_lead).performIdentifierAction(R.id.action_new_lead, 0);
        // Also waits for the street1 field, because the address fields are filled in after the
        // fragment itself appears.
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadInfoFragment.class) != null
                && shell.findViewById(R.id.street1) != null);
        // This is the lead the info screen is editing. It is kept so stored() can read back its
        // database row by id.
        Lead lead = new ViewModelProvider(shell).get(MainActivityViewModel.class).getLead();

        View info = find(shell.getSupportFragmentManager(), LeadInfoFragment.class).requireView();
        ((TextView) info.findViewById(R.id.firstName)).setText("Jane");
        ((TextView) info.findViewById(R.id.lastName)).setText("Doe");
        ((TextView) info.findViewById(R.id.phone_primary)).setText("5551234567");
        ((TextView) info.findViewById(R.id.email)).setText("jane@example.com");
        ((TextView) info.findViewById(R.id.street1)).setText("1 Main St");
        ((TextView) info.findViewById(R.id.city)).setText("Springfield");
        List<ImageButton> statuses = new ArrayList<>();
        // The status buttons may appear after the other fields, so the list is emptied and
        // collected again on every poll. More than one button is needed because index 1 is clicked
        // next.
        StandIn.waitFor(() -> {
            statuses.clear();
            all(info.findViewById(R.id.lead_status_slider), ImageButton.class, statuses);
            return statuses.size() > 1;
        });
        // The second status button is expected to map to the seeded "Sold" status, whose sort
        // order is 2; that is why statusId "s2" is asserted below.
        statuses.get(1).performClick();
        shell.onBackPressed();
        // Polls the database through a fresh session until the back-press save lands. The first
        // name is used as the signal that the whole save has happened.
        StandIn.waitFor(() -> "Jane".equals(stored(lead).getPrimaryContact().getFirstName()));

        Lead saved = stored(lead);
        assertEquals("Doe", saved.getPrimaryContact().getLastName());
        assertEquals("jane@example.com", saved.getPrimaryContact().getEmail());
        // Non-digits are removed first, and the check uses endsWith, so a formatted number or one
        // with a leading prefix still passes.
        assertTrue(saved.getPrimaryContact().getPhonePrimary(), saved.getPrimaryContact().getPhonePrimary().replaceAll("\\D", "").endsWith("5551234567"));
        assertEquals("1 Main St", saved.getAddress().getStreet1());
        assertEquals("Springfield", saved.getAddress().getCity());
        assertEquals("s2", saved.getStatusId());

        // Puts the lead into the view model first, because LeadDetailFragment.newInstance() takes
        // no lead argument.
        new ViewModelProvider(shell).get(MainActivityViewModel.class).setLead(lead);
        // Uses added(), not find(), so SalesHubFragment is found even when it is not visible at
        // that moment.
        TopLevelNavFragment.findTopLevelNavFragment(added(shell.getSupportFragmentManager(), SalesHubFragment.class))
                .pushFragment(LeadDetailFragment.newInstance());
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadDetailFragment.class) != null);
        toolbarMenu(shell, R.id.action_delete).performIdentifierAction(R.id.action_delete, 0);
        // Idles the main looper so the delete confirmation dialog is shown before its positive
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // stored() returns null once the row has been deleted from the database.
        StandIn.waitFor(() -> stored(lead) == null);
    }

    /** The lead as the database holds it, read through a session without the app session's cache. */
    static Lead stored(Lead lead) {
        // A new DaoSession on the same database starts with an empty identity scope. load
        // therefore reads the current row, or returns null if the row is gone.
        DaoSession fresh = new DaoMaster(Application.getDaoSession().getDatabase()).newSession();
        return fresh.getLeadDao().load(lead.getId());
    }

    /**
     * Like menuItem, but returns the whole Menu of the first shown toolbar that holds the id, so
     * the caller can run performIdentifierAction on it. Idling first lets any pending menu
     * inflation finish.
     */
    static Menu toolbarMenu(MainActivity shell, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Toolbar> toolbars = new ArrayList<>();
        all(shell.getWindow().getDecorView(), Toolbar.class, toolbars);
        for (Toolbar toolbar : toolbars) {
            if (toolbar.isShown() && toolbar.getMenu().findItem(id) != null) return toolbar.getMenu();
        }
        throw new AssertionError("no menu item " + id);
    }

    /**
     * The only lead is expected to disappear when the owned-leads filter is switched off. The
     * switch's new state must also be written to the JSON that FilterManagerFragment saves.
     */
    @Test
    public void filterTurnedOffIsSavedAndEmptiesTheList() throws Exception {
        MainActivity shell = signIn();
        seedLead("Adam", "Baker");
        openSalesHub(shell);
        ((TabLayout) shell.findViewById(R.id.tabs)).getTabAt(2).select();
        StandIn.waitFor(() -> shell.findViewById(R.id.leadListCard) != null);
        RecyclerView list = shell.findViewById(R.id.leadListCard);
        StandIn.waitFor(() -> names(list).equals(List.of("Adam Baker")));

        toolbarMenu(shell, R.id.action_filter).performIdentifierAction(R.id.action_filter, 0);
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), ParentFilterFragment.class) != null);
        // The filter row is found by its visible title string and not by position, so the order of
        // filters does not matter.
        String title = shell.getString(R.string.filter_own_leads_title);
        View row = row(find(shell.getSupportFragmentManager(), ParentFilterFragment.class).requireView(), title);
        ((CompoundButton) row.findViewById(R.id.filter_switch)).setChecked(false);

        StandIn.waitFor(() -> names(list).isEmpty());
        JSONObject saved = new JSONObject(FilterManagerFragment.getSavedJSON());
        // Reads the "isOn" flag under the "mOwnedLeadsFilter" key of the saved filter JSON.
        assertEquals(false, saved.getJSONObject("mOwnedLeadsFilter").getBoolean("isOn"));
    }

    /** The recycler row whose texts include the title. */
    static View row(View root, String title) {
        // Checks every RecyclerView under root and lays each one out first, so it has child rows
        // to search.
        List<RecyclerView> lists = new ArrayList<>();
        all(root, RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // List.contains compares whole strings, so the title must equal the full text of
                // one visible TextView in the row; a partial match does not count.
                if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(root));
    }

    /**
     * Worked example: Zack (Active, 2020), Anna (Active, 2023) and Bob (Inactive, 2022). Removing
     * "Inactive" leaves Anna and Zack in name order. Descending by name gives Zack, Anna.
     * Ascending by sale date puts 2020 before 2023, which is also Zack, Anna.
     */
    @Test
    public void customerListFiltersAndSorts() throws Exception {
        MainActivity shell = signIn();
        List<Customer> customers = new ArrayList<>(List.of(
                customer("c1", "Zack", "Active", 2020), customer("c2", "Anna", "Active", 2023), customer("c3", "Bob", "Inactive", 2022)));
        // Customers are loaded into the global cache with locator status NAME, and the change
        // event is posted before the hub opens. With that in place the test expects a fourth tab,
        // at index 3.
        Application.getGlobalCache().updateCustomerList(customers);
        Application.getGlobalCache().setCustomerLocatorStatus(GlobalCache.CustomerLocatorStatus.NAME);
        EventBus.getInstance().post(new SyncEvents.CustomersChangedEvent());
        openSalesHub(shell);
        TabLayout tabs = shell.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(3).select();
        StandIn.waitFor(() -> shell.findViewById(R.id.customerListCard) != null);
        RecyclerView list = shell.findViewById(R.id.customerListCard);

        // Turns the customer filter on and removes a status directly on the filter object, without
        // going through the filter screen.
        CustomerFilter filter = FilterManagerFragment.getInstance().getFilterManager().getCustomerFilter();
        filter.turnFilterOnOrOff(true);
        filter.removeStatus("Inactive");
        StandIn.waitFor(() -> customerNames(list).equals(List.of("Anna", "Zack")));
        find(shell.getSupportFragmentManager(), CustomerListFragment.class).onSortChanged(R.id.option_descending_name);
        StandIn.waitFor(() -> customerNames(list).equals(List.of("Zack", "Anna")));
        find(shell.getSupportFragmentManager(), CustomerListFragment.class).onSortChanged(R.id.option_ascending_sale_date);
        StandIn.waitFor(() -> customerNames(list).equals(List.of("Zack", "Anna")));
    }

    /**
     * Builds a customer with an empty last name and a sale date of January 1 of saleYear;
     * GregorianCalendar months start at 0. Every customer gets the same fixed map position.
     */
    static Customer customer(String id, String firstName, String status, int saleYear) {
        Customer customer = new Customer();
        customer.setCustomerId(id);
        customer.setFirstName(firstName);
        customer.setLastName("");
        customer.setStatus(status);
        customer.setSaleDate(new java.util.GregorianCalendar(saleYear, 0, 1).getTime());
        customer.setPosition(new com.google.android.gms.maps.model.LatLng(40, -75));
        return customer;
    }

    /**
     * Idles the looper, then forces an exact 1080×1920 measure and layout. This makes a
     * RecyclerView create child views for its rows, which the helpers can then read.
     */
    static void layOut(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Each row's customer_name text is trimmed before comparing, so surrounding whitespace around
     * these first-name-only customers does not matter.
     */
    static List<String> customerNames(RecyclerView list) {
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.customer_name)).getText().toString().trim());
        }
        return names;
    }

    /**
     * Turns on the routing preference before anything reads it. The lead gets a position and is
     * synced before the hub opens. Then one route is created with the lead as a waypoint and
     * deleted from its own screen, including an offline sync, and a second route is deleted from
     * the list.
     */
    @Test
    public void routeIsCreatedGivenLeadsAndDeleted() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_routing_feature", true).commit();
        // Uses the rule's signIn, not this class's static signIn.
        MainActivity shell = standIn.signIn();
        Lead lead = seedLead("Adam", "Baker");
        lead.getAddress().modifyPosition(40.0, -75.0);
        // The new position is saved, then pushed through LeadDetailJobsTest.sync() before the
        // route screens list leads.
        lead.updateDeepSync();
        LeadDetailJobsTest.sync();
        openSalesHub(shell);
        StandIn.waitFor(() -> shell.findViewById(R.id.myRoutesButton) != null);
        shell.findViewById(R.id.myRoutesButton).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), MyRoutesFragment.class) != null);
        shell.findViewById(R.id.new_route_fab).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), RouteInfoFragment.class) != null);
        // Tapping the new-route button stores a route row right away, before any name is entered.
        assertEquals(1, Application.getDaoSession().getRouteDao().count());

        ((TextView) shell.findViewById(R.id.edit_text_route_name)).setText("Monday");
        // The name "Monday" is typed before leaving for the add-lead screens and is expected to be
        // on the route when it is read back later.
        shell.findViewById(R.id.add_lead_button_route).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), RouteAddLeadFilterFragment.class) != null);
        // a From date alone, today, still lists the lead made earlier today
        shell.findViewById(R.id.from_date_button).performClick();
        // Idles so the date picker dialog exists; its positive button accepts the preselected
        // date.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toolbarMenu(shell, R.id.to_add_leads).performIdentifierAction(R.id.to_add_leads, 0);
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), RouteAddLeadFragment.class) != null);
        View addView = find(shell.getSupportFragmentManager(), RouteAddLeadFragment.class).requireView();
        StandIn.waitFor(() -> texts(addView).contains("Adam Baker"));
        // ticking the row's checkbox selects its lead, as a tap on the row does
        row(addView, "Adam Baker").findViewById(R.id.checkbox_select).performClick();
        // Confirms the selection and returns to RouteInfoFragment, which now shows the waypoint
        // with its navigate button.
        toolbarMenu(shell, R.id.route_add_leads_item).performIdentifierAction(R.id.route_add_leads_item, 0);
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), RouteInfoFragment.class) != null);
        // with no maps app, the waypoint's navigate button opens the maps app's store listing
        shell.findViewById(R.id.button_waypoint_navigate).performClick();
        // Only the scheme of the started intent is checked; it must be "market".
        assertEquals("market", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getScheme());
        // Leaving the route screen saves it. A fresh session then reads the saved name and the
        // single waypoint from the database, not from the app session's cache.
        shell.onBackPressed();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), MyRoutesFragment.class) != null);
        DaoSession fresh = new DaoMaster(Application.getDaoSession().getDatabase()).newSession();
        assertEquals("Monday", fresh.getRouteDao().loadAll().get(0).getName());
        assertEquals(1, fresh.getWayPointDao().count());

        // deleted from its own screen, the route leaves the server at the next routes sync
        syncRoutes();
        // After the sync the server holds exactly one route record, keyed by the local route's
        // routeId.
        StandInServer.Account server = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        assertEquals(1, server.leadRecords("routes").size());
        assertEquals(server.leadRecords("routes").keySet().iterator().next(),
                new DaoMaster(Application.getDaoSession().getDatabase()).newSession().getRouteDao().loadAll().get(0).getRouteId());
        // Opens the route by clicking the content part of its row in the list.
        row(find(shell.getSupportFragmentManager(), MyRoutesFragment.class).requireView(), "Monday")
                .findViewById(R.id.smContentView).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), RouteInfoFragment.class) != null);
        shell.findViewById(R.id.delete_route_button).performClick();
        StandIn.waitFor(() -> Application.getDaoSession().getRouteDao().count() == 0
                && find(shell.getSupportFragmentManager(), MyRoutesFragment.class) != null);
        // a routes sync that fails offline keeps the deletion for the next one
        NetworkInfo connected = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // While offline the sync does not reach the server, so the record is still there. Once the
        // saved network info is restored, the next sync removes it.
        activeNetwork(null);
        syncRoutes();
        assertEquals(1, server.leadRecords("routes").size());
        activeNetwork(connected);
        syncRoutes();
        assertEquals(0, server.leadRecords("routes").size());

        // the list's delete
        shell.findViewById(R.id.new_route_fab).performClick();
        // A second route, "Tuesday", is created and saved by going back, so it can be deleted from
        // the list instead of from its own screen.
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), RouteInfoFragment.class) != null);
        ((TextView) shell.findViewById(R.id.edit_text_route_name)).setText("Tuesday");
        shell.onBackPressed();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), MyRoutesFragment.class) != null);
        View row = row(find(shell.getSupportFragmentManager(), MyRoutesFragment.class).requireView(), "Tuesday");
        // Clicks the row's right-hand menu view, then idles so the confirm dialog shows before its
        // positive button is clicked.
        row.findViewById(R.id.smMenuViewRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> Application.getDaoSession().getRouteDao().count() == 0);
    }

    /** Runs the route sync adapter on a worker thread, as the sync framework does for a requested sync. */
    static void syncRoutes() throws Exception {
        // The adapter is built for the application context, and the call uses the routes provider
        // authority from resources.
        android.content.Context app = RuntimeEnvironment.getApplication();
        StandIn.sync(new RouteSyncAdapter(app, true), app.getString(R.string.provider_authority_routes));
    }

    /** The phone's active network changes (null: none), as the connectivity broadcast tells the app. */
    static void activeNetwork(NetworkInfo network) {
        // Idles after the broadcast so receivers on the main looper have run before the caller's
        // next step.
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lead statuses as the lead sync stores them, then a lead made as the hub's New lead makes it, with a name. */
    static Lead seedLead(String first, String last) {
        // The two statuses are inserted only while the status table is empty, so several seedLead
        // calls in one test share them. "s1" has sort order 1 and "s2" has sort order 2.
        DaoSession session = Application.getDaoSession();
        if (session.getLeadStatusDao().count() == 0) {
            LeadStatus status = new LeadStatus();
            status.setStatusId("s1");
            status.setName("New");
            status.setAbbreviation("N");
            status.setType(LeadStatus.TYPE_NORMAL);
            status.setSortOrder(1);
            status.setArchived(false);
            status.setColor(0xff3366cc);
            session.getLeadStatusDao().insert(status);
            LeadStatus sold = new LeadStatus();
            sold.setStatusId("s2");
            sold.setName("Sold");
            sold.setAbbreviation("S");
            sold.setType(LeadStatus.TYPE_NORMAL);
            sold.setSortOrder(2);
            sold.setArchived(false);
            sold.setColor(0xff33cc66);
            session.getLeadStatusDao().insert(sold);
        }
        // The lead starts with the global cache's default status. It is saved by updateDeepSync
        // before the added-lead event is posted.
        Lead lead = new Lead(session, Application.getGlobalCache().getDefaultLeadStatus());
        LeadContact contact = lead.getPrimaryContact();
        contact.modifyFirstName(first);
        contact.modifyLastName(last);
        lead.updateDeepSync();
        EventBus.getInstance().post(SyncEvents.LeadsChangedEvent.ofAddedLead(lead));
        return lead;
    }

    /**
     * Reads lead_name from each laid-out child that is visible. Rows without that view, and hidden
     * rows, are skipped, so only visible lead rows are listed, in screen order.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.lead_name);
            if (name != null && list.getChildAt(i).getVisibility() == View.VISIBLE) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Searches the fragment tree depth-first and returns the first fragment of the type, whether
     * visible or not. It only descends into fragments that are added, and returns null when
     * nothing matches.
     */
    static <T extends Fragment> T added(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = fragment.isAdded() ? added(fragment.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Same walk as added(), but a match must also be visible. A hidden fragment of the type is
     * passed over, though its children are still searched.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) return type.cast(fragment);
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The item of the toolbar menus shown on screen. */
    static MenuItem menuItem(MainActivity shell, int id) {
        // Idles first so the current toolbars have their menus. The item is returned only from a
        // toolbar that is shown, and an AssertionError is thrown when none holds it.
        shadowOf(Looper.getMainLooper()).idle();
        List<Toolbar> toolbars = new ArrayList<>();
        all(shell.getWindow().getDecorView(), Toolbar.class, toolbars);
        for (Toolbar toolbar : toolbars) {
            MenuItem item = toolbar.getMenu().findItem(id);
            if (item != null && toolbar.isShown()) return item;
        }
        throw new AssertionError("no menu item " + id);
    }

    /**
     * Pre-order, depth-first walk that adds view itself and every descendant that is an instance
     * of type. Visibility is not checked.
     */
    static <T extends View> void all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        }
    }


    /**
     * Signs in with a fresh activity and opens the hub on it.
     */
    private MainActivity openSalesHub() throws Exception {
        return openSalesHub(signIn());
    }

    /**
     * Clicks the navigation entry whose visible text is "Sales hub", then waits for the tab bar to
     * confirm the hub is showing.
     */
    static MainActivity openSalesHub(MainActivity shell) throws Exception {
        click(shell.findViewById(R.id.nav_recycler), "Sales hub");
        StandIn.waitFor(() -> shell.findViewById(R.id.tabs) != null);
        return shell;
    }

    /** The signed-in state as LoginManager.onAuthenticated leaves it: the system account and the profile in the cache. */
    static MainActivity signIn() throws Exception {
        // Builds the signed-in state, then returns the activity after create, start and resume.
        return signInController().get();
    }

    /**
     * The token's payload is the literal JSON subject and email, base64url-encoded without
     * padding. The credentials expire 3,600,000 ms, one hour, after now. The isLoggedIn assertion
     * is a precondition: the activity is built only after the credentials, the system account and
     * the profile are all in place.
     */
    static ActivityController<MainActivity> signInController() throws Exception {
        String jwt = "eyJhbGciOiJub25lIn0." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(
                "{\"sub\":\"auth0|u1\",\"email\":\"pat@example.com\"}".getBytes()) + ".x";
        Application.getCredentialsManager().saveCredentials(new Credentials(jwt, "access", "Bearer", "refresh",
                new java.util.Date(System.currentTimeMillis() + 3_600_000), "openid"));
        AuthenticationService.createAccount("pat@example.com", "u1", "c1", "original", jwt);
        Application.getGlobalCache().setProfileSyncResponse(new JSONObject("{"
                + "\"User\":{\"ID\":\"u1\",\"FirstName\":\"Pat\",\"LastName\":\"Rep\",\"Email\":\"pat@example.com\",\"Phone\":\"\","
                + "\"DepartmentID\":\"d1\",\"OfficeID\":\"\",\"TeamID\":\"\",\"RegionID\":\"\",\"Role\":\"Rep\",\"RoleID\":\"3\","
                + "\"Color\":\"3366CC\",\"OrgUnitID\":\"ou1\"},"
                + "\"Company\":{\"ID\":\"c1\",\"AppType\":\"original\",\"AccentColor\":\"D32F2F\",\"Country\":\"USA\","
                + "\"LogoTimestamp\":0,\"ClientCategory\":\"standard\"},"
                + "\"Departments\":{\"d1\":{\"DepartmentID\":\"d1\",\"DepartmentTitle\":\"Sales\",\"DepartmentCode\":\"SALES\"}},"
                + "\"Roles\":{\"3\":{\"RoleID\":\"3\",\"Name\":\"Rep\",\"Rank\":3,\"Permissions\":{}}},"
                + "\"Features\":{},\"SyncMarker\":\"1\",\"Completed\":true}"), true);
        assertTrue(Application.isLoggedIn());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Collects the texts of visible TextViews in pre-order. A null or non-visible view returns an
     * empty list and its whole subtree is skipped.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Depth-first, it clicks the first child whose visible texts include text and whose
     * performClick returns true, meaning it has a click listener. Otherwise it recurses into that
     * child. It returns false when no clickable match exists.
     */
    static boolean click(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (texts(child).contains(text) && child.performClick()) return true;
                if (click(child, text)) return true;
            }
        }
        return false;
    }
}
