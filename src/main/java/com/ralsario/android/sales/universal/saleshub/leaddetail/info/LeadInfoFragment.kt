/*
 * Shows one lead, held in the activity-scoped view model, as an editable screen: contact fields, a
 * country-specific address layout, a status slider, an appointment, a qualification section and
 * smart forms. Text watchers write each edit straight into the lead's modify methods, and onPause
 * saves the lead with updateDeepAsync. onViewStateRestored calls updateFromLead and then
 * setupTextWatchers. updateFromLead first inflates the address views and attaches the phone and
 * address watchers, and only then fills the fields. The name, email, notes and business-name
 * watchers are attached afterwards, so the first fill does not run through them. LeadInfoHelper
 * handles validation and enabling the action buttons, and LeadInfoFragmentHandler receives the
 * layout's click bindings.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import android.animation.LayoutTransition
import android.content.ContentResolver
import android.content.Intent
import android.graphics.PorterDuff
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLeadInfoBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.features.forms.FormQuerierImpl
import com.ralsario.android.sales.universal.features.forms.FormSpecialValueRequestedListener
import com.ralsario.android.sales.universal.features.forms.FormValueProvider
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.Qualification
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.sales.universal.nav.ScreenFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.Scheduler
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment
import com.ralsario.android.sales.universal.sync.SyncStatusObserver
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.util.AddressUtils
import com.ralsario.android.util.CountryCodes
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.extensions.SimpleTextWatcher
import com.ralsario.android.util.extensions.accentColor
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.extensions.popFragmentWithAction
import com.ralsario.android.util.extensions.setColorFilterCompat
import com.ralsario.android.util.extensions.toDateString
import com.ralsario.android.util.extensions.toDateTimeString
import com.ralsario.android.util.extensions.toTimeString
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.trackValidation
import com.ralsario.android.util.valuesOf
import com.ralsario.android.widget.ButtonContainer
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is itself the listener for location lookups, the date and time pickers, back
 * presses, sync status and the status slider. It is registered on the event bus from onCreate to
 * onDestroy, so lead change events still reach it while it has no view.
 */
class LeadInfoFragment :
    ScreenFragment(),
    LocationManager.OnLocationAddressUpdatedListener,
    CalendarDatePickerDialogFragment.OnDateSetListener,
    RadialTimePickerDialogFragment.OnTimeSetListener,
    TopLevelNavFragment.OnBackPressListener,
    SyncStatusObserver.Callback,
    ButtonContainer.ButtonSliderSelectionListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every use goes through a safe call, so
     * callbacks that arrive without a view leave the UI untouched.
     */
    @JvmField
    internal var leadInfoBinding: FragmentLeadInfoBinding? = null
    /**
     * Looked up inside the inflated address layout by setupAddressFields. It is reassigned each
     * time that layout is replaced and nulled in onDestroyView.
     */
    private var currentLocationButton: ImageButton? = null
    private var currentLocationProgressbar: ProgressBar? = null

    /**
     * Belongs to the current address layout and changes whenever the country needs another layout.
     * hasValidPostalCode reads its text.
     */
    @JvmField
    internal var postalCodeField: EditText? = null

    /**
     * Belongs to the current address layout. Its input type depends on the country code, and
     * hasValidState reads its text.
     */
    @JvmField
    internal var stateField: EditText? = null
    /**
     * The watcher instances are kept so the previous one can be removed before a new one is added.
     * Without this, every re-run of setupCountryDependentTextWatchers would add another watcher to
     * the same field, and each edit would be written and tracked several times.
     */
    private var phonePrimaryTextWatcher: TextWatcher? = null
    private var phoneSecondaryTextWatcher: TextWatcher? = null
    private var streetTextWatcher: TextWatcher? = null
    private var aptSuiteTextWatcher: TextWatcher? = null
    private var cityTextWatcher: TextWatcher? = null
    private var stateTextWatcher: TextWatcher? = null
    private var postalCodeTextWatcher: TextWatcher? = null
    /**
     * Address views from the inflated address layout. Like the other address references, they are
     * reassigned on re-inflation and nulled in onDestroyView.
     */
    private var streetField: EditText? = null
    private var aptSuiteField: EditText? = null
    private var cityField: EditText? = null
    private var countrySpinner: Spinner? = null
    /**
     * Layout resource currently inflated in the address container. It starts at 0, so the first
     * inflateAddressViews call always inflates. onDestroyView resets it so that a new view gets
     * its address layout again.
     */
    private var addressResId = 0
    private var cityTextInputLayout: TextInputLayout? = null
    private var stateTextInputLayout: TextInputLayout? = null
    private var postalCodeTextInputLayout: TextInputLayout? = null

    /**
     * Built in onCreate. When a form asks for a special value, it opens the scheduler with the
     * given date and URL and hands the callback on to it.
     */
    @JvmField
    internal var formSpecialValueRequestedListener: FormSpecialValueRequestedListener? = null

    // Smart form sections whose field values are loaded for the current lead
    @JvmField
    internal val formViewModels = HashSet<FormValueProvider>()

    /**
     * History is scoped to this fragment. The lead comes from the activity-scoped model, which is
     * shared with whatever else uses that activity's view model.
     */
    private val leadHistoryViewModel: LeadHistoryViewModel by viewModels()
    private val sharedViewModel: MainActivityViewModel by activityViewModels()

    /**
     * Stays true unless onViewCreated finds an editable lead and a non-empty qualification
     * parameter map. Every call into the qualification container is guarded by this flag.
     */
    private var qualificationFeatureIsNull = true

    /**
     * Set by the injector at the start of onCreate. Address lookups register and unregister the
     * fragment on it.
     */
    @Inject
    lateinit var locationManager: LocationManager

    /**
     * Working appointment time edited by the pickers. onDateSet changes only the date fields and
     * onTimeSet only the hour and minute, so the other half carries over. It is loaded from the
     * first appointment, or otherwise set to today at 18:00.
     */
    private val appointmentTime: Calendar = Calendar.getInstance()

    /**
     * Created on first use. Being an inner class, it reads the fragment's binding and fields at
     * call time rather than holding copies.
     */
    private val leadInfoHelper by lazy {
        LeadInfoHelper()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that locationManager is set before any other
        // lifecycle step can reach it.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)

        // Opens the scheduler as a modal screen for the current lead, and only when that lead
        // already has a database id. Otherwise the request is dropped and cb is never called. The
        // callback is attached to the new SchedulerFragment, which passes the chosen value back.
        formSpecialValueRequestedListener =
            FormSpecialValueRequestedListener(childFragmentManager) { date, schedulerUrl, cb ->
                sharedViewModel.lead?.let {
                    it.id?.let { id ->
                        TopLevelNavFragment.findTopLevelNavFragment(this@LeadInfoFragment)
                            .pushModalFragment(
                                SchedulerFragment.newInstance(
                                    leadId = id,
                                    initialDate = date,
                                    schedulerType = Scheduler.SCHEDULE_FOR_PESTROUTE,
                                    schedulerUrl = schedulerUrl
                                ).also { f -> f.setSpecialValueReceivedListener(cb) },
                            )
                    }
                }
            }
        // Registering here means LeadsChangedEvent arrives even between onDestroyView and
        // onDestroy.
        EventBus.getInstance().register(this)

        // The lead is reloaded from the database by the id saved in onSaveInstanceState, but only
        // when the shared model no longer holds one. If nothing was saved, getLong gives 0 as the
        // id to load.
        if (savedInstanceState != null) {
            if (sharedViewModel.lead == null) {
                sharedViewModel.lead = Application.getDaoSession().leadDao.load(savedInstanceState.getLong(STATE_LEAD))
            }
        }

        // Status history is requested once per fragment creation. onSelection requests it again
        // after each status change.
        sharedViewModel.lead?.let {
            leadHistoryViewModel.fetchStatusRecords(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        leadInfoBinding =
            FragmentLeadInfoBinding.inflate(
                inflater,
                container,
                false,
            )
        // The layout's click bindings call methods on this handler instance.
        leadInfoBinding?.handler = LeadInfoFragmentHandler()
        return leadInfoBinding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        leadInfoBinding?.run {
            // In Japanese the business name moves focus on to the last name field
            if (Locale.getDefault().language == Locale.JAPANESE.language) {
                businessName.nextFocusDownId = R.id.lastName
            }
            leadStatusSlider.setSelectionListener(this@LeadInfoFragment)

            // The four action buttons have their icon in the top position (index 1 of
            // compoundDrawables is the top drawable), and each is tinted with the accent colour.
            requireContext().accentColor.let {
                actionButtonInclude.btnEmail
                    .compoundDrawables[1]
                    .setColorFilterCompat(
                        it,
                        PorterDuff.Mode.SRC_ATOP,
                    )
                actionButtonInclude.btnCall
                    .compoundDrawables[1]
                    .setColorFilterCompat(
                        it,
                        PorterDuff.Mode.SRC_ATOP,
                    )
                actionButtonInclude.btnText
                    .compoundDrawables[1]
                    .setColorFilterCompat(
                        it,
                        PorterDuff.Mode.SRC_ATOP,
                    )
                actionButtonInclude.btnNavigate
                    .compoundDrawables[1]
                    .setColorFilterCompat(
                        it,
                        PorterDuff.Mode.SRC_ATOP,
                    )
            }

            // Assigning filters replaces any the layout defined, so a 100-character length limit
            // is the only filter on both phone fields.
            val filterArray: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(100))
            phonePrimary.filters = filterArray
            phoneSecondary.filters = filterArray

            // The qualification section is enabled only for an editable lead when at least one
            // qualification source has required parameters. Its listener sends the required-field
            // list to checkRequiredFields.
            sharedViewModel.lead?.let { selectedLead ->
                updateAppointmentBtn(this, selectedLead)
                if (selectedLead.isEditable) {
                    if (Application.getGlobalCache().features
                            .qualificationSources.qualificationSourcesRequiredParamsMap
                            .keys.isNotEmpty()
                    ) {
                        qualificationFeatureIsNull = false

                        qualificationFeatureContainer.setQualificationLayoutListener { list ->
                            leadInfoHelper.checkRequiredFields(list)
                        }

                        qualificationFeatureContainer.setLead(selectedLead)
                        qualificationFeatureContainer.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so the
        // status list is not updated on a stale binding.
        leadHistoryViewModel.getStatusRecords().observe(viewLifecycleOwner) { list ->
            leadInfoBinding?.statusContainer?.updateList(list)
        }
    }

    /**
     * Exactly one of the scheduler and default appointment buttons is visible, chosen by the
     * scheduler feature flag. A lead without appointments gets the plain appointment label. The
     * remove button is then re-evaluated.
     */
    private fun updateAppointmentBtn(
        leadInfoBinding: FragmentLeadInfoBinding,
        selectedLead: Lead,
    ) {
        val isSchedulerEnabled = Application.getGlobalCache().features.isSchedulerEnabled
        leadInfoBinding.schedulerAppointmentBtn.visibility =
            if (isSchedulerEnabled) View.VISIBLE else View.GONE
        leadInfoBinding.defaultAppointmentBtn.visibility =
            if (isSchedulerEnabled) View.GONE else View.VISIBLE
        if (selectedLead.appointments.isEmpty()) {
            leadInfoBinding.schedulerAppointmentBtn.setText(
                com.ralsario.android.sales.universal.R.string.appointment,
            )
        }
        showRemoveAppointmentButton()
    }

    /**
     * The remove button shows only when the scheduler feature is off, the lead is editable and it
     * has at least one appointment. For example, with the scheduler on, it is always hidden, and
     * with no lead loaded, it is hidden too.
     */
    private fun showRemoveAppointmentButton() {
        sharedViewModel.lead?.let { lead ->
            val enableRemoveBtn =
                Application.getGlobalCache().features.isSchedulerEnabled.not() && lead.isEditable && lead.appointments.isNotEmpty()
            leadInfoBinding
                ?.schedulerRemoveAppointmentBtn
                ?.visibility =
                if (enableRemoveBtn) View.VISIBLE else View.GONE
        }
            ?: run {
                leadInfoBinding?.schedulerRemoveAppointmentBtn?.visibility = View.GONE
            }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // This runs after the views have restored their saved state. The lead's values set below
        // therefore take the place of any restored text.
        super.onViewStateRestored(savedInstanceState)
        updateFromLead(false)
        setupTextWatchers()
    }

    /**
     * The address layout is handled first, so that the field references exist before
     * populateFieldsFromLead and checkPermissionAndMakeReadOnly use them. hideProgressbar also
     * resets the location button state.
     */
    private fun updateFromLead(animate: Boolean) {
        updateAddressLayout(animate, alwaysUpdateFields = true)
        hideProgressbar()
        populateFieldsFromLead()
        checkPermissionAndMakeReadOnly()
    }

    private fun updateAddressLayout(
        shouldAnimate: Boolean,
        alwaysUpdateFields: Boolean = false,
    ) {
        // the address views are only re-inflated when the country needs another layout
        if (inflateAddressViews(shouldAnimate)) {
            // A newly inflated layout needs its spinner, view references and values.
            // setupAddressFields must run before populateAddressFieldsFromLead, because the latter
            // writes through the references it assigns.
            setupCountrySpinner()
            setupAddressFields()
            populateAddressFieldsFromLead()
        } else {
            // layout unchanged, refresh the fields only when asked to
            if (alwaysUpdateFields) {
                populateAddressFieldsFromLead()
            }
        }

        // Hints, watchers and filters are reapplied on every call, because the country can change
        // without the layout changing.
        setCountrySpecificFieldNames()

        // depending on the country, the state field may or may not be seen
        leadInfoBinding?.addressContainer?.findViewById<View>(R.id.stateTextInputLayout)?.visibility =
            if (AddressUtils.countryHasState(sharedViewModel.countryCode)) View.VISIBLE else View.GONE

        // This re-binds the watchers to the current field instances and the current country code.
        setupCountryDependentTextWatchers()
        setCountryDependentFilters()
    }

    private fun setCountrySpecificFieldNames() {
        // Returns with no change when the lead has no country code or the fragment has no context.
        val countryCodeAlpha2 =
            sharedViewModel.lead
                ?.address
                ?.countryCodeAlpha2
                ?: return

        val context = context ?: return

        // Dispatchers.Main, not the immediate variant, so the hints are applied in a later
        // main-thread turn rather than synchronously.
        lifecycleScope.launch(Dispatchers.Main) {
            cityTextInputLayout?.hint = AddressUtils.cityNameType(context, countryCodeAlpha2)
            stateTextInputLayout?.hint = AddressUtils.stateNameType(context, countryCodeAlpha2)
            postalCodeTextInputLayout?.hint = AddressUtils.postalCodeNameType(context, countryCodeAlpha2)
        }
    }

    /**
     * Country-specific behavior
     */
    private fun setupCountryDependentTextWatchers() {
        // Both phone watchers format numbers using the lead's alpha-2 code. When that code is
        // missing, the method returns before touching any watcher, and the previous ones stay
        // attached.
        val countryCode =
            sharedViewModel.lead
                ?.address
                ?.countryCodeAlpha2
                ?: return

        // Phone Number
        leadInfoBinding?.run {
            phonePrimaryTextWatcher?.let {
                phonePrimary.removeTextChangedListener(it)
            }

            // super.afterTextChanged reformats the editable first. The value written to the lead
            // is therefore the formatted number, not the raw keystrokes.
            phonePrimaryTextWatcher =
                object : PhoneNumberFormattingTextWatcher(countryCode) {
                    override fun afterTextChanged(s: Editable) {
                        trackAction("leadInfoFragmentPrimaryPhoneEdited")
                        super.afterTextChanged(s)
                        sharedViewModel.lead?.primaryContact?.modifyPhonePrimary(s.toString())
                        // Changing a field the qualification needs resets any earlier
                        // qualification result.
                        if (!qualificationFeatureIsNull) {
                            if (leadInfoHelper.isRequiredField("phonePrimary")) {
                                leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                            }
                        }

                        leadInfoHelper.enableOrDisablePhoneAndTextMessage()
                    }
                }
            phonePrimary.addTextChangedListener(phonePrimaryTextWatcher)
            // Leaving the field validates it and shows an error. A blank field counts as invalid
            // but gets no error message.
            phonePrimary.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    leadInfoHelper.hasValidPriPhone(true)
                }
            }
            phoneSecondaryTextWatcher?.let {
                phoneSecondary.removeTextChangedListener(it)
            }
            phoneSecondaryTextWatcher =
                object : PhoneNumberFormattingTextWatcher(countryCode) {
                    override fun afterTextChanged(s: Editable?) {
                        trackAction("leadInfoFragmentAlternativePhoneEdited")
                        super.afterTextChanged(s)
                        sharedViewModel.lead?.primaryContact?.modifyPhoneSecondary(s.toString())
                        leadInfoHelper.enableOrDisablePhoneAndTextMessage()
                    }
                }
            phoneSecondary.addTextChangedListener(phoneSecondaryTextWatcher)
            phoneSecondary.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    leadInfoHelper.hasValidAltPhone(true)
                }
            }
        }

        // Street 1
        streetTextWatcher?.let {
            streetField?.removeTextChangedListener(it)
        }
        // Each address watcher writes its field into the lead address and resets qualification
        // when its key (street1, street2, city, state or zip) is required. It then refreshes the
        // navigate button, whose visibility depends on whether the address yields a navigation
        // intent.
        streetTextWatcher =
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentStreetEdited")
                    sharedViewModel.lead?.address?.modifyStreet1(s.toString())
                    if (!qualificationFeatureIsNull) {
                        if (leadInfoHelper.isRequiredField("street1")) {
                            leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                        }
                    }

                    leadInfoHelper.enableOrDisableNavigation()
                }
            }
        streetField?.addTextChangedListener(streetTextWatcher)

        // apt suite
        aptSuiteTextWatcher?.let {
            aptSuiteField?.removeTextChangedListener(it)
        }
        aptSuiteTextWatcher =
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentApartmentEdited")
                    sharedViewModel.lead?.address?.modifyStreet2(s.toString())
                    if (!qualificationFeatureIsNull) {
                        if (leadInfoHelper.isRequiredField("street2")) {
                            leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                        }
                    }

                    leadInfoHelper.enableOrDisableNavigation()
                }
            }
        aptSuiteField?.addTextChangedListener(aptSuiteTextWatcher)

        // City
        cityTextWatcher?.let {
            cityField?.removeTextChangedListener(it)
        }
        cityTextWatcher =
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentCityEdited")
                    sharedViewModel.lead?.address?.modifyCity(s.toString())
                    if (!qualificationFeatureIsNull) {
                        if (leadInfoHelper.isRequiredField("city")) {
                            leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                        }
                    }

                    leadInfoHelper.enableOrDisableNavigation()
                }
            }
        cityField?.addTextChangedListener(cityTextWatcher)

        // State
        stateTextWatcher?.let {
            stateField?.removeTextChangedListener(it)
        }
        stateTextWatcher =
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentStateEdited")
                    sharedViewModel.lead?.address?.modifyState(s.toString())
                    if (!qualificationFeatureIsNull) {
                        if (leadInfoHelper.isRequiredField("state")) {
                            leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                        }
                    }

                    leadInfoHelper.enableOrDisableNavigation()
                }
            }
        stateField?.addTextChangedListener(stateTextWatcher)
        // The listener fires on both gaining and losing focus. Validation runs asynchronously in
        // the fragment's lifecycle scope.
        stateField?.setOnFocusChangeListener { _, _ ->
            leadInfoHelper.checkValidState()
        }

        // PostalCode
        postalCodeTextWatcher?.let {
            postalCodeField?.removeTextChangedListener(it)
        }
        postalCodeTextWatcher =
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentPostalCodeEdited")
                    sharedViewModel.lead?.address?.modifyPostalCode(s.toString())
                    if (!qualificationFeatureIsNull) {
                        if (leadInfoHelper.isRequiredField("zip")) {
                            leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                        }
                    }

                    leadInfoHelper.enableOrDisableNavigation()
                }
            }
        postalCodeField?.addTextChangedListener(postalCodeTextWatcher)

        // As with the state field, the postal code is re-checked on every focus change.
        postalCodeField?.setOnFocusChangeListener { _, _ ->
            leadInfoHelper.checkValidPostalCode()
        }
    }

    private fun setCountryDependentFilters() {
        // The immediate dispatcher sets the input type synchronously when already on the main
        // thread. The postal code filters are computed on Dispatchers.Default and assigned back on
        // the main thread.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            val countryCode = sharedViewModel.countryCode

            // Only the country code "USA" gets all-capitals input. Every other country gets
            // capitalised words.
            stateField?.inputType =
                if (countryCode == "USA") {
                    InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                } else {
                    InputType.TYPE_TEXT_FLAG_CAP_WORDS
                }

            postalCodeField?.filters =
                withContext(Dispatchers.Default) {
                    getCountryPostalCodeFilters(countryCode)
                }
        }
    }

    /**
     * Lists every alpha-3 country code. The selected item is compared with the lead's address
     * country.
     */
    private fun setupCountrySpinner() {
        countrySpinner =
            leadInfoBinding
                ?.addressContainer
                ?.findViewById<Spinner>(R.id.countrySpinner)

        val countryList = CountryCodes.alpha3()
        val countryAdapter =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                countryList,
            )
        countryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)

        countrySpinner?.adapter = countryAdapter
        countrySpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // The listener also fires on programmatic selections, such as
                    // setCountrySpinnerSelection. Because the country is compared first, those
                    // selections neither re-inflate nor reload anything.
                    val newCode = parent?.getItemAtPosition(position) as String? ?: return
                    val lead = sharedViewModel.lead ?: return

                    // A real country change updates the lead, swaps the address layout with
                    // animation and reloads the lead's forms. Failures other than cancellation are
                    // logged rather than thrown.
                    if (lead.address.country != newCode) {
                        lead.address.modifyCountry(newCode)
                        updateAddressLayout(shouldAnimate = true)
                        runCatching { leadInfoHelper.loadLeadForms() }
                            .onFailure { e ->
                                if (e !is CancellationException) {
                                    Log.exception(Exception("Unable to load custom forms in lead info", e))
                                }
                            }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // no-op
                }
            }
    }

    /**
     * These watchers are attached once per view, after the first population. onTextChanged mirrors
     * each keystroke of the names into the qualification section, and afterTextChanged stores the
     * value in the lead.
     */
    private fun setupTextWatchers() {
        leadInfoBinding
            ?.nameInclude
            ?.firstName
            ?.addTextChangedListener(
                object : SimpleTextWatcher() {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        if (!qualificationFeatureIsNull) {
                            leadInfoBinding?.qualificationFeatureContainer?.editFirstName(s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                        trackAction("leadInfoFragmentFirstNameEdited")
                        sharedViewModel.lead?.primaryContact?.modifyFirstName(s.toString())
                        if (!qualificationFeatureIsNull) {
                            if (leadInfoHelper.isRequiredField("firstName")) {
                                leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                            }
                        }
                    }
                },
            )

        leadInfoBinding?.nameInclude?.lastName?.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    if (!qualificationFeatureIsNull) {
                        leadInfoBinding?.qualificationFeatureContainer?.editLastName(s)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentLastNameEdited")
                    sharedViewModel.lead?.primaryContact?.modifyLastName(s.toString())
                    if (!qualificationFeatureIsNull) {
                        if (leadInfoHelper.isRequiredField("lastName")) {
                            leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                        }
                    }
                }
            },
        )

        // Besides saving the email, this keeps the email action button in step with the email's
        // validity.
        leadInfoBinding?.email?.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentEmailEdited")
                    sharedViewModel.lead?.primaryContact?.modifyEmail(s.toString())
                    if (!qualificationFeatureIsNull) {
                        if (leadInfoHelper.isRequiredField("email")) {
                            leadInfoBinding?.qualificationFeatureContainer?.resetQualificationIfNecessary()
                        }
                    }

                    leadInfoHelper.enableOrDisableEmail()
                }
            },
        )

        // Notes and business name are only stored. Neither affects qualification or any button.
        leadInfoBinding?.notes?.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentNotesEdited")
                    sharedViewModel.lead?.modifyNotes(s.toString())
                }
            },
        )

        leadInfoBinding?.businessName?.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    trackAction("leadInfoFragmentBusinessNameEdited")
                    sharedViewModel.lead?.modifyBusinessName(s.toString())
                }
            },
        )
    }

    /**
     * Fields are enabled only for an editable lead. The change-owner button depends solely on
     * whether the lead is managed. The location button is hidden for read-only leads, and its
     * spinner with it.
     */
    private fun checkPermissionAndMakeReadOnly() {
        val selectedLead = sharedViewModel.lead ?: return
        val checkEditable = selectedLead.isEditable
        leadInfoBinding?.run {
            leadInfoButtonChangeOwner.isEnabled = selectedLead.isManaged
            this.nameInclude.firstName.isEnabled = checkEditable
            this.nameInclude.lastName.isEnabled = checkEditable
            phonePrimary.isEnabled = checkEditable
            phoneSecondary.isEnabled = checkEditable
            email.isEnabled = checkEditable
            notes.isEnabled = checkEditable
            businessName.isEnabled = checkEditable
            leadStatusSlider.isEnabled = checkEditable
            apptDatePickerBtn.isEnabled = checkEditable
            apptTimePickerBtn.isEnabled = checkEditable
        }
        streetField?.isEnabled = checkEditable
        aptSuiteField?.isEnabled = checkEditable
        cityField?.isEnabled = checkEditable
        stateField?.isEnabled = checkEditable
        postalCodeField?.isEnabled = checkEditable
        countrySpinner?.isEnabled = checkEditable
        currentLocationButton?.visibility = if (checkEditable) View.VISIBLE else View.GONE
        if (!checkEditable) {
            currentLocationProgressbar?.visibility = View.GONE
        }

        // The action buttons are re-evaluated last, because each check reads field text set
        // earlier in updateFromLead.
        with(leadInfoHelper) {
            enableOrDisableEmail()
            enableOrDisableNavigation()
            enableOrDisablePhoneAndTextMessage()
        }
    }

    /**
     * Fill in the fields from the selected lead
     */
    private fun populateFieldsFromLead() {
        val selectedLead = sharedViewModel.lead ?: return
        // The scheduler button responds only when the lead's owner is the logged-in user. Because
        // Kotlin compares the two nullable ids with ==, two null ids also count as equal.
        val areEqual =
            selectedLead
                .owner
                ?.userId == LoggedInUser.getInstance()?.userId

        leadInfoBinding
            ?.schedulerAppointmentBtn
            ?.apply {
                isClickable = areEqual
                isEnabled = areEqual
            }

        leadInfoBinding?.apply {
            updateAppointmentBtn(this, selectedLead)
        }

        leadInfoBinding?.run {
            // All segments are cleared first. The lead's status is then selected only if it
            // appears among the normal statuses (a non-negative index).
            leadStatusSlider.deselectAll()

            selectedLead.statusId?.let {
                val index = Application.getGlobalCache().indexOfNormalLeadStatus(it)
                if (index >= 0) {
                    leadStatusSlider.select(index)
                }
            }

            // When this runs again after the watchers exist, as after a LeadsChangedEvent, each
            // setText passes through them and writes the same values back into the lead.
            selectedLead.primaryContact?.let { contact ->
                nameInclude.firstName.setText(contact.firstName)
                nameInclude.lastName.setText(contact.lastName)
                phonePrimary.setText(contact.getPhonePrimaryFormatted())
                phoneSecondary.setText(contact.getPhoneSecondaryFormatted())
                email.setText(contact.email)
            }

            notes.setText(selectedLead.notes)
            ownerName.text = selectedLead.owner?.fullName
            businessName.setText(selectedLead.businessName)
            // Only the first appointment is shown. Without one, the calendar gets a default, and
            // the button labels are left as they were.
            if (selectedLead.appointments.isNotEmpty()) {
                appointmentTime.time = selectedLead.appointments[0].appointmentTime
                updateDateTimeTextAndState()
            } else {
                appointmentTime.run {
                    time = Date()
                    set(Calendar.HOUR_OF_DAY, 18) // 6PM
                    set(Calendar.MINUTE, 0)
                }
            }

            // The errors are computed after the texts are set, because the validators read the
            // fields, not the lead.
            setErrors()
        }

        leadInfoBinding?.run {
            // Created and modified times use short date and time styles. A missing value clears
            // the label.
            dateCreated.text =
                sharedViewModel.lead
                    ?.visibleCreated
                    ?.toDateTimeString(
                        dateStyle = DateFormat.SHORT,
                        timeStyle = DateFormat.SHORT,
                    )
            lastUpdated.text =
                sharedViewModel.lead
                    ?.visibleModified
                    ?.toDateTimeString(
                        dateStyle = DateFormat.SHORT,
                        timeStyle = DateFormat.SHORT,
                    )

            // reload smart form fields
            formViewModels.forEach { it.loadFieldValues() }
        }

        // The lead's forms are reloaded after the existing sections have reloaded their values.
        // loadLeadForms starts by clearing formViewModels.
        leadInfoHelper.loadLeadForms()
    }

    private fun populateAddressFieldsFromLead() {
        val selectedLead = sharedViewModel.lead ?: return
        // A lead without an address is logged as an error and the screen is popped. Nothing below
        // runs in that case.
        val address =
            selectedLead.address ?: run {
                Log.exception(IllegalStateException("No address found for lead ${selectedLead.serverIdOrClientUniqueId}!"))
                TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
                return
            }
        streetField?.setText(address.street1)
        aptSuiteField?.setText(address.street2)
        cityField?.setText(address.city)
        // Any validation error left from the previous value is cleared together with the new text.
        stateField?.run {
            setText(address.state)
            error?.let {
                error = null
            }
        }
        postalCodeField?.run {
            setText(address.postalCode)
            error?.let {
                error = null
            }
        }
        // The spinner is synced last. Its listener ignores this selection because the country is
        // unchanged.
        setCountrySpinnerSelection()
    }

    /**
     * With an appointment, the date uses the medium style and the time the short style, and the
     * scheduler button shows both through the date_time_value format. Without one, all three
     * buttons fall back to their generic labels.
     */
    private fun updateDateTimeTextAndState() {
        if (sharedViewModel.lead?.appointments?.isNotEmpty() == true) {
            val date = appointmentTime.time.toDateString(DateFormat.MEDIUM)
            val time = appointmentTime.time.toTimeString(DateFormat.SHORT)
            leadInfoBinding?.apptDatePickerBtn?.text = date
            leadInfoBinding?.apptTimePickerBtn?.text = time
            leadInfoBinding?.schedulerAppointmentBtn?.text = getString(R.string.date_time_value, date, time)
        } else {
            leadInfoBinding?.apptDatePickerBtn?.text = getString(R.string.date)
            leadInfoBinding?.apptTimePickerBtn?.text = getString(R.string.time)
            leadInfoBinding?.schedulerAppointmentBtn?.text = getString(R.string.appointment)
        }

        showRemoveAppointmentButton()
    }

    /**
     * The phone and email checks run synchronously and show their errors at once. The state and
     * postal code checks only launch coroutines, so their errors appear later.
     */
    private fun setErrors() {
        with(leadInfoHelper) {
            hasValidPriPhone(true)
            hasValidAltPhone(true)
            hasValidEmail(true)
            checkValidState()
            checkValidPostalCode()
        }
    }

    override fun onPause() {
        // Edits are written to the lead object as the user types. This is where they are saved.
        sharedViewModel.lead?.updateDeepAsync()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        sharedViewModel.lead
            ?.id
            ?.let {
                // This id is what onCreate loads the lead by after the process is recreated.
                outState.putLong(STATE_LEAD, it)
            } ?: run {
            Log.exception(IllegalStateException("Lead ${sharedViewModel.lead?.serverIdOrClientUniqueId} still doesn't have a database ID in onSaveInstanceState(). Hopefully a configuration change and not process death, or likely crash on restore."))
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Writes the coordinates into the lead address only. No field or button is refreshed here.
     */
    fun updateLocation(
        latitude: Double,
        longitude: Double,
    ) {
        val selectedLead = sharedViewModel.lead ?: return
        selectedLead.address?.modifyPosition(latitude, longitude)
    }

    private fun setCountrySpinnerSelection() {
        val selectedLead = sharedViewModel.lead ?: return
        // The selection is made without animation, at the adapter position of the lead address
        // country.
        countrySpinner
            ?.also { spinner ->
                with(spinner.adapter as ArrayAdapter<String>) {
                    spinner.setSelection(
                        getPosition(selectedLead.address.country),
                        false,
                    )
                }
            }
    }

    /**
     * The progress bar is hidden with INVISIBLE rather than GONE, so it keeps its place in the
     * layout. checkPermissionAndMakeReadOnly may hide the button again afterwards.
     */
    private fun hideProgressbar() {
        currentLocationProgressbar?.visibility = View.INVISIBLE
        currentLocationButton?.visibility = View.VISIBLE
    }

    private fun setupAddressFields() {
        // The references come from whichever address layout is inflated. They must be refreshed
        // after each inflation, or they would point at removed views.
        leadInfoBinding
            ?.addressContainer
            ?.run {
                currentLocationProgressbar = findViewById(R.id.currentLocationProgbar)
                currentLocationButton = findViewById(R.id.locationSearchButton)
                streetField = findViewById(R.id.street1)
                aptSuiteField = findViewById(R.id.street2)
                cityField = findViewById(R.id.city)
                cityTextInputLayout = findViewById(R.id.cityTextInputLayout)
                stateField = findViewById(R.id.state)
                stateTextInputLayout = findViewById(R.id.stateTextInputLayout)
                postalCodeField = findViewById(R.id.postalCode)
                postalCodeTextInputLayout = findViewById(R.id.postalCodeTextInputLayout)

                currentLocationButton?.run {
                    setColorFilter(requireContext().accentColor)
                }

                // If any part of the address is filled, a confirmation dialog is shown first.
                // Otherwise the lookup starts straight away.
                currentLocationButton?.setOnClickListener {
                    trackAction("leadInfoFragmentCurrentLocationButtonClick")
                    if (leadInfoHelper.hasAddress()) {
                        val confirmDialog = ConfirmReverseGeocodeDialogFragment()
                        confirmDialog.show(childFragmentManager, "confirm_reverse_geocode_dialog")
                    } else {
                        reverseGeocodeAddress()
                    }
                }
            }
    }

    /**
     * The progress bar stays visible until currentAddressFound or failedToGetLocation runs. Both
     * of those unregister the listener again.
     */
    fun reverseGeocodeAddress() {
        // add listener to location manager to wait for a location
        showProgressBar()
        locationManager.addLocationAddressListener(this)
    }

    private fun showProgressBar() {
        currentLocationProgressbar?.visibility = View.VISIBLE
        currentLocationButton?.visibility = View.INVISIBLE
    }

    /**
     * The pickers start from the lead's first appointment, or from the current time. They use a
     * new Calendar, not appointmentTime.
     */
    private fun showAppointmentDateOrTimePicker(dateTimePicker: DateTimePicker) {
        val selectedLead = sharedViewModel.lead ?: return
        val calendar = Calendar.getInstance()

        if (selectedLead.appointments.isNotEmpty()) {
            val date = selectedLead.appointments[0].appointmentTime
            calendar.time = date
        }

        when (dateTimePicker) {
            DateTimePicker.DATE_PICKER -> {
                CalendarDatePickerDialogFragment()
                    .setPreselectedDate(
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH],
                    ).setOnDateSetListener(this@LeadInfoFragment)
                    .show(childFragmentManager, null)
            }
            DateTimePicker.TIME_PICKER -> {
                RadialTimePickerDialogFragment()
                    .setStartTime(
                        calendar[Calendar.HOUR_OF_DAY],
                        calendar[Calendar.MINUTE],
                    ).setOnTimeSetListener(this@LeadInfoFragment)
                    .show(childFragmentManager, null)
            }
        }
    }

    /**
     * The view model receives the full working calendar, and the labels and remove button are then
     * refreshed from the lead.
     */
    private fun createOrModifyAppointment() {
        sharedViewModel.createOrModifyAppointment(appointmentTime)
        updateDateTimeTextAndState()
    }

    private fun cancelAppointment() {
        sharedViewModel.cancelAppointment()
        updateDateTimeTextAndState()
    }

    /**
     * Returns true only when it replaced the address layout. "JPN" uses address_ja and moves focus
     * from email to the postal code. Every other country uses address_default and moves focus to
     * street1. For example, switching between two non-JPN countries keeps the layout and returns
     * false.
     */
    private fun inflateAddressViews(shouldAnimate: Boolean = false): Boolean {
        val countryCode = sharedViewModel.countryCode

        val viewId =
            when (countryCode) {
                "JPN" -> {
                    leadInfoBinding?.email?.nextFocusDownId = R.id.postalCode
                    R.layout.address_ja
                }
                else -> {
                    leadInfoBinding?.email?.nextFocusDownId = R.id.street1
                    R.layout.address_default
                }
            }

        if (viewId != addressResId) {
            addressResId = viewId

            // replace the address views with the layout for the country
            leadInfoBinding
                ?.addressContainer
                ?.apply {
                    if (shouldAnimate) {
                        if (layoutTransition == null) {
                            layoutTransition = LayoutTransition()
                        } else if (layoutTransition != null) {
                            layoutTransition = null
                        }
                    }
                    // The inflated layout is added straight into the container, which is emptied
                    // first so that only one address layout is present.
                    removeAllViews()
                    layoutInflater.inflate(viewId, this)
                    return true
                }
        }
        return false
    }

    /**
     * Geocoding runs only when latitude or longitude is missing, and only while the fragment still
     * has an activity.
     */
    private fun geocodeIfNecessary() {
        val selectedLead = sharedViewModel.lead ?: return
        if (selectedLead.address.longitude == null || selectedLead.address.latitude == null) {
            selectedLead
                .address
                ?.setCoordinateFromAddress(activity ?: return, MyGeoCodeListener)
        }
    }

    override fun currentAddressFound(address: Address) {
        // The listener is removed first, so each request applies at most one address.
        locationManager.removeLocationAddressListener(this)
        setAddressFromPlacemark(address)
        hideProgressbar()
    }

    override fun failedToGetLocation() {
        locationManager.removeLocationAddressListener(this)
        hideProgressbar()
    }

    /**
     * monthOfYear follows Calendar's zero-based months and is stored without conversion. The hour
     * and minute stay as they were.
     */
    override fun onDateSet(
        dialog: CalendarDatePickerDialogFragment,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int,
    ) {
        appointmentTime[Calendar.YEAR] = year
        appointmentTime[Calendar.MONTH] = monthOfYear
        appointmentTime[Calendar.DAY_OF_MONTH] = dayOfMonth

        createOrModifyAppointment()
    }

    /**
     * Only the hour and minute change. The date chosen earlier, or the one loaded from the lead,
     * is kept.
     */
    override fun onTimeSet(
        dialog: RadialTimePickerDialogFragment,
        hourOfDay: Int,
        minute: Int,
    ) {
        appointmentTime[Calendar.HOUR_OF_DAY] = hourOfDay
        appointmentTime[Calendar.MINUTE] = minute

        createOrModifyAppointment()
    }

    override fun onBackPress(): Boolean {
        // The keyboard is closed before the coroutine is launched.
        KeyboardUtils.forceCloseKeyboard(view)
        // Runs outside the fragment's lifecycle on the main thread, where the fields are read.
        // Geocoding is skipped once the fragment has left its activity. Returning false lets the
        // back press proceed normally.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            if (leadInfoHelper.hasValidState() && leadInfoHelper.hasValidPostalCode()) {
                geocodeIfNecessary()
            }
        }
        return false
    }

    override fun onDestroy() {
        // Removing the listener here stops a pending location lookup from calling back into a
        // destroyed fragment.
        locationManager.removeLocationAddressListener(this)
        EventBus.getInstance().unregister(this)
        super.onDestroy()
        Application.getRefWatcher().watch(this)
    }

    override fun onDestroyView() {
        // The views are handed to the ref watcher before their references are nulled.
        with(Application.getRefWatcher()) {
            watch(view)
            watch(currentLocationButton)
            watch(currentLocationProgressbar)
            watch(streetField)
            watch(aptSuiteField)
            watch(cityField)
            watch(postalCodeField)
            watch(stateField)
        }
        super.onDestroyView()
        leadInfoBinding = null

        currentLocationButton = null
        currentLocationProgressbar = null
        streetField = null
        aptSuiteField = null
        cityField = null
        postalCodeField = null
        stateField = null
        phonePrimaryTextWatcher = null
        phoneSecondaryTextWatcher = null
        streetTextWatcher = null
        aptSuiteTextWatcher = null
        cityTextWatcher = null
        stateTextWatcher = null
        postalCodeTextWatcher = null
        formViewModels.clear()
        // Resetting the layout id makes the next view inflate its address layout. formViewModels
        // is cleared because its sections belonged to the old view.
        addressResId = 0
    }

    /**
     * for SyncStatusObserver callback
     */
    override fun onSyncStarted() {
    }

    /**
     * This is called through the observer that checkRequiredFields registers when the lead's
     * leadID is missing. With a lead, the qualification is attempted again. Without one, a message
     * is shown and the qualify button's animation is stopped.
     */
    override fun onSyncFinished() {
        if (!qualificationFeatureIsNull) {
            if (sharedViewModel.lead != null) {
                leadInfoBinding?.qualificationFeatureContainer?.qualify()
            } else {
                Snackbar.make(
                    requireActivity().findViewById(R.id.main_content_coordinator),
                    R.string.lead_info_lead_cannot_sync,
                    Snackbar.LENGTH_LONG,
                ).show()
                leadInfoBinding?.qualificationFeatureContainer?.qualifyButton?.clearAnimation()
            }
        }
    }

    override fun onSelection(index: Int) {
        trackAction("leadInfoFragmentLeadStatusSelected")
        // The slider allows one selection: all segments are cleared and the tapped index is
        // selected.
        leadInfoBinding?.leadStatusSlider?.run {
            deselectAll()
            select(index)
        }

        // The index is read in leadStatusesNormalOrdered, the same order that
        // indexOfNormalLeadStatus uses when the slider is filled.
        val status = Application.getGlobalCache().leadStatusesNormalOrdered[index]
        val lead = sharedViewModel.lead ?: return

        // Only a real change is processed. The event is posted from the main thread and this
        // fragment subscribes on the main thread, so onLeadsChangedEvent also receives it and
        // repopulates the screen.
        if (status.statusId != lead.statusId) {
            lead.modifyStatus(status)
            EventBus.getInstance().post(
                SyncEvents.LeadsChangedEvent.ofUpdatedLead(
                    lead,
                ),
            )
            leadHistoryViewModel.fetchStatusRecords(lead)
        }
    }

    /**
     * Re-selecting the segment means a tap cannot leave the lead without a status.
     */
    override fun onDeselection(index: Int) {
        trackAction("leadInfoFragmentLeadStatusDeselected")
        leadInfoBinding?.leadStatusSlider?.select(index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChangedEvent(event: SyncEvents.LeadsChangedEvent) {
        val lead = sharedViewModel.lead ?: return

        // Match is by the lead's equality. A matching update repopulates the screen with
        // animation.
        if (event.updatedLeads.contains(lead)) {
            sharedViewModel.lead = lead
            updateFromLead(true)
        }

        if (event.deletedLeads.contains(lead)) {
            TopLevelNavFragment.findTopLevelNavFragment(this)
                .run {
                    // The pop is posted to the main looper, so it runs after this event delivery
                    // completes.
                    Handler(Looper.getMainLooper())
                        .post { popFragment() }
                }

            lifecycleActivity
                ?.findViewById<View?>(R.id.main_content_coordinator)
                ?.run {
                    Snackbar
                        .make(
                            this,
                            R.string.lead_detail_lead_deleted,
                            Snackbar.LENGTH_LONG,
                        ).show()
                }
        }
    }

    /*
     * Updates the selected lead's address in place from the given placemark
     */
    private fun setAddressFromPlacemark(address: Address) {
        // The country is read before and after modifyFromAddress. A change re-inflates the address
        // layout before the fields are filled from the lead.
        val selectedLead = sharedViewModel.lead ?: return
        val freshAddress = selectedLead.address
        freshAddress.run {
            // re-layout the address views if the country changed
            val currentCountry = country
            modifyFromAddress(address)

            if (currentCountry != country) {
                updateAddressLayout(shouldAnimate = true)
            }
            populateAddressFieldsFromLead()

            val newLat = address.latitude
            val newLng = address.longitude

            // If the lead already has coordinates, ask before overwriting them
            when {
                // If the lead already has coordinates, the new ones go through a confirmation
                // dialog, which is shown only while resumed. When not resumed, the existing
                // coordinates stay. If either coordinate is missing, the new position is written
                // directly.
                longitude != null && latitude != null -> {
                    if (isResumed) {
                        ConfirmUpdateLatLongDialogFragment
                            .newInstance(
                                latitude = newLat,
                                longitude = newLng,
                            ).show(childFragmentManager, "confirm_update_lat_long_dialog")
                    }
                }
                else -> modifyPosition(newLat, newLng)
            }
        }
        leadInfoHelper.enableOrDisableNavigation()
    }

    /**
     * Each method takes the clicked View, as the layout's click bindings require.
     */
    inner class LeadInfoFragmentHandler {
        /**
         * Action for when date picker button is clicked.
         */
        fun onDatePickerDialogClicked(view: View) {
            trackAction("leadInfoFragmentAppointmentDatePickerButtonClick")
            showAppointmentDateOrTimePicker(DateTimePicker.DATE_PICKER)
        }

        /**
         * Action for when time picker button is clicked.
         */
        fun onTimePickerDialogClicked(view: View) {
            trackAction("leadInfoFragmentAppointmentTimePickerButtonClick")
            showAppointmentDateOrTimePicker(DateTimePicker.TIME_PICKER)
        }

        fun onChangeOwnerClickListener(view: View) {
            // Returns without a database id. The second read of the lead's owner assumes the lead
            // is still set.
            val leadId = sharedViewModel.lead?.id ?: return
            TopLevelNavFragment.findTopLevelNavFragment(this@LeadInfoFragment).pushModalFragment(
                LeadOwnerSelectionFragment.newInstance(
                    leadId = leadId,
                    ownerId = sharedViewModel.lead!!.ownerId,
                ),
            )
        }

        fun onCallButtonClicked(view: View) {
            trackAction("leadInfoFragmentPhoneButtonClick")
            val primaryPhone =
                sharedViewModel.lead
                    ?.primaryContact
                    ?.phonePrimary ?: return
            // Blank numbers are ignored. checkIntent decides whether the intent can be started,
            // and it is given the view and an error string for the case where it cannot.
            if (primaryPhone.isBlank()) return
            IntentUtils.dialIntent(primaryPhone).let {
                if (IntentUtils.checkIntent(it, view, R.string.error_call)) {
                    startActivity(it)
                }
            }
        }

        fun onTextButtonClicked(view: View) {
            trackAction("leadDetailFragmentTextMessageButtonClick")
            val primaryPhone =
                sharedViewModel.lead
                    ?.primaryContact
                    ?.phonePrimary ?: return
            if (primaryPhone.isBlank()) return
            IntentUtils.smsIntent(primaryPhone).let {
                if (IntentUtils.checkIntent(it, view, R.string.error_sms)) {
                    startActivity(it)
                }
            }
        }

        fun onEmailButtonClicked(view: View) {
            trackAction("leadDetailFragmentEmailButtonClick")
            val primaryEmail = sharedViewModel.lead?.primaryContact?.email ?: return
            if (primaryEmail.isBlank()) return
            // The email intent gets only the recipient, with null for the other two arguments.
            IntentUtils.emailIntent(arrayOf(primaryEmail), null, null).let {
                if (IntentUtils.checkIntent(it, view, R.string.error_email)) {
                    startActivity(it)
                }
            }
        }

        fun onNavigateButtonClicked(view: View) {
            trackAction("leadDetailFragmentNavigateButtonClick")
            val intent = sharedViewModel.lead?.address?.turnByTurnNavigationIntent() ?: run {
                // the button is disabled when there is no address to navigate to
                Log.exception(IllegalStateException("Navigation button should not be enabled. No address to navigate to."))
                return
            }

            // The lambda is the fallback offered with the install label. It opens a store page
            // when no app can handle the navigation intent.
            if (IntentUtils.checkIntent(
                    intent,
                    view,
                    R.string.error_nav_maps,
                    R.string.install,
                ) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.apps.maps"),
                        ),
                    )
                }
            ) {
                startActivity(intent)
            }
        }

        /**
         * Asks who the appointment is for. The two buttons are given listeners built for this
         * handler and lead.
         */
        private fun showOptionsDialog(lead: Lead) {
            with(requireContext()) {
                android.app.AlertDialog
                    .Builder(this)
                    .setMessage(R.string.who_you_setting_up_for)
                    .setCancelable(true)
                    .also {
                        it.setTitle(R.string.schedule_appointment)

                        it
                            .setPositiveButton(
                                R.string.myself,
                                myselfClickListener(this@LeadInfoFragmentHandler, lead),
                            ).setNegativeButton(R.string.others, othersClickListener(this@LeadInfoFragmentHandler, lead))

                        it.create().show()
                    }
            }
        }

        /**
         * The lead must already have a database id, since lead.id is asserted non-null. The
         * scheduler opens at the first appointment's time, or with no initial date.
         */
        fun launchSchedulerForType(
            lead: Lead,
            schedulerType: Scheduler,
        ) {
            TopLevelNavFragment.findTopLevelNavFragment(this@LeadInfoFragment).pushModalFragment(
                SchedulerFragment.newInstance(
                    leadId = lead.id!!,
                    initialDate =
                        lead.appointments
                            .firstOrNull()
                            ?.appointmentTime,
                    schedulerType = schedulerType,
                ),
            )
        }

        fun onSchedulerButtonClicked(view: View) {
            val lead = sharedViewModel.lead ?: return
            // The choice dialog appears only when the feature allows scheduling for others.
            // Otherwise the scheduler opens for the user directly.
            if (Application.getGlobalCache().features.schedulerInfo.canSchedulerForOthers) {
                showOptionsDialog(lead)
            } else {
                launchSchedulerForType(lead, Scheduler.SCHEDULE_FOR_SELF)
            }
        }

        /**
         * Both answers are tracked with a confirmed flag. Only yes cancels the appointment.
         */
        fun onSchedulerCancelAppointmentButtonClicked(view: View) {
            context?.run {
                AlertDialog
                    .Builder(this)
                    .setMessage(R.string.should_cancel_appointment)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        trackAction(
                            "leadInfoFragmentDeleteAppointmentConfirmation",
                            valuesOf("confirmed", true),
                        )
                        cancelAppointment()
                    }.setNegativeButton(R.string.no) { _, _ ->
                        trackAction(
                            "leadInfoFragmentDeleteAppointmentConfirmation",
                            valuesOf("confirmed", false),
                        )
                    }.create()
                    .show()
            }
        }
    }

    /**
     * Tells showAppointmentDateOrTimePicker which picker to open.
     */
    private enum class DateTimePicker {
        DATE_PICKER,
        TIME_PICKER,
    }

    /**
     * An object, so it holds no reference to the fragment. Success needs no action, and failure is
     * only logged with its reason code.
     */
    private object MyGeoCodeListener : LeadAddress.GeocodeListener {
        override fun onGeocodeSuccess(leadAddress: LeadAddress) {
        }

        override fun onGeocodeFail(
            leadAddress: LeadAddress,
            reason: Int,
        ) {
            Log.w(
                TAG,
                "Failed to geocode lead in the lead info reason=$reason",
            )
        }
    }

    inner class LeadInfoHelper {
        /**
         * Each entry is either a key that must have a value, or a list of keys of which at least
         * one must. "leadID" is appended to the caller's list. For example, with firstName, plus a
         * list of phonePrimary and email: a blank firstName gets an error, while a filled email
         * satisfies the list.
         */
        fun checkRequiredFields(requiredFields: MutableList<Any?>) {
            val selectedLead = sharedViewModel.lead ?: return
            var hasError = false

            requiredFields.add("leadID")

            (requiredFields.filterIsInstance<String>())
                .forEach { field ->
                    fieldByKey(field)?.let {
                        // The old error is cleared before the check, so a field that is now filled
                        // loses its error mark.
                        clearFieldError(it)
                    }

                    val leadValue: String? = Qualification.getValueForKey(selectedLead, field)

                    if (leadValue.isNullOrBlank()) {
                        hasError = true
                        setFieldError(field)
                    }
                }

            (requiredFields.filterIsInstance<List<*>>())
                .forEach { optionalEitherCase ->
                    val validFields = mutableListOf<String>()

                    optionalEitherCase.filterIsInstance<String>().forEach { field ->
                        fieldByKey(field)?.let {
                            clearFieldError(it)
                        }
                        val leadValue = Qualification.getValueForKey(selectedLead, field)

                        if (!leadValue.isNullOrBlank()) {
                            validFields.add(field)
                        }
                    }

                    // Only when every key in the group is blank does each of them get an error.
                    if (validFields.isEmpty()) {
                        hasError = true
                        optionalEitherCase.forEach { setFieldError(it as String) }
                    }
                }

            if (hasError) {
                // A field fails; when the lead has no "leadID" value yet, the lead is saved, a
                // sync is requested, and a sync observer is registered so that onSyncFinished can
                // run qualify once the value may have arrived.
                val needToRetrieveLeadID =
                    requiredFields.contains("leadID") &&
                        Qualification.getValueForKey(selectedLead, "leadID") == null
                if (needToRetrieveLeadID) {
                    selectedLead.updateDeepAsync()
                    // The observer watches pending and active sync for the leads authority. The
                    // handle from ContentResolver is stored on it.
                    SyncStatusObserver(
                        arrayOf(Application.getAccount()),
                        getString(R.string.provider_authority_leads),
                        this@LeadInfoFragment,
                    ).also {
                        it.providerHandle =
                            ContentResolver.addStatusChangeListener(
                                ContentResolver.SYNC_OBSERVER_TYPE_PENDING or ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
                                it,
                            )
                    }

                    LeadSyncService.requestSync(true)
                }
            } else {
                // With no failing field, qualification runs straight away.
                if (!qualificationFeatureIsNull) {
                    leadInfoBinding?.qualificationFeatureContainer?.qualify()
                }
            }
        }

        /**
         * Fixed keys map to the fragment's own fields, and other keys are looked up in the
         * qualification section. "leadID" and missing bindings give null, so no error can be shown
         * for them.
         */
        private fun fieldByKey(fieldKey: String): TextView? =
            leadInfoBinding?.run {
                when (fieldKey) {
                    "phonePrimary" -> phonePrimary
                    "firstName" -> nameInclude.firstName
                    "lastName" -> nameInclude.lastName
                    "city" -> cityField
                    "state" -> stateField
                    "zip" -> postalCodeField
                    "street1" -> streetField
                    "leadID" -> null // Field is not displayed to user
                    else -> qualificationFeatureContainer.getFieldByKey(fieldKey)
                }
            }

        private fun clearFieldError(textView: TextView) {
            textView.error = null
        }

        /**
         * A field that cannot be found gets no error and no tracking, but the qualification
         * animation is still cleared.
         */
        private fun setFieldError(fieldKey: String) {
            fieldByKey(fieldKey)?.let {
                trackValidation(
                    "leadInfoFragmentInvalidField",
                    valuesOf("field", fieldKey),
                )
                it.error = getString(R.string.qualification_required_field)
            }
            if (!qualificationFeatureIsNull) {
                leadInfoBinding?.qualificationFeatureContainer?.clearAnimation()
            }
        }

        /**
         * Does nothing without a lead. Otherwise the registered sections are dropped and the forms
         * are loaded again in the fragment's lifecycle scope, on the main thread.
         */
        fun loadLeadForms() {
            val lead = sharedViewModel.lead ?: return

            // forms are loaded from scratch, so drop the previously registered sections
            formViewModels.clear()

            val formQuerier = FormQuerierImpl()
            lifecycleScope.launch(Dispatchers.Main) {
                loadLeadFormsSuspend(
                    fragment = this@LeadInfoFragment,
                    formQuerier = formQuerier,
                    lead = lead,
                    leadInfoHelper = this@LeadInfoHelper,
                )
            }
        }

        /**
         * Inflated without a parent, so the caller decides where the label goes.
         */
        fun addLabel(formName: String): TextView =
            (
                layoutInflater.inflate(R.layout.form_name_label, null, false) as TextView
            ).also {
                it.text = formName
            }

        /**
         * Call and text are shown when either phone number is valid. For example, a blank primary
         * and a valid alternate still enable both. The checks pass false, so no error appears.
         */
        fun enableOrDisablePhoneAndTextMessage() {
            val enableTextAndCallButtons = hasValidPriPhone(false) || hasValidAltPhone(false)
            leadInfoBinding
                ?.actionButtonInclude
                ?.apply {
                    enabledOrDisableButtons(
                        arrayOf(btnText, btnCall),
                        enableTextAndCallButtons,
                    )
                }
        }

        private fun enabledOrDisableButtons(
            buttons: Array<Button>,
            enable: Boolean,
        ) {
            buttons.forEach {
                enableOrDisableButton(it, enable)
            }
        }

        /**
         * A disabled button is also hidden with GONE, not just greyed out.
         */
        private fun enableOrDisableButton(
            btn: Button?,
            enable: Boolean,
        ) {
            btn?.isEnabled = enable
            btn?.visibility = if (enable) View.VISIBLE else View.GONE
        }

        fun hasValidPriPhone(setErrorMessage: Boolean): Boolean = hasValidPhoneNumber(leadInfoBinding?.phonePrimary, setErrorMessage)

        fun hasValidAltPhone(setErrorMessage: Boolean): Boolean = hasValidPhoneNumber(leadInfoBinding?.phoneSecondary, setErrorMessage)

        /**
         * A blank or missing email returns false without an error message.
         */
        fun hasValidEmail(setErrorMessage: Boolean): Boolean {
            val emailText = leadInfoBinding?.email?.text?.takeUnless { it.isBlank() }
            if (emailText == null) return false
            return TextUtilities.isValidEmail(emailText.toString()).also {
                if (!it && setErrorMessage) {
                    trackValidation("leadInfoFragmentInvalidEmail")
                    leadInfoBinding?.email?.error = getString(R.string.invalid_email_error)
                }
            }
        }

        /**
         * Without a lead or with blank text, the result is false and no error is set. Otherwise
         * the number is checked against the lead address's alpha-2 country code.
         */
        private fun hasValidPhoneNumber(
            field: EditText?,
            setErrorMessage: Boolean,
        ): Boolean {
            val lead = sharedViewModel.lead ?: return false

            return field?.text?.takeIf { it.isNotBlank() }?.let {
                val countryCode: String = lead.address.countryCodeAlpha2
                TextUtilities
                    .isValidPhoneNumber(
                        it,
                        countryCode,
                    ).also {
                        if (!it && setErrorMessage) {
                            trackValidation("leadInfoFragmentInvalidPhone")
                            field.error = getString(R.string.invalid_phone_number_error)
                        }
                    }
            } ?: false
        }

        /**
         * True when the key is listed directly, or appears in one of the either-or groups. For
         * example, with street1 plus a group of phonePrimary and email, "email" is true and "city"
         * is false.
         */
        fun isRequiredField(requiredFieldKey: String): Boolean {
            if (qualificationFeatureIsNull) {
                return false
            }

            val requiredFields: MutableList<Any?>? =
                leadInfoBinding
                    ?.qualificationFeatureContainer
                    ?.requiredFields

            requiredFields
                ?.let {
                    if (!it.contains(requiredFieldKey)) {
                        val optionalFields = requiredFields.filterIsInstance<List<*>>()
                        if (optionalFields.isEmpty()) return false
                        return optionalFields.any { optionalField ->
                            optionalField.contains(requiredFieldKey)
                        }
                    } else {
                        return true
                    }
                }
            return false
        }

        fun enableOrDisableEmail() {
            leadInfoBinding
                ?.actionButtonInclude
                ?.let {
                    enableOrDisableButton(it.btnEmail, hasValidEmail(false))
                }
        }

        /**
         * The button is shown only when the lead address can build a turn-by-turn intent.
         */
        fun enableOrDisableNavigation() {
            val lead = sharedViewModel.lead ?: return
            val hasNavigationIntent = lead.address?.turnByTurnNavigationIntent() != null
            leadInfoBinding
                ?.actionButtonInclude
                ?.let {
                    enableOrDisableButton(it.btnNavigate, hasNavigationIntent)
                }
        }

        /**
         * The check runs in the fragment's lifecycle scope, so it is cancelled when the fragment
         * is destroyed.
         */
        fun checkValidPostalCode() {
            lifecycleScope.launch {
                checkValidPostalCodeSuspend(
                    fragment = this@LeadInfoFragment,
                    leadInfoHelper = this@LeadInfoHelper,
                )
            }
        }

        /**
         * A blank or missing field is invalid. Otherwise the text is checked against the shared
         * model's country code.
         */
        suspend fun hasValidPostalCode(): Boolean {
            val postal =
                postalCodeField
                    ?.text
                    ?.toString()
                    ?.takeIf { it.isNotBlank() }
                    ?: return false
            return AddressUtils.isValidPostalCode(postal, sharedViewModel.countryCode)
        }

        fun checkValidState() {
            lifecycleScope.launch {
                checkValidStateSuspend(
                    fragment = this@LeadInfoFragment,
                    leadInfoHelper = this@LeadInfoHelper,
                )
            }
        }

        /**
         * Same rule as hasValidPostalCode: a blank field is invalid, and any other text is checked
         * for the shared model's country code.
         */
        suspend fun hasValidState(): Boolean {
            val state =
                stateField
                    ?.text
                    ?.toString()
                    ?.takeIf { it.isNotBlank() }
                    ?: return false

            return AddressUtils.isValidState(state, sharedViewModel.countryCode)
        }

        /**
         * True when any of the five address parts has text. A missing address counts as empty.
         */
        fun hasAddress() =
            with(sharedViewModel.lead?.address) {
                !(
                    this?.street1.isNullOrBlank() &&
                        this?.street2.isNullOrBlank() &&
                        this?.city.isNullOrBlank() &&
                        this?.state.isNullOrBlank() &&
                        this?.postalCode.isNullOrBlank()
                )
            }
    }

    companion object {
        /**
         * Bundle key for the lead id that is saved in onSaveInstanceState and read back in
         * onCreate.
         */
        private const val STATE_LEAD = "saved_state_lead"
        const val TAG = "LeadInfoFragment"

        /**
         * Takes no arguments, since the lead is read from the activity-scoped view model.
         */
        @JvmStatic
        fun newInstance(): LeadInfoFragment = LeadInfoFragment()
    }
}
