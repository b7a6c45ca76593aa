/*
 * Sends the app's authenticated calls to the backend portal, either through a Volley request queue
 * or through the system download manager. Each public method builds JSON params and passes them to
 * a token-resolving overload. On the main thread that overload fetches the bearer token with
 * callbacks; on any other thread it blocks for it. It then calls a token-bearing overload that
 * builds the request with auth and app headers. On the main thread, results come back through
 * listener lambdas; elsewhere, a RequestFuture blocks the caller until a response, error or
 * timeout. JSON replies carry a numeric "success" code; codes other than 1 and 2 go to a shared
 * handler that may retry with a fresh token or log the user out.
 */
package com.ralsario.android.sales.universal.srs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AuthenticatorException;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.auth0.android.authentication.storage.CredentialsManagerException;
import com.ralsario.android.injection.util.TrackerInjection;
import com.ralsario.android.sales.universal.AccountWrapper;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.auth.LoggedInSubject;
import com.ralsario.android.sales.universal.model.DeprecatedLead;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncService;
import com.ralsario.android.services.api.ApiEndpoint;
import com.ralsario.android.services.api.RalsaRioHeaders;
import com.ralsario.android.util.JsonHelper;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.ThreadUtils;
import com.ralsario.android.util.TrackerUtilsKt;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one lazily built request queue and download manager, so every call made
 * through the same instance shares them.
 */
@SuppressWarnings("ConstantConditions")
public class ServiceCallsImpl implements ServiceCalls {

    private static final boolean LOGGING_ENABLED = false;
    private static final boolean CONCISE_LOGGING = true;

    private static final String TAG = "ServiceCallsImpl";

    /**
     * Appended to the endpoint's web URL to form the service URL used by JSON posts and binary
     * downloads; image requests use the bare web URL without it.
     */
    private static final String WEB_SERVICE_PATH = "portal/";

    private Application application;
    private ApiEndpoint apiEndpoint;
    /**
     * Only read when the queue is first built, so replacing the stack after the first request has
     * no effect.
     */
    private BaseHttpStack mHttpStack;
    /**
     * Null until getRequestQueue builds it on first use; from then on, all requests go to this one
     * queue.
     */
    private RequestQueue mRequestQueue;
    /**
     * Null until getDownloadManager fetches it; from then on, the cached instance is reused.
     */
    private DownloadManager mDownloadManager;
    private AccountWrapper accountWrapper;
    private LoggedInSubject loggedInSubject;

    /**
     * Only stores collaborators; nothing touches the network or a system service until the first
     * request is made.
     */
    public ServiceCallsImpl(final BaseHttpStack httpStack, final ApiEndpoint apiEndpoint, final Application application,
                            final AccountWrapper accountWrapper, final LoggedInSubject loggedInSubject) {
        this.mHttpStack = httpStack;
        this.apiEndpoint = apiEndpoint;
        this.application = application;
        this.accountWrapper = accountWrapper;
        this.loggedInSubject = loggedInSubject;
    }

    /**
     * Decides whether the request body carries a "department" field. REQUIRED fails the call and
     * requests a profile sync when no code is given. OPTIONAL adds the field only when a code is
     * present. NO never adds it.
     */
    private enum IncludeDepartment {
        REQUIRED,
        OPTIONAL,
        NO
    }

    /**
     * Fetched once from the application context on first use and then returned from the field.
     */
    private DownloadManager getDownloadManager() {
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return mDownloadManager;
    }

    /**
     * Read from the endpoint on every call, so a change of the current endpoint applies to the
     * next request built.
     */
    private String getDefaultUrl() {
        return apiEndpoint.getCurrent().getWebUrl();
    }

    /**
     * The result is the web URL followed directly by "portal/", with no separator added between
     * them.
     */
    private String getDefaultServiceUrl() {
        return getDefaultUrl() + WEB_SERVICE_PATH;
    }

    /**
     * Built with the injected HTTP stack on first use; Volley.newRequestQueue also starts the
     * queue's worker threads.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(application, mHttpStack);
        }
        return mRequestQueue;
    }

    /**
     * A null tag falls back to the application object, so every queued request carries a tag the
     * queue can cancel by.
     */
    private <T> void addToRequestQueue(Request<T> req, Object tag) {
        req.setTag(tag == null ? application : tag);
        getRequestQueue().add(req);
    }

    /**
     * Covers the common case: a JSONObject response from the default service URL, with no tag and
     * normal priority.
     */
    private void postObjectServiceCall(String service, JSONObject params, IncludeDepartment includeDepartment,
            Response.Listener<JSONObject> lstr, ErrorListener err, String currentDepartmentCode) {
        postServiceCall(service, getDefaultServiceUrl(), params, includeDepartment,
                JSONObject.class, lstr, err, null, Request.Priority.NORMAL, currentDepartmentCode);
    }

    /**
     * Resolves a bearer token and then calls the token-bearing overload. On the main thread the
     * lookup runs asynchronously: the request goes out from its success callback, and a failure
     * clears credentials, logs the user out and reports the throwable. Off the main thread the
     * lookup blocks. Any exception there reports a generic deauthenticated error, but only a
     * CredentialsManagerException also clears credentials and logs out.
     */
    private <T> void postServiceCall(final String service, String baseUrl, final JSONObject params, final IncludeDepartment includeDepartment,
                                     final Class<T> responseType, final Response.Listener<T> lstr, final ErrorListener err, final Object tag,
                                     final Request.Priority priority, final String currentDepartmentCode) {

        if (ThreadUtils.isMainThread()) {
            AuthenticationService.getToken(
                    token -> {
                        // tokenRequired is true, so if the lookup yields a null token, the
                        // overload sends control back here for another lookup.
                        postServiceCall(service, baseUrl, params, includeDepartment, responseType, lstr, err, tag, priority, token, true, currentDepartmentCode);
                        return Unit.INSTANCE;
                    },
                    t -> {
                        // Clear credentials and log out the user
                        AuthenticationService.clearCredentials();
                        loggedInSubject.logOut();

                        Log.e(TAG, "postServiceCall() " + t.toString());
                        err.onErrorResponse(new ServiceCallError(t));
                        return Unit.INSTANCE;
                    }
            );
        } else {
            try {
                String token = AuthenticationService.getBlockingToken();
                postServiceCall(service, baseUrl, params, includeDepartment, responseType, lstr, err, tag, priority, token, true, currentDepartmentCode);
            } catch (Exception e) {
                err.onErrorResponse(new ServiceCallError("User has been deauthenticated"));
                // Other exception types report the error but leave the stored credentials and
                // login state untouched.
                if (e instanceof CredentialsManagerException) {
                    AuthenticationService.clearCredentials();
                    loggedInSubject.logOut();
                }
            }
        }
    }

    /**
     * Builds and sends the POST, then either returns at once (main thread) or blocks until the
     * reply is handled. startTime is taken on entry, so the benchmark also covers body building
     * and queue wait. Passing a null token with tokenRequired true forces a new token lookup.
     * handleJsonObjectRequestResponse relies on this after a tokenExpired reply.
     */
    private <T> void postServiceCall(final String service, String url, final JSONObject params, final IncludeDepartment includeDepartment,
                                     final Class<T> responseType, final Response.Listener<T> lstr, final ErrorListener err, final Object tag,
                                     final Request.Priority priority, final String token, final boolean tokenRequired, final String currentDepartmentCode) {

        long startTime = System.currentTimeMillis();

        // Only these two classes can pass the exact-class result check in
        // handleJsonObjectRequestResponse, so any other type is rejected with an exception before
        // anything is sent.
        if (responseType != JSONObject.class && responseType != JSONArray.class) {
            throw new IllegalArgumentException("responseType must be either JSONObject or JSONArray");
        }

        // With tokenRequired false, a null token is allowed; getHeaders then simply omits the
        // Authorization header.
        if (token == null && tokenRequired) {
            // Call again to re-trigger a getToken() call
            postServiceCall(service, url, params, includeDepartment, responseType, lstr, err, tag, priority, currentDepartmentCode);
            return;
        }

        // The body wraps the caller's params in an envelope. For example, service
        // "qualifyCustomer" with params P and department code D gives
        // {"service":"qualifyCustomer","params":P,"department":D}.
        JSONObject finalParams = new JSONObject();
        try {
            finalParams.put("service", service);
            if (params != null) {
                finalParams.put("params", params);
            }
            if (includeDepartment != IncludeDepartment.NO) {
                if (currentDepartmentCode != null) {
                    finalParams.put("department", currentDepartmentCode);
                } else if (includeDepartment == IncludeDepartment.REQUIRED) {
                    ProfileSyncService.requestSync();
                    err.onErrorResponse(new ServiceCallError("Missing department"));
                    return;
                }
            }
        } catch (JSONException e) {
            handleJSONException(e, err);
            return;
        }

        // Stays null on the main thread; a non-null future later selects the blocking wait below.
        RequestFuture<JSONObject> future = null;
        Response.Listener<JSONObject> responseListener;
        Response.ErrorListener errorListener;

        // Volley delivers results on the main thread by default, so blocking on a future there
        // would never complete. Listener lambdas are used instead.
        if (ThreadUtils.isMainThread()) {
            responseListener = response -> {
                recordServiceCallBenchmark(service, startTime);
                handleJsonObjectRequestResponse(finalParams, response, service, url, params, includeDepartment, responseType, lstr, err, tag, priority, token, tokenRequired, currentDepartmentCode);
            };
            errorListener = e -> handleRequestError(e, err);
        } else {
            // The future serves as both listener and error listener. It completes with the
            // JSONObject, or fails with an ExecutionException whose cause is the VolleyError.
            future = RequestFuture.newFuture();
            responseListener = future;
            errorListener = future;
        }

        // Headers from getHeaders(token) are put after the base request's headers, so they win on
        // any shared name.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, finalParams, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                headers.putAll(ServiceCallsImpl.this.getHeaders(token));
                return headers;
            }

            @Override
            public Priority getPriority() {
                // A null priority falls back to Volley's own default for the request.
                return priority != null ? priority : super.getPriority();
            }
        };
        // One attempt only, with a 60-second socket timeout; see RetryPolicy.
        request.setRetryPolicy(new RetryPolicy());

        addToRequestQueue(request, tag);

        // Only off the main thread: wait here and handle the outcome on the calling thread before
        // returning.
        if (future != null) {
            boolean interrupted = false;
            try {
                boolean gotValue = false;
                JSONObject response = null;
                // The loop runs in two passes: the first get stores the response, and the next
                // pass delivers it and ends the loop. An interrupt during get is noted and the
                // wait repeats, so the call does not return early. The finally block restores the
                // interrupt flag.
                while (!gotValue) {
                    try {
                        if (response == null) {
                            response = future.get(60000L, TimeUnit.SECONDS);
                        } else {
                            gotValue = true;

                            // The benchmark is recorded only when a response arrives; errors and
                            // timeouts record nothing, on either thread path.
                            recordServiceCallBenchmark(service, startTime);
                            handleJsonObjectRequestResponse(finalParams, response, service, url, params, includeDepartment, responseType, lstr, err, tag, priority, token, tokenRequired, currentDepartmentCode);
                        }
                    } catch (InterruptedException ex) {
                        interrupted = true;
                    } catch (ExecutionException e) {
                        gotValue = true;
                        Throwable cause = e.getCause();
                        if (cause instanceof VolleyError) {
                            VolleyError error = (VolleyError) cause;
                            handleRequestError(error, err);
                        } else {
                            err.onErrorResponse(new ServiceCallError(e));
                        }
                    } catch (TimeoutException e) {
                        gotValue = true;
                        err.onErrorResponse(new ServiceCallError(e));
                    }
                }
            } finally {
                // get() clears the thread's interrupt flag when it throws, so the flag is set
                // again here for code further up the stack.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * The duration is measured in milliseconds from entry to response. The metric name is the
     * service in upper case, so "profileSync" is recorded as "ServiceCallPROFILESYNC".
     */
    private void recordServiceCallBenchmark(String service, long startTime) {
        long duration = System.currentTimeMillis() - startTime;
        TrackerInjection.getTracker().recordBenchmark("ServiceCall" + service.toUpperCase(), duration);
    }


    /**
     * Interprets the JSON envelope. A missing or non-numeric "success" field goes to
     * handleJSONException. Code 1 passes the "result" value, but only if its class is exactly
     * responseType; for example, a JSONArray result when JSONObject was asked for yields
     * "expecting JSONObject and received JSONArray". Code 2 passes the whole response, which can
     * only match when JSONObject was asked for. Any other code goes to handleResponseError.
     */
    private <T> void handleJsonObjectRequestResponse(JSONObject request, JSONObject response, String service, String url, final JSONObject params, final IncludeDepartment includeDepartment,
                                                     final Class<T> responseType, final Response.Listener<T> lstr, final ErrorListener err, final Object tag,
                                                     final Request.Priority priority, final String token, final boolean tokenRequired, final String currentDepartmentCode) {
        try {
            int resultCode = response.getInt("success");

            if (resultCode == 1) {
                Object result = response.opt("result");
                if (result != null && result.getClass() == responseType) {
                    //noinspection unchecked
                    lstr.onResponse(responseType.cast(result));
                } else {
                    err.onErrorResponse(new ServiceCallError("Unexpected result type, expecting " + responseType.getSimpleName()
                            + " and received " + (result != null ? result.getClass().getSimpleName() : null)));
                }
            } else if (resultCode == 2) {
                if (response.getClass() == responseType) {
                    //noinspection unchecked
                    lstr.onResponse(responseType.cast(response));
                } else {
                    err.onErrorResponse(new ServiceCallError("Unexpected result type, expecting " + responseType.getSimpleName()
                                                             + " and received " + response.getClass().getSimpleName()));
                }
            } else {
                // A true return means tokenExpired. Resending with a null token makes the
                // token-bearing overload go back through the resolver, so the retry carries a
                // freshly fetched token.
                if (handleResponseError(resultCode, token, urlWithService(url, service), response, err)) {
                    postServiceCall(service, url, params, includeDepartment, responseType, lstr, err, tag, priority, null, tokenRequired, currentDepartmentCode);
                }
            }

        } catch (JSONException e) {
            handleJSONException(e, err);
        }
    }

    /**
     * Builds a label for logged events only, for example the URL followed by " (profileSync)".
     */
    private String urlWithService(String url, String service) {
        return url + " (" + service + ")";
    }

    /**
     * Maps the envelope's errCode to one of three outcomes. "tokenExpired" logs an event and
     * returns true without calling err, leaving the retry to the caller. "invalidToken" logs an
     * event, clears credentials and logs the user out; err is not called in this branch either.
     * Any other code reports the result code, errCode and errMsg to err when it is non-null.
     */
    private boolean handleResponseError(int resultCode, String token, String url, JSONObject response, ErrorListener err) {
        boolean retry = false;
        String errCode, errMsg;

        errCode = JsonHelper.optString(response, "errCode");
        errMsg = JsonHelper.optString(response, "errMsg");

        if (TextUtils.equals(errCode, "tokenExpired")) {
            logEvent("token_expired", url);
            retry = true;
        } else if (TextUtils.equals(errCode, "invalidToken")) {
            logEvent("auth_failure", url);
            AuthenticationService.clearCredentials();
            loggedInSubject.logOut();
        } else {
            if (err != null) {
                err.onErrorResponse(new ServiceCallError(resultCode, errCode, errMsg));
            }
        }

        return retry;
    }

    /**
     * Sends the named event to the tracker with the request label under the key "url".
     */
    private void logEvent(String event, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        TrackerUtilsKt.logEvent(event, map);
    }

    /**
     * A 401 response and any other error both reach the listener as a ServiceCallError wrapping
     * the VolleyError.
     */
    private void handleRequestError(VolleyError error, ErrorListener listener) {
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            listener.onErrorResponse(new ServiceCallError(error));
        } else {
            listener.onErrorResponse(new ServiceCallError(error));
        }
    }

    /**
     * Defaults: no tag and normal priority.
     */
    private void getImageServiceCall(String urlPath, Response.Listener<Bitmap> lstr, ErrorListener err) {
        getImageServiceCall(urlPath, lstr, err, null, Request.Priority.NORMAL);
    }

    /**
     * Resolves the token the same way as the JSON post resolver, including logout on a failed
     * lookup. Unlike that path, a null token is not looped back here; it is passed on, and the
     * request then goes out without an Authorization header.
     */
    private void getImageServiceCall(final String urlPath, final Response.Listener<Bitmap> lstr, final ErrorListener err,
                                     final Object tag, final Request.Priority priority) {

        if (ThreadUtils.isMainThread()) {
            AuthenticationService.getToken(
                    token -> {
                        getImageServiceCall(urlPath, lstr, err, tag, priority, token);
                        return Unit.INSTANCE;
                    },
                    t -> {
                        // Clear credentials and log out the user
                        AuthenticationService.clearCredentials();
                        loggedInSubject.logOut();

                        Log.e(TAG, "getImageServiceCall() " + t.toString());
                        err.onErrorResponse(new ServiceCallError(t));
                        return Unit.INSTANCE;
                    }
            );
        } else {
            try {
                String token = AuthenticationService.getBlockingToken();
                getImageServiceCall(urlPath, lstr, err, tag, priority, token);
            } catch (Exception e) {
                err.onErrorResponse(new ServiceCallError("User has been deauthenticated"));
                if (e instanceof CredentialsManagerException) {
                    AuthenticationService.clearCredentials();
                    loggedInSubject.logOut();
                }
            }
        }
    }

    /**
     * Fetches the image from the web URL plus urlPath, without the service path; for example,
     * getStatusIcon("a.png") requests the web URL followed by "/imgs/icons/a.png". Maximum width
     * and height of 0 mean Volley decodes at full size, and a null config uses its default bitmap
     * format. On the main thread a decoded bitmap goes straight to lstr, and errors go to
     * handleImageRequestError.
     */
    private void getImageServiceCall(final String urlPath, final Response.Listener<Bitmap> lstr, final ErrorListener err,
                                     final Object tag, final Request.Priority priority, final String token) {
        Response.ErrorListener errorListener;
        Response.Listener<Bitmap> responseListener;
        final RequestFuture<Bitmap> future;
        if (ThreadUtils.isMainThread()) {
            future = null;
            responseListener = lstr;
            errorListener = error -> handleImageRequestError(error, urlPath, lstr, err, tag, priority, token);
        } else {
            future = RequestFuture.newFuture();
            responseListener = future;
            errorListener = future;
        }

        ImageRequest request = new ImageRequest(getDefaultUrl() + urlPath, responseListener,
                0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
                errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                headers.putAll(ServiceCallsImpl.this.getHeaders(token));
                return headers;
            }

            @Override
            public Priority getPriority() {
                return priority != null ? priority : super.getPriority();
            }
        };
        request.setRetryPolicy(new RetryPolicy());

        addToRequestQueue(request, tag);

        if (future != null) {
            boolean interrupted = false;
            try {
                Bitmap response = null;
                // Same two-pass wait as the JSON path: the first get stores the bitmap, and the
                // next pass delivers it; interrupts repeat the wait.
                while (true) {
                    try {
                        if (response == null) {
                            response = future.get(60000L, TimeUnit.SECONDS);
                        } else {
                            lstr.onResponse(response);
                            break;
                        }
                    } catch (InterruptedException ex) {
                        interrupted = true;
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof VolleyError) {
                            // Image failures, including undecodable bodies, take the same route as
                            // on the main thread.
                            handleImageRequestError((VolleyError) cause, urlPath, lstr, err, tag, priority, token);
                        } else {
                            err.onErrorResponse(new ServiceCallError(e));
                        }
                        break;
                    } catch (TimeoutException e) {
                        err.onErrorResponse(new ServiceCallError(e));
                        break;
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * When a body cannot be decoded as an image, Volley reports a ParseError carrying the raw
     * response. That body is then read as a JSON error envelope from the server. Other errors are
     * simply wrapped and reported.
     */
    private void handleImageRequestError(VolleyError e, String urlPath, Response.Listener<Bitmap> lstr,
                ErrorListener err, Object tag, Request.Priority priority, String token) {
        if (e instanceof ParseError) {
            ParseError parseError = ((ParseError) e);
            handleImageRequestJsonResponse(parseError.networkResponse, urlPath, lstr, err, tag, priority, token);
        } else {
            handleRequestError(e, err);
        }
    }

    /**
     * Decodes the body using the charset from the response headers, with UTF-8 as the default, and
     * reads the envelope. Code 1 means the server sent data rather than an image, which counts as
     * an error here.
     */
    private void handleImageRequestJsonResponse(NetworkResponse networkResponse, String urlPath, Response.Listener<Bitmap> lstr,
            ErrorListener err, Object tag, Request.Priority priority, String token) {
        try {
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8"));
            JSONObject response = new JSONObject(json);
            int resultCode = response.getInt("success");

            if (resultCode == 1) {
                err.onErrorResponse(new ServiceCallError("Unexpected result type, expecting "
                        + Bitmap.class.getSimpleName() + " and received JSON"));
            } else {
                // Code -4 logs the user out whatever the errCode. The envelope then still goes
                // through handleResponseError, which may report the error or signal a retry.
                if (resultCode == -4) {
                    AuthenticationService.clearCredentials();
                    loggedInSubject.logOut();
                }
                // The label passed on is the bare urlPath, not the full URL.
                if (handleResponseError(resultCode, token, urlPath, response, err)) {
                    // A tokenExpired retry here goes through the token lookup, so a fresh token is
                    // fetched first.
                    getImageServiceCall(urlPath, lstr, err, tag, priority);
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            // An unknown charset or a body that is not JSON is logged and reported to err.
            Log.exception(e);
            err.onErrorResponse(new ServiceCallError(e));
        }
    }

    /**
     * Saves the file to disk through the download manager. No listeners are passed, so success or
     * failure never reaches the caller.
     */
    private void getBinaryServiceCall(String urlPath, String destinationPath, boolean showNotification) {
        getBinaryServiceCall(urlPath, null, null, null, null, true, destinationPath, showNotification);
    }

    /**
     * Same token resolution as the other resolvers, except that err may be null here, so every
     * report is guarded. writeResponseToDisk chooses between a download-manager download and an
     * in-memory BinaryRequest. The token is not checked for null; a null token just omits the
     * Authorization header.
     */
    private void getBinaryServiceCall(final String urlPath, final Response.Listener<byte[]> lstr, final ErrorListener err,
                                      final Object tag, final Request.Priority priority, final boolean writeResponseToDisk, final String destinationPath, boolean showNotification) {

        if (ThreadUtils.isMainThread()) {
            AuthenticationService.getToken(
                    token -> {
                        if (writeResponseToDisk) {
                            getBinaryWithDownloadManager(urlPath, destinationPath, token, showNotification);
                        } else {
                            getBinaryServiceCall(urlPath, lstr, err, tag, priority, token);
                        }
                        return Unit.INSTANCE;
                    },
                    t -> {
                        // Clear credentials and log out the user
                        AuthenticationService.clearCredentials();
                        loggedInSubject.logOut();

                        Log.e(TAG, t.toString());
                        if (err != null) {
                            err.onErrorResponse(new ServiceCallError(t));
                        }
                        return Unit.INSTANCE;
                    }
            );
        } else {
            try {
                String token = AuthenticationService.getBlockingToken();
                if (writeResponseToDisk) {
                    getBinaryWithDownloadManager(urlPath, destinationPath, token, showNotification);
                } else {
                    getBinaryServiceCall(urlPath, lstr, err, tag, priority, token);
                }
            } catch (Exception e) {
                if (err != null) {
                    err.onErrorResponse(new ServiceCallError("User has been deauthenticated"));
                }
                if (e instanceof CredentialsManagerException) {
                    AuthenticationService.clearCredentials();
                    loggedInSubject.logOut();
                }
            }
        }
    }

    /**
     * Queues a system download of the service URL plus urlPath, carrying the same headers as
     * Volley requests. A download already pending, running or paused for the same URL is not
     * queued again. The file is hidden from the downloads UI and, when showNotification is set,
     * only a completion notification is shown. Completion is not observed here.
     */
    private void getBinaryWithDownloadManager(String urlPath, String destinationPath, String token, boolean showNotification) {
        DownloadManager downloadManager = getDownloadManager();

        String url = getDefaultServiceUrl() + urlPath;
        // The check compares the full URL string, so the same path with a different query counts
        // as a different download.
        if (isAlreadyDownloading(downloadManager, url)) {
            Log.w(TAG, "Already downloading " + urlPath);
            return;
        }

        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url));
        Map<String, String> headers = getHeaders(token);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            downloadRequest.addRequestHeader(header.getKey(), header.getValue());
        }
        downloadRequest.setVisibleInDownloadsUi(false);
        if (showNotification) {
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        // A null type puts destinationPath directly under the app's external files root directory.
        downloadRequest.setDestinationInExternalFilesDir(application, null, destinationPath);
        try {
            // A SecurityException from enqueue is logged, not rethrown, and the caller is not
            // told.
            downloadManager.enqueue(downloadRequest);
        } catch (SecurityException e) {
            Log.exception(new Exception(
                    "Crash caught during download. errorMsg=" + e.getMessage() +
                            " urlPath=" + urlPath +
                            " destinationPath=" + destinationPath, e));
        }
    }

    /**
     * Scans every download visible to the app, using an unfiltered query, and compares each URI
     * with the full URL passed in as urlPath. Only pending, running or paused rows count, so a
     * failed or finished download can be started again. A null cursor is logged and treated as
     * "not downloading". The cursor is closed in the finally block, even on the early return.
     */
    private boolean isAlreadyDownloading(DownloadManager downloadManager, String urlPath) {
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                int urlPathIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI);
                int statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(statusIndex);
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            String currPath = cursor.getString(urlPathIndex);
                            if (urlPath.equals(currPath)) {
                                return true;
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                        case DownloadManager.STATUS_SUCCESSFUL:
                        default:
                            break;
                    }
                }
            } finally {
                cursor.close();
            }
        } else {
            Log.exception(new Exception("DownloadManager query returned null cursor"));
        }
        return false;
    }

    /**
     * Downloads the body into memory with a GET request that bypasses the cache. Both lstr and err
     * may be null, so every delivery is guarded. On the main thread, errors go to
     * handleBinaryRequestError.
     */
    private void getBinaryServiceCall(final String urlPath, final Response.Listener<byte[]> lstr, final ErrorListener err,
                                      final Object tag, final Request.Priority priority, final String token) {
        RequestFuture<byte[]> future = null;
        Response.Listener<byte[]> responseListener;
        Response.ErrorListener errorListener;

        if (ThreadUtils.isMainThread()) {
            responseListener = response -> {
                if (lstr != null) {
                    lstr.onResponse(response);
                }
            };
            errorListener = error -> handleBinaryRequestError(error, urlPath, lstr, err, tag, priority, token);
        } else {
            future = RequestFuture.newFuture();
            responseListener = future;
            errorListener = future;
        }

        BinaryRequest request = new BinaryRequest(getDefaultServiceUrl() + urlPath, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                headers.putAll(ServiceCallsImpl.this.getHeaders(token));
                return headers;
            }

            @Override
            public Priority getPriority() {
                return priority != null ? priority : super.getPriority();
            }
        };
        request.setRetryPolicy(new RetryPolicy());

        addToRequestQueue(request, tag);

        // Same two-pass blocking wait as the JSON and image paths, with null checks on both
        // listeners.
        if (future != null) {
            boolean interrupted = false;
            try {
                boolean gotValue = false;
                byte[] response = null;
                while (!gotValue) {
                    try {
                        if (response == null) {
                            response = future.get(60000L, TimeUnit.SECONDS);
                        } else {
                            if (lstr != null) {
                                lstr.onResponse(response);
                            }
                            gotValue = true;
                        }
                    } catch (InterruptedException ex) {
                        interrupted = true;
                    } catch (ExecutionException e) {
                        gotValue = true;
                        Throwable cause = e.getCause();
                        if (cause instanceof VolleyError) {
                            VolleyError error = (VolleyError) cause;
                            // A VolleyError is routed the same way as on the main thread, so a
                            // JSON error body is interpreted the same way.
                            handleBinaryRequestError(error, urlPath, lstr, err, tag, priority, token);
                        } else if (err != null) {
                            err.onErrorResponse(new ServiceCallError(e));
                        }
                    } catch (TimeoutException e) {
                        gotValue = true;
                        if (err != null) {
                            err.onErrorResponse(new ServiceCallError(e));
                        }
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * A ParseError is treated as carrying a JSON error envelope from the server. Any other error
     * is reported only when err is non-null, and is otherwise dropped.
     */
    private void handleBinaryRequestError(VolleyError e, String urlPath, Response.Listener<byte[]> lstr, ErrorListener err, Object tag, Request.Priority priority, String token) {
        if (e instanceof ParseError) {
            ParseError parseError = ((ParseError) e);
            handleBinaryRequestJSONResponse(parseError.networkResponse, urlPath, lstr, err, tag, priority, token);
        } else if (err != null) {
            handleRequestError(e, err);
        }
    }

    /**
     * Mirrors the image variant: the body is decoded with the header charset, defaulting to UTF-8,
     * and read as an envelope. Code 1 counts as an error, and code -4 logs the user out. The retry
     * always goes to memory, not disk, because writeResponseToDisk is false.
     */
    private void handleBinaryRequestJSONResponse(NetworkResponse networkResponse, String urlPath, Response.Listener<byte[]> lstr,
                                                 ErrorListener err, Object tag, Request.Priority priority, String token) {
        try {
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8"));
            JSONObject response = new JSONObject(json);
            int resultCode = response.getInt("success");

            if (resultCode == 1) {
                if (err != null) {
                    err.onErrorResponse(new ServiceCallError("Unexpected result type, expecting "
                            + byte[].class.getSimpleName() + " and received JSON"));
                }
            } else {
                if (resultCode == -4) {
                    AuthenticationService.clearCredentials();
                    loggedInSubject.logOut();
                }
                if (handleResponseError(resultCode, token, urlPath, response, err)) {
                    // A tokenExpired retry here goes through the token lookup, so a fresh token is
                    // fetched first.
                    getBinaryServiceCall(urlPath, lstr, err, tag, priority, false, null, false);
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.exception(e);
            if (err != null) {
                err.onErrorResponse(new ServiceCallError(e));
            }
        }
    }

    /**
     * Asks the current account's AccountManager for an auth token, passing the callback through.
     * notifyAuthFailure is false, so no notification is raised. A null handler means the callback
     * runs on the main thread. If there is no current account, an AuthenticatorException is thrown
     * before any request is made.
     */
    private void getRequestToken(AccountManagerCallback<Bundle> callback, final Bundle additionalOAuthOptions) throws AuthenticatorException {
        AccountManager accountManager = accountWrapper.getCurrentAccountManager(application);

        Account currentAccount = accountWrapper.getCurrentAccount();
        if (currentAccount == null) {
            throw new AuthenticatorException("No account found");
        }

        accountManager.getAuthToken(
                currentAccount,
                "com.ralsario.app",
                additionalOAuthOptions,
                false,
                callback,
                null);
    }


    /**
     * Returns a new map on every call. The Authorization header is added only for a non-null
     * token; the app headers are always added. Each request's getHeaders puts this map over the
     * request's base headers.
     */
    private Map<String, String> getHeaders(String token) {
        Map<String, String> headers = new HashMap<>();
        if (token != null) setAuthTokenHeader(headers, token);
        setRalsaRioHeaders(headers);
        return headers;
    }


    /**
     * Produces the header value "Bearer " followed by the token.
     */
    private void setAuthTokenHeader(Map<String, String> headers, String token) {
        headers.put("Authorization", "Bearer " + token);
    }


    /**
     * Only these three entries are copied from RalsaRioHeaders. The app type and timezone are
     * set here on every call.
     */
    private void setRalsaRioHeaders(Map<String, String> headers) {
        // A new headers object is made on every call, so values are read fresh for each request.
        Map<String, String> srsHeaders = new RalsaRioHeaders().getImmutableHeaders();
        String userAgent = srsHeaders.get("User-Agent");
        String apiVersion = srsHeaders.get("API-Version");
        String appVersion = srsHeaders.get("X-APP-VERSION");

        headers.put("User-Agent", userAgent);
        headers.put("API-Version", apiVersion);
        headers.put("X-APP-VERSION", appVersion);
        headers.put("Sales-Rabbit-App-Type", "universalSales");
        // Read on every call, so a change of the device timezone shows up on the next request.
        headers.put("Timezone", RalsaRioHeaders.getTimezone());
    }

    /**
     * err must be non-null here, because it is called unguarded.
     */
    private void handleJSONException(JSONException e, ErrorListener err) {
        Log.exception(e);
        err.onErrorResponse(new ServiceCallError(e));
    }

    /**
     * With OPTIONAL and a null department code, this call never sends a department field.
     */
    @Override
    public void syncProfile(String syncMarker, Response.Listener<JSONObject> lstr, ErrorListener err) {
        postObjectServiceCall("profileSync", getSyncMarkerJson(syncMarker, err), IncludeDepartment.OPTIONAL, lstr, err, null);
    }


    /**
     * The caller's token is used directly, skipping the lookup; a null token still falls back to
     * the resolver because tokenRequired is true.
     */
    @Override
    public void syncProfile(String token, String syncMarker, Response.Listener<JSONObject> lstr, ErrorListener err) {
        JSONObject params = getSyncMarkerJson(syncMarker, err);
        postServiceCall("profileSync", getDefaultServiceUrl(), params, IncludeDepartment.OPTIONAL, JSONObject.class, lstr, err, null, Request.Priority.NORMAL, token, true, null);
    }


    /**
     * A null syncMarker removes the key under org.json rules, so the params object is then sent
     * with no "SyncMarker" field.
     */
    private JSONObject getSyncMarkerJson(String syncMarker, ErrorListener err) {
        JSONObject syncMarkerJson = new JSONObject();
        try {
            syncMarkerJson.put("SyncMarker", syncMarker);
        } catch (JSONException e) {
            handleJSONException(e, err);
        }
        return syncMarkerJson;
    }

    @Override
    public void getCompanyLogo(final Response.Listener<byte[]> lstr, final ErrorListener err) {
        // Posts {"service":"getLogoImage"} and expects the raw image bytes back; a JSON reply goes
        // to the error path.
        postBinaryServiceCall("getLogoImage", lstr, err);
    }

    /**
     * Resolves the token the same way as the other resolvers and then calls the token-bearing
     * overload. Here err must be non-null.
     */
    private <T> void postBinaryServiceCall(final String service, final Response.Listener<byte[]> lstr, final ErrorListener err) {

        if (ThreadUtils.isMainThread()) {
            AuthenticationService.getToken(
                    token -> {
                        postBinaryServiceCall(service, lstr, err, token);
                        return Unit.INSTANCE;
                    },
                    t -> {
                        // Clear credentials and log out the user
                        AuthenticationService.clearCredentials();
                        loggedInSubject.logOut();

                        Log.e(TAG, t.toString());
                        err.onErrorResponse(new ServiceCallError(t));
                        return Unit.INSTANCE;
                    }
            );
        } else {
            try {
                String token = AuthenticationService.getBlockingToken();
                postBinaryServiceCall(service, lstr, err, token);
            } catch (Exception e) {
                err.onErrorResponse(new ServiceCallError("User has been deauthenticated"));
                if (e instanceof CredentialsManagerException) {
                    AuthenticationService.clearCredentials();
                    loggedInSubject.logOut();
                }
            }
        }
    }

    /**
     * POSTs {"service": service} to the service URL and expects binary data back. The request uses
     * the default tag and priority. On the main thread, bytes go straight to lstr, so lstr must be
     * non-null on this path.
     */
    private <T> void postBinaryServiceCall(final String service, final Response.Listener<byte[]> lstr, final ErrorListener err, final String token) {
        // Call again to re-trigger a getToken() call
        if (token == null) {
            postBinaryServiceCall(service, lstr, err);
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("service", service);
        } catch (JSONException e) {
            err.onErrorResponse(new ServiceCallError(e));
            return;
        }

        RequestFuture<byte[]> future = null;
        Response.ErrorListener errorListener;
        Response.Listener<byte[]> listener;

        if (ThreadUtils.isMainThread()) {
            listener = lstr;
            errorListener = error -> handlePostBinaryRequestError(error, service, lstr, err, token);
        } else {
            future = RequestFuture.newFuture();
            listener = future;
            errorListener = future;
        }

        // JsonBinaryRequest turns a JSON reply into a VolleyError carrying the response, so server
        // error envelopes reach handlePostBinaryRequestError.
        JsonBinaryRequest request = new JsonBinaryRequest(getDefaultServiceUrl(), jsonParams, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                headers.putAll(ServiceCallsImpl.this.getHeaders(token));
                return headers;
            }
        };
        request.setRetryPolicy(new RetryPolicy());

        addToRequestQueue(request, null);

        if (future != null) {
            boolean interrupted = false;
            try {
                byte[] response = null;
                // Same two-pass blocking wait as the other paths, ending with break instead of a
                // flag.
                while (true) {
                    try {
                        if (response == null) {
                            response = future.get(60000L, TimeUnit.SECONDS);
                        } else {
                            lstr.onResponse(response);
                            break;
                        }
                    } catch (InterruptedException ex) {
                        interrupted = true;
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof VolleyError) {
                            handlePostBinaryRequestError((VolleyError) cause, service, lstr, err, token);
                        } else {
                            err.onErrorResponse(new ServiceCallError(e));
                        }
                        break;
                    } catch (TimeoutException e) {
                        err.onErrorResponse(new ServiceCallError(e));
                        break;
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Without a network response, for example on a timeout or a connection failure, the error is
     * reported wrapped. Otherwise the body is decoded with the header charset, defaulting to
     * UTF-8. A body that is not JSON is reported as a ParseError. A JSON body missing "success"
     * goes to handleJSONException.
     */
    private void handlePostBinaryRequestError(VolleyError error, String service, Response.Listener<byte[]> lstr, ErrorListener listener, String token) {
        int resultCode;
        JSONObject errBody;

        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse == null) {
            listener.onErrorResponse(new ServiceCallError(error));
            return;
        }
        try {
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
            errBody = new JSONObject(json);
        } catch (UnsupportedEncodingException e) {
            listener.onErrorResponse(new ServiceCallError(e));
            return;
        } catch (JSONException e) {
            listener.onErrorResponse(new ServiceCallError(new ParseError(e)));
            return;
        }

        try {
            resultCode = errBody.getInt("success");

            // The label is the web URL plus the service name. A true return retries through the
            // resolver, which fetches a new token.
            if (handleResponseError(resultCode, token, urlWithService(getDefaultUrl(), service), errBody, listener)) {
                postBinaryServiceCall(service, lstr, listener);
            }
        } catch (JSONException e) {
            handleJSONException(e, listener);
        }
    }

    /**
     * Integer division drops the milliseconds, so 1,500 ms gives 1 second.
     */
    private long seconds(Date date) {
        return date.getTime() / 1000;
    }

    /**
     * Keys are capitalised, and ModifiedSince is sent in seconds. Cursor is always sent.
     * LeadsToDelete and Leads are added only when non-empty. GetAllFormData is added only when the
     * sync service asks for it. With REQUIRED, a null department code stops the call before
     * anything is sent.
     */
    @Override
    public void syncSharedLeads(Date modifiedSince, Set<DeprecatedLead> leads, Set<String> leadsToDelete, long cursor, Response.Listener<JSONObject> lstr, ErrorListener err, String currentDepartmentCode) {
        try {
            JSONObject params = new JSONObject();

            if (modifiedSince != null) params.put("ModifiedSince", seconds(modifiedSince));
            params.put("Cursor", cursor);

            if (leadsToDelete != null && !leadsToDelete.isEmpty()) {
                params.put("LeadsToDelete", new JSONArray(leadsToDelete));
            }

            if (leads != null && !leads.isEmpty()) {
                JSONArray jsonLeads = new JSONArray();
                for (DeprecatedLead lead : leads) {
                    JSONObject json = lead.toJson();
                    jsonLeads.put(json);
                }
                params.put("Leads", jsonLeads);
            }

            if (LeadSyncService.shouldGetAllFormData()) {
                params.put("GetAllFormData", true);
            }

            postObjectServiceCall("syncSharedLeads", params, IncludeDepartment.REQUIRED, lstr, err, currentDepartmentCode);
        } catch (JSONException e) {
            handleJSONException(e, err);
        }
    }

    /**
     * Unlike syncSharedLeads, keys are lower case and modifiedSince is in milliseconds. The
     * department code comes from the global cache at call time, not from the caller.
     */
    @Override
    public void syncLeads(Date modifiedSince, List<DeprecatedLead> leads, Set<String> leadsToDelete, long cursor, Response.Listener<JSONObject> lstr, ErrorListener err) {
        try {
            JSONObject params = new JSONObject();

            if (modifiedSince != null) params.put("modifiedSince", modifiedSince.getTime());
            params.put("cursor", cursor);

            if (leadsToDelete != null && !leadsToDelete.isEmpty()) {
                params.put("leadsToDelete", new JSONArray(leadsToDelete));
            }

            if (leads != null && !leads.isEmpty()) {
                JSONArray jsonLeads = new JSONArray();
                for (DeprecatedLead lead : leads) {
                    JSONObject json = lead.toJson();
                    jsonLeads.put(json);
                }
                params.put("leads", jsonLeads);
            }

            String currentDepartmentCode = Application.getGlobalCache().getDepartments().getDepartmentCode();
            postObjectServiceCall("syncLeadsAndStatuses", params, IncludeDepartment.REQUIRED, lstr, err, currentDepartmentCode);
        } catch (JSONException e) {
            handleJSONException(e, err);
        }
    }

    @Override
    public void getSalesMaterialTree(final Response.Listener<JSONObject> lstr, final ErrorListener err, String departmentCode) {
        // An empty params object is passed, so the body carries "params":{} alongside the service
        // and department.
        postObjectServiceCall("getSalesMaterialTree", new JSONObject(), IncludeDepartment.REQUIRED, lstr, err, departmentCode);
    }

    @Override
    public void getSalesMaterial(String salesMaterialFileId, String destinationPath, boolean showNotification) {
        // For id "42" the downloaded URL is the service URL followed by
        // "?service=getSalesMaterial&salesMaterialID=42". That full URL is also what the
        // duplicate-download check compares.
        String urlPath = "?service=getSalesMaterial&salesMaterialID=" + salesMaterialFileId;
        getBinaryServiceCall(urlPath, destinationPath, showNotification);
    }

    @Override
    public void qualifyCustomer(String qualifySource, JSONObject lead, Response.Listener<JSONObject> lstr, ErrorListener err, String currentDepartmentCode) {
        try {
            // The lead JSON is nested as given under "Lead", next to the source under
            // "QualifySource".
            JSONObject params = new JSONObject();
            params.put("QualifySource", qualifySource);
            params.put("Lead", lead);
            postObjectServiceCall("qualifyCustomer", params, IncludeDepartment.REQUIRED, lstr, err, currentDepartmentCode);
        } catch (JSONException e) {
            handleJSONException(e, err);
        }
    }

    @Override
    public void getStatusIcon(String iconFilename, Response.Listener<Bitmap> lstr, ErrorListener err) {
        // The icon path goes under the web URL, not the service URL, because getImageServiceCall
        // uses getDefaultUrl.
        getImageServiceCall("/imgs/icons/" + iconFilename, lstr, err);
    }

    /**
     * A GET request whose body is passed through as raw bytes, whatever its content type. Response
     * caching is turned off, although cache headers are still parsed into the result.
     */
    private static class BinaryRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> mListener;

        BinaryRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.setShouldCache(false);
            mListener = listener;
        }

        @Override
        protected void deliverResponse(byte[] response) {
            // Runs on Volley's delivery thread and passes the bytes to the listener, or completes
            // the future.
            mListener.onResponse(response);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * POSTs a JSON body, for which JsonRequest supplies the JSON content type, and returns the raw
     * reply bytes. Caching is turned off.
     */
    private static class JsonBinaryRequest extends JsonRequest<byte[]> {

        JsonBinaryRequest(String url, JSONObject jsonRequest, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, jsonRequest.toString(), listener, errorListener);
            this.setShouldCache(false);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

            // Returns null when the header is absent, and the body is then treated as binary.
            String contentTypeHeader = response.headers.get("Content-Type");

            // A JSON body means the server answered with an error instead of binary data
            if (contentTypeHeader != null && contentTypeHeader.startsWith("application/json")) {
                // The VolleyError keeps the network response, so the error handler can read the
                // JSON envelope from it.
                VolleyError error = new VolleyError(response);
                return Response.error(error);
            }

            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

    }

    /**
     * Each request gets one attempt with a 60,000 ms socket timeout. With zero retries, the
     * backoff multiplier never applies.
     */
    private static class RetryPolicy extends DefaultRetryPolicy {
        static final int TIMEOUT_MS = 60000;
        static final int MAX_RETRIES = 0;
        static final float BACKOFF_MULT = 1.0f;

        RetryPolicy() {
            super(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT);
        }

    }

}
