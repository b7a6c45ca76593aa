/*
 * Checked exception with a fixed message for an expired user session; ErrorCategorizer files it as
 * don't-log, so a sync failing with it is not retried.
 */
package com.ralsario.android.sales.universal.sync.base;

public class OutdatedUserSessionException extends Exception {
    public OutdatedUserSessionException() {
        this("The current user session has expired, the update should be no longer continue");
    }

    private OutdatedUserSessionException(String detailMessage) {
        super(detailMessage);
    }
}
