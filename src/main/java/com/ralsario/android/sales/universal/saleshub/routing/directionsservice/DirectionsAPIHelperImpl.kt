/*
 * Builds a routing request URL from the data layer base URL, the endpoints and the route options,
 * then sends it with auth headers on an IO thread. The response body is parsed into a JSONObject.
 * Both callbacks run on the Android main thread: onSuccess gets the JSON, and onError gets the
 * message of any exception thrown along the way. The argument checks run synchronously on the
 * caller's thread, before anything is scheduled.
 */
package com.ralsario.android.sales.universal.saleshub.routing.directionsservice

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.ralsario.android.sales.universal.auth.AuthenticationService
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.util.TextUtilities.toUrlValue
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Header names sent with every routing request.
 */
const val APIKEY = "x-api-key"
const val AUTH_HEADER = "Authorization"
const val APP_TYPE_HEADER = "Sales-Rabbit-App-Type"

// url paths
private const val ROUTING_API = "routing"

// url parameters
const val ORIGIN = "origin"
/**
 * Query parameter names. Each endpoint is sent either as coordinates or as a free-text address.
 */
const val DESTINATION = "destination"
const val WAYPOINTS = "waypoints"

// boolean values
const val HIGHWAYS = "highways" // "true" or "false"
const val TOLLS = "tolls" // "true" or "false"
const val FERRIES = "ferries" // "true" or "false"

val TAG = DirectionsAPIHelperImpl::class.toString()

class DirectionsAPIHelperImpl(
    val apiEndpoint: ApiEndpoint,
    ) : DirectionsAPIHelper {

    // Returns right away. The result is delivered later through onSuccess or onError.
    override fun requestDirections(
        destinationPosition: LatLng?,
        destinationAddress: String?,
        originPosition: LatLng?,
        originAddress: String?,
        fastestRoute: Boolean,
        avoidFerries: Boolean,
        avoidHighway: Boolean,
        avoidTolls: Boolean,
        onSuccess: (JSONObject) -> Unit,
        onError: (String) -> Unit,
        wayPoints: List<LatLng>
    ) {
        // Throws IllegalStateException straight to the caller instead of going through onError,
        // because it runs before the Single is built.
        check(destinationPosition != null || destinationAddress != null) {
            "destinationPosition and destinationAddress are both null.  " +
                    "One of the two must have a valid value. "
        }
        check(originPosition != null || originAddress != null) {
            "originPosition and originAddress are both null.  " +
                    "One of the two must have a valid value. "
        }

        Single.fromCallable {
            // The base URL is joined to the path with no separator, so dataLayerUrl has to end
            // with its own slash.
            val dataLayerUrl = apiEndpoint.current.dataLayerUrl
            val url = "${dataLayerUrl}${ROUTING_API}"

            // A base URL that doesn't parse throws here, and that failure reaches onError.
            val httpUrl: HttpUrl = checkNotNull(url.toHttpUrlOrNull())
            val urlBuilder = httpUrl.newBuilder()

            urlBuilder.addQueryParameter("units", "imperial")

            // When a position is given it takes precedence, and the address is ignored.
            if (originPosition != null) {
                urlBuilder.addQueryParameter(ORIGIN, originPosition.toUrlValue())
            } else {
                urlBuilder.addQueryParameter(ORIGIN, originAddress)
            }

            if (destinationPosition != null) {
                urlBuilder.addQueryParameter(DESTINATION, destinationPosition.toUrlValue())
            } else {
                urlBuilder.addQueryParameter(DESTINATION, destinationAddress)
            }

            urlBuilder.addQueryParameter("mode", "driving")

            // The avoid flags are sent as the literal strings "true" or "false".
            urlBuilder.addQueryParameter(TOLLS, avoidTolls.toString())

            urlBuilder.addQueryParameter(HIGHWAYS, avoidHighway.toString())

            urlBuilder.addQueryParameter(FERRIES, avoidFerries.toString())

            // Waypoints - Destinations along the way
            val wayPointsBuilder = StringBuilder()
            // Each waypoint is prefixed with an already-encoded pipe. Two points give
            // "%7C<p1>%7C<p2>", which is appended to "optimize:true" or "optimize:false".
            wayPoints.forEach { wayPoint ->
                wayPointsBuilder
                    .append("%7C")
                    .append(wayPoint.toUrlValue()) // '|' encoded
            }

            // only add the waypoints if there are points.
            if (wayPoints.isNotEmpty()) {
                // This uses the encoded variant so the %7C separators aren't escaped a second
                // time. fastestRoute is only sent when there are waypoints.
                urlBuilder.addEncodedQueryParameter(
                    WAYPOINTS,
                    "optimize:${fastestRoute}${wayPointsBuilder}"
                )
            }

            val urlBuilt = urlBuilder.build()

            // The token is fetched inside the callable, so any waiting for it happens on the IO
            // scheduler rather than the main thread.
            val request = Request.Builder()
                .header(APIKEY, "YOUR_API_KEY")
                .header(AUTH_HEADER, "Bearer " + AuthenticationService.getBlockingToken())
                .header(APP_TYPE_HEADER, "universalSales")
                .url(urlBuilt.toString())
                .build()

            val client = OkHttpClient()
            // The call is executed synchronously through the Firebase Performance wrapper, so the
            // request is timed. The response status is not inspected before the body is read.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            val body = response.body
            val bodyString = body!!.string()
            // A body that isn't a JSON object makes this constructor throw, and the error is
            // routed to onError.
            JSONObject(bodyString)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { responseJson ->
                    onSuccess(responseJson)
                },
                { error ->
                    onError(error.message ?: "")
                }
            )
    }
}
