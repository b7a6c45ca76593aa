/*
 * Shows a modal sheet where the user picks an appointment slot for a lead. A calendar chooses the
 * day, and a grid lists that day's available times, fetched through the view model. The save
 * button then books, reschedules or cancels the appointment. onCreate must inject the repositories
 * before it first touches the view model, because the view model's factory reads those lateinit
 * fields. It then copies the arguments from newInstance into the view model and observes three
 * LiveData streams that drive the list, the empty-list text, the toasts and closing the sheet. The
 * adapter keeps one selected slot, writes the tapped time back to the view model and switches the
 * save button on or off.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.AvailableTimeItemBinding
import com.ralsario.android.sales.universal.databinding.FragmentSchedulerBottomsheetBinding
import com.ralsario.android.sales.universal.features.forms.FormView
import com.ralsario.android.sales.universal.nav.ModalFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.SchedulerNetworkError
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ShowToastError
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.PestrouteSchedulerRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.Scheduler
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.SchedulerRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.ActionCompleted
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.CancelAppointmentFailed
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.CreateAppointmentFailed
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.SchedulerFragmentViewModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.SchedulerVMFactory
import com.ralsario.android.services.NetworkMonitorLiveData
import com.ralsario.android.services.NetworkState
import com.ralsario.android.util.ResponseError
import com.ralsario.android.util.Success
import com.ralsario.android.util.extensions.accentColor
import com.ralsario.android.util.extensions.primaryColor
import com.ralsario.android.util.extensions.toDate
import com.ralsario.android.util.extensions.toDateString
import com.ralsario.android.util.extensions.toLocalDate
import com.ralsario.android.util.extensions.toNormalDateTimeString
import com.ralsario.android.util.extensions.toTimeString
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

/**
 * Lives inside the app's modal navigation, so both completion and cancel close it by popping from
 * the top-level nav fragment.
 */
class SchedulerFragment : ModalFragment() {

    @Inject
    @Named("OnSchedSchedulerRepository")
    lateinit var onSchedSchedulerRequest: SchedulerRepository<OnschedRequest, OnschedResponse>

    @Inject
    @Named("PestrouteSchedulerRepository")
    lateinit var pestrouteSchedulerRepository: SchedulerRepository<SchedulerRequest, SchedulerResponse>

    /**
     * Built lazily on first access, so pestrouteSchedulerRepository and onSchedSchedulerRequest
     * must already be injected at that point or the lateinit read throws.
     */
    private val schedulerViewModel: SchedulerFragmentViewModel by viewModels {
        SchedulerVMFactory(
            pestrouteSchedulerRepository,
            onSchedSchedulerRequest,
            this,
            NetworkMonitorLiveData(Application.getInstance())
        )
    }

    /**
     * Non-null only between onCreateModalView and onDestroyView; the observers use the fragment as
     * their owner, so they can fire while no view exists and must use safe calls.
     */
    private var schedulerBinding: FragmentSchedulerBottomsheetBinding? = null
    /**
     * Belongs to the fragment rather than the view, so its list and selection outlive a view being
     * destroyed and recreated.
     */
    private val schedulerAdapter: SchedulerAdapter by lazy { SchedulerAdapter() }
    /**
     * The calendar day whose slots are listed; it is set before any view exists and later drives
     * the calendar's initial selection and every fetch.
     */
    private var availableDaysDate: LocalDate? = null
    /**
     * Handed to the view model only by the Pestroute branch and the fallback branch of
     * saveSelection.
     */
    internal var specialValueReveivedListener: FormView.OnSpecialValueReceived<in Long>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ObjectGraph.getInjector().inject(this)

        // With a non-null arguments bundle a missing key yields 0L here, not null.
        schedulerViewModel.selectedLeadDbId = arguments?.getLong(ARG_LEAD_ID)
        schedulerViewModel.selectedSavedDate = arguments?.getSerializable(
            ARG_SELECTED_DATE
        ) as Date?
        schedulerViewModel.schedulerType = arguments?.getSerializable(
            ARG_SCHEDULER_TYPE
        ) as Scheduler?
        schedulerViewModel.orgUnitId = arguments?.getString(ARG_SCHEDULER_ORG_UNIT_ID)
        schedulerViewModel.userId = arguments?.getString(ARG_SCHEDULER_USER_ID)
        // The cast below requires the injected pestroute repository to be a
        // PestrouteSchedulerRepository; a missing URL argument falls back to the same constant
        // newInstance uses by default.
        schedulerViewModel.timeZone = arguments?.getString(ARG_SCHEDULER_TIMEZONE)
        (pestrouteSchedulerRepository as PestrouteSchedulerRepository).schedulerUrl = (
            arguments?.getString(ARG_SCHEDULER_URL) ?: ORIGINAL_SCHEDULER_URL
        )

        // savedDate starts equal to selectedSavedDate; saveSelection later compares the two to
        // tell a cancel from a reschedule.
        schedulerViewModel.savedDate = schedulerViewModel.selectedSavedDate

        // In the initial state the calendar opens on the saved day only if it is today or later.
        // For example, a saved date of last week or no saved date opens today, while next Tuesday
        // opens Tuesday.
        if (schedulerViewModel.isInitialState()) {
            schedulerViewModel.selectedSavedDate?.toLocalDate().run {
                val today = LocalDate.now()
                availableDaysDate = // set default date as today's date
                    if (this != null && this >= today) this else today
            }
        } else {
            // Outside the initial state the sheet opens on today, with the current moment as the
            // chosen time.
            availableDaysDate = LocalDate.now()
            schedulerViewModel.selectedTime = Date()
        }

        // Every result hides the progress bar first, whether it succeeded or failed.
        schedulerViewModel.schedulerResult.observe(this) { result ->
            schedulerViewModel.isShowingProgressBar.value = false
            when (result) {
                is Success -> {
                    // Replacing the list also resets the selection and the save button state, see
                    // updateAvailableDays.
                    schedulerAdapter.updateAvailableDays(result.value)
                    if (result.value.isEmpty()) {
                        schedulerBinding?.emptyListText?.setText(R.string.scheduler_no_available_time_slot)
                    } else {
                        // Pre-selects the saved slot only when no time has been chosen yet and the
                        // saved appointment falls on the day being shown; otherwise the list stays
                        // unselected.
                        if (schedulerViewModel.selectedTime == null &&
                            schedulerViewModel.selectedSavedDate != null &&
                            schedulerViewModel.selectedSavedDate!!.toLocalDate() == availableDaysDate
                        ) {
                            schedulerAdapter.updateSelectedDate(schedulerViewModel.selectedSavedDate!!)
                        }
                    }
                }
                is ResponseError -> {
                    // Network errors show their own message in the empty-list text, toast errors
                    // show a toast, and anything else shows a generic snackbar; the last two then
                    // fall back to the no-slots text.
                    when (val error = result.error) {
                        is SchedulerNetworkError -> schedulerBinding?.emptyListText?.setText(error.errorMessage)
                        is ShowToastError -> {
                            Toast.makeText(requireContext(), error.messageId, Toast.LENGTH_SHORT).show()
                            schedulerBinding?.emptyListText?.setText(R.string.scheduler_no_available_time_slot)
                        }
                        else -> {
                            Snackbar
                                .make(requireView(), R.string.error_occurred, Snackbar.LENGTH_SHORT)
                                .show()
                            schedulerBinding?.emptyListText?.setText(R.string.scheduler_no_available_time_slot)
                        }
                    }
                }
            }
        }

        // Toggles the offline banner and swaps the empty-list text between the offline and
        // no-slots messages.
        schedulerViewModel.isShowingNetworkState.observe(this) { networkState ->
            networkState?.let {
                when (it) {
                    NetworkState.CONNECTED -> {
                        schedulerBinding?.deviceOfflineTv?.visibility = View.GONE
                        schedulerBinding?.emptyListText?.setText(R.string.scheduler_no_available_time_slot)
                    }
                    NetworkState.DISCONNECTED -> {
                        schedulerBinding?.deviceOfflineTv?.visibility = View.VISIBLE
                        schedulerBinding?.emptyListText?.setText(R.string.scheduler_user_offline)
                    }
                }
            }
        }

        // Failures only toast; ActionCompleted toasts its text and then closes the sheet.
        schedulerViewModel.uiStatesObservable.observe(this) { uiState ->
            when (uiState) {
                is CreateAppointmentFailed -> Toast.makeText(
                    requireContext(),
                    R.string.create_appt_failed,
                    Toast.LENGTH_SHORT
                ).show()
                is CancelAppointmentFailed -> Toast.makeText(
                    requireContext(),
                    R.string.failed_cancel_appt,
                    Toast.LENGTH_SHORT
                ).show()
                is ActionCompleted -> {
                    Toast.makeText(requireContext(), uiState.textId, Toast.LENGTH_SHORT).show()
                    TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
                }
                else -> Unit
            }
        }

        // Both branches above assign a day, so the first fetch starts here, before the view is
        // built; its result arrives through the schedulerResult observer.
        availableDaysDate ?: return
        fetchScheduleTimes(availableDaysDate!!.toDate())
    }

    override fun onCreateModalView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clones the inflater with a ContextThemeWrapper over the activity, using the accentColor
        // value as the theme resource, so the sheet's views inflate with that theme.
        val themedContext = requireActivity()
        val contextWithAccentColor = requireContext().accentColor
        val themedInflateer = inflater.cloneInContext(
            ContextThemeWrapper(
                themedContext,
                contextWithAccentColor
            )
        )


        schedulerBinding =
            DataBindingUtil.inflate(
                themedInflateer,
                R.layout.fragment_scheduler_bottomsheet,
                container,
                false
            )
        // The layout binds its click handlers and view-model fields here; setting the lifecycle
        // owner lets LiveData bound in the layout update the views.
        schedulerBinding!!.handler = SchedulerHandler()
        schedulerBinding!!.viewModel = schedulerViewModel
        schedulerBinding!!.lifecycleOwner = this

        // The list and the calendar listeners are set up before the calendar gets its initial
        // selection.
        setupList()
        setupCalendarView()
        // Today gets its own background, and the calendar is both selected and scrolled to
        // availableDaysDate.
        schedulerBinding?.newCalendarLibrary?.let {
            val today = LocalDate.now()
            it.addDecorators(CurrentDayDecorator(today))
            it.setSelectedDate(availableDaysDate)
            it.setCurrentDate(availableDaysDate)
        }

        return schedulerBinding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so nothing keeps the destroyed views; the observers registered in
        // onCreate stay alive.
        schedulerBinding = null
    }

    private fun setupCalendarView() {
        // While offline, tapping a day only shows a toast and availableDaysDate keeps its old
        // value, so no fetch starts.
        schedulerBinding?.newCalendarLibrary?.setOnDateChangedListener { _, date, _ ->
            if (!schedulerViewModel.isConnected()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.check_network),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnDateChangedListener
            }
            availableDaysDate = date.date
            fetchScheduleTimes(availableDaysDate!!.toDate())
        }

        // Paging months always hides the slot list. The list is fetched again only when the page
        // returns to the month and year of availableDaysDate. For example, with 15 March chosen,
        // paging to April hides the list, and paging back to March refetches 15 March.
        schedulerBinding?.newCalendarLibrary?.setOnMonthChangedListener { _, date ->
            schedulerViewModel.isShowingAvailableDaysList.value = false

            when (schedulerViewModel) {
                null -> schedulerViewModel.isShowingAvailableDaysList.value = false
                else -> when {
                    availableDaysDate == null -> schedulerViewModel.isShowingAvailableDaysList.value = false
                    availableDaysDate!!.year != date.date.year -> schedulerViewModel.isShowingAvailableDaysList.value =
                        false
                    availableDaysDate!!.month != date.date.month -> schedulerViewModel.isShowingAvailableDaysList.value =
                        false
                    else -> fetchScheduleTimes(availableDaysDate!!.toDate())
                }
            }
        }
    }

    private fun fetchScheduleTimes(selectedDay: Date) {
        // The coroutine is tied to the fragment's lifecycle and is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            schedulerViewModel.fetchSelectedDays(selectedDay)
        }
    }

    private fun setupList() {
        // The same pixel spacing is used for the grid decoration on every side.
        val spacing: Int = resources.getDimensionPixelSize(R.dimen.dimen_margin_8)

        // Large or larger screens get three columns of slots, others get two.
        val columnCount = if (isTablet()) 3 else 2
        val itemDecorator = VerticalSpaceItemDecoration(spacing, columnCount)
        schedulerBinding?.schedulerDates?.run {
            adapter = schedulerAdapter
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(requireContext(), columnCount)
            addItemDecoration(itemDecorator)
        }
    }

    private fun isTablet(): Boolean {
        // Masks the screen-size bits from screenLayout, so both large and extra-large layouts
        // count as tablets.
        return Configuration.SCREENLAYOUT_SIZE_LARGE <=
            requireContext().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    /**
     * A disabled save button is drawn at half opacity and also ignores clicks.
     */
    private fun disableSaveButton() {
        schedulerBinding?.saveDate?.run {
            alpha = 0.5f
            isEnabled = false
            isClickable = false
        }
    }

    private fun enableSaveButton() {
        // When the current choice equals the previously saved one, the button is left in its
        // current state and not enabled.
        when (schedulerViewModel.isPreviouslySelectedDate()) {
            true -> return
            false -> schedulerBinding?.saveDate?.run {
                alpha = 1f
                isEnabled = true
                isClickable = true
            }
        }
    }

    /**
     * Stores the listener that the Pestroute and fallback save paths pass to the view model.
     */
    fun setSpecialValueReceivedListener(specialValueReceived: FormView.OnSpecialValueReceived<in Long>) {
        specialValueReveivedListener = specialValueReceived
    }

    /**
     * The branches are tested in order. Pestroute saves directly, whatever the dates. A cleared
     * selection with an existing saved date asks to cancel. A changed selection with an existing
     * saved date asks to reschedule. The others type asks for confirmation. Anything else saves
     * directly.
     */
    private fun saveSelection() {
        when {
            schedulerViewModel.schedulerType == Scheduler.SCHEDULE_FOR_PESTROUTE -> {
                lifecycleScope.launch {
                    schedulerViewModel.setAppointmentTime(listener = specialValueReveivedListener)
                }
            }
            // cancel selection
            schedulerViewModel.selectedSavedDate == null &&
                schedulerViewModel.savedDate != null -> {
                // The cancel dialog cannot be dismissed by tapping outside it; confirming starts
                // the cancellation and closes the dialog at once.
                val alertBuilder = requireContext().let {
                    AlertDialog.Builder(it)
                        .setMessage(R.string.cancel_appointment_msg)
                        .setCancelable(false)
                        .setTitle(R.string.cancel_appointment)
                        .setPositiveButton(R.string.confirm) { dialog, _ ->
                            lifecycleScope.launch {
                                schedulerViewModel.cancelAppointment()
                            }
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.dont_cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                }
                alertBuilder.create().show()
            }
            // reschedule selection
            schedulerViewModel.selectedSavedDate != null &&
                schedulerViewModel.savedDate != null &&
                schedulerViewModel.selectedSavedDate != schedulerViewModel.savedDate -> {
                // The others type gets a fixed text. Otherwise the message is filled in this
                // order: old date (long), old time (short), new time (short), new date (long). A
                // missing date becomes an empty string.
                val currenTimeString =
                    if (schedulerViewModel.schedulerType == Scheduler.SCHEDULE_FOR_OTHERS) {
                        getString(R.string.appointment_others_text)
                    } else {
                        String.format(
                            getString(R.string.reschedule_appointment_message),
                            schedulerViewModel.savedDate?.toDateString(DateFormat.LONG)
                                ?: "",
                            schedulerViewModel.savedDate?.toTimeString(DateFormat.SHORT)
                                ?: "",
                            schedulerViewModel.selectedSavedDate?.toTimeString(DateFormat.SHORT)
                                ?: "",
                            schedulerViewModel.selectedSavedDate?.toDateString(DateFormat.LONG)
                                ?: ""
                        )
                    }

                AlertDialog.Builder(requireContext())
                    .setMessage(currenTimeString)
                    .setCancelable(false)
                    .setTitle(R.string.reschedule_appointment)
                    .setPositiveButton(R.string.confirm) { dialog, _ ->
                        lifecycleScope.launch {
                            // Unlike the cancel dialog, this dialog stays open until
                            // rescheduleAppointment returns inside the coroutine.
                            schedulerViewModel.rescheduleAppointment()
                            dialog.dismiss()
                        }
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }

            schedulerViewModel.schedulerType == Scheduler.SCHEDULE_FOR_OTHERS -> {
                val alertBuilder = requireContext().let {
                    AlertDialog.Builder(it)
                        .setMessage(R.string.appointment_others_text)
                        .setCancelable(false)
                        .setTitle(R.string.appointment_confirmation)
                        .setPositiveButton(R.string.confirm) { dialog, _ ->
                            lifecycleScope.launch {
                                // This confirmed save passes no listener, unlike the Pestroute and
                                // fallback paths.
                                schedulerViewModel.setAppointmentTime()
                            }
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                }
                alertBuilder.create().show()
            }
            else -> {
                lifecycleScope.launch {
                    schedulerViewModel.setAppointmentTime(listener = specialValueReveivedListener)
                }
            }
        }
    }

    /**
     * Shows the day's slots as time buttons and holds at most one selected position.
     */
    private inner class SchedulerAdapter : RecyclerView.Adapter<SchedulerAdapter.SchedulerViewHolder>() {

        private var availableDays: List<Date> = mutableListOf()
        /**
         * -1 means no slot is selected.
         */
        private var selectedPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchedulerViewHolder {
            val binding = DataBindingUtil.inflate<AvailableTimeItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.available_time_item,
                parent,
                false
            )
            return SchedulerViewHolder(binding)
        }

        override fun onBindViewHolder(holder: SchedulerViewHolder, position: Int) {
            holder.bind(availableDays[position], position)
        }

        override fun getItemCount(): Int {
            return availableDays.size
        }

        /**
         * A fresh list always clears the selection. Save becomes enabled only when the saved date
         * is among the new slots, and even then enableSaveButton may leave it as it is.
         */
        fun updateAvailableDays(availableDays: List<Date>) {
            this.availableDays = availableDays.toMutableList()
            selectedPosition = -1
            notifyDataSetChanged()
            if (availableDays.contains(schedulerViewModel.selectedSavedDate))
                enableSaveButton()
            else
                disableSaveButton()
        }

        /**
         * Matches by formatted date-time string, so two Dates that format the same count as equal.
         * Returns false and changes nothing when no slot matches.
         */
        fun updateSelectedDate(selectedDate: Date): Boolean {
            availableDays.indexOfFirst { date ->
                date.toNormalDateTimeString() == selectedDate.toNormalDateTimeString()
            }.let { position ->
                return when (position) {
                    -1 -> false
                    else -> { // should be hit on initial screen load
                        selectedPosition = position
                        notifyItemChanged(position)
                        true
                    }
                }
            }
        }

        /**
         * The whole item view is the click target; the binding's availableTime is a MaterialButton
         * styled per selection.
         */
        inner class SchedulerViewHolder(private val binding: AvailableTimeItemBinding) :
            RecyclerView.ViewHolder(binding.root), View.OnClickListener {

            init {
                binding.root.setOnClickListener(this)
            }

            /**
             * A slot is drawn as selected only if it is the selected position, equals
             * selectedSavedDate and the view model reports isForSelf. Every other rebind draws it
             * unselected.
             */
            fun bind(selectedDate: Date, position: Int) {
                binding.availableTime.text = selectedDate.toTimeString(DateFormat.SHORT)
                // if it's the date clicked
                if (position == selectedPosition && isCalendarDate(selectedDate) &&
                    schedulerViewModel.isForSelf()) {
                    markAsSelected()
                } else {
                    markAsUnselected()
                }
            }

            // check if it's date displayed on calendar
            private fun isCalendarDate(currentDate: Date) : Boolean {
                return currentDate == schedulerViewModel.selectedSavedDate
            }

            override fun onClick(v: View?) {
                // Tapping the selected slot again deselects it and clears selectedTime. Tapping
                // another slot selects it and rebinds the old one. For example, with slot 2
                // selected, tapping 5 makes 5 selected and calls notifyItemChanged(2).
                val date = availableDays[adapterPosition]
                when (selectedPosition) {
                    adapterPosition -> { // That is already selected
                        markAsUnselected()
                        selectedPosition = -1
                        schedulerViewModel.selectedTime = null
                    }
                    else -> {
                        markAsSelected()
                        val previous = selectedPosition
                        selectedPosition = adapterPosition
                        schedulerViewModel.selectedTime = date
                        if (previous != -1) notifyItemChanged(previous)
                    }
                }
                // After every tap, save is disabled if the choice equals the previously saved
                // appointment and enabled otherwise.
                when (schedulerViewModel.isPreviouslySelectedDate()) {
                    true -> disableSaveButton()
                    false -> enableSaveButton()
                }
            }

            /**
             * Selected: primary-colored fill, white text and a check icon placed just before the
             * text.
             */
            private fun markAsSelected() {
                binding.availableTime.backgroundTintList = ColorStateList.valueOf(
                    requireContext().primaryColor
                )
                binding.availableTime.setTextColor(Color.WHITE)
                binding.availableTime.setIconResource(R.drawable.baseline_check_24)
                binding.availableTime.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            }

            private fun markAsUnselected() {
                // Unselected: white fill and primary-colored text; resource 0 removes the check
                // icon.
                binding.availableTime.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
                binding.availableTime.setTextColor(
                    ColorStateList.valueOf(requireContext().primaryColor)
                )
                binding.availableTime.setIconResource(0)
            }
        }
    }

    /**
     * Gives every grid cell spacing so that the outer edges and the gaps between columns all come
     * to the same spacing value.
     */
    private class VerticalSpaceItemDecoration(private val spacing: Int, val spanCount: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Column offsets use integer division. With spacing 8 and 2 columns, column 0 gets
            // left 8 and right 4, and column 1 gets left 4 and right 8, so the middle gap is
            // 4+4=8. With 3 columns the left/right values are 8/2, 6/5 and 3/8, and each gap still
            // sums to 8.
            val position = parent.getChildAdapterPosition(view)
            val col = position % spanCount
            outRect.left = spacing - col * spacing / spanCount
            outRect.right = (col + 1) * spacing / spanCount
            // Only the first row gets top spacing, while every item gets bottom spacing, so rows
            // are never separated twice.
            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        }
    }

    /**
     * Bound to the layout as its handler; save runs the branch logic in saveSelection, and cancel
     * closes the sheet without saving.
     */
    inner class SchedulerHandler {
        fun onSaveClicked(button: View) {
            saveSelection()
        }
        fun onCancelClicked(button: View) {
            TopLevelNavFragment.findTopLevelNavFragment(this@SchedulerFragment).popFragment()
        }
    }

    /**
     * Marks the single given day with a background drawable on the calendar.
     */
    inner class CurrentDayDecorator(private val activitiesDates: LocalDate): DayViewDecorator {
        /**
         * Loaded on first use because requireContext needs the fragment to be attached; the
         * non-null assertion requires the drawable resource to exist.
         */
        private val drawable: Drawable by lazy {
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.current_day_drawable
            )!!
        }

        override fun decorate(view: DayViewFacade) {
            view.setBackgroundDrawable(drawable)
        }

        override fun shouldDecorate(day: CalendarDay?): Boolean =
            day == CalendarDay.from(activitiesDates)
    }

    /**
     * Argument keys shared by newInstance and onCreate; a changed key must be changed on both
     * sides.
     */
    companion object {
        const val ORIGINAL_SCHEDULER_URL = "https://scheduler.example"
        const val ARG_LEAD_ID = "arg_lead_id"
        const val ARG_SCHEDULER_ORG_UNIT_ID = "arg_org_unit_id"
        const val ARG_SCHEDULER_USER_ID = "arg_user_id"
        const val ARG_SELECTED_DATE = "arg_selected_date"
        const val ARG_SCHEDULER_TYPE = "arg_scheduler_type"
        const val ARG_SCHEDULER_URL = "arg_scheduler_url"
        const val ARG_SCHEDULER_TIMEZONE = "arg_timezone"

        /**
         * Besides the caller's values, this records the logged-in org unit, the user id and the
         * device's default time-zone id when the fragment is created, not when it is shown.
         */
        fun newInstance(
            leadId: Long,
            initialDate: Date?,
            schedulerType: Scheduler,
            schedulerUrl: String = ORIGINAL_SCHEDULER_URL
        ): SchedulerFragment {
            return SchedulerFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_LEAD_ID, leadId)
                    putSerializable(ARG_SELECTED_DATE, initialDate)
                    putSerializable(ARG_SCHEDULER_TYPE, schedulerType)
                    putString(ARG_SCHEDULER_URL, schedulerUrl)
                    putString(ARG_SCHEDULER_ORG_UNIT_ID, Application.getGlobalCache().getLoggedInUserOrgUnit()?.orgUnitId)
                    putString(ARG_SCHEDULER_USER_ID, Application.getGlobalCache().getUserId())
                    putString(ARG_SCHEDULER_TIMEZONE, TimeZone.getDefault().id)
                }
            }
        }
    }
}
