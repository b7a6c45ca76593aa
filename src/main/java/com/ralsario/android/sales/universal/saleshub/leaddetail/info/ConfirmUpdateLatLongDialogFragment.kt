/*
 * Asks the user to confirm new coordinates for the lead. Update passes the latitude and longitude
 * to updateLocation on the parent LeadInfoFragment.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.ralsario.android.sales.universal.R

class ConfirmUpdateLatLongDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Like the reverse-geocode dialog, this must be a child of LeadInfoFragment. The
        // coordinates are read from arguments only when Update is clicked, so they survive when
        // the dialog is recreated.
        val dialog = AlertDialog.Builder(context!!)
                .setTitle(R.string.confirm_update_lat_long_title)
                .setMessage(R.string.confirm_update_lat_long_message)
                .setPositiveButton(R.string.update) { _, _ ->
                    val latitude = arguments!!.getDouble(ARG_LATITUDE)
                    val longitude = arguments!!.getDouble(ARG_LONGITUDE)
                    (parentFragment as LeadInfoFragment).updateLocation(latitude, longitude)
                }
                .setNegativeButton(R.string.cancel, null)
                .create()

        return dialog
    }

    companion object {

        private const val ARG_LATITUDE = "latitude"
        private const val ARG_LONGITUDE = "longitude"

        /**
         * This is the only code that sets the arguments; a fragment built any other way throws at
         * the arguments!! reads in the click handler.
         */
        fun newInstance(latitude: Double, longitude: Double) =
                ConfirmUpdateLatLongDialogFragment().apply {
                    arguments = Bundle().apply {
                        putDouble(ARG_LATITUDE, latitude)
                        putDouble(ARG_LONGITUDE, longitude)
                    }
                }
    }
}
