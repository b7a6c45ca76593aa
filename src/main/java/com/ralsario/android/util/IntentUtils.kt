package com.ralsario.android.util

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.sales.universal.Application

object IntentUtils {

    /**
     * Link to <a href="market://details?id=com.google.android.apps.maps">Google Maps in the Google Play Store</a> .
     */
    const val downloadNavAppUrl = "market://details?id=com.google.android.apps.maps"

    /**
     * Creates a new intent to send an email with a [subject] and [message] sent to the
     * list of [toAddresses] in a String array.
     * Any parameter may be null if desired.
     */
    fun emailIntent(toAddresses: Array<String>?, subject: String?, message: String?): Intent
        = Intent(Intent.ACTION_SENDTO).apply{
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; recipients
            // come from EXTRA_EMAIL instead of the URI.
            data = Uri.parse("mailto:")
            if(toAddresses != null){
                putExtra(Intent.EXTRA_EMAIL, toAddresses)
            }
            if(subject != null){
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if(message != null){
                putExtra(Intent.EXTRA_TEXT, message)
            }
        }

    /**
     * Creates a new intent to sms someone at [phoneNumber]
     */
    fun smsIntent(phoneNumber: String): Intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("sms:$phoneNumber")
    }

    /**
     * Creates a new intent to dial [phoneNumber]
     */
    fun dialIntent(phoneNumber: String): Intent = Intent(Intent.ACTION_DIAL).apply {
        // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
        // permission is needed.
        data = Uri.parse("tel:$phoneNumber")
    }

    /**
     * Creates a new intent to navigate to a given address described by [street] and [city],
     * or null if both are blank.
     */
    fun getIntentWithAddress(street: String?, city: String?): Intent? {
        val addressQuery = StringBuilder()
        if (!street.isNullOrBlank()){
            addressQuery.append(TextUtilities.plusSpacedString(street))
        }
        if (!city.isNullOrBlank()){
            // The ",+" separator goes in only when a street precedes the city, so either part
            // alone has no leading or trailing separator.
            if(addressQuery.isNotEmpty()){
                addressQuery.append(",+")
            }
            addressQuery.append(TextUtilities.plusSpacedString(city))
        }

        // Null and blank parts were skipped, so an empty builder here means there is no usable
        // address.
        return if (addressQuery.isNotBlank()) {
            navigationIntent(addressQuery.toString())
        } else {
            null
        }
    }

    /**
     * This method provides an Intent to view the location at [latitude], [longitude]
     * in a third party map App, or null if either coordinate is null.
     */
    fun navigationIntent(latitude: Double?, longitude: Double?): Intent? {
        return if (latitude != null && longitude != null) {
            // For example 40.5 and -111.9 give "geo:40.5,-111.9?q=40.5,-111.9".
            navigationIntent("$latitude,$longitude")
        } else {
            null
        }
    }

    /**
     * This method provides an Intent to view [addressQuery] in a third party map App.
     *
     * The URI is in the form "geo:[addressQuery]?q=[addressQuery]", so map apps
     * receive the same value both as the location and as the search query.
     */
    @JvmStatic
    fun navigationIntent(addressQuery: String): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("geo:$addressQuery?q=$addressQuery"))

    /**
     * Use this method to check whether an Activity can handle an Intent with
     * a given [Intent.getData] URI.
     */
    fun checkIntent(i: Intent): Boolean{
        // Verify that an activity is available to handle the intent
        val activity = i.resolveActivity(Application.getInstance().packageManager)
        // resolveActivity returns null when no installed app matches; checking first avoids
        // ActivityNotFoundException from startActivity.
        return activity != null
    }

    /**
     * Use this method to check whether an Activity can handle an Intent with
     * a given [Intent.getData] URI. If none can, shows a snackbar on [snackbarView]
     * with [errorResId] and, when [actionResId] is set, an action.
     */
    @JvmStatic
    fun checkIntent(i: Intent,
                    snackbarView: View?,
                    errorResId: Int,
                    actionResId: Int = 0,
                    actionListener: View.OnClickListener? = null): Boolean {
        val activity = i.resolveActivity(Application.getInstance().packageManager)
        return if (activity != null) {
            true
        } else {
            // With no view to attach to, the failure is reported only by the false result.
            if (snackbarView != null) {
                val s = Snackbar.make(snackbarView, errorResId, Snackbar.LENGTH_LONG)
                // Resource ids are positive, so the default 0 means no action button.
                if (actionResId > 0) {
                    s.setAction(actionResId, actionListener)
                }
                s.show()
            }
            false
        }
    }
}
