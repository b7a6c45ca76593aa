/*
 * Interprets a Google Directions JSON response for RouteInfoFragment: it reads the status, sends
 * failures to handleResponseError with the best message it finds, and passes successful responses
 * with the ordered waypoints to handleResponse.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import com.ralsario.android.sales.universal.model.WayPoint
import com.ralsario.android.util.Log
import org.json.JSONException
import org.json.JSONObject

internal class GoogleDirectionsResponseHandler (
    private val fragment: RouteInfoFragment,
    private val orderedWayPoints: List<WayPoint>
    ) : (JSONObject) -> Unit {
    override fun invoke(responseJson: JSONObject) {
        // A missing status is logged and becomes an empty string, which then takes the error
        // branch below.
        val status = try {
            responseJson.getString("status")
        } catch (e: JSONException) {
            Log.exception(
                JSONException("Google response is missing a status  JSON:$responseJson;  \n ${e.message}")
            )
            ""
        }
        when {
            status == "ZERO_RESULTS" -> {
                fragment.handleResponseError(status)
            }
            // This check ignores case, so both "OK" and "ok" reach the success branch.
            status.lowercase() != "ok" -> {
                val errorMessage = try {
                    responseJson.getString("error_message")
                } catch (e: Exception) {
                    // Without an error message, report the geocoder status of the second waypoint
                    try {
                        // Throws, and so falls back to the default text, when fewer than two
                        // geocoded waypoints exist.
                        responseJson.getJSONArray("geocoded_waypoints").getJSONObject(1).getString(
                            "geocoder_status"
                        )
                    } catch (e: Exception) {
                        "no message provided"
                    }
                }
                fragment.handleResponseError(errorMessage)
            }
            else -> {
                fragment.handleResponse(orderedWayPoints, responseJson)
            }
        }
        // Runs after every branch, so the progress bar hides whatever the status.
        fragment.hideOptimizeProgressBar()
    }
}
