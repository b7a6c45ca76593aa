/*
 * Private keys and status values for reading Google Directions JSON and fragment arguments,
 * visible only within this file.
 */
package com.ralsario.android.sales.universal.saleshub.routing

private const val TAG = "RouteInfoFragment"
private const val ARG_ROUTE_ID = "param2"
private const val ARG_MY_ROUTE_TAG = "param1"
private const val ROUTE_INDEX = 0
private const val POLYLINE = "polyline"
/**
 * Same exact status string that the response handler checks before its generic error branch.
 */
private const val ZERO_RESULTS = "ZERO_RESULTS"
private const val MAX_ROUTE_LENGTH_EXCEEDED = "MAX_ROUTE_LENGTH_EXCEEDED"
private const val NOT_FOUND = "NOT_FOUND"
private const val ROUTE = "routes"
private const val LEG = "legs"
private const val STEP = "steps"
private const val END_LOCATION = "end_location"
private const val START_LOCATION = "start_location"
private const val POINTS = "points"
private const val LATITUDE = "lat"
private const val LONGITUDE = "lng"
private const val WAYPOINT_ORDER = "waypoint_order"
