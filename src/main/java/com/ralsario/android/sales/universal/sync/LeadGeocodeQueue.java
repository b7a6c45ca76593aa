/*
 * Schedules geocoding (address to coordinates) and reverse geocoding (coordinates to address) for
 * lead addresses, identified only by database id. The public add methods build a GeocodeRequest
 * and pass it to DeDuping, which records it in the matching de-dupe set and enqueues it on the
 * rate-limited queue once the connectivity observable reports a connection. Each queue reloads the
 * address, checks the per-location backoff record and posts the lookup to the main thread. The
 * de-dupe entry is released when the lookup finishes or is skipped, and a failed lookup is
 * re-added after a delay. Both sets are guarded by the DeDuping lock.
 */
package com.ralsario.android.sales.universal.sync;

import android.os.Handler;
import android.os.Looper;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.AddressGeocodeMeta;
import com.ralsario.android.sales.universal.model.AddressGeocodeMetaManager;
import com.ralsario.android.sales.universal.model.DeprecatedLead;
import com.ralsario.android.sales.universal.model.LatLongGeocodeMeta;
import com.ralsario.android.sales.universal.model.LatLongGeocodeMetaManager;
import com.ralsario.android.sales.universal.model.LeadAddress;
import com.ralsario.android.services.InternetConnectivityService;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.RateLimitedQueue;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Queues lead requests for geocoding or reverse geocoding.
 * Honours API limits & only allows each lead to be enqueued once.
 * Uses rate limited worker queues to process items & respects retry rules.
 */
public class LeadGeocodeQueue {

    private static final String TAG = "LeadGeocodeQueue";

    /**
     * Each queue is constructed with this limit separately, so the two lookup kinds do not share
     * one budget.
     */
    private final static int MAX_REQUESTS_PER_SECOND = 20;
    private final static long RETRY_DELAY = 12000L; //ms
    private final static int MAX_RETRIES = 6;
    /**
     * Base of the per-location backoff; getBackoffWait doubles it for each earlier attempt.
     */
    private final static long BACKOFF_INITIAL = 900000L; //ms, 15 minutes to start

    InternetConnectivityService mInternetConnectivityService;
    /**
     * Its monitor guards both de-dupe sets: addIfNotDuplicate is a synchronized method, and both
     * queues' onFinish lock this same object.
     */
    private final DeDuping mDeDuping = new DeDuping();

    /**
     * Holds a request from the moment it is accepted until its queue's onFinish runs; membership
     * is by address id only.
     */
    final Set<GeocodeRequest> mReverseGeocodeDeDupeSet;
    final Set<GeocodeRequest> mGeocodeDeDupeSet;

    final RateLimitedQueue<LeadGeocodeQueue.GeocodeRequest> mQueueReverseGeocode;
    final RateLimitedQueue<LeadGeocodeQueue.GeocodeRequest> mQueueGeocode;

    /**
     * Lookups are posted here, so processData hands off to the main thread and returns without
     * waiting for the result.
     */
    final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LeadGeocodeQueue(InternetConnectivityService internetConnectivityService) {
        mInternetConnectivityService = internetConnectivityService;
        mReverseGeocodeDeDupeSet = new HashSet<>();
        mGeocodeDeDupeSet = new HashSet<>();
        mQueueReverseGeocode = new RateLimitedQueue<LeadGeocodeQueue.GeocodeRequest>("reverseGeocodeQueue", MAX_REQUESTS_PER_SECOND, Schedulers.io()) {

            @Override
            protected void processData (LeadGeocodeQueue.GeocodeRequest request) throws Exception {
                // Reloads by id rather than holding the entity, so the lookup uses the row as
                // stored when the request is processed.
                LeadAddress leadAddress = Application.getDaoSession().getLeadAddressDao().load(request.leadAddressId);

                //leadAddress could be deleted from DB if sync changes since it was enqueued to be be-coded.
                if (leadAddress == null) {
                    onFinish(request);
                    return;
                }

                // Skips when a coordinate is missing or the backoff window has not passed; the
                // entry is still released so a later add is accepted.
                final boolean shouldAttemptAddressLookup = shouldAttemptAddressLookup(leadAddress.getLatitude(), leadAddress.getLongitude());
                if (!shouldAttemptAddressLookup) {
                    onFinish(request);
                    return;
                }

                mMainHandler.post(() -> leadAddress.setAddressFromCoordinate(Application.getInstance().getApplicationContext(), new Callback() {
                    @Override
                    public void onSuccess() {
                        onFinish(request);
                    }

                    @Override
                    public void onFailure() {
                        // The re-add fires after RETRY_DELAY, 12 seconds later, by which time
                        // onFinish below has removed the entry, so the retry is not refused as a
                        // duplicate.
                        addToBeReverseGeocodedWithDelay(request);

                        onFinish(request);
                    }
                }));
            }

            @Override
            protected void onProcessDataException(Throwable error, LeadGeocodeQueue.GeocodeRequest request) {
                // Exceptions also release the entry, so later adds for that id are accepted again.
                Log.e(TAG, "Exception in data processing of lead reverse geocode for " + request, error);

                onFinish(request);
            }

            final void onFinish(LeadGeocodeQueue.GeocodeRequest request) {
                synchronized (mDeDuping) {
                    mReverseGeocodeDeDupeSet.remove(request);
                }
            }

        };

        mQueueGeocode = new RateLimitedQueue<LeadGeocodeQueue.GeocodeRequest>("geocodeQueue", MAX_REQUESTS_PER_SECOND, Schedulers.io()) {
            @Override
            protected void processData (LeadGeocodeQueue.GeocodeRequest request) throws Exception {
                LeadAddress leadAddress = Application.getDaoSession().getLeadAddressDao().load(request.leadAddressId);

                //leadAddress could be deleted from DB if sync changes since it was enqueued to be be-coded.
                if (leadAddress == null) {
                    onFinish(request);
                    return;
                }

                // The backoff record is looked up by the exact street, city, state and postal code
                // combination.
                final boolean shouldAttemptLatLongLookup = shouldAttemptLatLongLookup(leadAddress);
                if (!shouldAttemptLatLongLookup) {
                    onFinish(request);
                    return;
                }

                mMainHandler.post(() -> leadAddress.setCoordinateFromAddress(Application.getInstance().getApplicationContext(), new Callback() {
                    @Override
                    public void onSuccess() {
                        onFinish(request);
                    }

                    @Override
                    public void onFailure() {
                        // Same ordering as the reverse path: the delayed re-add runs after
                        // onFinish has released the entry.
                        addToBeGeocodedWithDelay(request);

                        onFinish(request);
                    }
                }));
            }

            @Override
            protected void onProcessDataException(Throwable error, LeadGeocodeQueue.GeocodeRequest request) {
                Log.e(TAG, "Exception in data processing of lead geocode for " + request, error);
                onFinish(request);
            }

            final void onFinish(LeadGeocodeQueue.GeocodeRequest request) {
                synchronized (mDeDuping) {
                    mGeocodeDeDupeSet.remove(request);
                }
            }

        };
    }

    /**
     * Returns false when either coordinate is null, true when no attempt is recorded for the pair,
     * otherwise whether now is past that pair's backoff deadline.
     */
    final boolean shouldAttemptAddressLookup(Double latitude, Double longitude) {
        boolean nextAttemptPassed = false;
        if (latitude != null && longitude != null) {
            final LatLongGeocodeMeta meta = LatLongGeocodeMetaManager.fetchAttempt(latitude, longitude);
            if (meta == null) {
                nextAttemptPassed = true;
            } else {
                nextAttemptPassed = System.currentTimeMillis() > getNextAttempt(meta.getOriginalAttemptDate(), meta.getNumAttempts());
            }
        }

        return nextAttemptPassed;
    }

    final boolean shouldAttemptLatLongLookup(LeadAddress leadAddress) {
        boolean nextAttemptPassed;
        final AddressGeocodeMeta meta = AddressGeocodeMetaManager.fetchAttempt(leadAddress.getStreet1(), leadAddress.getStreet2(), leadAddress.getCity(),
                leadAddress.getState(), leadAddress.getPostalCode());
        if (meta == null) {
            nextAttemptPassed = true;
        } else {
            nextAttemptPassed = System.currentTimeMillis() > getNextAttempt(meta.getOriginalAttemptDate(), meta.getNumAttempts());
        }

        return nextAttemptPassed;
    }

    /**
     * Doubles the wait for each prior attempt: 0 attempts gives 900000 ms (15 minutes), 2 gives
     * 3600000 ms (1 hour), 3 gives 7200000 ms (2 hours).
     */
    static long getBackoffWait(long hasAlreadyAttempted) {
        return BACKOFF_INITIAL * (1 << (int) hasAlreadyAttempted);
    }

    /**
     * The deadline counts from the first attempt, not the latest: with 2 recorded attempts the
     * next try is allowed once 1 hour has passed since the original attempt.
     */
    private static long getNextAttempt(long originalAttemptTime, long hasAlreadyAttempted) {
        return originalAttemptTime + getBackoffWait(hasAlreadyAttempted);
    }

    /**
     * Only addresses with both coordinates and a saved id are queued; anything else is ignored
     * without notice.
     */
    public void addToBeReverseGeocoded(LeadAddress leadAddress) {
        final Double latitude = leadAddress.getLatitude();
        final Double longitude = leadAddress.getLongitude();

        if (latitude != null && longitude != null) {
            final Long id = leadAddress.getId();
            if (id != null) {
                addToBeReverseGeocoded(new LeadGeocodeQueue.GeocodeRequest(id));
            }
        }
    }

    final void addToBeReverseGeocodedWithDelay(final GeocodeRequest request) {
        if (request.retriesRemaining > 0) {
            // The timer runs on the io scheduler and the re-add goes through the de-dupe path, so
            // it is dropped if the same id was queued again in the meantime.
            Completable.timer(RETRY_DELAY, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(() -> {
                addToBeReverseGeocoded(request);
            });
        }
    }

    private void addToBeReverseGeocoded(LeadGeocodeQueue.GeocodeRequest request) {
        mDeDuping.addIfNotDuplicate(mReverseGeocodeDeDupeSet, mQueueReverseGeocode, request);
    }

    /**
     * Needs only a saved id; whether the address fields are worth a lookup is decided when the
     * request is processed.
     */
    public void addToBeGeocoded(LeadAddress leadAddress) {
        final Long id = leadAddress.getId();
        if (id != null) {
            LeadGeocodeQueue.GeocodeRequest request = new LeadGeocodeQueue.GeocodeRequest(id);
            mDeDuping.addIfNotDuplicate(mGeocodeDeDupeSet, mQueueGeocode, request);
        }
    }

    final void addToBeGeocodedWithDelay(final GeocodeRequest request) {
        Completable.timer(RETRY_DELAY, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(() -> {
            addToBeGeocoded(request);
        });
    }

    private void addToBeGeocoded(LeadGeocodeQueue.GeocodeRequest request) {
        mDeDuping.addIfNotDuplicate(mGeocodeDeDupeSet, mQueueGeocode, request);
    }

    public void addDeprecatedLeadToBeReverseGeocoded(DeprecatedLead deprecatedLead) {
        final Double latitude = deprecatedLead.getLatitude();
        final Double longitude = deprecatedLead.getLongitude();

        if (latitude != null && longitude != null) {
            final Long id = deprecatedLead.getId();
            if (id != null) {
                addToBeReverseGeocoded(new LeadGeocodeQueue.GeocodeRequest(id));
            }
        }
    }

    /**
     * The lead's own id becomes the leadAddressId that the queue later loads.
     */
    public void addDeprecatedLeadToBeGeocoded(DeprecatedLead deprecatedLead) {
        final Long id = deprecatedLead.getId();
        if (id != null) {
            LeadGeocodeQueue.GeocodeRequest request = new LeadGeocodeQueue.GeocodeRequest(id);
            mDeDuping.addIfNotDuplicate(mGeocodeDeDupeSet, mQueueGeocode, request);
        }
    }

    /**
     * Equality and hash use only leadAddressId, so a retry and the original count as the same
     * entry whatever their retriesRemaining.
     */
    static class GeocodeRequest {
        public final long leadAddressId;
        public final int retriesRemaining;

        private GeocodeRequest(long leadAddressId) {
            this(leadAddressId, MAX_RETRIES);
        }

        private GeocodeRequest(long leadAddressId, int retriesRemaining) {
            this.leadAddressId = leadAddressId;
            this.retriesRemaining = retriesRemaining;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LeadGeocodeQueue.GeocodeRequest request = (LeadGeocodeQueue.GeocodeRequest) o;

            return leadAddressId == request.leadAddressId;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int the same way Long.hashCode does.
            return (int) (leadAddressId ^ (leadAddressId >>> 32));
        }

        @Override
        public String toString() {
            return "GeocodeRequest{" +
                    "leadId=" + leadAddressId +
                    '}';
        }
    }

    class DeDuping {
        /**
         * Tracks the request and enqueues it once a connection is available.
         *
         * @return true if the request was added, false if it was already tracked
         */
        public synchronized boolean addIfNotDuplicate(final Set<LeadGeocodeQueue.GeocodeRequest> dupeTrackingSet, final RateLimitedQueue<LeadGeocodeQueue.GeocodeRequest> queue, final LeadGeocodeQueue.GeocodeRequest request) {
            // A request whose id is already tracked is refused until its onFinish runs.
            if (dupeTrackingSet.contains(request)) {
                return false;
            }

            dupeTrackingSet.add(request);

            // Enqueues on the first true value from the connectivity observable; while offline the
            // request stays tracked but not queued, so further adds for that id are refused until
            // it is processed.
            mInternetConnectivityService.connectionObservable()
                    .filter(isConnected -> isConnected)
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .subscribe(connectionObserved -> queue.enqueue(request),
                            error -> Log.exception(new Exception("LeadGeocodeQueue was unable to wait for connection",error))
                    );



            // True means only that the request is tracked and waiting for connectivity, not that
            // it has been enqueued.
            return true;
        }
    }

}
