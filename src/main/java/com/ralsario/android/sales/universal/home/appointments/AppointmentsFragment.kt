/*
 * Shows a daily quote above a calendar and the list of appointments for the chosen day. onCreate
 * picks the quote index from shared preferences and puts it in the view model, onCreateView wires
 * the calendar and list, and onViewCreated observes the day's appointments, requests them and
 * fills in the quote. Picking a date stores it in the view model and fetches again, and the
 * observer then fills the adapter or shows the empty state. Tapping a row hands its lead to the
 * activity-scoped view model and opens lead detail.
 */
package com.ralsario.android.sales.universal.home.appointments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.AppointmentItemBinding
import com.ralsario.android.sales.universal.databinding.FragmentAppointmentsBinding
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.util.extensions.toDate
import com.ralsario.android.util.extensions.toNormalDateTimeString
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import kotlin.random.Random

class AppointmentsFragment : Fragment() {
    private val viewModel by viewModels<AppointmentsViewModel>()
    private val sharedViewModel by activityViewModels<MainActivityViewModel>()
    private var binding: FragmentAppointmentsBinding? = null
    /**
     * Created lazily once per fragment, so the same adapter is reused when the view is recreated.
     */
    private val appointmentsAdapter by lazy { AppointmentsAdapter() }
    /**
     * The same constant names both the preferences file and the date key inside it.
     */
    private val preference by lazy {
        requireContext().getSharedPreferences(
            QUOTE_DATE_PREF,
            Context.MODE_PRIVATE
        )
    }

    private val quotes by lazy { resources.getStringArray(R.array.home_screen_quotes) }

    private val speakers by lazy { resources.getStringArray(R.array.quote_speakers) }

    companion object {
        const val QUOTE_DATE_PREF = "displayed_quote_date"
        const val QUOTE_INDEX = "displayed_quote_index"

        fun newInstance() = AppointmentsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A blank date or an index of -1 means nothing was saved yet, which sends control to the
        // random pick at 68.
        val savedQuoteDateString = preference.getString(QUOTE_DATE_PREF, "")!!
        val currentQuoteIndex: Int = preference.getInt(QUOTE_INDEX, -1)
        val nowDate = LocalDate.now(ZoneId.systemDefault())

        if (savedQuoteDateString.isNotBlank() && currentQuoteIndex != -1) {
            // Dates are compared as formatted strings, so the quote changes on the first creation
            // after the formatted date of today differs from the saved one.
            if (savedQuoteDateString == nowDate.toDate().toNormalDateTimeString()) {
                viewModel.displayedIndexItem = currentQuoteIndex
            } else {
                // swap to next quote
                val newQuoteIndex = currentQuoteIndex.inc().let {
                    // Wraps past the end, e.g. with 10 quotes a saved index of 9 becomes 10, and
                    // 10 % 10 gives 0.
                    if (it >= quotes.size) it % quotes.size else it
                }
                saveQuoteDateWithIndex(newQuoteIndex, nowDate.toDate().toNormalDateTimeString())
                viewModel.displayedIndexItem = newQuoteIndex
            }
        } else {
            val newQuote = Random.nextInt(quotes.size)
            saveQuoteDateWithIndex(newQuote, nowDate.toDate().toNormalDateTimeString())
            viewModel.displayedIndexItem = newQuote
        }
    }

    /**
     * The date and index are written in two separate edits.
     */
    private fun saveQuoteDateWithIndex(index: Int, quoteDate: String) {
        preference.edit().putString(QUOTE_DATE_PREF, quoteDate).apply()
        preference.edit().putInt(QUOTE_INDEX, index).apply()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentAppointmentsBinding.inflate(inflater, container, false)

        binding.apply {
            setup(this.appointmentsCalendar)
            setup(this.appointmentsList)
        }
        // Kept so later updates can reach the views; every later use goes through ?. so calls
        // after onDestroyView do nothing.
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to viewLifecycleOwner so the observer is removed along with the view.
        viewModel.currentDayAppointments.observe(viewLifecycleOwner) { appointments ->
            if (appointments.isEmpty()) {
                updateEmptyState(true)
            } else {
                updateEmptyState(false)
                // On an empty day the adapter keeps its old rows, but the list is hidden by
                // updateEmptyState.
                appointmentsAdapter.updateList(appointments)
            }
        }

        viewModel.fetchDayAppointments()

        updateQuotes()
    }

    private fun updateQuotes() {
        val index = viewModel.displayedIndexItem
        // Skips filling the quote when no index has been set.
        if (index == -1) return

        val quote = quotes[index]
        // speakers is read at the same index as quotes, so the two arrays must line up entry for
        // entry; the quote's speaker is prefixed with an em dash and a thin space.
        val speaker = "—\u2009" + speakers[index]

        binding?.speaker?.text = speaker
        binding?.quote?.text = quote
    }

    private fun setup(calendar: MaterialCalendarView) {
        // Because the view model outlives the view, a recreated view reopens on the last picked
        // date.
        val currentDate = viewModel.currentlySelectedDate
        calendar.setCurrentDate(currentDate)
        calendar.setSelectedDate(currentDate)

        calendar.setOnDateChangedListener { _, date, _ ->
            viewModel.currentlySelectedDate = date.date
            viewModel.fetchDayAppointments()
        }
    }

    private fun setup(list: RecyclerView) {
        // Tells the RecyclerView its own size does not depend on the adapter contents.
        list.setHasFixedSize(true)
        list.adapter = appointmentsAdapter
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        binding?.emptyListState?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding?.appointmentsList?.visibility =
            if (isEmpty) View.INVISIBLE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Inner, so rows can reach the fragment and sharedViewModel.
     */
    private inner class AppointmentsAdapter :
        RecyclerView.Adapter<AppointmentsAdapter.AppointmentViewHolder>() {

        private var appointments = listOf<AppointmentUIModel>()

        inner class AppointmentViewHolder(private val binding: AppointmentItemBinding) :
            RecyclerView.ViewHolder(binding.root), View.OnClickListener {
            init {
                binding.root.setOnClickListener(this)
            }

            fun onBind(appointment: AppointmentUIModel) {
                binding.apply {
                    companyName.text = appointment.name
                    appointmentTime.text = appointment.date
                }
            }

            override fun onClick(v: View?) {
                // adapterPosition indexes the list most recently passed to updateList.
                val appointment = appointments[adapterPosition]
                // The tapped lead is shared through the activity-scoped view model before lead
                // detail is pushed.
                sharedViewModel.lead = appointment.lead
                TopLevelNavFragment.findTopLevelNavFragment(this@AppointmentsFragment)
                    .pushFragment(LeadDetailFragment.newInstance())
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AppointmentViewHolder {
            val binding =
                AppointmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AppointmentViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return appointments.size
        }

        override fun onBindViewHolder(holder: AppointmentViewHolder, position: Int) {
            holder.onBind(appointments[position])
        }

        fun updateList(appointments: List<AppointmentUIModel>) {
            this.appointments = appointments
            // Rebinds every row, since the whole list is replaced.
            this.notifyDataSetChanged()
        }
    }
}
