/*
 * Declares the asynchronous server calls for syncing leads, profiles and sales material, plus the
 * ServiceCallError exception that error callbacks carry. Every method is void, so results arrive
 * only through callbacks. All but getSalesMaterial report through a Volley Response.Listener for
 * success and this interface's own ErrorListener for failure.
 */
package com.ralsario.android.sales.universal.srs;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.ralsario.android.sales.universal.model.DeprecatedLead;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public interface ServiceCalls {

    /**
     * The three-argument constructor is the only one that fills status and errorCode; every other
     * constructor leaves status at 0 and errorCode null, so handlers must treat 0 and null as
     * carrying no server detail.
     */
    public static class ServiceCallError extends Exception {

        public final int status;
        public final String errorCode;

        public ServiceCallError() {
            this.status = 0;
            this.errorCode = null;
        }

        ServiceCallError(String msg) {
            super(msg);
            this.status = 0;
            this.errorCode = null;
        }

        ServiceCallError(int status, String errorCode, String msg) {
            super(msg);
            this.status = status;
            this.errorCode = errorCode;
        }

        public ServiceCallError(String msg, Throwable cause) {
            super(msg, cause);
            this.status = 0;
            this.errorCode = null;
        }

        ServiceCallError(Throwable cause) {
            super(cause);
            this.status = 0;
            this.errorCode = null;
        }
    }

    /**
     * Delivers failures as ServiceCallError rather than a Volley error type; BaseSyncAdapter's
     * ErrorListener implements it.
     */
    interface ErrorListener {
        void onErrorResponse(ServiceCallError error);
    }

    void syncLeads(Date lastSync, List<DeprecatedLead> deprecatedLeads, Set<String> deletedHashes, long maxDocCount, Response.Listener<JSONObject> listener, ErrorListener errorListener);

    void syncSharedLeads(Date lastSync, Set<DeprecatedLead> sharingLeads, Set<String> deletedHashes, long maxDocCount, Response.Listener<JSONObject> listener, ErrorListener errorListener, String userId);

    void syncProfile(String syncMarker, Response.Listener<JSONObject> listener, ErrorListener errorListener);

    void syncProfile(String syncMarker, String userId, Response.Listener<JSONObject> listener, ErrorListener errorListener);

    void getCompanyLogo(final Response.Listener<byte[]> listener, final ErrorListener errorListener);

    void getStatusIcon(String item, Response.Listener<Bitmap> response, ErrorListener errorListener);

    /**
     * Unlike the other calls it takes no listeners, so callers get no success or failure callback
     * through this signature.
     */
    void getSalesMaterial(String objKey, String userId, boolean isCompany);

    void getSalesMaterialTree(Response.Listener<JSONObject> listener, ErrorListener errorListener, String userId);

    void qualifyCustomer(String region, JSONObject jsonObject, Response.Listener<JSONObject> listener, ErrorListener errorListener, String uniqueTimeTag);

}
