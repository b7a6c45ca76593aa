/*
 * Shows one lead as a card in a bottom sheet over the map, with its name, status, notes, contact
 * actions and a grid of data points that the tabs switch to. setLead stores the lead and, once a
 * view exists, updateViewsForLead fills every widget. onViewStateRestored renders a lead that was
 * set earlier or restored from saved state, and attaches the notes watcher. A layout listener
 * measures the card after each layout and gives the collapsed height to the BottomSheetBehavior as
 * its peek height. Note and status edits are written into the lead, status changes are posted as
 * LeadsChangedEvent, and incoming events for the same lead re-render the card.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLeadCardBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.extensions.formattedBusinessAndName
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.profilesync.LeadConnects
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectDialogFragment
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.ViewUtils
import com.ralsario.android.util.extensions.getAccentColor
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.extensions.setColorFilterCompat
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.widget.ButtonContainer

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeadCardFragment : Fragment(), ButtonContainer.ButtonSliderSelectionListener, CoroutineScope {

    /**
     * Coroutines launched here run on the main thread and start at once when already on it. The
     * SupervisorJob keeps one failed child from cancelling the others.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate

    /**
     * Pixel distance from the top of the card to the bottom of the contact action row. It is used
     * as the sheet's peek height.
     */
    var collapsedHeight: Int = 0
        private set
    /**
     * Pixel distance from the top of the card to the bottom of the status selector. Other classes
     * can read it but not set it.
     */
    var expandedHeight: Int = 0
        private set

    private val job = SupervisorJob()
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var lead: Lead? = null

    /**
     * True when the second tab, the one with the person icon kept in defaultTab, is selected. It
     * is saved across recreation and decides which child the view switcher shows.
     */
    private var defaultTabSelected = true
    private var defaultTab: TabLayout.Tab? = null

    private val sharedViewModel: MainActivityViewModel by activityViewModels()

    private var leadCardBinding: FragmentLeadCardBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView. Code that may run outside the
     * view's lifetime must check view first, as setLead does.
     */
    private val binding get() = leadCardBinding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        leadCardBinding = FragmentLeadCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.leadStatusView.setSelectionListener(this)

        // Runs after every layout pass, not only the first, so the heights and the peek height
        // follow later changes such as hidden buttons or longer notes.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->

            if (parentFragment is MapContainerFragment) {
                // When the host is MapContainerFragment, this replaces any behavior given through
                // setBottomSheetBehavior, and it does so on every layout.
                bottomSheetBehavior =
                    BottomSheetBehavior.from((parentFragment as MapContainerFragment).cardContainer)
            }

            // Heights are measured here, once layout has placed the views on screen.
            if (bottomSheetBehavior != null) {

                val topLevelLoc = IntArray(2)
                view.getLocationOnScreen(topLevelLoc)

                val leadCardActionLayout = binding.leadCardIcons.leadCardActionLayout

                val leadCardActionLoc = IntArray(2)
                leadCardActionLayout.getLocationOnScreen(leadCardActionLoc)
                // Example: the card top is at y=200 on screen and the action row top is at y=500
                // with a height of 80, so the result is 500+80-200 = 380.
                collapsedHeight =
                    leadCardActionLoc[1] + leadCardActionLayout.height - topLevelLoc[1]

                val leadStatusView = binding.leadStatusView
                val leadStatusLoc = IntArray(2)
                leadStatusView.getLocationOnScreen(leadStatusLoc)
                expandedHeight = leadStatusLoc[1] + leadStatusView.height - topLevelLoc[1]

                // Shows the data grid again after recreation when the first tab was saved as
                // selected. The nextView check stops repeated layouts from toggling it back.
                if (!defaultTabSelected &&
                    binding.viewSwitcher.nextView == binding.dataGridLayout
                ) {
                    binding.viewSwitcher.showNext()
                }

                setBottomSheetBehaviorMetrics()
            }
        }

        val iconColor = ContextCompat.getColor(requireContext(), R.color.leadCardButtons)
        val accentColor = requireContext().getAccentColor()

        binding.btnWebConnect.setColorFilter(iconColor)
        binding.btnWebConnect.setOnClickListener {
            trackAction("leadCardFragmentShareWithWebConnectButtonClick")
            showShareWithWebConnectDialog()
        }

        binding.btnLeadDetail.setColorFilter(iconColor)
        binding.btnLeadDetail.setOnClickListener {
            trackAction("leadCardFragmentEditLeadButtonClick")
            showLeadDetail()
        }

        binding.leadCardIcons.btnEmail.compoundDrawables[1]?.setColorFilterCompat(
            accentColor, PorterDuff.Mode.SRC_ATOP
        )

        // The button is GONE when there is no email address (see updateViewsForLead), so the else
        // branch logs a state that should not occur.
        binding.leadCardIcons.btnEmail.setOnClickListener {
            trackAction("leadCardFragmentEmailButtonClick")
            lead?.let { lead ->
                val email = lead.primaryContact.email
                if (!email.isNullOrBlank()) {
                    val emailIntent = IntentUtils.emailIntent(arrayOf(email), null, null)
                    // checkIntent decides whether the intent is started. It is given the
                    // activity's snackbar view when one exists, together with the error string.
                    if (IntentUtils.checkIntent(emailIntent, getSnackBarView(view), R.string.error_email)) {
                        startActivity(emailIntent)
                    }
                } else {
                    Log.exception(IllegalStateException("Email button should not be enabled. No email address to send email to."))
                }
            }
        }

        binding.leadCardIcons.btnText.compoundDrawables[1]?.setColorFilterCompat(
            accentColor,
            PorterDuff.Mode.SRC_ATOP
        )

        binding.leadCardIcons.btnText.setOnClickListener {
            trackAction("leadCardFragmentTextMessageButtonClick")
            lead?.let { lead ->
                val telephone = lead.primaryContact.aPhoneNumber
                if (!TextUtils.isEmpty(telephone)) {
                    val smsIntent = IntentUtils.smsIntent(telephone)
                    if (IntentUtils.checkIntent(smsIntent, getSnackBarView(view), R.string.error_sms)) {
                        startActivity(smsIntent)
                    }
                } else {
                    Log.exception(IllegalStateException("Text button should not be enabled. No telephone to send to."))
                }
            }
        }

        binding.leadCardIcons.btnCall.compoundDrawables[1]?.setColorFilterCompat(
            accentColor, PorterDuff.Mode.SRC_ATOP
        )

        binding.leadCardIcons.btnCall.setOnClickListener {
            trackAction("leadCardFragmentCallButtonClick")
            lead?.let { lead ->
                val telephone = lead.primaryContact.aPhoneNumber
                if (!TextUtils.isEmpty(telephone)) {
                    val dialIntent = IntentUtils.dialIntent(telephone)
                    if (IntentUtils.checkIntent(dialIntent, getSnackBarView(view), R.string.error_call)) {
                        startActivity(dialIntent)
                    }
                } else {
                    Log.exception(
                        IllegalStateException("Phone button should not be enabled. No telephone to dial.")
                    )
                }
            }
        }

        binding.leadCardIcons.btnNavigate.compoundDrawables[1]?.setColorFilterCompat(
            accentColor, PorterDuff.Mode.SRC_ATOP
        )

        binding.leadCardIcons.btnNavigate.setOnClickListener {
            trackAction("leadCardFragmentNavigateButtonClick")
            // A null turnByTurnNavigationIntent is also what hides this button in
            // updateViewsForLead.
            lead?.let { lead ->
                val navIntent = lead.address?.turnByTurnNavigationIntent()

                if (navIntent != null) {
                    if (IntentUtils.checkIntent(
                            navIntent,
                            getSnackBarView(view),
                            R.string.error_nav_maps,
                            R.string.install,
                            { view: View? ->
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.google.android.apps.maps")
                                    )
                                )
                            }
                        )
                    ) {
                        startActivity(navIntent)
                    }
                } else {
                    Log.exception(
                        IllegalStateException("Navigation button should not be enabled. No address to navigate to.")
                    )
                }
            }
        }

        if (savedInstanceState != null) {
            // Bundle.getLong returns 0 for a missing key, so a lead is reloaded from the DAO only
            // when one was saved with a positive id.
            val leadId = savedInstanceState.getLong(LEAD_DB_ID)
            if (leadId > 0) {
                setLead(Application.getDaoSession().leadDao.load(leadId))
            }
            defaultTabSelected = savedInstanceState.getBoolean(DEFAULT_TAB_SELECTED)
        }

        // Both tabs are created and selected before the listener is attached, so the initial
        // selection neither tracks an action nor toggles the switcher.
        val firstTab = binding.tabs.newTab()
        resources.getDrawable(R.drawable.baseline_info_24, null)?.let {
            it.setColorFilterCompat(iconColor, PorterDuff.Mode.SRC_ATOP)
            firstTab.icon = it
        }
        binding.tabs.addTab(firstTab)

        if (!defaultTabSelected) {
            firstTab.select()
        }

        val secondTab = binding.tabs.newTab()
        resources.getDrawable(R.drawable.baseline_person_24, null)?.let {
            it.setColorFilterCompat(iconColor, PorterDuff.Mode.SRC_ATOP)
            secondTab.icon = it
        }
        binding.tabs.addTab(secondTab)

        if (defaultTabSelected) {
            secondTab.select()
        }
        // Kept so the tab listener and updateViewsForLead can tell which tab is the default one.
        defaultTab = secondTab

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                trackAction(
                    "leadCardFragmentTabSelected",
                    valuesOf("tab", tab.text)
                )
                // The switcher keeps this rule: the default tab shows the view that is not the
                // data grid, and the first tab shows the grid.
                defaultTabSelected = defaultTab?.isSelected == true
                // Example: the default tab is chosen while the grid is shown, so nextView is not
                // the grid and true xor false gives showNext, which hides the grid. Choosing it
                // again when the grid is already hidden gives true xor true, and nothing changes.
                if (defaultTabSelected xor (binding.viewSwitcher.nextView == binding.dataGridLayout)) {
                    binding.viewSwitcher.showNext()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Paired with unregister in onDestroyView, so events arrive only while the view and its
        // binding exist.
        EventBus.getInstance().register(this)
    }

    private fun getSnackBarView(defaultView: View): View {
        // Falls back to the card's own view when the activity or its snackbarView is null.
        return (lifecycleActivity as MainActivity?)?.snackbarView
            ?: defaultView
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Renders a lead that was set before the view existed or reloaded from saved state in
        // onViewCreated.
        lead?.let {
            updateViewsForLead(binding)
        }

        // The watcher is added after the first render, so that setText does not reach it. Later
        // refreshes through setLead or events do fire it with the lead's own notes.
        binding.notesField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                trackAction(
                    "leadCardNotesChanged",
                    valuesOf("length", s?.length ?: 0)
                )
                // Every edit writes the full text into the lead, and null text becomes an empty
                // string.
                lead?.modifyNotes(s?.toString() ?: "")
            }
        })
    }

    private fun setBottomSheetBehaviorMetrics() {
        // Only the collapsed height is applied. expandedHeight is not passed to the behavior here.
        bottomSheetBehavior?.peekHeight = collapsedHeight
    }

    /**
     * Lets a host supply the behavior. Inside MapContainerFragment the layout listener overwrites
     * it.
     */
    fun setBottomSheetBehavior(bottomSheetBehavior: BottomSheetBehavior<*>?) {
        this.bottomSheetBehavior = bottomSheetBehavior
    }

    override fun onPause() {
        // Hands the lead to updateDeepAsync before pausing, so note and status edits are passed on
        // when the card leaves the screen.
        lead?.updateDeepAsync()
        super.onPause()
    }

    fun setLead(lead: Lead?) {
        // The outgoing lead goes to updateDeepAsync before it is replaced, so its edits are passed
        // on too.
        this.lead?.updateDeepAsync()

        this.lead = lead
        // When there is no view yet, rendering waits for onViewStateRestored.
        view?.let { updateViewsForLead(binding) }
    }

    private fun updateViewsForLead(binding: FragmentLeadCardBinding) {

        // Leaves the widgets unchanged when no lead is set.
        val lead = this@LeadCardFragment.lead ?: return

        val leadConnectEntries = Application.getGlobalCache().features.leadConnects?.entriesThatAcceptLeads

        // The connect button appears only when at least one entry accepts leads. With one entry it
        // gets a web or app icon, and with several a generic icon. This matches
        // showShareWithWebConnectDialog, which opens a single entry directly and shows a dialog
        // for several.
        if (leadConnectEntries.isNullOrEmpty()) {
            binding.btnWebConnect.visibility = View.GONE
        } else {
            binding.btnWebConnect.visibility = View.VISIBLE
            if (leadConnectEntries.size == 1) {
                val entry: LeadConnects.Entry = leadConnectEntries.iterator().next()
                binding.btnWebConnect.setImageResource(
                    if (entry.isWeb) R.drawable.ic_web_connector else R.drawable.ic_app_connector
                )

            } else {
                binding.btnWebConnect.setImageResource(R.drawable.ic_connector)
            }
        }

        binding.leadStatusIcon.setImageDrawable(lead.iconDrawable)
        binding.leadCardTopBorder.setBackgroundColor(lead.status.color)
        binding.nameField.text = lead.formattedBusinessAndName()
        binding.addressField.text = lead.snippet

        binding.notesField.setText(lead.notes)
        binding.notesField.isEnabled = lead.isEditable

        with(lead.primaryContact) {
            binding.leadCardIcons.btnEmail.visibility =
                if (email.isNullOrBlank()) View.GONE else View.VISIBLE
            binding.leadCardIcons.btnText.visibility =
                if (aPhoneNumber.isNullOrBlank()) View.GONE else View.VISIBLE
            binding.leadCardIcons.btnCall.visibility =
                if (aPhoneNumber.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        binding.leadCardIcons.btnNavigate.visibility =
            if (lead.address?.turnByTurnNavigationIntent() == null) View.GONE else View.VISIBLE

        // When all four actions are hidden, email becomes INVISIBLE instead. INVISIBLE keeps its
        // layout space, so the action row keeps its height and collapsedHeight still ends below
        // it.
        if (binding.leadCardIcons.btnEmail.visibility == View.GONE &&
            binding.leadCardIcons.btnText.visibility == View.GONE &&
            binding.leadCardIcons.btnCall.visibility == View.GONE &&
            binding.leadCardIcons.btnNavigate.visibility == View.GONE) {
            binding.leadCardIcons.btnEmail.visibility = View.INVISIBLE
        }

        // Clears any earlier selection before selecting this lead's status. A status outside the
        // normal list gives index -1 and leaves nothing selected.
        binding.leadStatusView.deselectAll()

        val selectedLeadStatusIndex = Application.getGlobalCache().indexOfNormalLeadStatus(lead.statusId)
        if (selectedLeadStatusIndex >= 0) {
            binding.leadStatusView.select(selectedLeadStatusIndex)
        }
        binding.leadStatusView.isEnabled = lead.isEditable


        // dataPoints is read on the IO dispatcher, and the rest of the block runs back on the main
        // thread.
        launch {
            val dataPoints = withContext(Dispatchers.IO) {
                return@withContext lead.dataPoints
            }

            // With no data points the tabs are hidden and the default tab is forced. If that
            // changes the selection, the tab listener flips the switcher away from the empty grid.
            if (dataPoints.isEmpty()) {
                defaultTab?.let {
                    if (!it.isSelected) it.select()
                }
                binding.tabs.visibility = View.GONE
            } else {
                binding.tabs.visibility = View.VISIBLE
            }

            populateDataGrid(binding)
        }

        if (lead.isEditable) {
            binding.btnLeadDetail.setImageResource(R.drawable.ic_edit)
        } else {
            binding.btnLeadDetail.setImageResource(R.drawable.ic_eye)
        }
    }

    private fun populateDataGrid(binding: FragmentLeadCardBinding) {
        // Returns when the fragment is detached or has no lead. If display metrics are missing,
        // the grid is cleared and nothing is added.
        val context = this.context ?: return
        val lead = this.lead ?: return

        // Clears earlier rows so repeated refreshes do not add duplicates.
        binding.dataGridLayout.removeAllViews()

        val metrics = lifecycleActivity?.applicationContext?.resources?.displayMetrics
        metrics?.let {
            val paddingLeft = ViewUtils.dpToPx(10f, it)
            val paddingVertical = ViewUtils.dpToPx(5.5f, it)

            val dataPoints = lead.dataPoints
            for (dataPoint in dataPoints) {
                TextView(context).apply {
                    setPadding(paddingLeft, paddingVertical, paddingLeft, paddingVertical)
                    val str = SpannableString(dataPoint.name + ": " + dataPoint.value)
                    // The bold span covers the name and the colon. For the name "Phone" (5 chars)
                    // it covers 0 to 6, which is "Phone:", and the space and value stay plain.
                    str.setSpan(
                        StyleSpan(android.graphics.Typeface.BOLD), 0, dataPoint.name.length + 1, 0
                    )
                    text = str
                    binding.dataGridLayout.addView(this)
                }
            }
        }
    }

    private fun showLeadDetail() {
        lead?.let { lead ->
            sharedViewModel.lead = lead
            TopLevelNavFragment.findTopLevelNavFragment(
                this@LeadCardFragment
            ).pushFragment(LeadDetailFragment.newInstance())
        }
    }

    private fun showShareWithWebConnectDialog() {

        // Does nothing without a lead that has an id, or without entries that accept leads.
        val leadId = lead?.id ?: return
        val leadConnectEntries = Application.getGlobalCache().features.leadConnects?.entriesThatAcceptLeads

        if (leadConnectEntries.isNullOrEmpty()) {
            return
        }

        // Several entries open a dialog keyed by the lead id. Exactly one entry goes straight to
        // MainActivity.onOpenLeadConnect, with the lead reloaded from the DAO by id.
        if (leadConnectEntries.size > 1) {
            LeadConnectDialogFragment
                .newInstance(leadId).show(childFragmentManager, null)
        } else {
            val activity = this.lifecycleActivity
            if (activity is MainActivity) {
                val entry: LeadConnects.Entry = leadConnectEntries.iterator().next()
                val lead: Lead = Application.getDaoSession().leadDao.load(leadId)
                activity.onOpenLeadConnect(entry, lead)
            }
        }
    }

    /**
     * index points into getLeadStatusesNormalOrdered, the order in which updateViewsForLead
     * preselects through indexOfNormalLeadStatus.
     */
    override fun onSelection(index: Int) {
        trackAction(
            "leadCardFragmentLeadStatusSelection",
            valuesOf("index", index)
        )
        lead?.let { lead ->
            binding.leadStatusView.deselectAll()
            binding.leadStatusView.select(index)
            val leadStatus = Application.getGlobalCache().getLeadStatusesNormalOrdered()[index]
            // Picking the current status again only reselects it. A new status is written into the
            // lead, redrawn and broadcast.
            if (leadStatus.statusId != lead.statusId) {
                lead.modifyStatus(leadStatus)
                binding.leadStatusIcon.setImageDrawable(lead.iconDrawable)
                binding.leadCardTopBorder.setBackgroundColor(leadStatus.color)

                val primaryContact = lead.primaryContact
                // When the contact name is blank, the name field shows the status name instead.
                if (primaryContact != null && primaryContact.fullName.isBlank()) {
                    binding.nameField.text = leadStatus.name
                }

                // This fragment is registered too, so it may re-render itself through
                // onLeadsChangedEvent when the event reaches it.
                EventBus.getInstance().post(SyncEvents.LeadsChangedEvent.ofUpdatedLead(lead))
            }
        }
    }

    override fun onDeselection(index: Int) {
        trackAction(
            "leadCardFragmentLeadStatusDeselection",
            valuesOf("index", index)
        )
        // Keeps the current status selected; a status can't be deselected by tapping it.
        binding.leadStatusView.select(index)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        lead?.let {
            // The id is saved so onViewCreated can reload the lead from the DAO after recreation.
            outState.putLong(LEAD_DB_ID, it.id!!)
        }
        outState.putBoolean(DEFAULT_TAB_SELECTED, defaultTabSelected)
    }

    override fun onDestroyView() {
        EventBus.getInstance().unregister(this)
        // Drops the tab reference, which belongs to the TabLayout being destroyed.
        defaultTab = null

        super.onDestroyView()
        // From here on, binding throws until onCreateView runs again.
        leadCardBinding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChangedEvent(event: SyncEvents.LeadsChangedEvent) {
        val lead = lead ?: return
        val changedLeads = event.updatedLeads

        // contains uses equality, so the card refreshes only when its lead equals one of the
        // updated leads.
        if (changedLeads.isNotEmpty() && changedLeads.contains(lead)) {
            updateViewsForLead(binding)
        }
    }

    companion object {
        /**
         * Bundle keys for the lead's database id and for which tab is selected.
         */
        private const val LEAD_DB_ID = "lead_db_id"
        private const val DEFAULT_TAB_SELECTED = "default_tab_selected"

        fun newInstance(): LeadCardFragment {
            return LeadCardFragment()
        }
    }
}
