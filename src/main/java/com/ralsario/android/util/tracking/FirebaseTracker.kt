/*
 * Reports user identity and named analytics events to Firebase Analytics, while the init, log,
 * setKey, logException and recordBenchmark hooks of Tracker are left empty. logUserProperties
 * writes the user id and five user properties and then forces a RemoteConfig fetch. logEvent turns
 * a loosely typed map into typed event parameters, and setCurrentScreen sends a screen_view event
 * named after the fragment's class. The companion object holds event-name strings that callers
 * pass to logEvent.
 */
package com.ralsario.android.util.tracking

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.ktx.Firebase
import com.ralsario.android.sales.universal.features.RemoteConfig
import com.ralsario.android.util.Log

/**
 * The analytics instance defaults to Firebase.analytics; passing another instance redirects every
 * call made here.
 */
class FirebaseTracker(
    private val remoteConfig: RemoteConfig,
    private val firebase: FirebaseAnalytics = Firebase.analytics
) : Tracker() {
    
    override fun init(context: Context) {
        // not needed
    }
    
    override fun log(priority: Int, tag: String, message: String) {
        // not needed
    }
    
    override fun log(priority: Int, tag: String, message: String, t: Throwable?) {
        // not needed
    }
    
    override fun setKey(key: String, value: Any) {
        // not needed
    }
    
    override fun logException(t: Throwable) {
        // not needed
    }
    
    override fun logUserProperties(uniqueId: String?, systemAccountId: String?, email: String?, username: String?, roleProxy: String?, accountCategory: String?) {
        // Null arguments are passed straight through, and in the Firebase SDK a null value clears
        // that user id or property rather than skipping it.
        firebase.apply {
            setUserId(uniqueId)
            setUserProperty("account_id", systemAccountId)
            setUserProperty("email", email)
            setUserProperty("name", username)
            setUserProperty("role_proxy", roleProxy)
            setUserProperty("account_category", accountCategory)
        }
        
        // The forced fetch runs after the properties are written, each time user properties are
        // logged.
        remoteConfig.forceFetch()
    }

    override fun logEvent(name: String, values: Map<String, Any>?) {
        firebase.logEvent(name) {
            // A null map sends the event with no parameters. Types without their own branch are
            // stringified, so an Int 5 becomes the string "5".
            values?.forEach { (key, value) ->
                when(value) {
                    is String -> param(key, value)
                    is Long -> param(key, value)
                    is Double -> param(key, value)
                    is Bundle -> param(key, value)
                    is Array<*> -> try {
                        // A failure from the cast or the param call drops only this parameter and
                        // is reported, and the loop goes on to the next entry.
                        @Suppress("UNCHECKED_CAST")
                        param(key, value as Array<Bundle>)
                    }catch (e:Exception) {
                        Log.exception(IllegalStateException("Unsupported type: $value"))
                    }
                    else -> try{
                        param(key, value.toString())
                    }catch (e:Throwable) {
                        // do nothing
                    }
                }
            }
        }
    }
    
    override fun setCurrentScreen(fragment: Fragment) {
        // The fragment's simple class name, such as HomeFragment, is used as both the screen name
        // and the screen class.
        val screenName = fragment.javaClass.simpleName
        firebase.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
        }
    }
    
    override fun recordBenchmark(name: String, millis: Long) {
        // not needed
    }
    
    companion object {
        const val ROUTE_CREATED = "routing_created"
        const val ROUTE_ROUTED = "routing_routed"
        const val TOKEN_EXPIRED = "token_expired"
        const val AUTH_FAILURE = "auth_failure"
        // data grid events
        const val DATAGRID_AREAS_ENABLED = "datagrid_areas_enabled"
        const val DATAGRID_PINS_GENERATED = "datagrid_pins_generated"
        const val DATAGRID_AREA_CONVERTED = "datagrid_area_converted"
        const val DATAGRID_AREA_DETAIL_VIEWED = "datagrid_area_detail_viewed"
        const val DATAGRID_PIN_CARD_VIEWED = "datagrid_pin_card_viewed"
        const val DATAGRID_PIN_CONVERTED = "datagrid_pin_converted"
        const val DATAGRID_PHONE_CALL = "datagrid_phone_call"
    }
}
