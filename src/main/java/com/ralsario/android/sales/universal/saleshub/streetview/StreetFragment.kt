package com.ralsario.android.sales.universal.saleshub.streetview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.location.Address
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.util.Log
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.extensions.makeInvisible
import com.ralsario.android.util.extensions.makeVisible
import com.ralsario.android.widget.ButtonContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StreetFragment : Fragment() {
    inner class EditorHelper {
        private val streetNumberTextListener = object : TextWatcher {
            // Changes made while this is false are ignored, so text can be set from code without
            // being handled as a user edit.
            var userEdit = true

            override fun afterTextChanged(editable: Editable?) {
                if (userEdit) {
                    trackAction("streetViewStreetNumberEdit")
                    // Empty or non-numeric text leaves the placeholder unchanged.
                    val number = editable.toString().toIntOrNull() ?: return

                    if (isHouseNumber) {
                        placeholderHelper.onStreetNumber(number, null)
                    } else {
                        val binding = binding ?: return
                        val hasIndicatorFocus = binding.streetViewEditor.houseNumEditorIndicator.hasFocus()
                        val hasTextFocus = binding.streetViewEditor.textStreetNumber.hasFocus()

                        when {
                            hasIndicatorFocus -> placeholderHelper.onStreetNumber(number, null)
                            // The text field holds the second number, and the indicator supplies
                            // the first, falling back to 1 when the indicator is empty or not a
                            // number.
                            hasTextFocus -> placeholderHelper.onStreetNumber(
                                binding.streetViewEditor.houseNumEditorIndicator.text.toString().toIntOrNull()
                                    ?: 1, number
                            )
                        }
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }
        }

        val selectionListener = object : ButtonContainer.ButtonSliderSelectionListener {

            override fun onSelection(index: Int) {
                trackAction("streetViewLeadStatusOnSelection")
                // Clears every button before selecting, so at most one status stays highlighted.
                binding?.streetViewEditor?.leadStatusSlider?.deselectAll()
                binding?.streetViewEditor?.leadStatusSlider?.select(index)

                val leadStatus = leadStatusForIndex(index) ?: return
                val selectedData = adapter?.selectedData ?: return
                val data = selectedData.data

                when (data) {
                    is StreetViewLead -> leadHelper.setLeadStatus(
                        selectedData.position,
                        data,
                        leadStatus
                    )
                    is StreetViewPlaceholder -> placeholderHelper.createLeadForPlaceholderAtCurrentPosition(
                        selectedData.position, data, leadStatus
                    )
                    else -> Log.w(
                        "StreetFragment",
                        "Unexpected selected lead type ${selectedData.javaClass.simpleName}"
                    )
                }
            }

            override fun onDeselection(index: Int) {
                trackAction("streetViewLeadStatusOnDeselection")
                // Reselects the tapped button, so a second tap cannot leave the slider with
                // nothing selected.
                binding?.streetViewEditor?.leadStatusSlider?.select(index)
            }

            private fun leadStatusForIndex(index: Int): LeadStatus? {
                // An index past the end of the cached statuses yields null, and onSelection then
                // stops after updating the slider.
                return Application.getGlobalCache().leadStatusesNormalOrdered.getOrNull(index)
            }
        }

        val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a drag by the user closes the editor and menu; scrolling from code passes
                // through the other states.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideEditor()
                    streetSelectionHelper.hideMenu()
                }
            }
        }
    }

    inner class DataLoader {
        suspend fun loadLeadsWithContext(deletedLeads: Set<Lead>) {
            leads = loadLeads(deletedLeads)
        }

        /**
         * union drops leads matched by both filters, and deleted leads are removed by equality
         * before street matching.
         */
        suspend fun loadLeads(deletedLeads: Set<Lead>): List<Lead> =
            withContext(Dispatchers.IO) {
                val filterManager = FilterManagerFragment.getInstance().filterManager
                val ownedLeadsFilter = filterManager.ownedLeadsFilter
                val sharedLeadsFilter = filterManager.sharedLeadsFilter

                // A filter that is off adds no leads.
                val ownedLeads = if (ownedLeadsFilter.isOn) {
                    ownedLeadsFilter.queryBuilder.also { joinLeadAddress(it) }.list()
                } else {
                    emptyList()
                }

                val sharedLeads = if (sharedLeadsFilter.isOn) {
                    sharedLeadsFilter.queryBuilder.also { joinLeadAddress(it) }.list()
                } else {
                    emptyList()
                }

                // Remove the deleted leads
                streetData.matchingStreet(ownedLeads.union(sharedLeads) - deletedLeads)
            }
    }

    inner class LeadHelper {
        fun setLeadStatus(position: Int, leadData: StreetViewLead, leadStatus: LeadStatus) {
            lifecycleScope.launch(Dispatchers.Default) {
                val daoSession = Application.getDaoSession()
                // A lead that is gone from the database ends the job without changes.
                val lead: Lead = daoSession.leadDao.load(leadData.leadDatabaseId) ?: return@launch
                lead.modifyStatus(leadStatus)
                // The new status is already applied by this point, so a detached fragment keeps
                // the change but its list row is not refreshed.
                val context = context ?: return@launch
                val newLeadData = StreetViewLead.fromLead(context, lead)
                adapterHelper.setItem(position, newLeadData)
            }
        }
    }

    inner class PlaceholderHelper {
        private fun moveToOrPlaceStreetNumber() {
            data class Partition(val searchFrom: Int, val start: Int, val end: Int, val direction: Int)
        }
    }

    inner class StreetSelectionHelper {
        fun onCancel() {
            // The form is reset only after the fade-out finishes.
            hideMenu { setStreetFormData(streetData) }
        }

        fun hideMenu(onComplete: (() -> Unit)? = null) {
            // With no binding there is no animation, and onComplete is never called.
            binding?.let { binding ->
                with(binding.streetSelection) {
                    layoutStreetSelectPopup.animate()
                        .alpha(0f)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // The choose-street layout reappears only once the popup is fully
                                // faded.
                                layoutStreetSelectPopup.makeInvisible()
                                binding.layoutChooseStreet.makeVisible()
                                onComplete?.invoke()
                            }
                        })
                }
            }
        }
    }

    inner class LocationHelper {
        fun fetchCurrentLocation() {
            locationManager.addLocationAddressListener(object : LocationManager.OnLocationAddressUpdatedListener {
                override fun currentAddressFound(address: Address) {
                    // The listener removes itself on either outcome, so each fetch reports at most
                    // once.
                    onComplete()
                    streetSelectionHelper.setStreetFormData(toStreetData(address))
                }

                override fun failedToGetLocation() {
                    onComplete()
                    showSnackbar(R.string.street_view_failed_to_get_address)
                }

                private fun onComplete() {
                    locationManager.removeLocationAddressListener(this)
                }
            })
        }
    }
}
