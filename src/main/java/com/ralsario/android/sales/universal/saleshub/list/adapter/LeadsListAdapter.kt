/*
 * Drives a RecyclerView of leads. New lists from updateList, refreshList and updateForFiltered
 * queue on an actor, which submits them to the ListAdapter on the main thread.
 * onCurrentListChanged then copies the committed list into sortedList, which binding, clicks and
 * deletion all index. Location callbacks either store a new location and refresh distances, or
 * re-apply a distance sort. View holders read lead fields off the main thread and apply them on
 * it, and route clicks to the listener, the map action, dial or SMS intents, or a delete dialog.
 * Detaching from the RecyclerView cancels every coroutine.
 */
package com.ralsario.android.sales.universal.saleshub.list.adapter

import android.app.Activity
import android.app.AlertDialog
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.LeadListItemBinding
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListFragmentViewModel
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.LeadListDiffUtil
import com.ralsario.android.util.LocalizationHelper
import com.ralsario.android.util.extensions.SwipeLayoutAction
import com.ralsario.android.util.extensions.toDateString
import com.ralsario.android.util.extensions.toTimeString
import com.ralsario.android.widget.SwipeLayout

import java.text.DateFormat
import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.withContext

/**
 * Distance in metres, since Location.distanceTo returns metres. Past this distance the new
 * location replaces the stored one and distances are refreshed.
 */
private const val LOCATION_UPDATE_THRESHOLD = 50
/**
 * Applies only when the move is at most LOCATION_UPDATE_THRESHOLD. Examples: 60 m refreshes, 40 m
 * only re-sorts if a distance sort is active, and 20 m does nothing.
 */
private const val LOCATION_SORT_UPDATE_THRESHOLD = 30

class LeadsListAdapter(
    private val listener: LeadListAdapterListener,
    val viewModel: LeadListFragmentViewModel,
    private val mapIconSelectedAction: (Lead) -> Unit
) : ListAdapter<Lead, LeadsListAdapter.LeadsItemViewHolder>(LeadListDiffUtil),
    LocationManager.OnLocationUpdatedListener, CoroutineScope {

    /**
     * Must be declared before listUpdateActor, because the actor is started in this scope and
     * coroutineContext reads job. With a SupervisorJob, one failed child does not cancel the
     * others.
     */
    private val job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate

    /**
     * The one row left swiped open, so that starting a swipe on another row can close it.
     */
    private var previouslySwipedItem: SwipeLayout? = null
    /**
     * List indexed by onBindViewHolder and notifyItemClick; it starts empty and is replaced on
     * each committed list.
     */
    private var sortedList = mutableListOf<Lead>()

    /**
     * ListAdapter calls this after each submitted list is committed, so the empty state and
     * progress follow what is actually shown.
     */
    override fun onCurrentListChanged(previousList: MutableList<Lead>, currentList: MutableList<Lead>) {
        listener.updateEmptyState(currentList.isEmpty())
        viewModel.updateProgress()
        sortedList = currentList
    }

    /**
     * The actor applies list updates one at a time, in order, and hands each to the main thread.
     * Its buffer is unbounded, so no update is dropped while an earlier one is applied.
     */
    private val listUpdateActor: SendChannel<UpdateList> = actor<UpdateList>(Dispatchers.Default, Channel.UNLIMITED) {
        // Updates are taken in send order; the loop ends when the scope is cancelled.
        for (list in channel) {
            withContext(Dispatchers.Main) {
                if (list.shouldRefresh) {
                    submitList(list.newUptate)
                    // shouldRefresh is true only for a non-null refreshList call, and forces every
                    // visible row to rebind even where the diff finds items unchanged.
                    notifyDataSetChanged()
                } else {
                    submitList(list.newUptate)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeadsItemViewHolder {
        val binding =
            DataBindingUtil.inflate<LeadListItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.lead_list_item,
                parent,
                false
            )

        // SwipeLayoutAction supplies the OnSwipeListener methods the holder does not override
        // itself.
        return LeadsItemViewHolder(binding, SwipeLayoutAction)
    }

    override fun onBindViewHolder(holder: LeadsItemViewHolder, position: Int) {
        holder.bindItem(sortedList[position])
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancels the actor and all bind coroutines; updates sent after this are not applied.
        coroutineContext.cancel()
    }

    override fun currentLocationFound(currentLocation: Location) {
        val previousEffortLocation = viewModel.bestEffortAtLocation
        val previousSortOption = viewModel.getLastSortOption()
        // Null when no location has been stored yet, which the next check treats like a large
        // move.
        val distance = previousEffortLocation?.distanceTo(currentLocation)

        if (distance == null || distance > LOCATION_UPDATE_THRESHOLD) {
            viewModel.bestEffortAtLocation = currentLocation
            viewModel.refreshLocations()
        } else if (previousSortOption == R.id.option_ascending_distance || previousSortOption == R.id.option_descending_distance) {
            if (distance > LOCATION_SORT_UPDATE_THRESHOLD) {
                // bestEffortAtLocation is not replaced here, so later readings are still measured
                // from the stored point; a reading 35 m away re-sorts every time until one exceeds
                // 50 m.
                viewModel.setLastSortOption(previousSortOption)
            }
        }
    }

    override fun failedToGetLocation() {
    }

    /**
     * Inner, so holders can use the adapter's view model, swipe state and click routing.
     */
    inner class LeadsItemViewHolder(val itemBinding: LeadListItemBinding, swipeListener: SwipeLayoutAction) :
        RecyclerView.ViewHolder(itemBinding.root), View.OnClickListener, SwipeLayout.OnSwipeListener by swipeListener {

        /**
         * The bind still in progress for this holder, cancelled on rebind so a recycled row does
         * not receive an earlier lead's values.
         */
        private var bindJob: Job? = null

        /**
         * Every clickable child goes to onClick; the swipe view reports to onBeginSwipe.
         */
        init {
            itemBinding.apply {
                leadAppointment.setOnClickListener(this@LeadsItemViewHolder)
                leadNotes.setOnClickListener(this@LeadsItemViewHolder)
                leadMaps.setOnClickListener(this@LeadsItemViewHolder)
                leadName.setOnClickListener(this@LeadsItemViewHolder)
                leadAddress.setOnClickListener(this@LeadsItemViewHolder)
                leadDelete.setOnClickListener(this@LeadsItemViewHolder)
                leadCall.setOnClickListener(this@LeadsItemViewHolder)
                leadMessage.setOnClickListener(this@LeadsItemViewHolder)
                leadItemSwipeView.setOnSwipeListener(this@LeadsItemViewHolder)
                leadCenterContainer.setOnClickListener(this@LeadsItemViewHolder)
            }
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.lead_appointment -> {
                    // Appointment and notes panels are exclusive: opening one closes the other and
                    // resets its icon.
                    if (itemBinding.leadNotesText.visibility == View.VISIBLE) {
                        itemBinding.leadNotesText.visibility = View.GONE
                        itemBinding.leadNotes.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.baseline_note_add_24))
                    }
                    // Compares constantState because each getDrawable call returns a new instance;
                    // the bell icon means the panel is closed.
                    if (itemBinding.leadAppointment.drawable.constantState == AppCompatResources.getDrawable(view.context, R.drawable.ic_notifications_bell_black_24dp)?.constantState) {
                        itemBinding.leadAppointment.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_notifications_red))
                        itemBinding.leadAppointmentsText.visibility = View.VISIBLE
                    } else {
                        itemBinding.leadAppointment.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_notifications_bell_black_24dp))
                        itemBinding.leadAppointmentsText.visibility = View.GONE
                    }
                }
                R.id.lead_notes -> {
                    if (itemBinding.leadAppointmentsText.visibility == View.VISIBLE) {
                        itemBinding.leadAppointmentsText.visibility = View.GONE
                        itemBinding.leadAppointment.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_notifications_bell_black_24dp))
                    }
                    if (itemBinding.leadNotesText.visibility != View.VISIBLE) {
                        itemBinding.leadNotes.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_note_red_24dp))
                        itemBinding.leadNotesText.visibility = View.VISIBLE
                    } else {
                        itemBinding.leadNotesText.visibility = View.GONE
                        itemBinding.leadNotes.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.baseline_note_add_24))
                    }
                }
                R.id.lead_maps -> {
                    // model is null until bindItem has run.
                    val lead = itemBinding.model ?: return
                    mapIconSelectedAction(lead)
                }
                R.id.lead_center_container, R.id.lead_address, R.id.lead_name -> {
                    // adapterPosition can be -1 while the layout changes; notifyItemClick ignores
                    // positions out of range.
                    notifyItemClick(adapterPosition)
                }
                R.id.lead_call -> {
                    // With no contact or number this returns silently, whereas the message branch
                    // shows a toast instead.
                    val aPhoneNumber = itemBinding.model?.primaryContact?.aPhoneNumber ?: return

                    val callIntent = IntentUtils.dialIntent(aPhoneNumber)
                    if (IntentUtils.checkIntent(callIntent, view, R.string.error_call)) {
                        view.context.startActivity(callIntent)
                    }
                }
                R.id.lead_message -> {
                    val aPhoneNumber = itemBinding.model?.primaryContact?.aPhoneNumber

                    if (aPhoneNumber.isNullOrBlank()) {
                        Toast.makeText(view.context, view.context.getString(R.string.dial_lead_no_phone), Toast.LENGTH_SHORT).show()
                    } else {
                        val callIntent = IntentUtils.smsIntent(aPhoneNumber)
                        if (IntentUtils.checkIntent(callIntent, view, R.string.error_sms)) {
                            view.context.startActivity(callIntent)
                        }
                    }
                }
                R.id.lead_delete -> {
                    val model = itemBinding.model ?: return

                    AlertDialog.Builder(view.context)
                        .setMessage(R.string.should_delete_lead)
                        .setCancelable(false)
                        .setPositiveButton(R.string.delete) { dialog, _ ->
                            itemBinding.leadItemSwipeView.animateReset()
                            // Deletes through the view model, then removes the row by position so
                            // it disappears without waiting for a new list.
                            viewModel.deleteLead(model)
                            deleteLead(adapterPosition)
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }.create().show()
                }
            }
        }

        override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {
            // Closes the row opened earlier when a different row starts swiping; swiping the same
            // row again leaves it alone.
            if (previouslySwipedItem != null && previouslySwipedItem != swipeLayout) {
                previouslySwipedItem?.animateReset()
            }

            previouslySwipedItem = swipeLayout
        }

        /**
         * Updates the model for the [itemBinding]
         * @param lead  Lead model for the list item
         */
        fun bindItem(lead: Lead) {
            itemBinding.model = lead

            bindJob?.cancel()
            // runCatching only covers starting the coroutine. An exception inside it is held in
            // the Deferred, which nothing awaits.
            runCatching {
                bindJob = async(Dispatchers.IO) {
                    // Lead fields are read on the IO dispatcher; views are touched only inside the
                    // Main block below.
                    val statusDrawable = lead.iconDrawable
                    val leadAddress: LeadAddress? = lead.address
                    val primaryContact = lead.primaryContact
                    val mostRecentApt = lead.mostRecentAppointmentTime

                    //Switch to Main thread to execute binding
                    withContext(Dispatchers.Main) {

                        itemBinding.apply {
                            statusIcon.setImageDrawable(statusDrawable)
                            val fullName: String = primaryContact.fullName
                            val businessName: String = lead.businessName
                            // With business "Acme" and name "Jo Li" this gives "Acme", the
                            // divider, then "Jo Li". If either part is blank, the two are joined
                            // directly, so "" and "Jo Li" give "Jo Li".
                            leadName.text = if (businessName.isNotBlank() && fullName.isNotBlank()) {
                                "${lead.businessName} ${root.context.getString(R.string.bullet_divider)} $fullName"
                            } else {
                                lead.businessName + fullName
                            }

                            // Distance text is set only once a location is known.
                            if (viewModel.bestEffortAtLocation != null) {
                                // Shown when the address has both coordinates or the distance is
                                // at most zero; otherwise cleared.
                                leadDistance.text = if ((leadAddress != null && leadAddress.latitude != null && leadAddress.longitude != null) ||
                                    lead.distanceToCurrentLocation <= 0f
                                ) {
                                    LocalizationHelper.formattedDistance(lead.distanceToCurrentLocation)
                                } else {
                                    ""
                                }
                            }

                            // remaining UI bindings
                            addressItem = leadAddress
                            leadAppointment.visibility =
                                if (mostRecentApt != null) View.VISIBLE else View.GONE
                            leadMaps.visibility = if (leadAddress != null && leadAddress.latitude != null && leadAddress.longitude != null) View.VISIBLE else View.GONE
                            leadCallMessage.visibility = if (primaryContact?.aPhoneNumber != null && !primaryContact.aPhoneNumber.isNullOrBlank()) View.VISIBLE else View.GONE
                            // Records the row's position at the time of binding.
                            leadItemSwipeView.tag = adapterPosition
                            leadAppointmentsText.text = if (mostRecentApt != null) {
                                val date = mostRecentApt.toDateString(DateFormat.LONG)
                                val time = mostRecentApt.toTimeString(DateFormat.SHORT)

                                // Compares against the current time to pick past or upcoming
                                // wording.
                                if (mostRecentApt.before(Date())) {
                                    root.context.getString(R.string.previous_appointment, date, time)
                                } else {
                                    root.context.getString(R.string.upcoming_appointment, date, time)
                                }
                            } else {
                                ""
                            }
                        }

                        // Applies pending data-binding changes, such as model and addressItem, now
                        // rather than on the next frame.
                        itemBinding.executePendingBindings()
                    }
                }
            }
        }
    }

    private fun notifyItemClick(itemPosition: Int) {
        // Rejects -1 and positions made stale by a list that has since become shorter.
        if (itemPosition < sortedList.size && itemPosition >= 0) {
            val model = sortedList[itemPosition]
            val editable = model.isEditable()
            listener.onItemClicked(model, editable)
        }
    }

    fun updateList(newList: Pair<Int, List<Lead>>) {
        // Only the list is sent, queued behind earlier updates. trySend on the unlimited channel
        // never suspends; once the actor is closed it fails and the result is ignored.
        listUpdateActor.trySend(UpdateList(newList.second))
    }

    fun refreshList(refreshedList: List<Lead>?) {
        viewModel.updateProgress()
        // A null list becomes an empty list without a forced rebind; a non-null list forces a full
        // rebind.
        listUpdateActor.trySend(UpdateList(refreshedList ?: emptyList(), refreshedList != null))
    }

    fun deleteLead(position: Int) {
        // Removes from a copy so the list held by the differ is not changed. An invalid position
        // such as -1 makes removeAt throw, runCatching catches it, and nothing is submitted.
        runCatching { sortedList.toMutableList().apply { removeAt(position) } }
            .onSuccess { submitList(it) }
    }

    fun updateForFiltered(filteredLeads: List<Lead>) {
        viewModel.updateProgress()
        listUpdateActor.trySend(UpdateList(filteredLeads))
    }

    /**
     * shouldRefresh defaults to false, so only refreshList asks for a full rebind.
     */
    private data class UpdateList(val newUptate: List<Lead>, val shouldRefresh: Boolean = false)

    /**
     * Callbacks the host provides for empty state and item clicks.
     */
    interface LeadListAdapterListener {
        fun getActivity(): Activity?
        fun updateEmptyState(shouldHide: Boolean)
        fun onItemClicked(lead: Lead, isLeadEditable: Boolean)
        val filterManager: FilterManager
        val sortOption: Int
    }
}
