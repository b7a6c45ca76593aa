package com.ralsario.android.sales.universal.saleshub.filter.filters;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.ralsario.android.sales.universal.Application;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * Heavy-weight class for initializing a filter on a background thread and
 * fetching the filtered items asynchronously.
 */
public abstract class DatabaseFilter<T> extends Filter<T> {

    /**
     * Marked transient so Gson leaves it out of the saved filter state; getFetcher() recreates it
     * on first use.
     */
    private transient FetchInBackground mFetcher;


    public DatabaseFilter(Filter.SaveFilterStateListener saveFilterStateListener) {
        super(saveFilterStateListener);
    }

    /**
     * Lazily creates one loader per filter instance, built on the application context rather than
     * on any screen.
     */
    protected final FetchInBackground getFetcher() {
        if (mFetcher == null) {
            mFetcher = new FetchInBackground(Application.getInstance());
        }
        return mFetcher;
    }

    protected void fetchFilteredItemsAsync(Loader.OnLoadCompleteListener<List<T>> listener) {
        getFetcher().setOnLoadCompleteListenerIfApplicable(listener);
        // forceLoad() starts a fresh background query even if an earlier result exists; the result
        // goes to whichever listener is registered at that moment.
        getFetcher().forceLoad();
    }

    public List<T> fetchFilteredItemsSynchronous() {
        // When the filter is off, an empty list is returned and the database is never queried.
        if (!isOn()) {
            return new ArrayList<>();
        }

        return getQuery().list();
    }

    protected abstract Query<T> getQuery();

    /**
     * Used on a background thread to go off and fetch the filtered items from the database.
     */
    public class FetchInBackground extends AsyncTaskLoader<List<T>> {
        private final Object lockObjectForRegisteringListener = new Object();
        private OnLoadCompleteListener<List<T>> currentListener;

        public FetchInBackground(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // Always loads again on start; no earlier result is kept or re-delivered.
            forceLoad();
        }

        @Override
        public List<T> loadInBackground() {
            return fetchFilteredItemsSynchronous();
        }

        /**
         * Needs to be synchronized because other threads could call this methods and we want to prevent flipping
         * back and forth between different listeners repeatedly.
         */
        public void setOnLoadCompleteListenerIfApplicable(OnLoadCompleteListener<List<T>> listener) {
            synchronized (lockObjectForRegisteringListener) {
                // Passing the same listener again is a no-op, because Loader allows only one
                // registered listener and re-registering would throw.
                if (listener == currentListener) {
                    return;
                }
                if (currentListener != null) {
                    unregisterListener(currentListener);
                }
                // The previous listener must be unregistered first, or registerListener() throws.
                // The id 0 is the same for every listener.
                registerListener(0, listener);
                currentListener = listener;
            }
        }
    }

}
