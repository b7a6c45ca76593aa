/*
 * Base sync adapter that runs one updater per attempt and sorts its failures. onPerformTrackedSync
 * checks the account and login, then doSync runs migrate, builds an updater through createUpdater,
 * stamps it with syncType and passes the result of update to onSyncCompleted. Any exception is
 * logged, reported as ERROR and routed by ErrorCategorizer to cancel, retry or plain logging; a
 * retry re-enters doSync until MAX_RETRIES attempts are used. mCurrentUpdater is shared with the
 * cancel callbacks, which forward cancellation to it.
 */
package com.ralsario.android.sales.universal.sync.base;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.Variant;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapperImpl;
import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.sync.TrackedAbstractThreadedSyncAdapter;
import com.ralsario.android.services.api.validation.ValidationException;
import com.ralsario.android.services.datalayer.OfflineException;
import com.ralsario.android.util.log.LogWrapper;
import com.ralsario.android.util.log.LogWrapperImpl;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

public abstract class DataLayerSyncAdapter<T extends DataLayerUpdater> extends TrackedAbstractThreadedSyncAdapter {

    /**
     * Total attempts per sync, including the first, compared against mRetryAttemptsMade by
     * hasRetryRemaining.
     */
    static final int MAX_RETRIES = 3;

    /**
     * Last updater built by doSync; it stays set after the sync ends, so sendCancel reaches
     * whichever updater ran most recently.
     */
    T mCurrentUpdater;
    /**
     * Attempt counter for the current sync, reset by each non-retry doSync and shared across its
     * retry chain.
     */
    AtomicInteger mRetryAttemptsMade;
    private final LumberjackWrapper mLumberjackWrapper;
    private final LogWrapper mLogWrapper;

    public enum FinishedState {
        COMPLETED, CANCELED, ERROR
    }

    public DataLayerSyncAdapter(final Context context, final boolean autoInitialize) {
        super(context, autoInitialize);
        mLumberjackWrapper = new LumberjackWrapperImpl();
        mLogWrapper = new LogWrapperImpl();
    }

    public DataLayerSyncAdapter(final Context context, final boolean autoInitialize, final boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mLumberjackWrapper = new LumberjackWrapperImpl();
        mLogWrapper = new LogWrapperImpl();
    }

    /**
     * Takes the logging wrappers from the caller, where the other constructors create default
     * implementations.
     */
    public DataLayerSyncAdapter(final Context context,
                                final boolean autoInitialize,
                                final boolean allowParallelSyncs,
                                final LumberjackWrapper lumberjackWrapper,
                                final LogWrapper logWrapper) {
        super(context, autoInitialize, allowParallelSyncs);
        mLumberjackWrapper = lumberjackWrapper;
        mLogWrapper = logWrapper;
    }

    boolean isLoggedIn() {
        return Application.isLoggedIn();
    }

    protected abstract T createUpdater();

    @Override
    public void onPerformTrackedSync(final Account account,
                                     final Bundle extras,
                                     final String authority,
                                     final ContentProviderClient provider,
                                     final SyncResult syncResult) {
        // Without an account or a logged-in user nothing runs, and no completion or error callback
        // fires.
        if (account == null || !isLoggedIn()) {
            mLogWrapper.d("Not syncing: Account required");
            return;
        }

        doSync(false);
    }

    void doSync(final boolean isRetry) {
        // A fresh sync resets the counter, and a retry keeps it unless it was never set. For
        // example, the first call sets 0 and increments to 1, and two retries raise it to 2 and
        // then 3.
        if (!isRetry || mRetryAttemptsMade == null) {
            mRetryAttemptsMade = new AtomicInteger(0);
        }
        final int attempts = mRetryAttemptsMade.incrementAndGet();
        if (attempts == 1) {
            mLogWrapper.d("Performing sync");
        } else {
            mLogWrapper.d("Performing sync attempt " + attempts + " of " + MAX_RETRIES);
        }
        try {

            // A false result ends the attempt quietly: onSyncCompleted is not called and no retry
            // is scheduled.
            if (!migrate()) {
                // Migration failed - account/database session unavailable
                return;
            }
            mCurrentUpdater = createUpdater();
            // syncType is set before update runs, so the updater already carries the subclass's
            // sync type while it works.
            mCurrentUpdater.syncType = syncType();
            onSyncCompleted(mCurrentUpdater.update(), null);

        } catch (Exception e) {
            logAsNeeded(e);
            onSyncCompleted(FinishedState.ERROR, e);
            onError(e);
        }
    }

    private void logAsNeeded(final Exception ex) {
        // Only the direct cause is checked. An exception whose cause is an InterruptedException or
        // OfflineException is neither logged nor appended, while one thrown directly as either
        // type is still logged.
        if (!(ex.getCause() instanceof InterruptedException) &&
                !(ex.getCause() instanceof OfflineException)) {
            mLogWrapper.e("Unexpected sync error", ex);
            lumberjackLogFailure(ex);
        }

    }

    private void lumberjackLogFailure(Exception ex) {
        // Failures are appended to Lumberjack only in the dev debug variant.
        if (Variant.isDevDebug()) {
            mLumberjackWrapper.appendFailure(ex, syncType());
        }
    }

    /**
     * Subclasses return false to skip the attempt when no account or database session is
     * available.
     */
    protected boolean migrate() {
        return true;
    }

    protected SyncType syncType() {
        return SyncType.UNTRACKED;
    }

    protected void onSyncCompleted(final FinishedState finishedState, final Throwable throwable) {
        switch (finishedState) {
            case COMPLETED:
                mLogWrapper.d("Sync completed successfully");
                break;
            case CANCELED:
                mLogWrapper.d("Sync canceled");
                break;
            case ERROR:
                // A throwable without a message falls through to the stack-trace log with the
                // fixed text.
                if (throwable != null && throwable.getMessage() != null) {
                    mLogWrapper.e("Sync completed unsuccessfully: " + throwable.getMessage());
                    break;
                }

                mLogWrapper.printStackTrace("Sync FAILED due to an unknown reason");
                break;
        }
    }

    void onError(final Throwable throwable) {
        // CATEGORY_DONT_LOG matches no case here, so such errors get no handling beyond
        // onSyncCompleted.
        final int category = ErrorCategorizer.getErrorCategory(throwable);
        switch (category) {
            case ErrorCategorizer.CATEGORY_CANCEL:
                sendCancel();
                break;
            case ErrorCategorizer.CATEGORY_RETRY:
                onRetryError();
                break;
            case ErrorCategorizer.CATEGORY_UNKNOWN:
                onUnknownError(throwable);
                break;
        }
    }

    void onRetryError() {
        // Retries run recursively on the same thread. With MAX_RETRIES at 3, attempt 1 fails (1 <
        // 3) and attempt 2 runs, attempt 2 fails (2 < 3) and attempt 3 runs, and a failure of
        // attempt 3 ends the chain because 3 < 3 is false.
        if (hasRetryRemaining()) {
            doSync(true);
        }
    }

    void onUnknownError(final Throwable throwable) {
        mLogWrapper.e("Error received during sync", throwable);
    }

    boolean hasRetryRemaining() {
        return mRetryAttemptsMade != null && mRetryAttemptsMade.get() < MAX_RETRIES;
    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
        sendCancel();
    }

    @Override
    public void onSyncCanceled(final Thread thread) {
        super.onSyncCanceled(thread);
        sendCancel();
    }

    void sendCancel() {
        // The field is null until the first attempt gets past migrate, so a cancel before then has
        // nothing to reach.
        if (mCurrentUpdater != null) {
            mCurrentUpdater.cancel();
        }
    }

    /**
     * Maps a throwable to one bit-flag category (1, 2, 4 or 8), checking the throwable itself and
     * then only its direct cause.
     */
    final static class ErrorCategorizer {

        static final int CATEGORY_CANCEL = 1;
        static final int CATEGORY_RETRY = 1 << 1;
        static final int CATEGORY_DONT_LOG = 1 << 2;
        static final int CATEGORY_UNKNOWN = 1 << 3;

        static final private int HTTP_UNAUTHORIZED = 401;

        @Category
        static int getErrorCategory(final Throwable throwable) {
            // For example, a RuntimeException wrapping a SocketTimeoutException is UNKNOWN on its
            // own, so its cause is checked and RETRY is returned.
            final int firstAttempt = getSubErrorCategory(throwable);

            if (firstAttempt != CATEGORY_UNKNOWN) {
                return firstAttempt;
            }

            final Throwable cause = throwable.getCause();
            if (cause == null) {
                return firstAttempt;
            }

            return getSubErrorCategory(cause);
        }

        @Category
        private static int getSubErrorCategory(final Throwable throwable) {
            // Checks run in a fixed order of cancel, then retry, then don't-log, and the first
            // match decides the category.
            if (isCancelError(throwable)) {
                return CATEGORY_CANCEL;
            }

            if (isRetryableError(throwable)) {
                return CATEGORY_RETRY;
            }

            if (isDontLogError(throwable)) {
                return CATEGORY_DONT_LOG;
            }

            return CATEGORY_UNKNOWN;
        }

        private static boolean isCancelError(final Throwable throwable) {
            return throwable instanceof CancellationException || throwable instanceof InterruptedException;
        }

        private static boolean isRetryableError(final Throwable throwable) {
            return throwable instanceof SocketTimeoutException ||
                    throwable instanceof SSLException ||
                    throwable instanceof SocketException;
        }

        private static boolean isDontLogError(final Throwable throwable) {
            if (throwable instanceof OutdatedUserSessionException) {
                return true;
            }

            // Only HTTP 401 is treated as don't-log; any other HTTP error code stays UNKNOWN.
            if (throwable instanceof HttpException &&
                    ((HttpException) throwable).code() == HTTP_UNAUTHORIZED) {
                return true;
            }

            return throwable instanceof OfflineException || throwable instanceof ValidationException;
        }

        @interface Category {
        }
    }
}
