/*
 * Collects the lead filter choices: which date field to filter on, a date range from two date
 * pickers or a quick date popup, and a set of lead statuses from a grid picker. Every choice is
 * written straight into the activity-scoped RouteFilterViewModel, which RouteAddLeadFragment reads
 * when it builds its lead query. onCreateView builds both date dialogs from the view model's
 * current dates. onViewCreated then rebuilds every label and status selection from the same view
 * model, so the screen shows the stored choices each time its view is recreated. The options menu
 * pushes RouteAddLeadFragment with navTag as its parent tag, and navTag is kept in the saved state
 * across recreation.
 */
package com.ralsario.android.sales.universal.saleshub.routing.addlead

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.activityViewModels
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentRouteAddLeadFilterBinding
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.routing.enums.FilterDateByType
import com.ralsario.android.sales.universal.saleshub.routing.enums.QuickDateOption
import com.ralsario.android.util.DateUtils
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.widget.ButtonContainer
import com.ralsario.android.widget.LeadStatusGridPicker
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Argument key for the navigation tag
 */
private const val NAV_TAG_KEY = "nav_tag_key"

/**
 * Besides the screen lifecycle, this fragment is the callback target for the two date dialogs
 * (onDateSet), the status grid picker (onSelection, onDeselection) and the top-level navigation
 * back press.
 */
class RouteAddLeadFilterFragment :
    ScreenToolbarFragment(),
    TopLevelNavFragment.OnBackPressListener,
    DatePickerDialog.OnDateSetListener,
    ButtonContainer.ButtonSliderSelectionListener {

    private var fragmentRouteAddLeadFilterBinding: FragmentRouteAddLeadFilterBinding? = null
    /**
     * The getter asserts non-null, so it may only be used once onCreateView has inflated the
     * binding.
     */
    private val binding get() = fragmentRouteAddLeadFilterBinding!!
    /**
     * Scoped to the activity, so the choices outlive this fragment and the list fragment it pushes
     * reads the same instance.
     */
    private val viewModel: RouteFilterViewModel by activityViewModels()

    /**
     * Both dialogs share this fragment as listener; onDateSet tells them apart by comparing the
     * picker view with each dialog's datePicker.
     */
    private var fromDateDialog: DatePickerDialog? = null
    private var toDateDialog: DatePickerDialog? = null
    /**
     * Built lazily and kept per view; onDestroyView dismisses them and sets them back to null so
     * the next view builds fresh ones.
     */
    private var dateByMenu: PopupMenu? = null
    private var quickDateMenu: PopupMenu? = null

    /**
     * Passed to RouteAddLeadFragment as its parent tag; an empty string stays unless setNavTag or
     * saved state supplies one.
     */
    private var navTag = ""

    companion object {
        fun newInstance(): RouteAddLeadFilterFragment {
            return RouteAddLeadFilterFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // A saved bundle without the key keeps the current value instead of setting null.
            navTag = savedInstanceState.getString("nav_tag_key") ?: navTag
        }
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        fragmentRouteAddLeadFilterBinding = FragmentRouteAddLeadFilterBinding.inflate(inflater, container, false)

        binding.toolbar.title = resources.getString(R.string.route_leads_filter)

        // Built here because newDatePickerDialog needs requireContext; a null date opens the
        // dialog on today.
        fromDateDialog = newDatePickerDialog(viewModel.fromDate)
        toDateDialog = newDatePickerDialog(viewModel.toDate)

        return fragmentRouteAddLeadFilterBinding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            leadStatusPickerRouting.run {
                // Statuses are loaded before anything is selected below, and the listener is set
                // before the selection loop runs.
                loadLeadStatuses()
                setSelectionListener(this@RouteAddLeadFilterFragment)
            }

            // A null date shows the filter_NA label instead of a formatted date.
            fromDateButton.text = convertDateToButtonLabel(viewModel.fromDate)
            toDateButton.text = convertDateToButtonLabel(viewModel.toDate)

            filterByButton.text = when (viewModel.filterDateByVal) {
                FilterDateByType.Created ->
                    resources.getString(R.string.filter_dateCreated)
                FilterDateByType.Modified ->
                    resources.getString(R.string.filter_lastUpdated)
                FilterDateByType.Appointment ->
                    resources.getString(R.string.filter_appointmentDate)
            }

            quickDateButton.text = when (viewModel.currentQuickDateOption) {
                QuickDateOption.AllTime ->
                    resources.getString(R.string.quickDate_all_time)
                QuickDateOption.Custom ->
                    resources.getString(R.string.quickDate_custom)
                QuickDateOption.ThisYear ->
                    resources.getString(R.string.quickDate_year)
                QuickDateOption.ThisMonth ->
                    resources.getString(R.string.quickDate_month)
                QuickDateOption.ThisWeek ->
                    resources.getString(R.string.quickDate_week)
                QuickDateOption.Yesterday ->
                    resources.getString(R.string.quickDate_yesterday)
                QuickDateOption.Today ->
                    resources.getString(R.string.quickDate_today)
            }

            // This loop sets which status buttons should be selected
            var i = 0
            // The index given to select is the status's position in leadStatusesAllOrdered, the
            // same list that onSelection and onDeselection index into, so the picker's button
            // order must match this list.
            for (status in Application.getGlobalCache().leadStatusesAllOrdered) {
                if (viewModel.selectedStatusIds.contains(status.statusId)) {
                    binding.leadStatusPickerRouting.select(i)
                }
                i++
            }

            wireButtons(this)
            setupSelectStatusButton(this)
        }
    }

    /**
     * Sets the tag that onOptionsItemSelected passes on and onSaveInstanceState stores.
     */
    fun setNavTag(tag: String) {
        navTag = tag
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The popups are anchored to this view's buttons; the next view builds its own.
        dateByMenu?.dismiss()
        dateByMenu = null
        quickDateMenu?.dismiss()
        quickDateMenu = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back.
        outState.putString("nav_tag_key", navTag)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.route_filter_menu, menu)
    }

    /**
     * Returns true for every item, so no menu selection is passed on to other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.to_add_leads -> {
                // Push add leads fragment onto top level nav
                val fragment = RouteAddLeadFragment.newInstance(navTag)
                val topLevelNav: TopLevelNavFragment = TopLevelNavFragment.findTopLevelNavFragment(this)
                topLevelNav.pushFragment(fragment)
            }
        }

        return true
    }

    private fun wireButtons(binding: FragmentRouteAddLeadFilterBinding) {
        // The date field popup is built on first click inside showDateByMenu.
        binding.filterByButton.setOnClickListener {
            showDateByMenu()
        }

        binding.fromDateButton.setOnClickListener {
            fromDateDialog?.show()
        }

        binding.toDateButton.setOnClickListener {
            toDateDialog?.show()
        }

        binding.quickDateButton.setOnClickListener {
            // The quick date popup is built on first click; onDateSet also rebuilds it so its
            // check mark moves to Custom.
            if (quickDateMenu == null) {
                loadQuickDateMenu(binding)
            }
            quickDateMenu?.show()
        }
    }

    private fun setupSelectStatusButton(binding: FragmentRouteAddLeadFilterBinding) {
        val allOrderedStatusList = Application.getGlobalCache().leadStatusesAllOrdered

        // The button shows "deselect all" when the selected count is at least the number of known
        // statuses, e.g. 5 of 5 selected; otherwise it shows "select all".
        if (viewModel.selectedStatusIds.size >= allOrderedStatusList.size) {
            binding.statusesSelectionButton.text = context!!.getString(R.string.filter_deselect_all)
        } else {
            binding.statusesSelectionButton.text = context!!.getString(R.string.filter_select_all)
        }

        // This loop sets which status buttons should be selected
        setSelectedStatuses(binding.leadStatusPickerRouting)

        val button = binding.statusesSelectionButton
        button.setOnClickListener {

            // The button's own label serves as its state; it is compared with the localized string
            // to decide which action to take.
            if (button.text ==
                context!!.getString(R.string.filter_deselect_all)
            ) {
                button.text = context!!.getString(R.string.filter_select_all)
                // Both the stored IDs and the picker buttons are cleared, so the view model and
                // the screen stay in step.
                viewModel.selectedStatusIds.clear()
                binding.leadStatusPickerRouting.deselectAll()
            } else {
                button.text =
                    context!!.getString(R.string.filter_deselect_all)

                viewModel.selectedStatusIds.apply {
                    // Adding to a set ignores IDs already present, so after this the set holds
                    // every status ID exactly once.
                    addAll(allOrderedStatusList.map { it.statusId })
                }
                binding.leadStatusPickerRouting.selectAll()
            }
        }
    }

    private fun setSelectedStatuses(leadStatusSlider: LeadStatusGridPicker) {
        val orderedStatuses = Application.getGlobalCache().leadStatusesAllOrdered
        val selectedStatuses = viewModel.selectedStatusIds

        // nextIndex is read before next, so index is the position of the status about to be
        // returned.
        val statusListIterator = orderedStatuses.listIterator()
        while (statusListIterator.hasNext()) {
            val index = statusListIterator.nextIndex()
            val status = statusListIterator.next()
            if (selectedStatuses.contains(status.statusId)) {
                leadStatusSlider.select(index)
            }
        }
    }

    private fun showDateByMenu() {
        // The popup is built once per view. Its initial check comes from the view
        // model only here, and later changes come from the click listener.
        if (dateByMenu == null) {
            // Anchored to the filter-by button, which only exists for this view; onDestroyView
            // clears it.
            dateByMenu = PopupMenu(requireContext(), binding.filterByButton)
            dateByMenu?.run {
                inflate(R.menu.date_by_options)

                when (viewModel.filterDateByVal) {
                    // Assumes the items of date_by_options are ordered created, modified,
                    // appointment at positions 0, 1 and 2.
                    FilterDateByType.Created -> menu?.getItem(0)?.isChecked = true
                    FilterDateByType.Modified -> menu?.getItem(1)?.isChecked = true
                    FilterDateByType.Appointment -> menu?.getItem(2)?.isChecked = true
                }

                setOnMenuItemClickListener { clickedMenuItem ->
                    trackAction(
                        "leadFilterViewDateByMenuItemClick",
                        valuesOf("item", clickedMenuItem.title)
                    )

                    binding.filterByButton.text = clickedMenuItem.title
                    clickedMenuItem.isChecked = true

                    // The clicked title is compared with the string resources; a title that
                    // matches none falls back to Created.
                    viewModel.filterDateByVal =
                        when (clickedMenuItem.title) {
                            resources.getString(R.string.filter_dateCreated) -> {
                                FilterDateByType.Created
                            }
                            resources.getString(R.string.filter_lastUpdated) -> {
                                FilterDateByType.Modified
                            }
                            resources.getString(R.string.filter_appointmentDate) -> {
                                FilterDateByType.Appointment
                            }
                            else -> {
                                FilterDateByType.Created
                            }
                        }

                    true
                }
            }
        }

        dateByMenu?.show()
    }

    /**
     * A null date opens the dialog on the current date.
     */
    private fun newDatePickerDialog(dateParam: Date?): DatePickerDialog {

        val date = dateParam ?: Date()
        val dateTime = DateTime(date)

        return DatePickerDialog(
            requireContext(),
            this,
            dateTime.year,
            dateTime.monthOfYear.minus(1),
            dateTime.dayOfMonth
        )
    }

    // implements OnBackPressListener
    override fun onBackPress(): Boolean {
        // Pops this screen off the top-level nav and returns true so the back press counts as
        // handled.
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        return true
    }

    override fun setToolbarActive() {
        super.setToolbarActive()
        // This will be whichever activity the Fragment is hosted by.
        val activity = lifecycleActivity

        // Only a MainActivity host gets its nav button rerouted to onBackPress; any other host is
        // left alone.
        if (activity is MainActivity) {
            // Replace the listener for the nav button.
            activity.setUpEventListener {
                onBackPress()
            }
        }
    }

    private fun convertDateToButtonLabel(date: Date?): String {
        return if (date == null) {
            resources.getString(R.string.filter_NA)
        } else {
            // Formats with a two-digit month, two-digit day and four-digit year, using US rules
            // whatever the device locale.
            SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date)
        }
    }

    override fun onDateSet(
        datePickerView: DatePicker,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {

        // Calendar.getInstance() starts at the current moment in the default zone. The stored
        // bound is moved to the start or end of the chosen day. The picker's month is 0-based,
        // the same as Calendar.MONTH.
        Calendar.getInstance().let { cal ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            val date = cal.time
            // Any picker that is not the from dialog's picker is treated as the to date.
            if (datePickerView == fromDateDialog?.datePicker) {
                // The from bound starts at midnight of the chosen day so that day is included in
                // full.
                viewModel.fromDate = DateUtils.midnight(DateTime(date)).toDate()
                binding.fromDateButton.text = convertDateToButtonLabel(date)
            } else {
                // The to bound is moved to the end of the chosen day for the same reason.
                viewModel.toDate = DateUtils.endOfDay(DateTime(date)).toDate()
                binding.toDateButton.text = convertDateToButtonLabel(date)
            }

            // Picking any date by hand turns the quick date choice into Custom.
            binding.quickDateButton.text = resources.getString(R.string.quickDate_custom)
            viewModel.currentQuickDateOption = QuickDateOption.Custom
            // Custom queries need both bounds, so a bound not picked yet stays open.
            viewModel.fromDate = viewModel.fromDate ?: TextUtilities.distantPast
            viewModel.toDate = viewModel.toDate ?: TextUtilities.distantFuture
            // The menu is rebuilt so its check mark reflects Custom the next time it opens.
            loadQuickDateMenu(binding)
        }
    }

    private fun loadQuickDateMenu(binding: FragmentRouteAddLeadFilterBinding) {
        // Each call replaces the popup with a new one, so check marks always start from the view
        // model's current option.
        quickDateMenu = PopupMenu(requireContext(), binding.quickDateButton)
        quickDateMenu?.run {
            inflate(R.menu.quick_date_options)

            val currentOption = viewModel.currentQuickDateOption

            // Item titles are compared with the string resources, and only the item matching the
            // current option is checked.
            menu!!.run {
                for (i in 0 until size()) {
                    getItem(i).let { menuItem ->
                        menuItem.title.toString().let { menuItemTitle ->
                            when {
                                menuItemTitle ==
                                    resources.getString(R.string.quickDate_all_time) &&
                                    currentOption == QuickDateOption.AllTime -> menuItem.isChecked = true

                                menuItemTitle ==
                                    resources.getString(R.string.quickDate_custom) &&
                                    currentOption == QuickDateOption.Custom -> menuItem.isChecked = true

                                menuItemTitle ==
                                    resources.getString(R.string.quickDate_today) &&
                                    currentOption == QuickDateOption.Today -> menuItem.isChecked = true

                                menuItemTitle ==
                                    resources.getString(R.string.quickDate_yesterday) &&
                                    currentOption == QuickDateOption.Yesterday -> menuItem.isChecked = true

                                menuItemTitle ==
                                    resources.getString(R.string.quickDate_week) &&
                                    currentOption == QuickDateOption.ThisWeek -> menuItem.isChecked = true

                                menuItemTitle ==
                                    resources.getString(R.string.quickDate_month) &&
                                    currentOption == QuickDateOption.ThisMonth -> menuItem.isChecked = true

                                menuItemTitle ==
                                    resources.getString(R.string.quickDate_year) &&
                                    currentOption == QuickDateOption.ThisYear -> menuItem.isChecked = true
                            }
                        }
                    }
                }
            }

            // Each branch sets the view model dates, the option and the three button labels; at
            // the end both date dialogs are moved to the new dates.
            setOnMenuItemClickListener { clickedMenuItem ->

                binding.quickDateButton.text = clickedMenuItem.title
                clickedMenuItem.isChecked = true

                // A title that matches no branch only changes the quick date label and check mark,
                // leaving the view model as it was.
                when (clickedMenuItem.title?.toString()) {
                    resources.getString(R.string.quickDate_all_time) -> {
                        binding.fromDateButton.text = resources.getString(R.string.filter_NA)
                        binding.toDateButton.text = resources.getString(R.string.filter_NA)
                        binding.quickDateButton.text =
                            resources.getString(R.string.quickDate_all_time)
                        // All Time uses the distant past and future as open bounds while the
                        // buttons show the N/A label.
                        viewModel.fromDate = TextUtilities.distantPast
                        viewModel.toDate = TextUtilities.distantFuture
                        viewModel.currentQuickDateOption = QuickDateOption.AllTime
                    }
                    // Custom only records the option; the current dates stay until the user picks
                    // new ones.
                    resources.getString(R.string.quickDate_custom) -> {
                        binding.quickDateButton.text = resources.getString(R.string.quickDate_custom)
                        viewModel.currentQuickDateOption =
                            QuickDateOption.Custom
                    }
                    resources.getString(R.string.quickDate_year) -> {
                        // withMinimumValue moves to the first day of the current year and midnight
                        // sets its start; withMaximumValue with endOfDay gives the last moment of
                        // the year.
                        viewModel.fromDate =
                            DateUtils.midnight(DateTime().dayOfYear().withMinimumValue()).toDate()
                        viewModel.toDate =
                            DateUtils.endOfDay(DateTime().dayOfYear().withMaximumValue()).toDate()
                        viewModel.currentQuickDateOption =
                            QuickDateOption.ThisYear
                        binding.fromDateButton.text = convertDateToButtonLabel(viewModel.fromDate)
                        binding.toDateButton.text = convertDateToButtonLabel(viewModel.toDate)
                        binding.quickDateButton.text = resources.getString(R.string.quickDate_year)
                    }
                    resources.getString(R.string.quickDate_month) -> {
                        // The same approach on dayOfMonth gives the first and last day of the
                        // current month.
                        viewModel.fromDate =
                            DateUtils.midnight(DateTime().dayOfMonth().withMinimumValue()).toDate()
                        viewModel.toDate =
                            DateUtils.endOfDay(DateTime().dayOfMonth().withMaximumValue()).toDate()
                        viewModel.currentQuickDateOption =
                            QuickDateOption.ThisMonth
                        binding.fromDateButton.text = convertDateToButtonLabel(viewModel.fromDate)
                        binding.toDateButton.text = convertDateToButtonLabel(viewModel.toDate)
                        binding.quickDateButton.text = resources.getString(R.string.quickDate_month)
                    }
                    resources.getString(R.string.quickDate_week) -> {
                        // Week bounds come from DateUtils, so which day starts the week is decided
                        // there.
                        viewModel.fromDate = DateUtils.getBeginningOfWeek(DateTime()).toDate()
                        viewModel.toDate = DateUtils.getEndOfWeek(DateTime()).toDate()
                        viewModel.currentQuickDateOption =
                            QuickDateOption.ThisWeek
                        binding.fromDateButton.text = convertDateToButtonLabel(viewModel.fromDate)
                        binding.toDateButton.text = convertDateToButtonLabel(viewModel.toDate)
                        binding.quickDateButton.text = resources.getString(R.string.quickDate_week)
                    }
                    resources.getString(R.string.quickDate_yesterday) -> {

                        // Both bounds start from one day before now, then are moved to the start
                        // and end of that day.
                        val tempFromDate = DateTime().minusDays(1)
                        val tempToDate = DateTime().minusDays(1)

                        val startOfYesterday = tempFromDate.withTimeAtStartOfDay()
                        val endOfYesterday = DateUtils.endOfDay(tempToDate)

                        viewModel.fromDate =
                            startOfYesterday.withTimeAtStartOfDay().toDate()
                        viewModel.toDate =
                            DateUtils.endOfDay(endOfYesterday).toDate()
                        viewModel.currentQuickDateOption =
                            QuickDateOption.Yesterday
                        binding.fromDateButton.text = convertDateToButtonLabel(viewModel.fromDate)
                        binding.toDateButton.text = convertDateToButtonLabel(viewModel.toDate)
                        binding.quickDateButton.text =
                            resources.getString(R.string.quickDate_yesterday)
                    }
                    resources.getString(R.string.quickDate_today) -> {
                        // Today runs from this day's start to its end.
                        viewModel.fromDate = DateTime().withTimeAtStartOfDay().toDate()
                        viewModel.toDate = DateUtils.endOfDay(DateTime()).toDate()
                        viewModel.currentQuickDateOption =
                            QuickDateOption.Today
                        binding.fromDateButton.text = convertDateToButtonLabel(viewModel.fromDate)
                        binding.toDateButton.text = convertDateToButtonLabel(viewModel.toDate)
                        binding.quickDateButton.text = resources.getString(R.string.quickDate_today)
                    }
                }

                // Both dialogs exist once onCreateView has run, so they open on the range just
                // chosen; for All Time they move to the distant bounds.
                updateDatePicker(fromDateDialog!!, viewModel.fromDate)
                updateDatePicker(toDateDialog!!, viewModel.toDate)
                true
            }
        }
    }

    /**
     * A null date moves the picker to today; the month is again converted from Joda's 1-based to
     * the picker's 0-based value.
     */
    private fun updateDatePicker(picker: DatePickerDialog, date: Date?) {
        val displayedDate = date ?: Date()
        val displayedDateTime = DateTime(displayedDate)

        picker.run {
            updateDate(
                displayedDateTime.year,
                displayedDateTime.monthOfYear.minus(1),
                displayedDateTime.dayOfMonth
            )
        }
    }

    // implements ButtonSliderSelectionListener
    override fun onSelection(index: Int) {
        // The index selects the status in the ordered list, and its ID is added to the set.
        Application.getGlobalCache().leadStatusesAllOrdered.let { allOrderedStatusList ->
            allOrderedStatusList[index].let { status ->

                viewModel.selectedStatusIds.add(status.statusId)

                // Reaching the full count flips the button, e.g. selecting the fifth of 5 statuses
                // gives 5 == 5 and shows "deselect all".
                if (viewModel.selectedStatusIds.size == allOrderedStatusList.size) {
                    binding.statusesSelectionButton.text =
                        context!!.getString(R.string.filter_deselect_all)
                }
            }
        }
    }

    // implements ButtonSliderSelectionListener
    override fun onDeselection(index: Int) {
        // Removing any status means not all are selected, so the button always goes back to
        // "select all".
        Application.getGlobalCache().leadStatusesAllOrdered[index].let { status ->
            viewModel.selectedStatusIds.remove(status.statusId)
            binding.statusesSelectionButton.text =
                context!!.getString(R.string.filter_select_all)
        }
    }
}
