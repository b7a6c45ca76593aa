/*
 * Asks the user to confirm reverse geocoding. Update calls reverseGeocodeAddress on the parent
 * LeadInfoFragment, and Cancel only dismisses the dialog.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.ralsario.android.sales.universal.R

class ConfirmReverseGeocodeDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog must be shown from LeadInfoFragment's child fragment manager, or the
        // parentFragment cast in the click handler fails.
        val dialog = AlertDialog.Builder(context!!)
                .setTitle(R.string.confirm_reverse_geocode_title)
                .setMessage(R.string.confirm_reverse_geocode_message)
                .setPositiveButton(R.string.update) { _, _ ->
                    (parentFragment as LeadInfoFragment).reverseGeocodeAddress()
                }
                .setNegativeButton(R.string.cancel, null)
                .create()

        return dialog
    }
}
