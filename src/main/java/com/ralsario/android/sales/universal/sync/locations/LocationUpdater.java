/*
 * Syncs the logged-in user's recorded locations with the server and applies the reply to the local
 * database and caches. Each updateNextPage call sends the stored locations that carry a client
 * unique id, together with the saved marker. If there are none, it blocks until LocationManager
 * reports a current fix and sends that instead. updateWithPage wraps the reply in a Page, applies
 * server updates and deletions, rebuilds changed customers, posts events and deletes the local
 * rows that were sent. It stores the new marker only when the run was not cancelled, and the
 * reply's completed flag becomes the return value.
 */
package com.ralsario.android.sales.universal.sync.locations;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.GlobalCache;
import com.ralsario.android.sales.universal.LocationManager;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.NotificationEvents;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.UserLocation;
import com.ralsario.android.sales.universal.model.UserLocationDao;
import com.ralsario.android.sales.universal.model.transients.Customer;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.sales.universal.saleshub.filter.filters.UserLocationFilter;
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator;
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater;
import com.ralsario.android.services.api.LocationSyncRequest;
import com.ralsario.android.services.datalayer.LocationSyncValidated;
import com.ralsario.android.services.datalayer.RalsaRioService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.greendao.Property;

public class LocationUpdater extends DataLayerUpdater implements LocationManager.OnLocationUpdatedListener {
    /**
     * Holds one server reply, the ids of the local locations sent with it, and the lists that
     * earlier steps of updateWithPage fill for later steps.
     */
    static class Page {
        final LocationSyncValidated data;
        final List<UserLocation> deletedUserLocations = Collections.synchronizedList(new ArrayList<>());
        final List<com.ralsario.android.sales.universal.model.transients.Customer> customersToUpdate = Collections.synchronizedList(new ArrayList<>());
        final List<UserLocation> addedUserLocations = Collections.synchronizedList(new ArrayList<>());

        final List<String> syncedLocationsToDelete;

        Page(LocationSyncValidated pageData, Map<String, LocationSyncRequest.Location> syncedLocations) {
            data = pageData;
            // Copies the keys of the request map; these client unique ids are deleted locally once
            // the page has been applied.
            this.syncedLocationsToDelete = new ArrayList<>(syncedLocations.keySet());
        }
    }

    @Inject
    LocationManager mLocationManager;
    @Inject
    RalsaRioService mRalsaRioService;
    /**
     * Taken from the application when the updater is built, not injected.
     */
    final DaoSession mDaoSession = Application.getDaoSession();
    /**
     * Applies server location rows to UserLocation entities and sends any error it hits to this
     * updater's logError.
     */
    private UserLocationUpdaterCreator mUserLocationUpdaterCreator = new UserLocationUpdaterCreator(
        mDaoSession, (e) -> {
            logError(e);
            return Unit.INSTANCE;
        }
    );

    LocationUpdater() {
        // The @Inject fields stay null until this call returns, so field initialisers and the
        // constructor must not use them.
        ObjectGraph.getInjector().inject(this);
    }

    @Override
    protected boolean updateNextPage() {
        String syncMarker = LocationSyncService.getSyncMarker();

        Map<String, LocationSyncRequest.Location> syncLocations = getLoggedInUserLocations();

        // A fresh fix is taken only when no stored locations are pending, so a page carries either
        // the stored backlog or one live location, never both.
        if (syncLocations.isEmpty()) {
            this.recordUserLocation();

            if (mCurrentLocation != null) {
                // A live fix has no client id, so a random UUID keys it; the later delete by that
                // key matches no local row. The field is cleared so that the same fix is not sent
                // twice.
                syncLocations.put(UUID.randomUUID().toString(), mCurrentLocation);
                mCurrentLocation = null;
            }
        }

        // Blocks until the server answers; an error from syncLocation is thrown here and nothing
        // below runs, so the marker and the local rows stay unchanged.
        LocationSyncValidated response = mRalsaRioService.syncLocation(syncMarker, syncLocations).blockingGet();
        return updateWithPage(new Page(response, syncLocations));
    }

    private void recordUserLocation() {
        // Without permission this returns at once and mCurrentLocation stays null, so the page is
        // sent with an empty map.
        if (!mLocationManager.hasLocationPermission())  {
            return;
        }
        // Reset before the listener is added, so a callback that fires during addLocationListener
        // still leaves it true and the loop below does not wait.
        mLocationResolved = false;
        mLocationManager.addLocationListener(this);
        try {
            //noinspection SynchronizationOnLocalVariableOrMethodParameter
            synchronized (this) {
                // Blocks the sync thread until currentLocationFound or failedToGetLocation marks
                // the request resolved and notifies this object. An interrupt also ends the wait.
                while (!mLocationResolved) {
                    this.wait();
                }
            }
        } catch (InterruptedException e) {

        }
    }

    /**
     * Written by the location callback and read by updateNextPage after the wait; null means no
     * usable fix.
     */
    private LocationSyncRequest.Location mCurrentLocation;
    private boolean mLocationResolved;

    @Override
    public void currentLocationFound(android.location.Location location) {
        mLocationManager.removeLocationListener(this);
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // A fix at exactly 0,0 counts as no fix. For example, lat 0 with lng 0 skips the block,
        // while lat 0 with lng 12.5 is kept.
        if (lat != 0 || lng != 0) {
            LocationSyncRequest.Location l = new LocationSyncRequest.Location();
            l.latitude = lat;
            l.longitude = lng;
            // Stored as whole seconds truncated to int; for example, 5,250 ms becomes 5.
            l.visibleCreated = (int)(new Date().getTime() / 1000);
            mCurrentLocation = l;
        }
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (this) {
            mLocationResolved = true;
            // Calling notify under the same monitor wakes the thread waiting in
            // recordUserLocation, which then rechecks mLocationResolved.
            this.notify();
        }
    }

    @Override
    public void failedToGetLocation() {
        // Removes the listener before waking the waiter, as currentLocationFound does, and leaves
        // mCurrentLocation as it was.
        mLocationManager.removeLocationListener(this);
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (this) {
            mLocationResolved = true;
            this.notify();
        }
    }

    /**
     * The order of these steps matters. The added and deleted lists are filled before
     * postUserLocationsUpdated reads them, customers are built before putNewCustomersInGlobalCache
     * reads them, and the sent local rows are deleted last.
     */
    private boolean updateWithPage(Page page) {
        LocationSyncValidated response = page.data;
        updateOrCreateLocations(page);
        performLocationDeletions(page);
        updateCustomers(page);
        postUserLocationsUpdated(page);
        putNewCustomersInGlobalCache(page);
        deleteSyncedLocations(page);

        // The marker advances only for a run that was not cancelled, so a cancelled run leaves the
        // old marker for the next request.
        if (!isCancelled()) {
            LocationSyncService.setSyncMarker(response.syncMarker);
        }

        // Posted for every page, whether or not the run was cancelled.
        EventBus.getInstance().post(new NotificationEvents.LocationSyncFinished());

        return response.completed;
    }

    void updateCustomers(Page page) {

        // blockingSubscribe keeps this step synchronous, so customersToUpdate is complete before a
        // later step reads it.
        iterateUntilCancel(page.data.updatedCustomers)
            .doOnNext(co -> {
                Customer customer = new Customer();

                customer.setCustomerId(co.id);
                // The position is set only when both coordinates are present.
                if (co.latitude != null && co.longitude != null) {
                    customer.setPosition(new LatLng(co.latitude, co.longitude));
                }
                customer.setFirstName(co.firstName);
                customer.setLastName(co.lastName);
                customer.setStreet1(co.address);
                customer.setStreet2(co.address2);
                customer.setCity(co.city);
                customer.setState(co.state);
                customer.setZip(co.zip);
                customer.setStatus(co.status);
                // Server times are in seconds, and the long factor avoids int overflow; for
                // example, 3,000,000 s becomes 3,000,000,000 ms, which is past the int maximum.
                customer.setSaleDate(new Date(co.visibleCreated * 1000L));

                page.customersToUpdate.add(customer);
            })
            .blockingSubscribe();
    }

    void deleteSyncedLocations(Page page) {
        // Runs even for a cancelled page and removes, by client unique id, the rows sent in this
        // request.
        if (!page.syncedLocationsToDelete.isEmpty()) {
            // The delete runs in the database only, and entities already loaded in the session
            // stay cached.
            mDaoSession.getUserLocationDao().queryBuilder()
                .where(UserLocationDao.Properties.ClientUniqueId.in(page.syncedLocationsToDelete))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    void updateOrCreateLocations(Page page) {
        // This step and performLocationDeletions do nothing when cancelled, which leaves their
        // page lists empty.
        if (!page.data.updatedLocations.isEmpty() && !isCancelled()) {
            // Only newly created entities are recorded here; updated ones are not added to the
            // list.
            page.addedUserLocations.addAll(
                mUserLocationUpdaterCreator.updateAndCreateEntities(page.data.updatedLocations).getCreatedEntities()
            );
        }
    }

    void performLocationDeletions(Page page) {
        if (!page.data.deletedLocations.isEmpty() && !isCancelled()) {
            page.deletedUserLocations.addAll(
                mUserLocationUpdaterCreator.deleteEntities(page.data.deletedLocations)
            );
        }
    }

    void postUserLocationsUpdated(Page page) {
        if (!page.addedUserLocations.isEmpty() || !page.deletedUserLocations.isEmpty()) {
            EventBus.getInstance().post(
                new SyncEvents.UserLocationsChangedEvent(page.addedUserLocations, page.deletedUserLocations), mDaoSession
            );

            // The flag is recomputed only when it could change: an add to an empty set, or a
            // deletion from a non-empty one.
            boolean hasAnyUserLocations = UserLocationFilter.existsUserLocations();

            if ((!hasAnyUserLocations && !page.addedUserLocations.isEmpty()) ||
                (hasAnyUserLocations && !page.deletedUserLocations.isEmpty())) {
                UserLocationFilter.updateExistsUserLocations();
            }
        }
    }

    void putNewCustomersInGlobalCache(Page page)
    {
        // Customers are handed to the cache first, so in off mode the clear below also drops them.
        Application.getGlobalCache().updateCustomerList(page.customersToUpdate);
        // Any mode other than off, name or all falls back to NAME, and a null string throws from
        // this switch.
        switch (page.data.customerLocator)
        {
            case "off":
                Application.getGlobalCache().setCustomerLocatorStatus(GlobalCache.CustomerLocatorStatus.OFF);
                Application.getGlobalCache().getCustomerList().clear();
                break;

            case "name":
                Application.getGlobalCache().setCustomerLocatorStatus(GlobalCache.CustomerLocatorStatus.NAME);

                break;

            case "all":
                Application.getGlobalCache().setCustomerLocatorStatus(GlobalCache.CustomerLocatorStatus.NAME_ADDRESS);
                break;
            default:
                Application.getGlobalCache().setCustomerLocatorStatus(GlobalCache.CustomerLocatorStatus.NAME);
                break;
        }

        // Posted for every page, even when no customers changed.
        EventBus.getInstance().post(new SyncEvents.CustomersChangedEvent(), mDaoSession);
    }

    /**
     * Collects the logged-in user's locations that have a client unique id, keyed by that id.
     */
    private Map<String, LocationSyncRequest.Location> getLoggedInUserLocations()
    {
        List<UserLocation> userLocations = mDaoSession.getUserLocationDao().queryBuilder().where(
            UserLocationDao.Properties.UserId.eq(LoggedInUser.getInstance().getUserId()),
            UserLocationDao.Properties.ClientUniqueId.isNotNull()
        ).list();

        Map<String, LocationSyncRequest.Location> syncLocations = new HashMap<>();

        for (UserLocation userLocation : userLocations) {
            // Rows missing either coordinate are left out, so they are not sent and are not
            // deleted after the sync.
            if (userLocation.getLatitude() != null && userLocation.getLongitude() != null) {
                LocationSyncRequest.Location l = new LocationSyncRequest.Location();
                l.latitude = userLocation.getLatitude();
                l.longitude = userLocation.getLongitude();
                // dateCreated must not be null here, and milliseconds are cut down to whole
                // seconds.
                l.visibleCreated = (int)(userLocation.getDateCreated().getTime() / 1000);
                syncLocations.put(userLocation.getClientUniqueId(), l);
            }
        }

        return syncLocations;
    }

    /**
     * Maps server LocationObject rows onto UserLocation entities, matching them by the
     * UserLocationId property.
     */
    private static class UserLocationUpdaterCreator extends SyncEntityUpdaterCreator<UserLocation, LocationSyncValidated.LocationObject> {

        UserLocationUpdaterCreator(DaoSession daoSession, Function1<Throwable, Unit> logError) {
            super(UserLocation.class, daoSession, false, logError);
        }

        @Override
        protected void updateData(UserLocation userLocation, LocationSyncValidated.LocationObject userLocationData) {
            userLocation.setLatitude(userLocationData.latitude);
            userLocation.setLongitude(userLocationData.longitude);
            // Converts seconds from the server to milliseconds; the 1000L factor keeps the product
            // in long range.
            userLocation.setDateCreated(new Date(1000L * userLocationData.visibleCreated));
            userLocation.setUserId(userLocationData.userId);
        }

        @Override
        protected Property getServerIdProperty() {
            return UserLocationDao.Properties.UserLocationId;
        }
    }
}
