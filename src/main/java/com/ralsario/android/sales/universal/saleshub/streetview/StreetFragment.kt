/*
 * Drives a street-by-street canvassing screen. The user picks or locates a street address, and the
 * matching leads are loaded through the owned and shared lead filters. They are shown sorted by
 * house number, either in one sequence or split into even and odd sides behind marker rows. An
 * editor panel lets the user step or type a house or unit number, and PlaceholderHelper then
 * either moves the selection to an existing lead or inserts a single placeholder row at its sorted
 * position; choosing a status or editing turns that row into a lead. The inner helpers share the
 * fragment's streetData, binding, adapter and selectedCountry. DataLoader snapshots the selection,
 * open notes row and expanded appointments before each reload so onDataReady can restore them, and
 * instance state saves the same values.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.circularreveal.CircularRevealCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.common.annotations.VisibleForTesting
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentStreetViewBinding
import com.ralsario.android.sales.universal.databinding.LayoutStreetViewEditorBinding
import com.ralsario.android.sales.universal.databinding.StreetViewStreetSelectionBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAddressDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.extensions.LeadAddressData
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ScreenFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.util.AddressUtils
import com.ralsario.android.util.AlphanumComparator
import com.ralsario.android.util.CountryCodes
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.PermissionsUtils
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.ThreadUtils
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.extensions.city
import com.ralsario.android.util.extensions.countryCodeAlpha3
import com.ralsario.android.util.extensions.fullWidth
import com.ralsario.android.util.extensions.fullWidthString
import com.ralsario.android.util.extensions.getLongHashSet
import com.ralsario.android.util.extensions.makeInvisible
import com.ralsario.android.util.extensions.makeVisible
import com.ralsario.android.util.extensions.postalCodeNonNull
import com.ralsario.android.util.extensions.putLongHashSet
import com.ralsario.android.util.extensions.state
import com.ralsario.android.util.extensions.streetName
import com.ralsario.android.util.extensions.tintifyDrawablesWithRes
import com.ralsario.android.widget.ButtonContainer
import com.tubb.smrv.SwipeHorizontalMenuLayout
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.greendao.query.Join
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.util.Log

/**
 * Back presses are consumed in two stages: an open editor is closed first, then an open street
 * selector, and only when neither is open does onBackPress return false so navigation continues.
 */
class StreetFragment :
    ScreenFragment(),
    TopLevelNavFragment.OnBackPressListener {
    /**
     * The lazy value is computed once and kept, including a null result, so the first read must
     * happen once the fragment has a context. The adapter reports row events to adapterHelper,
     * which holds every click and notes handler.
     */
    @VisibleForTesting
    val adapter: StreetViewAdapter? by lazy(LazyThreadSafetyMode.NONE) { context?.let { StreetViewAdapter(it).apply { listener = adapterHelper } } }
    /**
     * Assigned in onViewCreated; bringSelectionIntoView dereferences it, so scrolling before the
     * view exists would throw.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Filled by ObjectGraph injection at the start of onCreate; LocationHelper registers one-shot
     * address listeners on it.
     */
    @Inject
    lateinit var locationManager: LocationManager

    /**
     * Holds the one-shot goto values restored from instance state, so it must exist before the
     * view loads any data.
     */
    @VisibleForTesting
    val dataLoader by lazy(LazyThreadSafetyMode.NONE) { DataLoader() }
    /**
     * Helpers are lazy with LazyThreadSafetyMode.NONE, which skips locking, so they are meant to
     * be first touched from the main thread.
     */
    private val listViewHelper by lazy(LazyThreadSafetyMode.NONE) { ListViewHelper() }
    /**
     * EditorHelper reads preferenceHelper when it is constructed, so creating it also creates the
     * SharedPreferences wrapper.
     */
    private val editorHelper by lazy(LazyThreadSafetyMode.NONE) { EditorHelper() }
    internal val placeholderHelper by lazy(LazyThreadSafetyMode.NONE) { PlaceholderHelper() }
    internal val leadHelper by lazy(LazyThreadSafetyMode.NONE) { LeadHelper() }

    @VisibleForTesting
    val adapterHelper by lazy(LazyThreadSafetyMode.NONE) { AdapterHelper() }
    private val locationHelper by lazy(LazyThreadSafetyMode.NONE) { LocationHelper() }
    internal val streetSelectionHelper by lazy(LazyThreadSafetyMode.NONE) { StreetSelectionHelper() }
    /**
     * Used to hop back to the main thread for snackbars posted from worker threads and for
     * replacing a placeholder row after a lead is created.
     */
    private val mainHandler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }
    /**
     * PreferenceHelper calls requireContext when constructed, so its first use must come after the
     * fragment is attached, as it does in onCreate and in EditorHelper's initialiser.
     */
    private val preferenceHelper by lazy(LazyThreadSafetyMode.NONE) { PreferenceHelper() }

    /**
     * Scoped to the activity, so the lead written here is still available to LeadDetailFragment
     * after it is pushed.
     */
    private val sharedViewModel: MainActivityViewModel by activityViewModels()

    // Data
    @VisibleForTesting
    lateinit var streetData: StreetData
    /**
     * Country chosen in the spinner, which picks the address layout, the postal code filters and
     * whether the state field is shown. While the form is being edited it can differ from
     * streetData.country until the user saves.
     */
    private var selectedCountry: String = Application.getGlobalCache().company.getCountryCode()

    /**
     * Null outside the view's lifetime; every helper that touches views returns early when it is
     * null.
     */
    internal var binding: FragmentStreetViewBinding? = null

    /**
     * Cached lookups of views inside the inflated address layout; clearAddressFieldRefs drops them
     * whenever that layout is replaced.
     */
    private var countrySpinnerView: Spinner? = null
    private var textEnterStreetView: TextInputEditText? = null
    private var textEnterCityView: TextInputEditText? = null
    private var textEnterStateView: TextInputEditText? = null
    private var textEnterPostalCodeView: TextInputEditText? = null
    /**
     * Layout resource currently inflated into the address container, with 0 meaning none.
     * onDestroyView resets it so the next view always inflates a fresh layout.
     */
    private var addressResId: Int = 0
    /**
     * Cached pattern built from the current prefix and suffix fields; setting it to null makes
     * street2PrefixSuffixRegex rebuild it on next use.
     */
    private var street2PrefixSuffixRegex: Pattern? = null
    /**
     * Fallback split of a street2 value into text before the last run of digits, those digits, and
     * trailing non-digits. For example "Unit 4b" gives "Unit ", "4" and "b", and "A1-2" gives
     * "A1-", "2" and "".
     */
    private val street2GenericRegex = Pattern.compile("^(.*?)(\\d+)(\\D*)$")
    /**
     * Orders street2 values such as "Apt 2" before "Apt 10" when rows share a house number.
     */
    private val alphanumComparator = AlphanumComparator()

    /**
     * Injection runs before super.onCreate so injected members exist before any lifecycle work.
     * Saved state, when present, restores every one-shot reload parameter written by
     * onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes this key, so a non-null bundle is expected to
            // carry it and the non-null assertion relies on that.
            streetData = savedInstanceState.getParcelable(STATE_STREET_DATA)!!
            streetSelectionHelper.isOpen = savedInstanceState.getBoolean(STATE_STREET_SELECTOR_IS_OPEN)
            // When the bundle lacks a mode, the stored preference is used, matching the initial
            // value of EditorHelper.mode.
            editorHelper.mode = savedInstanceState.getInt(STATE_PARTITION_MODE, preferenceHelper.partitionModePreference)
            editorHelper.isHouseNumber = savedInstanceState.getBoolean(IS_HOUSE_NUMBER_KEY)

            dataLoader.gotoStreetNumberOnLoad = savedInstanceState.getInt(STATE_ON_LOAD_GOTO_STREET_NUMBER, NO_HOUSE_NUMBER)
            // The bundle stores NO_HOUSE_NUMBER for "no suite", which is turned back into null
            // here so reselectSelection passes no suite to onStreetNumber.
            dataLoader.gotoSuiteNumberOnLoad = savedInstanceState.getInt(SATE_ON_LOAD_GOTO_SUITE_NUMBER, NO_HOUSE_NUMBER).takeIf { it != NO_HOUSE_NUMBER }
            dataLoader.gotoLeadIdOnLoad = savedInstanceState.getLong(STATE_ON_LOAD_GOTO_LEAD_ID, NO_LEAD_ID)
            dataLoader.openEditorOnLoad = savedInstanceState.getBoolean(STATE_ON_LOAD_OPEN_EDITOR)
            dataLoader.openNotesEditorOnLoad = savedInstanceState.getInt(STATE_ON_LOAD_OPEN_NOTES_EDITOR)
            dataLoader.openAppointmentsOnLoad = savedInstanceState.getLongHashSet(STATE_ON_LOAD_OPEN_APPOINTMENTS)
        } else {
            // First start shows no street: four blank fields and the company's country code, so
            // isEmpty drives the empty view without the "no leads" text.
            streetData = StreetData("", "", "", "", Application.getGlobalCache().company.getCountryCode())
        }
    }

    /**
     * The binding is kept in a field so the helpers can reach views; onDestroyView clears it
     * again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentStreetViewBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * Order matters here: the address layout is inflated before the spinner selection is set, the
     * editor and selector are wired before the toggles are clicked, and data loading comes last so
     * every listener it triggers already exists.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Registration is paired with the unregister call in onDestroyView, so events are only
        // received while a view exists.
        EventBus.getInstance().register(this)

        binding?.run {
            // Setup RecyclerView
            updateAddressLayout(streetSelectionIncl, animate = false)
            // The spinner is created by the inflation above, so the saved country can only be
            // selected after it.
            setCountrySpinnerSelection()

            layoutManager = LinearLayoutManager(context)
            leadsOnStreetList.setHasFixedSize(true)
            leadsOnStreetList.layoutManager = layoutManager
            leadsOnStreetList.adapter = adapter

            // Setup editor FAB behavior
            val fakeBg = transitionEditor.findViewById<View>(R.id.fake_bg)
            fakeBg.layoutParams = fakeBg.layoutParams.apply { width = 0 }
            transitionEditor.setFab(fabToggleEditor as ImageView)
            fabToggleEditor.setOnClickListener {
                trackAction("streetViewClickEditorFab")
                editorHelper.showEditor()
            }

            // Wiring needs the editor views from the binding and installs the toggle listeners
            // that the performClick calls below depend on.
            editorHelper.wireEvents()
            streetSelectionHelper.wireEvents()

            // Show selected street if previously set/user on another screen and returned
            if (savedInstanceState != null) {
                // After recreation the label would otherwise show its layout default until
                // loadData sets it.
                layoutChooseStreet.setText(streetData.streetName)
            }

            // performClick runs the toggle listeners installed by wireEvents, which set field
            // visibility and fill the editor for the restored mode.
            if (!editorHelper.isHouseNumber) {
                streetViewEditor.toggleUnits.performClick()
            } else {
                streetViewEditor.toggleHouseNum.performClick()
            }
            // The saved texts are set before the watchers are attached, so restoring them does not
            // write the preferences back or rebuild the pattern.
            streetViewEditor.street2Prefix.setText(preferenceHelper.street2Prefix)
            streetViewEditor.street2Suffix.setText(preferenceHelper.street2Suffix)
            streetViewEditor.street2Prefix.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Each keystroke persists the prefix and drops the cached pattern, which
                    // embeds it. updateStreet2 then re-places the selected row so its street2 and
                    // position follow the new text.
                    preferenceHelper.street2Prefix = s.toString()
                    street2PrefixSuffixRegex = null
                    placeholderHelper.updateStreet2()
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            streetViewEditor.street2Suffix.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Same handling as the prefix: persist, invalidate the cached pattern, and
                    // re-place the selected row.
                    preferenceHelper.street2Suffix = s.toString()
                    street2PrefixSuffixRegex = null
                    placeholderHelper.updateStreet2()
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }

        // Start things off by loading data
        dataLoader.loadData()
    }

    /**
     * Each getter returns the cached view or looks it up in the current view and caches the
     * result; it yields null when there is no view.
     */
    internal val textEnterStreet: TextInputEditText?
        get() = textEnterStreetView ?: view?.findViewById<TextInputEditText>(R.id.textEnterStreet).also { textEnterStreetView = it }
    internal val textEnterCity: TextInputEditText?
        get() = textEnterCityView ?: view?.findViewById<TextInputEditText>(R.id.textEnterCity).also { textEnterCityView = it }
    internal val textEnterState: TextInputEditText?
        get() = textEnterStateView ?: view?.findViewById<TextInputEditText>(R.id.textEnterState).also { textEnterStateView = it }
    internal val textEnterPostalCode: TextInputEditText?
        get() = textEnterPostalCodeView ?: view?.findViewById<TextInputEditText>(R.id.textEnterPostalCode).also { textEnterPostalCodeView = it }

    /**
     * Looked up the same way as the text fields, because the spinner lives inside the reinflated
     * address layout.
     */
    private val countrySpinner: Spinner?
        get() = countrySpinnerView ?: view?.findViewById<Spinner>(R.id.countrySpinner).also { countrySpinnerView = it }

    /**
     * Builds ^(prefix)(\d+?)(suffix)$ from the editor's current prefix and suffix, with digit runs
     * in either part generalised. For prefix "Apt " and an empty suffix the pattern matches "Apt
     * 12" with group 2 = "12". Group 1 and group 3 give the text around the unit number, which
     * setEditorUnitNumberPrefixSuffix copies back into the fields.
     */
    fun street2PrefixSuffixRegex(streetViewEditor: LayoutStreetViewEditorBinding): Pattern {
        if (null == street2PrefixSuffixRegex) {
            val re = StringBuilder()
            re.append("^(")
            appendToRegex(re, streetViewEditor.street2Prefix.text.toString())
            re.append(")(\\d+?)(")
            appendToRegex(re, streetViewEditor.street2Suffix.text.toString())
            re.append(")$")
            street2PrefixSuffixRegex = Pattern.compile(re.toString())
        }
        return street2PrefixSuffixRegex!!
    }

    /**
     * Copies non-digit text as quoted literals and replaces each run of digits with one lazy \d+?.
     * For example "No.1A" appends \QNo.\E, then \d+?, then \QA\E. An empty string appends nothing,
     * so that group matches only the empty string.
     */
    private fun appendToRegex(
        re: StringBuilder,
        string: String,
    ) {
        val fixed = StringBuilder()
        var wasDigit = false
        for (c in string) {
            if (c.isDigit()) {
                // Only the first digit of a run emits \d+?, so "12" and "1" both become a single
                // digit wildcard.
                if (!wasDigit) {
                    if (fixed.isNotEmpty()) {
                        re.append(Pattern.quote(fixed.toString()))
                        fixed.clear()
                    }
                    re.append("\\d+?")
                }
                wasDigit = true
            } else {
                fixed.append(c)
                wasDigit = false
            }
        }
        if (fixed.isNotEmpty()) {
            re.append(Pattern.quote(fixed.toString()))
        }
    }

    /**
     * Reapplies the address form for selectedCountry. When a layout is already present, the typed
     * values are captured first, the layout is replaced if the country needs a different one, and
     * the captured values are written into the new views.
     */
    private fun updateAddressLayout(
        binding: StreetViewStreetSelectionBinding,
        animate: Boolean,
    ) {
        // grab existing address data so it can be applied to newly inflated views
        val existing =
            if (addressResId != 0) {
                StreetData(
                    textEnterStreet?.text.toString(),
                    textEnterCity?.text.toString(),
                    textEnterState?.text.toString(),
                    textEnterPostalCode?.text.toString(),
                    selectedCountry,
                )
            } else {
                null
            }
        // Done listeners and saved values are only reapplied when new views were actually
        // inflated; otherwise the existing views keep theirs.
        if (inflateAddressViews(binding, animate)) {
            setupCountrySpinner()

            // change all address fields to use same done listener
            var idx = binding.addressContainer.childCount - 1
            while (idx >= 0) {
                val child = binding.addressContainer.getChildAt(idx)
                if (child is TextInputLayout) {
                    child.editText?.setOnEditorActionListener(DoneOnEditorActionListener())
                }
                idx--
            }

            // existing carries the already-updated selectedCountry, so setStreetFormData sees no
            // country change and does not inflate again.
            existing?.let {
                streetSelectionHelper.setStreetFormData(existing)
            }
        }
        // Filters and state visibility are applied on every call, even when the layout stayed the
        // same, because the country may have changed.
        setCountryDependentFilters()
        hideOrShowStateField()
    }

    /**
     * Returns true only when the country needs a different layout than the one inflated. "JPN"
     * gets its own address layout; every other country uses the default layout.
     */
    private fun inflateAddressViews(
        binding: StreetViewStreetSelectionBinding,
        animate: Boolean,
    ): Boolean {
        val newResId =
            when (selectedCountry) {
                "JPN" -> R.layout.street_view_street_selection_address_ja
                else -> R.layout.street_view_street_selection_address_default
            }
        if (newResId != addressResId) {
            addressResId = newResId

            // Layout transitions are installed only for animated changes and removed otherwise, so
            // the initial, non-animated inflation appears without animating.
            if (animate) {
                if (null == binding.addressContainer.layoutTransition) {
                    binding.addressContainer.layoutTransition = LayoutTransition()
                }
                if (null == binding.streetSelectionParent.layoutTransition) {
                    binding.streetSelectionParent.layoutTransition = LayoutTransition()
                }
            } else {
                if (null != binding.addressContainer.layoutTransition) {
                    binding.addressContainer.layoutTransition = null
                }
                if (null != binding.streetSelectionParent.layoutTransition) {
                    binding.streetSelectionParent.layoutTransition = null
                }
            }

            // Cached field references are cleared before inflating so the getters find the new
            // views instead of the removed ones.
            binding.addressContainer.removeAllViews()
            clearAddressFieldRefs()
            layoutInflater.inflate(newResId, binding.addressContainer)
            return true
        }
        return false
    }

    private fun clearAddressFieldRefs() {
        textEnterStreetView = null
        textEnterCityView = null
        textEnterStateView = null
        textEnterPostalCodeView = null
        countrySpinnerView = null
    }

    /**
     * The state field is hidden through its parent view, so the whole input row disappears for
     * countries without states.
     */
    private fun hideOrShowStateField() {
        val stateParent = textEnterState?.parent as? View
        if (AddressUtils.countryHasState(selectedCountry)) {
            stateParent?.isVisible = true
        } else {
            // if country has no state, set state text to empty to avoid invisibly
            // matching only leads with a state populated.
            textEnterState?.setText("")
            stateParent?.isVisible = false
        }
    }

    /**
     * Fills the spinner with ISO alpha-3 codes. Choosing a different code reinflates the address
     * layout with animation; reselecting the current code does nothing, which also stops
     * programmatic selections from looping.
     */
    private fun setupCountrySpinner() {
        val context = this.context ?: return
        val binding = this.binding ?: return
        val countryCodes = CountryCodes.alpha3()
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, countryCodes)
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        countrySpinner?.adapter = adapter
        countrySpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    val selected = parent.getItemAtPosition(position) as String
                    if (selected != selectedCountry) {
                        selectedCountry = selected
                        updateAddressLayout(binding.streetSelectionIncl, animate = true)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
    }

    /**
     * The lookup is by string, so selectedCountry must be one of the alpha-3 codes in the
     * spinner's adapter.
     */
    private fun setCountrySpinnerSelection() {
        val adapter = countrySpinner?.adapter as? ArrayAdapter<String>
        if (null != adapter) {
            val position = adapter.getPosition(selectedCountry)
            countrySpinner?.setSelection(position, false)
        }
    }

    /**
     * Postal code input filters depend on the country, so they are refreshed whenever the country
     * changes.
     */
    private fun setCountryDependentFilters() {
        textEnterPostalCode?.filters = AddressUtils.getPostalCodeFilters(selectedCountry)
    }

    /**
     * Saves the street, the open states and what to reselect on recreation. When a lead is
     * selected its id is saved and both numbers are stored as NO_HOUSE_NUMBER. When a placeholder
     * is selected the lead id is NO_LEAD_ID and its house and suite numbers are saved, so
     * reselectSelection rebuilds the placeholder.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_STREET_DATA, streetData)
        outState.putBoolean(STATE_STREET_SELECTOR_IS_OPEN, streetSelectionHelper.isOpen)
        outState.putBoolean(STATE_ON_LOAD_OPEN_EDITOR, editorHelper.isEditorOpen())
        val selType = adapter?.getSelectedData()?.data
        val selLead = if (selType is StreetViewLead) selType else null
        val selId = selLead?.leadDatabaseId ?: NO_LEAD_ID
        outState.putLong(STATE_ON_LOAD_GOTO_LEAD_ID, selId)
        outState.putInt(
            STATE_ON_LOAD_GOTO_STREET_NUMBER,
            if (selId != NO_LEAD_ID) {
                NO_HOUSE_NUMBER
            } else {
                adapterHelper.getCurrentlySelectedHouseNumber() ?: NO_HOUSE_NUMBER
            },
        )
        outState.putInt(
            SATE_ON_LOAD_GOTO_SUITE_NUMBER,
            if (selId != NO_LEAD_ID) {
                NO_HOUSE_NUMBER
            } else {
                adapterHelper.getCurrentlySelectedSuiteNumber() ?: NO_HOUSE_NUMBER
            },
        )
        // The adapter's notes-editing position is stored raw; NO_POSITION means no notes row is
        // open.
        outState.putInt(
            STATE_ON_LOAD_OPEN_NOTES_EDITOR,
            adapter?.getEditingNotesPosition() ?: NO_POSITION,
        )
        outState.putInt(STATE_PARTITION_MODE, editorHelper.mode)
        outState.putLongHashSet(STATE_ON_LOAD_OPEN_APPOINTMENTS, getOpenAppointments())
        outState.putBoolean(IS_HOUSE_NUMBER_KEY, editorHelper.isHouseNumber)
    }

    /**
     * The selection is snapshotted into dataLoader while the adapter, which outlives the view,
     * still holds it, so the next view's load can return to it. addressResId is reset so the next
     * view inflates its own address layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getInstance().unregister(this)

        dataLoader.saveCurrentParametersForReload()

        addressResId = 0
        binding = null
    }

    override fun onBackPress(): Boolean {
        if (editorHelper.isEditorOpen()) {
            editorHelper.hideEditor()
            return true
        }
        if (streetSelectionHelper.isOpen) {
            streetSelectionHelper.hideMenu()
            return true
        }
        return false
    }

    /**
     * Collects the database ids of leads whose appointment area is expanded, or an empty set when
     * there is no adapter.
     */
    private fun getOpenAppointments() =
        adapter?.getAdapterData()
            ?.mapNotNullTo(HashSet()) {
                if (it is StreetViewLead && it.shouldShowAppointment) {
                    it.leadDatabaseId
                } else {
                    null
                }
            }
            ?: hashSetOf()

    /**
     * Open appointments are snapshotted before leaving so the reload on return expands the same
     * rows. The lead reaches the detail screen through the activity-scoped view model.
     */
    internal fun openLeadDetailFragment(lead: Lead) {
        dataLoader.openAppointmentsOnLoad = getOpenAppointments()

        sharedViewModel.lead = lead
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(LeadDetailFragment.newInstance())
    }

    /**
     * Calls from other threads re-post themselves to the main handler. The snackbar is shown only
     * when the activity is a MainActivity exposing a snackbar view; otherwise nothing is shown.
     */
    internal fun showSnackbar(
        @StringRes msg: Int,
    ) {
        if (!ThreadUtils.isMainThread()) {
            mainHandler.post {
                showSnackbar(msg)
            }
        } else {
            lifecycleActivity?.let { activity ->
                (activity as? MainActivity)?.snackbarView?.let {
                    Snackbar.make(it, msg, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Reacts only to the request code passed by fetchCurrentLocationOrAskForPermissions and
        // only when the first result is a grant, in which case the location lookup is retried.
        if (requestCode == 233 &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            locationHelper.fetchCurrentLocationOrAskForPermissions()
        }
    }

    /**
     * Runs on the main thread. The current selection is saved before reloading, and deleted leads
     * are passed on so loadLeads removes them from the results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChanged(event: SyncEvents.LeadsChangedEvent) {
        dataLoader.saveCurrentParametersForReload()
        dataLoader.loadData(deletedLeads = event.deletedLeads)
    }

    /**
     * Filter changes reload the list while keeping the current selection, open notes and
     * appointments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredOwnedLeadsEvent(event: FilterEvents.UpToDateFilteredOwnedLeads) {
        dataLoader.saveCurrentParametersForReload()
        dataLoader.loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredSharedLeadsEvent(event: FilterEvents.UpToDateFilteredSharedLeads) {
        dataLoader.saveCurrentParametersForReload()
        dataLoader.loadData()
    }

    /**
     * Runs on an IO thread. The change event, carrying the loaded lead, is posted before the deep
     * delete, so the reload it triggers removes that lead from its query results even if the
     * delete has not finished.
     */
    private fun deleteLead(id: Long) {
        Single
            .fromCallable {
                val lead = Application.getDaoSession().leadDao.load(id)
                EventBus.getInstance().post(SyncEvents.LeadsChangedEvent.ofDeletedLead(lead))
                lead.deleteDeepSync()
            }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Builds the first address line for a new lead in the country's order. Defaults give "12 Main
     * St", NOR gives "Main St 12", ESP gives "Main St, 12". JPN joins name and number with a dash
     * and, under a Japanese device language, writes the number in full-width digits.
     */
    private fun formatStreet1(
        placeholder: StreetViewPlaceholder,
        country: String,
    ) = when (country) {
        "NOR" -> placeholder.streetName + " " + placeholder.houseNumber
        "JPN" ->
            if (Locale.getDefault().language.equals(Locale.JAPANESE.language)) {
                placeholder.streetName + "−" + placeholder.houseNumber.fullWidthString()
            } else {
                placeholder.streetName + "−" + placeholder.houseNumber
            }
        "ESP" -> placeholder.streetName + ", " + placeholder.houseNumber
        else -> placeholder.houseNumber.toString() + " " + placeholder.streetName
    }

    /**
     * Concatenates the editor's prefix, the unit number and the suffix. For example prefix "Apt ",
     * unit "4" and an empty suffix give "Apt 4"; under a Japanese device language the digits
     * become full-width.
     */
    private fun formatStreet2(
        streetViewEditor: LayoutStreetViewEditorBinding,
        unitNum: String,
    ): String {
        val fullWidth =
            if (Locale.getDefault().language.equals(Locale.JAPANESE.language)) {
                unitNum.fullWidth()
            } else {
                unitNum
            }
        return streetViewEditor.street2Prefix.text.toString() + fullWidth + streetViewEditor.street2Suffix.text.toString()
    }

    /**
     * Markers and other row types have no house number and return null, which the search helpers
     * treat as rows to step over.
     */
    private fun houseNumberOrNull(data: StreetAdapterData): Int? =
        when (data) {
            is StreetViewPlaceholder -> data.houseNumber
            is StreetViewLead -> data.houseNumber
            else -> null
        }

    /**
     * A lead's suite number is not stored, so it is parsed out of street2 by getSuiteNumber.
     */
    private fun suiteNumberOrNull(data: StreetAdapterData): Int? =
        when (data) {
            is StreetViewPlaceholder -> data.suiteNumber
            is StreetViewLead -> getSuiteNumber(data)
            else -> null
        }

    /**
     * Placeholders are reformatted from the current prefix and suffix, so their street2 follows
     * edits to those fields, while leads keep their stored text. Without a view every row yields
     * "".
     */
    private fun street2(data: StreetAdapterData): String =
        binding?.let {
            when (data) {
                is StreetViewPlaceholder -> {
                    val streetViewEditor = it.streetViewEditor
                    formatStreet2(streetViewEditor, data.suiteNumber.toString())
                }
                is StreetViewLead -> data.street2
                else -> ""
            }
        }
            ?: ""

    /**
     * Tries the configured prefix/suffix pattern first and falls back to the generic pattern,
     * returning group 2 as the suite. With prefix "Apt ", "Apt 7" gives 7 from the first pattern
     * and "Suite 7B" gives 7 from the fallback. Returns NO_HOUSE_NUMBER when neither matches or
     * there is no view.
     */
    fun getSuiteNumber(lead: StreetViewLead): Int {
        binding?.let {
            val streetViewEditor = it.streetViewEditor
            var matcher = street2PrefixSuffixRegex(streetViewEditor).matcher(lead.street2)
            var matched = matcher.find()
            if (!matched) {
                matcher = street2GenericRegex.matcher(lead.street2)
                matched = matcher.find()
            }
            if (matched) {
                return matcher.group(2)?.toInt() ?: NO_HOUSE_NUMBER
            }
            return NO_HOUSE_NUMBER
        }
        return NO_HOUSE_NUMBER
    }

    /**
     * Wraps a private SharedPreferences file. Setters write with apply, which saves in the
     * background, and the getters fall back to MODE_DEFAULT, PREFIX_DEFAULT and an empty suffix.
     */
    private inner class PreferenceHelper {
        private val sharedPreferences = requireContext().getSharedPreferences(PREFS_NAME, 0)

        var partitionModePreference: Int
            set(pref) = sharedPreferences.edit().putInt(PREF_PARTITION_MODE, pref).apply()
            get() = sharedPreferences.getInt(PREF_PARTITION_MODE, MODE_DEFAULT)

        var street2Prefix: String
            get() = sharedPreferences.getString(PREF_STREET_2_PREFIX, PREFIX_DEFAULT)!!
            set(value) = sharedPreferences.edit().putString(PREF_STREET_2_PREFIX, value).apply()

        var street2Suffix: String
            get() = sharedPreferences.getString(PREF_STREET_2_SUFFIX, "")!!
            set(value) = sharedPreferences.edit().putString(PREF_STREET_2_SUFFIX, value).apply()
    }

    /**
     * Controls the street selection popup that overlays the chosen-street label. isOpen is the
     * flag that showMenu and hideMenu check, and it is saved in instance state.
     */
    internal inner class StreetSelectionHelper {
        @VisibleForTesting
        var isOpen: Boolean = false

        /**
         * Installs the location, label, save and cancel click handlers. A popup restored as open
         * is reopened without animation.
         */
        fun wireEvents() {
            binding?.run {
                streetSelectionIncl.textCurrentLocationSelection.tintifyDrawablesWithRes(R.color.street_view_editor_location)

                streetSelectionIncl.textCurrentLocationSelection.setOnClickListener {
                    locationHelper.fetchCurrentLocationOrAskForPermissions()
                }

                layoutChooseStreet.setOnClickListener {
                    trackAction("streetViewClickChooseStreet")
                    onShowMenu()
                }

                streetSelectionIncl.buttonSave.setOnClickListener {
                    trackAction("streetViewSaveStreetSelection")
                    useStreetInputIfValidAndDifferent()
                }

                streetSelectionIncl.buttonCancel.setOnClickListener {
                    trackAction("streetViewCancelStreetSelection")
                    onCancel()
                }
            }

            // if menu was open, we should restore state of menu, hide/reset fields,
            // clear focus, etc.
            if (isOpen) {
                // showMenu returns at once when isOpen is already true, so the flag is cleared
                // first to let it reopen the popup.
                isOpen = false
                showMenu(false)
            }
        }

        /**
         * Replacing the street goes through loadData, which also rewrites the form and label from
         * the new streetData.
         */
        fun loadStreetData(street: StreetData) {
            dataLoader.loadData(street)

            binding?.let {
                val popupLayout = it.streetSelectionIncl.layoutStreetSelectPopup
                if (popupLayout != null) {
                    KeyboardUtils.forceCloseKeyboard(popupLayout)
                }
            }
        }

        /**
         * Opens the popup with a circular reveal centred on the label's middle. The radius is the
         * distance from that centre to the popup's far corner: a 200×40 label and a 400×300 popup
         * give cx 100, cy 20 and hypot(300, 280) ≈ 410. It also closes the editor so the two
         * panels never overlap.
         */
        fun showMenu(animation: Boolean = true) {
            if (isOpen) return

            isOpen = true

            with(binding ?: return) {
                val layoutEnterStreetData = streetSelectionIncl.layoutStreetSelectPopup

                val cx = layoutChooseStreet.width / 2f
                val cy = layoutChooseStreet.height / 2f
                val finalRadius =
                    Math
                        .hypot(
                            layoutEnterStreetData.width - cx.toDouble(),
                            layoutEnterStreetData.height - cy.toDouble(),
                        ).toFloat()

                // The popup is made visible before the reveal starts, so the non-animated path
                // leaves it shown as well.
                layoutEnterStreetData.makeVisible()
                if (animation) {
                    val anim =
                        CircularRevealCompat.createCircularReveal(
                            layoutEnterStreetData,
                            cx,
                            cy,
                            0f,
                            finalRadius,
                        )
                    anim.addListener(CircularRevealCompat.createCircularRevealListener(layoutEnterStreetData))
                    anim.start()
                }
                layoutChooseStreet.makeInvisible()
                editorHelper.hideEditor()
            }
        }

        /**
         * Plays the reveal in reverse and, when the animation ends, hides the popup, shows the
         * label again and runs onComplete. isOpen is cleared first, so further calls during the
         * animation return at once.
         */
        fun hideMenu(onComplete: (() -> Unit)? = null) {
            if (!isOpen) return

            isOpen = false

            clearAddressFieldErrors()

            with(binding ?: return) {
                val streetSelectionIncl = streetSelectionIncl

                val cx = layoutChooseStreet.width / 2f
                val cy = layoutChooseStreet.height / 2f
                val initRadius =
                    Math
                        .hypot(
                            streetSelectionIncl.layoutStreetSelectPopup.width - cx.toDouble(),
                            streetSelectionIncl.layoutStreetSelectPopup.height - cy.toDouble(),
                        ).toFloat()
                streetSelectionIncl.layoutStreetSelectPopup.makeVisible()
                val anim =
                    CircularRevealCompat.createCircularReveal(
                        streetSelectionIncl.layoutStreetSelectPopup,
                        cx,
                        cy,
                        initRadius,
                        0f,
                    )
                anim.addListener(CircularRevealCompat.createCircularRevealListener(streetSelectionIncl.layoutStreetSelectPopup))
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        streetSelectionIncl.layoutStreetSelectPopup.makeInvisible()
                        layoutChooseStreet.makeVisible()
                        onComplete?.invoke()
                    }
                })
                anim.start()
            }
        }

        /**
         * Errors left from an earlier attempt are cleared so a reopened form starts without them.
         */
        private fun clearAddressFieldErrors() {
            textEnterStreet?.error = null
            textEnterCity?.error = null
            textEnterState?.error = null
            textEnterPostalCode?.error = null
        }

        /**
         * Taps arriving while the fragment is not resumed are ignored.
         */
        private fun onShowMenu() {
            if (!isResumed) return

            editorHelper.hideEditor()
            showMenu()
        }

        /**
         * The form is rewritten only after the close animation ends, so the fields go back to the
         * current street out of sight.
         */
        private fun onCancel() {
            if (!isResumed) return

            // restore the form to the currently selected street
            hideMenu { setStreetFormData(streetData) }
        }

        /**
         * Reads the form into a StreetData. An empty form leaves the popup open; the same street
         * as the current one just closes it without reloading; a different street is loaded and
         * then the popup closes.
         */
        private fun useStreetInputIfValidAndDifferent() {
            if (!isResumed) return

            // 1. Grab current stuff
            val countryCode = (countrySpinner?.selectedItem as String)
            val postalCode = (textEnterPostalCode?.text?.toString()?.trim() ?: "")
            val streetName = (textEnterStreet?.text.toString().trim())
            val city = (textEnterCity?.text.toString().trim())
            // NB: state field is hidden for countries without states, and we set field text to ""
            // when unknown, so this is always actually a blank "" when there is no state.
            val state = (textEnterState?.text.toString().trim())
            val streetData = StreetData(streetName, city, state, postalCode, countryCode)

            lifecycleScope.launch {
                if (streetData.isEmpty()) {
                    return@launch
                }
                if (streetData != this@StreetFragment.streetData) {
                    loadStreetData(streetData)
                }
                hideMenu()
            }
        }

        /**
         * Writes a StreetData into the form and label. The text fields are set first. If the
         * country differs, updateAddressLayout then captures those texts, inflates the other
         * layout and writes them into the new views, and only then is the spinner selection set.
         */
        fun setStreetFormData(street: StreetData) {
            val binding = this@StreetFragment.binding ?: return

            textEnterStreet?.setText(street.streetName)
            textEnterCity?.setText(street.city)
            textEnterState?.setText(street.state)
            textEnterPostalCode?.setText(street.postalCode)

            if (selectedCountry != street.country) {
                // the update is separate because, if the countries differ,
                // we need to update the layout and have inflated the appropriate views
                // before setting spinner selection...
                selectedCountry = street.country
                updateAddressLayout(binding.streetSelectionIncl, animate = false)
            } else {
                selectedCountry = street.country
            }
            setCountrySpinnerSelection()

            // present street name to user
            if (street.streetName == "") {
                binding.layoutChooseStreet.also {
                    it.setText(R.string.street_view_choose_street)
                }
            } else {
                binding.layoutChooseStreet.also {
                    it.text = street.streetName
                }
            }
        }
    }

    /**
     * One pending notes save for updateNotesActor.
     */
    internal class UpdateNotes(val leadId: Long, val notes: String)

    /**
     * Receives every row event from StreetViewAdapter. Positions are adapter positions, which can
     * include a placeholder and even/odd marker rows.
     */
    @VisibleForTesting
    inner class AdapterHelper : StreetViewAdapter.Listener {
        /**
         * Actor started in GlobalScope on the IO dispatcher, so queued note saves keep running
         * after the fragment goes away. A message is skipped while the channel reports more
         * waiting, so only the latest queued note is written.
         */
        @VisibleForTesting
        internal val updateNotesActor: SendChannel<UpdateNotes> =
            GlobalScope.actor(Dispatchers.IO) {
                for (msg in channel) {
                    // drop all but the most recent, so as we type a note we lazily catch up on saves
                    if (!channel.isEmpty) continue

                    // updateLeadNotesDeepSync skips a lead that is no longer in the database.
                    Application.getDaoSession().leadDao.updateLeadNotesDeepSync(
                        msg.leadId,
                        msg.notes,
                    )
                }
            }

        // NOTE: position is in data list *plus* placeholder, if any, which may not actually
        // be at the position (i.e., when house numbers in between existing)

        override fun onCallButtonClicked(
            position: Int,
            data: StreetViewLead,
        ) {
            trackAction("streetViewCallLead")
            val dial = IntentUtils.dialIntent(data.phoneNumber)
            if (IntentUtils.checkIntent(dial)) {
                startActivity(dial)
            } else {
                showSnackbar(R.string.dial_lead_no_phone)
            }
        }

        /**
         * Same flow as calling, with an SMS intent and its own failure message.
         */
        override fun onMessageButtonClicked(
            position: Int,
            data: StreetViewLead,
        ) {
            trackAction("streetViewMessageLead")
            val dial = IntentUtils.smsIntent(data.phoneNumber)
            if (IntentUtils.checkIntent(dial)) {
                startActivity(dial)
            } else {
                showSnackbar(R.string.message_no_sms)
            }
        }

        /**
         * Asks before deleting. Confirming closes the swipe menu, removes the row locally with an
         * item animation and deletes the lead in the background. Cancelling rebinds every row,
         * which redraws the swiped row.
         */
        override fun onDeleteButtonClicked(
            position: Int,
            data: StreetViewLead,
            view: SwipeHorizontalMenuLayout,
        ) {
            trackAction("streetViewDeleteLead")
            val activity = lifecycleActivity ?: return
            AlertDialog
                .Builder(activity)
                .setMessage(R.string.should_delete_lead)
                .setPositiveButton(R.string.delete) { _, _ ->
                    view.smoothCloseMenu()

                    adapterHelper.removeItem(data)

                    deleteLead(data.leadDatabaseId)
                }.setNegativeButton(R.string.cancel) { _, _ -> adapter?.notifyDataSetChanged() }
                .create()
                .show()
        }

        /**
         * Without a default lead status nothing happens. Otherwise a lead is built from the
         * placeholder's address and opened in the detail screen.
         */
        override fun onPlaceholderEdit(
            position: Int,
            data: StreetViewPlaceholder,
        ) {
            trackAction("streetViewCreateLeadFromPlaceholder")
            // use placeholder's position/address/etc. data to create a lead and edit it
            val defaultLeadStatus = Application.getGlobalCache().defaultLeadStatus ?: return
            openLeadDetailFragment(placeholderHelper.createLeadForPlaceholderAtCurrentPosition(position, data, defaultLeadStatus))
        }

        /**
         * Selects the placeholder row and closes any open notes editor.
         */
        override fun onPlaceholderClick(
            position: Int,
            data: StreetViewPlaceholder,
        ) {
            trackAction("streetViewPlaceholderClick")
            adapterHelper.setAdapterSelection(position)
            closeNotes()
        }

        /**
         * The delay is posted on a new Handler for the main looper, so the selection runs after
         * the keyboard-close layout change.
         */
        override fun onLeadClicked(
            position: Int,
            data: StreetViewLead,
            view: EditText,
        ) {
            trackAction("streetViewLeadClick")
            // hiding notes widget collapses it, which moves and changes
            // the clicked view, messing with the ripple/clicked animation,
            // so we need to wait a bit (50ms) for that to happen.
            KeyboardUtils.forceCloseKeyboard(view)
            Handler(Looper.getMainLooper()).postDelayed({
                closeNotes()
                selectLeadData(position, data)
            }, 50)
        }

        /**
         * The stored row is only a display copy, so the full Lead is loaded on an IO thread; a
         * lead that no longer exists opens nothing.
         */
        override fun onLeadEditClicked(
            position: Int,
            data: StreetViewLead,
        ) {
            trackAction("streetViewLeadEditClick")
            selectLeadData(position, data)
            closeNotes()
            lifecycleScope.launch {
                val lead =
                    withContext(Dispatchers.IO) {
                        Application.getDaoSession().leadDao.load(data.leadDatabaseId)
                    }
                if (lead != null) {
                    openLeadDetailFragment(lead)
                }
            }
        }

        /**
         * Moves the selection to a lead and fills the editor from it. Removing the placeholder
         * shifts later rows up: a placeholder at 3 and a clicked lead at 5 leave the lead at 4.
         * House-number mode shows the house number; unit mode fills the prefix, suffix, unit and
         * house-number indicator from street2.
         */
        private fun selectLeadData(
            position: Int,
            data: StreetViewLead,
            showEditor: Boolean = true,
        ) {
            // if placeholder, blow it away before clearing selection state, so that only
            // the previous and new items will get cleared
            var newPosition = position
            val removedPosition = placeholderHelper.removePlaceholder()
            if (removedPosition != -1 && newPosition > removedPosition) {
                newPosition--
            }

            if (editorHelper.isHouseNumber) {
                editorHelper.setEditorHouseNumber(data.houseNumber)
            } else {
                editorHelper.setEditorUnitNumberPrefixSuffix(data.street2)
                editorHelper.setUnitStreetNumber(data.houseNumber.toString())
            }
            editorHelper.selectLeadStatus(data.leadStatusId)
            if (showEditor) {
                editorHelper.showEditor()
            }
            setAdapterSelection(newPosition)
        }

        /**
         * Toggles the row's appointment area, rebinds it, and selects the lead without opening the
         * editor.
         */
        override fun onAppointmentIconClicked(
            position: Int,
            data: StreetViewLead,
        ) {
            trackAction("streetViewLeadAppointmentClick")
            setItem(position, data.copy(shouldShowAppointment = !data.shouldShowAppointment))
            selectLeadData(position, data, showEditor = false)
        }

        /**
         * Tapping the icon of the row already being edited closes its notes and the keyboard.
         * Tapping another row opens that row's notes editor, which can only be open on one row at
         * a time, and closes the editor panel.
         */
        override fun onNotesIconClicked(
            position: Int,
            data: StreetViewLead,
            view: EditText,
        ) {
            trackAction("streetViewLeadNotesClick")
            if (adapter?.getEditingNotesPosition() == position) {
                KeyboardUtils.forceCloseKeyboard(view)
                closeNotes()
            } else {
                editorHelper.hideEditor()
                adapter?.setEditingNotesPosition(position)
            }
        }

        override fun onNotesChanged(
            position: Int,
            data: StreetViewLead,
            notes: String,
        ) {
            trackAction("streetViewLeadNotesEdit", mapOf("length" to notes.length))
            // we update the data directly, but do *not* notifyChange, because that would kill focus
            putItem(position, data.copy(notes = notes))

            // The notes are saved through updateNotesActor, off the main thread.
            updateLeadNotes(data.leadDatabaseId, notes)
        }

        /**
         * Same update and save as onNotesChanged, then the keyboard and notes editor are closed.
         */
        override fun onNotesDone(
            position: Int,
            data: StreetViewLead,
            notes: String,
            view: View,
        ) {
            trackAction("streetViewLeadNotesDone", mapOf("length" to notes.length))
            putItem(position, data.copy(notes = notes))

            updateLeadNotes(data.leadDatabaseId, notes)

            KeyboardUtils.forceCloseKeyboard(view)
            closeNotes()
        }

        private fun closeNotes() {
            adapter?.setEditingNotesPosition(NO_POSITION)
        }

        /**
         * Marks the position as selected in the adapter and scrolls to it.
         */
        fun setAdapterSelection(position: Int) {
            adapter?.setSelectedPosition(position)

            bringSelectionIntoView()
        }

        /**
         * Scrolls to the given position, or to the adapter's current selection when none is given.
         */
        fun bringSelectionIntoView(position: Int? = null) {
            val idx = position ?: (adapter?.getSelectedPosition() ?: NO_POSITION)
            layoutManager.scrollToPosition(idx)
        }

        /**
         * Replaces a row and notifies the adapter only when the position was in range.
         */
        fun setItem(
            position: Int,
            data: StreetAdapterData,
        ) {
            putItem(position, data)?.also { adapter?.notifyItemChanged(it) }
        }

        /**
         * Finds the row by equality, removes the first match and animates its removal; nothing
         * changes when it is not found.
         */
        fun removeItem(item: StreetViewLead) {
            val data = adapter?.getAdapterData() ?: return
            val workingList = data.toMutableList()
            val pos = workingList.indexOf(item)
            if (pos != -1) {
                workingList.removeAt(pos)
                adapter?.putAdapterData(workingList)
                adapter?.notifyItemRemoved(pos)
            }
        }

        /**
         * Writes a row into a copy of the adapter list without notifying the adapter. It returns
         * the position on success and null when there is no adapter or the position is out of
         * range, for example -1 or size.
         */
        private fun putItem(
            position: Int,
            data: StreetAdapterData,
        ): Int? {
            val workingList = adapter?.getAdapterData()?.toMutableList() ?: return null
            if (position in 0..(workingList.size - 1)) {
                workingList[position] = data
                adapter?.putAdapterData(workingList)
                return position
            }
            return null
        }

        /**
         * House number of the selected lead or placeholder, or null when nothing is selected or
         * the selection is a marker.
         */
        fun getCurrentlySelectedHouseNumber(): Int? {
            val data = adapter?.getSelectedData()?.data ?: return null
            return houseNumberOrNull(data)
        }

        /**
         * Suite number of the selected row; for a lead it is parsed from street2, so a lead
         * without a matching unit yields NO_HOUSE_NUMBER.
         */
        fun getCurrentlySelectedSuiteNumber(): Int? {
            val data = adapter?.getSelectedData()?.data ?: return null
            return suiteNumberOrNull(data)
        }

        /**
         * send may suspend until the actor takes the message, so it runs in its own coroutine and
         * never blocks the UI thread.
         */
        private fun updateLeadNotes(
            leadId: Long,
            notes: String,
        ) {
            GlobalScope.launch {
                updateNotesActor.send(UpdateNotes(leadId, notes))
            }
        }
    }

    /**
     * Loads, sorts and displays the street's leads. Its goto and open fields are one-shot
     * parameters, filled from saved state or saveCurrentParametersForReload, used once by
     * onDataReady and then reset.
     */
    @VisibleForTesting
    inner class DataLoader {
        var gotoStreetNumberOnLoad = NO_HOUSE_NUMBER
        var gotoSuiteNumberOnLoad: Int? = null
        var openAppointmentsOnLoad: Set<Long>? = null
        var openEditorOnLoad = false

        /**
         * True until the first loadData call with a non-empty street, so that call keeps the
         * parameters restored in onCreate instead of overwriting them.
         */
        private var initialLoad = true

        var gotoLeadIdOnLoad = NO_LEAD_ID

        var openNotesEditorOnLoad = NO_POSITION

        /**
         * Orders by house number, then by street2 with the alphanumeric comparator. Two leads at
         * 12 with "Apt 10" and "Apt 2" sort as "Apt 2", "Apt 10".
         */
        private val houseNumberSort =
            Comparator<StreetViewLead> { a, b ->
                val d = a.houseNumber - b.houseNumber
                if (d == 0) {
                    alphanumComparator.compare(a.street2, b.street2)
                } else {
                    d
                }
            }

        /**
         * Loads leads for the current street, replacing it with [newStreetData] if given.
         *
         * @see onDataReady
         */
        fun loadData(
            newStreetData: StreetData? = null,
            deletedLeads: Set<Lead>? = null,
        ) {
            // Forward-propagate new street data
            if (null != newStreetData) {
                // Every later step, including the database query, reads streetData, so the new
                // street must be set first.
                streetData = newStreetData
            }

            // present fetched street name to user
            if (streetData.streetName.isEmpty()) {
                binding?.layoutChooseStreet?.setText(R.string.street_view_choose_street)
            } else {
                binding?.layoutChooseStreet?.text = streetData.streetName
            }

            // With no street there is nothing to query. onDataReady(null) shows the empty view
            // without the "no leads" message because streetData is empty.
            if (streetData.isEmpty()) {
                onDataReady(null)
                return
            }

            // don't save on first call or programmatic load, as either would produce
            // stale/invalid saved goto parameters
            if (newStreetData == null && !initialLoad) {
                saveCurrentParametersForReload()
            }
            // Cleared only when a real query follows, so an empty first call does not use up the
            // restored parameters.
            initialLoad = false

            // in case this reload came from a change in leads list which originates within
            // street selection helper, like if the change was a lead edit...
            streetSelectionHelper.setStreetFormData(streetData)

            // We call onDataReady on the main thread
            viewLifecycleOwner.lifecycleScope.launch {
                // Runs in the view's lifecycle scope, so a load still running when the view is
                // destroyed is cancelled and never touches a missing binding. The query itself
                // switches to the IO dispatcher inside loadLeads.
                val (context, leads) = loadLeadsWithContext(deletedLeads)
                // The pipeline converts to rows, drops house number 0, re-expands saved
                // appointments, sorts or partitions by mode, and then displays on the main thread.
                onDataReady(partitionDataInCurrentMode(restoreOpenAppointments(createLeads(context, leads))))
            }
        }

        /**
         * Loads leads from the database and returns them paired with the application context.
         */
        internal suspend fun loadLeadsWithContext(deletedLeads: Set<Lead>?): Pair<Context, List<Lead>> {
            // The application context is used so converting rows does not depend on the fragment
            // still being attached.
            val context = Application.getInstance().applicationContext
            val leads = loadLeads(deletedLeads ?: emptySet())
            return Pair(context, leads)
        }

        /**
         * Converts a list of Lead objects to StreetViewLead objects using the provided context.
         * Filters out leads with zero house numbers.
         *
         * @param context The application context
         * @param leads Raw list of lead database entities
         * @return List of processed StreetViewLead objects or maybe empty list
         **/
        internal fun createLeads(
            context: Context?,
            leads: List<Lead>,
        ): List<StreetViewLead> {
            // A missing context or an empty list gives an empty list. Leads whose house number is
            // 0, the same value as NO_HOUSE_NUMBER, are dropped and never shown.
            if (null == context || leads.isEmpty()) {
                return emptyList()
            }
            return leads
                .map { StreetViewLead.fromLead(context, it) }
                .filter { it.houseNumber != 0 }
        }

        /**
         * Restores the appointment view state for leads based on stored appointments.
         *
         * @param leads List of StreetViewLead objects to process
         * @return New list with updated appointment states or original list if no openAppointments
         */
        internal fun restoreOpenAppointments(leads: List<StreetViewLead>): List<StreetViewLead> {
            // Leads whose ids were saved as expanded get shouldShowAppointment set; all others are
            // returned unchanged.
            val appts = openAppointmentsOnLoad
            if (appts.isNullOrEmpty()) {
                return leads
            }
            return leads.map { ld ->
                if (appts.contains(ld.leadDatabaseId)) {
                    ld.copy(shouldShowAppointment = true)
                } else {
                    ld
                }
            }
        }

        /**
         * Unlike onSaveInstanceState, both the lead id and the house and suite numbers are
         * recorded. reselectSelection tries the lead id first and only uses the numbers when no
         * lead was selected.
         */
        fun saveCurrentParametersForReload() {
            // save currently selected parameters to scroll/load to equivalent lead or placeholder
            val selType = adapter?.getSelectedData()?.data
            val selLead = if (selType is StreetViewLead) selType else null
            gotoLeadIdOnLoad = selLead?.leadDatabaseId ?: NO_LEAD_ID
            gotoStreetNumberOnLoad = adapterHelper.getCurrentlySelectedHouseNumber() ?: NO_HOUSE_NUMBER
            gotoSuiteNumberOnLoad = adapterHelper.getCurrentlySelectedSuiteNumber()
            openNotesEditorOnLoad = adapter?.getEditingNotesPosition() ?: NO_POSITION
            openAppointmentsOnLoad = getOpenAppointments()
        }

        /**
         * Runs on the IO dispatcher. Each enabled filter's query is joined to LeadAddress for the
         * current street and listed. The two lists are merged without duplicates, the deleted
         * leads are subtracted, and streetData.matchingStreet narrows the result.
         */
        suspend fun loadLeads(deletedLeads: Set<Lead>): List<Lead> =
            withContext(Dispatchers.IO) {
                val filterManager = FilterManagerFragment.getInstance().filterManager
                val ownedLeadsFilter = filterManager.ownedLeadsFilter
                val sharedLeadsFilter = filterManager.sharedLeadsFilter

                // A disabled filter contributes no leads, so switching both off leaves the street
                // empty.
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

        /**
         * Adds a join to LeadAddress restricted to the street's city and country, plus state and
         * postal code when they are filled in. City and state use LIKE, which SQLite matches
         * case-insensitively for ASCII letters; country uses eq.
         */
        internal fun joinLeadAddress(leadsQb: QueryBuilder<Lead>) {
            leadsQb.join(LeadDao.Properties.LeadLeadAddressId, LeadAddress::class.java)
                .apply {
                    // if state is empty, the user selected a country without a state, which
                    // means any address with a state should be included...
                    if (streetData.state.isNotBlank()) {
                        where(LeadAddressDao.Properties.State.like(streetData.state))
                    }
                    // similarly, postal code is sometimes blank, and here we should include
                    // those which are blank.
                    if (streetData.postalCode.isNotBlank()) {
                        where(postalCodeWhereCondition(this))
                    }

                    where(
                        LeadAddressDao.Properties.City.like(streetData.city),
                        LeadAddressDao.Properties.Country.eq(streetData.country),
                    )
                }
        }

        /**
         * For JPN, the postal code's digits are matched either as typed or with any one character
         * after the third digit, so "123-4567" matches stored "1234567" and "123-4567" through
         * "123_4567". Fewer than three digits, and other countries, fall back to an exact match of
         * the text as entered.
         */
        private fun postalCodeWhereCondition(leadJoin: Join<Lead, LeadAddress>): WhereCondition =
            if (streetData.country == "JPN") {
                TextUtilities.removeNonDigits(streetData.postalCode)
                    .takeIf { it.length >= 3 }
                    ?.let {
                        val longPostcode = StringBuilder(it).insert(3, "_").toString()
                        leadJoin.or(
                            LeadAddressDao.Properties.PostalCode.eq(it),
                            LeadAddressDao.Properties.PostalCode.like(longPostcode),
                        )
                    }
                    ?: LeadAddressDao.Properties.PostalCode.eq(streetData.postalCode)
            } else {
                LeadAddressDao.Properties.PostalCode.eq(streetData.postalCode)
            }

        /**
         * Partitions data according to even/odd mode
         */
        internal fun partitionDataInCurrentMode(data: List<StreetAdapterData>): List<StreetAdapterData> {
            // An empty list is returned unchanged, so an empty street never gets even/odd marker
            // rows.
            if (data.isNotEmpty()) {
                return if (editorHelper.mode == MODE_EVEN_ODD) {
                    partitionToEvenOdd(data)
                } else {
                    partitionToSequential(data)
                }
            }
            return data
        }

        /**
         * Only leads are kept, sorted, and split by parity behind two markers, even first. For
         * example [3, 4, 7, 10] becomes [even marker, 4, 10, odd marker, 3, 7]. Placeholders are
         * dropped, which is why reselectSelection recreates one after a reload.
         */
        private fun partitionToEvenOdd(data: List<StreetAdapterData>): List<StreetAdapterData> {
            val leadsOnly = data.mapNotNull { it as? StreetViewLead }
            val sortedLeads = leadsOnly.sortedWith(houseNumberSort)
            val even = sortedLeads.filter { it.houseNumber % 2 == 0 }
            val odd = sortedLeads.filter { it.houseNumber % 2 != 0 }
            val partitioned = ArrayList<StreetAdapterData>(data.size + 2)
            partitioned.add(StreetViewEvenOddMarker(true))
            partitioned.addAll(even)
            partitioned.add(StreetViewEvenOddMarker(false))
            partitioned.addAll(odd)
            return partitioned
        }

        /**
         * Sequential mode keeps only leads, in houseNumberSort order, with no markers.
         */
        private fun partitionToSequential(data: List<StreetAdapterData>): List<StreetAdapterData> =
            data.mapNotNull { it as? StreetViewLead }.sortedWith(houseNumberSort)

        /**
         * Data load has completed and is ready for use. Must be called on main thread.
         */
        internal fun onDataReady(data: List<StreetAdapterData>?) {
            // null and an empty list both show the empty view; whether its message shows depends
            // on whether a street is chosen.
            if (null == data || data.isEmpty()) {
                listViewHelper.showEmptyView(!streetData.isEmpty())
            } else {
                listViewHelper.showRecyclerView()

                // The notes row and editor are restored only when there are rows to show.
                adapter?.setEditingNotesPosition(openNotesEditorOnLoad)

                if (openEditorOnLoad) {
                    editorHelper.toggleEditor(true)
                }
            }

            // The data must be in the adapter before reselectSelection, because the placeholder
            // logic reads and edits the adapter list.
            adapter?.putAdapterData(data)

            reselectSelection(data)

            // The parameters are used once, so a later unrelated reload does not jump back to the
            // same selection.
            resetOnLoadParameters()

            adapter?.notifyDataSetChanged()
        }

        /**
         * Restores the selection in priority order: the saved lead id, then a placeholder at the
         * saved house and suite numbers, then the previous selected index. A saved lead id that is
         * not found leaves the adapter's selection unchanged.
         */
        private fun reselectSelection(data: List<StreetAdapterData>?) {
            placeholderHelper.resetPlaceholderTracking()
            val selPos = adapter?.getSelectedPosition() ?: NO_POSITION
            if (gotoLeadIdOnLoad != NO_LEAD_ID && data != null) {
                val gotoLeadId = gotoLeadIdOnLoad
                val selectIdx =
                    data.indexOfFirst { (it as? StreetViewLead)?.let { l -> l.leadDatabaseId == gotoLeadId } ?: false }
                if (selectIdx != NO_POSITION) {
                    adapter?.putSelectedPosition(selectIdx)
                }
            } else if (gotoStreetNumberOnLoad != NO_HOUSE_NUMBER) {
                // create a placeholder at that address since we know it was the last
                // thing user edited
                placeholderHelper.onStreetNumber(gotoStreetNumberOnLoad, gotoSuiteNumberOnLoad)
            } else {
                adapter?.putSelectedPosition(selPos)
            }
        }

        private fun resetOnLoadParameters() {
            gotoStreetNumberOnLoad = NO_HOUSE_NUMBER
            gotoSuiteNumberOnLoad = null
            gotoLeadIdOnLoad = NO_LEAD_ID
            openNotesEditorOnLoad = NO_POSITION
            openEditorOnLoad = false
            openAppointmentsOnLoad = null
        }
    }

    /**
     * Switches between the lead list and the empty-street layout and keeps the editor FAB in step.
     */
    private inner class ListViewHelper {
        /**
         * When a street is chosen, the "no leads" text and the FAB stay visible so the user can
         * place the first placeholder. Without a street, the editor and FAB are hidden.
         */
        fun showEmptyView(userHasSelectedAddress: Boolean) {
            with(binding ?: return) {
                leadsOnStreetList.visibility = View.GONE
                layoutEmptyStreetView.visibility = View.VISIBLE
                textEmptyStreet.visibility = if (userHasSelectedAddress) View.VISIBLE else View.GONE
                if (userHasSelectedAddress) {
                    fabToggleEditor.show()
                } else {
                    editorHelper.hideEditor()
                    fabToggleEditor.hide()
                }
            }
        }

        /**
         * The FAB is not shown while the editor is expanded.
         */
        fun showRecyclerView() {
            with(binding ?: return) {
                leadsOnStreetList.visibility = View.VISIBLE
                layoutEmptyStreetView.visibility = View.GONE
                if (!editorHelper.isEditorOpen()) {
                    fabToggleEditor.show()
                }
            }
        }
    }

    /**
     * Owns the number editor: step buttons, the typed number and house-number indicator, the lead
     * status slider, the house/unit toggles and the partition mode radios. isHouseNumber chooses
     * whether edits move between houses or between units of one house.
     */
    internal inner class EditorHelper {
        /**
         * One watcher serves both the number field and the house-number indicator. userEdit is
         * cleared while code writes these fields, so only user typing moves the selection.
         */
        private val streetNumberTextListener = object : TextWatcher {
            var userEdit = true

            override fun afterTextChanged(editable: Editable?) {
                if (userEdit) {
                    trackAction("streetViewStreetNumberEdit")
                    // Text that is not an integer, including an empty field, is ignored.
                    val number = editable.toString().toIntOrNull() ?: return

                    if (isHouseNumber) {
                        placeholderHelper.onStreetNumber(number, null)
                    } else {
                        // In unit mode the focused field decides the meaning. With focus on the
                        // indicator the typed value is a house number; with focus on the number
                        // field it is a suite number for the indicator's house, or house 1 when
                        // the indicator is blank. Indicator "12" and typed "3" give
                        // onStreetNumber(12, 3).
                        val binding = binding ?: return
                        val hasIndicatorFocus = binding.streetViewEditor.houseNumEditorIndicator.hasFocus()
                        val hasTextFocus = binding.streetViewEditor.textStreetNumber.hasFocus()

                        when {
                            hasIndicatorFocus -> placeholderHelper.onStreetNumber(number, null)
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

        /**
         * Keeps exactly one status highlighted. The chosen status is saved on a selected lead, or
         * it turns a selected placeholder into a new lead with that status; an index outside the
         * status list or no selection does nothing.
         */
        val selectionListener = object : ButtonContainer.ButtonSliderSelectionListener {

            override fun onSelection(index: Int) {
                trackAction("streetViewLeadStatusOnSelection")
                binding?.streetViewEditor?.leadStatusSlider?.deselectAll()
                binding?.streetViewEditor?.leadStatusSlider?.select(index)

                val leadStatus = leadStatusForIndex(index) ?: return
                val selectedData = adapter?.getSelectedData() ?: return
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

            // Reselects the same index, so tapping the highlighted status cannot leave none
            // selected.
            override fun onDeselection(index: Int) {
                trackAction("streetViewLeadStatusOnDeselection")
                binding?.streetViewEditor?.leadStatusSlider?.select(index)
            }

            private fun leadStatusForIndex(index: Int): LeadStatus? {
                // Slider indices follow leadStatusesNormalOrdered, the same list selectLeadStatus
                // searches.
                return Application.getGlobalCache().leadStatusesNormalOrdered.getOrNull(index)
            }
        }

        /**
         * Starting a drag closes the editor and the street popup.
         */
        val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideEditor()
                    streetSelectionHelper.hideMenu()
                }
            }
        }
        /**
         * True for house-number mode, false for unit mode; restored from instance state and
         * applied by the toggle clicks in onViewCreated.
         */
        var isHouseNumber: Boolean = true

        /**
         * Starts from the saved preference; onCreate can replace it with the value from instance
         * state.
         */
        var mode = preferenceHelper.partitionModePreference

        /**
         * Installs every editor listener; it must run once the binding exists.
         */
        fun wireEvents() {
            val binding = this@StreetFragment.binding ?: return
            with(binding.streetViewEditor) {
                // Setup actions
                buttonNumberMinusCoarse.setOnClickListener {
                    trackAction("streetViewClickStreetMinusMinus")
                    placeholderHelper.onStreetNumberDelta(-STREET_DELTA_COARSE)
                }
                buttonNumberMinusFine.setOnClickListener {
                    trackAction("streetViewClickStreetMinus")
                    placeholderHelper.onStreetNumberDelta(-STREET_DELTA_FINE)
                }
                buttonNumberPlusFine.setOnClickListener {
                    trackAction("streetViewClickStreetPlus")
                    placeholderHelper.onStreetNumberDelta(STREET_DELTA_FINE)
                }
                buttonNumberPlusCoarse.setOnClickListener {
                    trackAction("streetViewClickStreetPlusPlus")
                    placeholderHelper.onStreetNumberDelta(STREET_DELTA_COARSE)
                }

                leadStatusSlider.setSelectionListener(selectionListener)

                textStreetNumber.addTextChangedListener(streetNumberTextListener)
                binding.leadsOnStreetList.addOnScrollListener(recyclerScrollListener)

                houseNumEditorIndicator.addTextChangedListener(streetNumberTextListener)

                // House mode puts the selected house number in the number field, or 0 when none is
                // selected, and hides the indicator, prefix and suffix.
                toggleHouseNum.setOnClickListener {
                    trackAction("streetViewClickHouseNumberMode")
                    isHouseNumber = true
                    toggleUnits.isChecked = false
                    val houseNumber = adapterHelper.getCurrentlySelectedHouseNumber() ?: 0
                    setEditorHouseNumber(houseNumber)
                    // Clearing the indicator fires the shared watcher with empty text, which it
                    // ignores.
                    houseNumEditorIndicator.text.clear()
                    houseNumEditorIndicator.visibility = View.INVISIBLE
                    street2Prefix.visibility = View.INVISIBLE
                    street2Suffix.visibility = View.INVISIBLE
                }
                // Unit mode shows the indicator with the selected house number and puts the
                // selected suite number in the number field, 0 when there is none.
                toggleUnits.setOnClickListener {
                    trackAction("streetViewClickUnitNumberMode")
                    isHouseNumber = false
                    toggleHouseNum.isChecked = false
                    houseNumEditorIndicator.visibility = View.VISIBLE
                    street2Prefix.visibility = View.VISIBLE
                    street2Suffix.visibility = View.VISIBLE
                    val houseNumber = adapterHelper.getCurrentlySelectedHouseNumber()?.toString() ?: ""
                    setUnitStreetNumber(houseNumber)
                    val unitNumber = adapterHelper.getCurrentlySelectedSuiteNumber() ?: 0
                    setEditorUnitNumber(unitNumber)
                }

                // The radio is checked before its listener is attached, so restoring the mode does
                // not trigger a reload.
                if (mode == MODE_EVEN_ODD) {
                    radioPartitionModeEvenOdd.isChecked = true
                } else {
                    radioPartitionModeSequential.isChecked = true
                }
                // Only the newly checked radio acts, so switching modes reloads once.
                radioPartitionModeEvenOdd.setOnCheckedChangeListener { _, isChecked ->
                    trackAction("streetViewClickEvenOddMode")
                    if (isChecked) {
                        useMode(MODE_EVEN_ODD)
                    }
                }
                radioPartitionModeSequential.setOnCheckedChangeListener { _, isChecked ->
                    trackAction("streetViewClickSequentialMode")
                    if (isChecked) {
                        useMode(MODE_SEQUENTIAL)
                    }
                }
            }
        }

        /**
         * Expands the editor and raises the list's bottom margin by the editor's height so the
         * rows stay visible above it. Nothing happens if the editor is already open.
         */
        fun showEditor() {
            with(binding ?: return) {
                if (!transitionEditor.isFabExpanded()) {
                    transitionEditor.expandFab()
                    shrinkRecyclerView()
                }
            }
        }

        /**
         * Collapses the editor and clears the list's bottom margin; nothing happens if it is
         * already closed.
         */
        fun hideEditor() {
            with(binding ?: return) {
                if (transitionEditor.isFabExpanded()) {
                    transitionEditor.contractFab()
                    expandRecyclerView()
                }
            }
        }

        /**
         * Persists the mode and reloads, and that reload snapshots the current selection first so
         * it survives the change of ordering.
         */
        private fun useMode(mode: Int) {
            this.mode = mode
            preferenceHelper.partitionModePreference = mode
            dataLoader.loadData()
        }

        private fun shrinkRecyclerView() {
            with(binding ?: return) {
                resizeRecyclerView(streetViewEditor.layoutEditor.height)
            }
        }

        private fun expandRecyclerView() {
            resizeRecyclerView(0)
        }

        private fun resizeRecyclerView(padding: Int) {
            with(binding ?: return) {
                BottomMarginProxy(leadsOnStreetList).marginBottom = padding
            }
        }

        fun toggleEditor(show: Boolean) {
            if (show) {
                showEditor()
            } else {
                hideEditor()
            }
        }

        /**
         * False whenever there is no view.
         */
        fun isEditorOpen(): Boolean {
            binding?.let { binding ->
                if (binding.transitionEditor.isFabExpanded()) {
                    return true
                }
            }
            return false
        }

        fun setEditorHouseNumber(streetNumber: Int) {
            // If set in response to user changing text in these views, then we need to
            // be sure *not* to get the view's onChanged event, which may set things
            // back in the adapter to previous values when the user is typing (e.g.,
            // 1234 -> 123 -> 12 -> 1 while deleting, then entering again lands on 1234
            // in the adapter due to the way placeholders come into being...)
            val binding = this@StreetFragment.binding ?: return
            // The finally block restores the flag even if setting the text throws. The text is
            // written only when it differs, and the cursor goes to its end.
            streetNumberTextListener.userEdit = false
            try {
                with(binding) {
                    with(streetViewEditor.textStreetNumber) {
                        val new = streetNumber.toString()
                        if (text.toString() != new) {
                            setText(new)
                            setSelection(new.length)
                        }
                    }
                }
            } finally {
                streetNumberTextListener.userEdit = true
            }
        }

        /**
         * Splits a lead's street2 into the prefix, unit number and suffix fields using the same
         * patterns as getSuiteNumber. "Apt 5" gives prefix "Apt ", unit "5" and an empty suffix;
         * text that matches neither pattern shows unit "0". Writing the prefix or suffix fields
         * still fires their own watchers, which persist them and call updateStreet2.
         */
        fun setEditorUnitNumberPrefixSuffix(street2: String) {
            val binding = this@StreetFragment.binding ?: return
            val streetViewEditor = binding.streetViewEditor
            streetNumberTextListener.userEdit = false
            try {
                var unitNumber = "0"
                var matcher = street2PrefixSuffixRegex(streetViewEditor).matcher(street2)
                var matched = matcher.find()
                if (!matched) {
                    matcher = street2GenericRegex.matcher(street2)
                    matched = matcher.find()
                }
                if (matched) {
                    with(streetViewEditor.street2Prefix) {
                        val new = matcher.group(1)
                        if (text.toString() != new) {
                            setText(new)
                        }
                    }
                    with(streetViewEditor.street2Suffix) {
                        val new = matcher.group(3)
                        if (text.toString() != new) {
                            setText(new)
                        }
                    }
                    unitNumber = matcher.group(2)!!
                }
                with(streetViewEditor.textStreetNumber) {
                    if (text.toString() != unitNumber) {
                        setText(unitNumber)
                        setSelection(unitNumber.length)
                    }
                }
            } finally {
                streetNumberTextListener.userEdit = true
            }
        }

        /**
         * Writes a suite number into the number field with the watcher suppressed.
         */
        fun setEditorUnitNumber(suiteNumber: Int) {
            streetNumberTextListener.userEdit = false
            binding?.let {
                try {
                    val streetViewEditor = it.streetViewEditor
                    with(streetViewEditor.textStreetNumber) {
                        val new = suiteNumber.toString()
                        if (text.toString() != new) {
                            setText(new)
                            setSelection(new.length)
                        }
                    }
                } finally {
                    streetNumberTextListener.userEdit = true
                }
            }
        }

        /**
         * Writes the house number into the indicator with the watcher suppressed.
         */
        fun setUnitStreetNumber(streetNumber: String) {
            streetNumberTextListener.userEdit = false
            try {
                val indicator = binding?.streetViewEditor?.houseNumEditorIndicator ?: return
                if (indicator.text.toString() != streetNumber) {
                    indicator.setText(streetNumber)
                }
            } finally {
                streetNumberTextListener.userEdit = true
            }
        }

        /**
         * A null or unknown status id leaves the slider with nothing selected.
         */
        fun selectLeadStatus(leadStatusId: String?) {
            val pos =
                if (null == leadStatusId) {
                    -1
                } else {
                    val statuses = Application.getGlobalCache().leadStatusesNormalOrdered
                    statuses.indexOfFirst { it.statusId == leadStatusId }
                }
            with(binding) {
                this?.streetViewEditor?.leadStatusSlider?.deselectAll()
                if (pos != -1) {
                    this?.streetViewEditor?.leadStatusSlider?.select(pos)
                }
            }
        }
    }

    /**
     * Loads the lead on the Default dispatcher, applies the status through modifyStatus, rebuilds
     * its row and replaces it at the same position on the main thread. A lead missing from the
     * database or a detached fragment stops the update.
     */
    internal inner class LeadHelper {
        fun setLeadStatus(position: Int, leadData: StreetViewLead, leadStatus: LeadStatus) {
            lifecycleScope.launch(Dispatchers.Default) {
                val daoSession = Application.getDaoSession()
                val lead: Lead = daoSession.leadDao.load(leadData.leadDatabaseId) ?: return@launch
                lead.modifyStatus(leadStatus)
                val context = context ?: return@launch
                val newLeadData = StreetViewLead.fromLead(context, lead)
                withContext(Dispatchers.Main) { adapterHelper.setItem(position, newLeadData) }
            }
        }
    }

    /**
     * Search window for a house number: the start index, the inclusive bounds, and the walk
     * direction of +1 or -1.
     */
    private data class Partition(
        val searchFrom: Int,
        val start: Int,
        val end: Int,
        val direction: Int,
    )

    internal inner class PlaceholderHelper {
        /**
         * Used to track position at all times and blow away without needing to search
         * any list. Note that the position of a placeholder can be elsewhere in the real
         * list than this position, if the placeholder house number insertion is based
         * on its neighbors.
         */
        private var placeholderPosition = NO_POSITION

        /**
         * Forget state about any previously created placeholder.
         */
        @Synchronized
        fun resetPlaceholderTracking() {
            placeholderPosition = NO_POSITION
        }

        /**
         * When user chooses a lead to edit and that lead exists elsewhere in the list
         * than the placeholder, reset tracking state and remove it.
         */
        @Synchronized
        fun removePlaceholder(): Int {
            // Returns the index the placeholder was removed from, or NO_POSITION when none is
            // tracked, so callers can shift later indices down by one.
            val placeholderPosition = this.placeholderPosition
            if (placeholderPosition == NO_POSITION) {
                return placeholderPosition
            }

            resetPlaceholderTracking()

            val workingList = adapter?.getAdapterData()?.toMutableList() ?: return placeholderPosition

            workingList.removeAt(placeholderPosition)
            adapter?.notifyItemRemoved(placeholderPosition)

            adapter?.setAdapterData(workingList)
            // shift selected item back if it was at or after the placeholder
            val selPos = adapter?.getSelectedPosition() ?: NO_POSITION
            if (selPos >= placeholderPosition) {
                adapter?.putSelectedPosition(selPos - 1)
                adapter?.notifyItemChanged(selPos + 1)
            }
            return placeholderPosition
        }

        /**
         * Delta must be -1, -2, 1, or 2 and will adjust the address portion of a placeholder
         * or lead being edited by that amount.
         */
        @Synchronized
        fun onStreetNumberDelta(delta: Int) {
            // The sign of delta gives the walk direction; a zero delta does nothing.
            val direction =
                when {
                    delta < 0 -> -1
                    delta > 0 -> 1
                    else -> return
                }
            val data = adapter?.getSelectedData()?.data
            // The new number never goes below 1: a placeholder at 1 stepped by -2 stays at 1. In
            // unit mode the suite is stepped instead and the house number is kept; with nothing
            // selected the target is 1.
            val newHouseNumber =
                when (data) {
                    is StreetViewPlaceholder ->
                        if (editorHelper.isHouseNumber) {
                            ((data.houseNumber + delta).coerceAtLeast(1))
                        } else {
                            ((data.suiteNumber?.plus(delta))?.coerceAtLeast(1) ?: 1)
                        }
                    is StreetViewLead ->
                        if (editorHelper.isHouseNumber) {
                            ((data.houseNumber + delta).coerceAtLeast(1))
                        } else {
                            (getSuiteNumber(data) + delta).coerceAtLeast(1)
                        }
                    else -> 1
                }
            // In unit mode with no selected lead or placeholder nothing is placed.
            if (editorHelper.isHouseNumber) {
                moveToOrPlaceStreetNumber(newHouseNumber, null, direction)
            } else if (data is StreetViewLead) {
                moveToOrPlaceStreetNumber(data.houseNumber, newHouseNumber, direction)
            } else if (data is StreetViewPlaceholder) {
                moveToOrPlaceStreetNumber(data.houseNumber, newHouseNumber, direction)
            }
        }

        /**
         * Re-places the selected row with the same numbers after the prefix or suffix changes. A
         * direction of 0 works because the first probe compares the selected row with itself and
         * returns an Update at its own index.
         */
        fun updateStreet2() {
            val data = adapter?.getSelectedData()?.data
            if (data is StreetViewLead) {
                moveToOrPlaceStreetNumber(data.houseNumber, getSuiteNumber(data), 0)
            } else if (data is StreetViewPlaceholder) {
                moveToOrPlaceStreetNumber(data.houseNumber, data.suiteNumber, 0)
            }
        }

        /**
         * Moves to [streetNumber] if it exists, or places a placeholder for it. Direction is
         * used to move around other existing numbers.
         */
        @Synchronized
        fun onStreetNumber(
            streetNumber: Int,
            suiteNumber: Int?,
        ) {
            // The walk direction comes from comparing the target with the current selection.
            // Selected 10 and typed 14 give +1, typed 6 gives -1. The same house with no suite
            // returns at once; the same house with suite 3 against selected suite 5 gives -1.
            val seldata = adapter?.getSelectedData()?.data
            val selStreetNumber = seldata?.let { houseNumberOrNull(it) } ?: 0
            val selSuiteNumber = if (seldata != null) suiteNumberOrNull(seldata) else null
            val dir =
                if (selStreetNumber == streetNumber) {
                    if (suiteNumber == null) {
                        return
                    }
                    if (suiteNumber >= (selSuiteNumber ?: 0)) 1 else -1
                } else {
                    if (streetNumber >= selStreetNumber) 1 else -1
                }
            moveToOrPlaceStreetNumber(streetNumber, suiteNumber, dir)
        }

        /**
         * Removes the tracked placeholder and shifts a later target index down by one. A
         * placeholder at 2 and Insert(5) give Insert(4).
         */
        private fun removePlaceholderIfPresent(
            workingList: MutableList<StreetAdapterData>,
            placeholderPosition: Int,
            idx: IndexAction,
        ): IndexAction {
            resetPlaceholderTracking()
            var adjusted = idx
            if (placeholderPosition != NO_POSITION) {
                workingList.removeAt(placeholderPosition)
                adapter?.notifyItemRemoved(placeholderPosition)
                if (idx.pos > placeholderPosition) {
                    // just removed, so idx is off by 1
                    adjusted = idx.copy(idx.pos - 1)
                }
            }
            return adjusted
        }

        /**
         * Inserts a new placeholder for the current street at pos and records it as the tracked
         * one. street2 is built only when a suite number is given.
         */
        private fun insertPlaceholder(
            workingList: MutableList<StreetAdapterData>,
            streetNumber: Int,
            suiteNumber: Int?,
            pos: Int,
        ) {
            val street2 =
                suiteNumber?.let {
                    binding?.streetViewEditor?.let {
                        formatStreet2(it, suiteNumber.toString())
                    }
                } ?: ""
            val placeholder =
                StreetViewPlaceholder(
                    streetNumber,
                    streetData.streetName,
                    suiteNumber,
                    street2,
                    streetData.country,
                )
            placeholderPosition = pos
            workingList.add(
                placeholderPosition,
                placeholder,
            )
            adapter?.notifyItemInserted(placeholderPosition)

            // adjust selected item for the new placeholder
            val selectedPosition = adapter?.getSelectedPosition() ?: NO_POSITION
            if (selectedPosition >= pos) {
                adapter?.putSelectedPosition(selectedPosition - 1)
                adapter?.notifyItemChanged(selectedPosition + 1)
            }
        }

        /**
         * Rewrites the placeholder's house number and street2 in place and reselects it; an
         * unchanged copy causes no update.
         */
        private fun updatePlaceholder(
            workingList: MutableList<StreetAdapterData>,
            placeholder: StreetViewPlaceholder,
            streetNumber: Int,
            suiteNumber: Int?,
            placeholderPosition: Int,
        ) {
            val street2 =
                suiteNumber?.let {
                    binding?.streetViewEditor?.let {
                        formatStreet2(it, suiteNumber.toString())
                    }
                } ?: ""
            val updated = placeholder.copy(streetNumber, street2 = street2)
            if (updated != placeholder) {
                // update existing placeholder to new house number/unit number
                this.placeholderPosition = placeholderPosition
                workingList[placeholderPosition] = updated

                // rebind it, since the position for selection marking did not change
                adapter?.setSelectedPosition(placeholderPosition)
                adapter?.notifyItemChanged(this.placeholderPosition)
            }
        }

        /**
         * Mirrors the target in the editor: the house number in house mode, the suite in unit mode
         * (0 when null), and the status of an existing lead, or none for a placeholder.
         */
        private fun updateEditorInfo(
            streetNumber: Int,
            suiteNumber: Int?,
            leadStatusId: String?,
        ) {
            if (editorHelper.isHouseNumber) {
                editorHelper.setEditorHouseNumber(streetNumber)
            } else {
                editorHelper.setEditorUnitNumber(suiteNumber ?: 0)
            }
            editorHelper.selectLeadStatus(leadStatusId)
        }

        /**
         * Clamps an index into the list; an empty list gives 0.
         */
        private fun findPartitionBound(
            list: List<StreetAdapterData>,
            index: Int,
        ): Int = index.coerceAtMost(list.size - 1).coerceAtLeast(0)

        /**
         * In even/odd mode the even side runs from the even marker to the odd marker and the odd
         * side from the odd marker to the end. For [E, 4, 10, O, 3, 7] the even range is 0..3 and
         * the odd range is 3..5. When the selection lies outside the chosen range, the search
         * starts at its beginning and walks forward. Sequential mode searches the whole list from
         * the selection.
         */
        private fun findPartitionForHouseNumber(
            data: List<StreetAdapterData>,
            houseNumber: Int,
            selectedAdapterPosition: Int,
            direction: Int,
        ): Partition {
            if (editorHelper.mode == MODE_EVEN_ODD) {
                val evenStartIdx = data.indexOfFirst { it is StreetViewEvenOddMarker && it.isEven }
                val oddStartIdx = data.indexOfFirst { it is StreetViewEvenOddMarker && !it.isEven }
                return (
                    if (houseNumber % 2 == 0) {
                        // even
                        val start = findPartitionBound(data, if (evenStartIdx == -1) 0 else evenStartIdx)
                        val end = findPartitionBound(data, if (oddStartIdx == -1) data.size - 1 else oddStartIdx)
                        Partition(
                            selectedAdapterPosition,
                            findPartitionBound(data, start),
                            findPartitionBound(data, end),
                            direction,
                        )
                    } else {
                        // odd
                        val start = findPartitionBound(data, if (oddStartIdx == -1) data.size - 1 else oddStartIdx)
                        val end = findPartitionBound(data, data.size - 1)
                        Partition(
                            selectedAdapterPosition,
                            findPartitionBound(data, start),
                            findPartitionBound(data, end),
                            direction,
                        )
                    }
                ).let {
                    // if current selected address not within range of partition, set search
                    // to front of partition
                    if (selectedAdapterPosition in it.start..it.end) {
                        it
                    } else {
                        it.copy(searchFrom = it.start, direction = 1)
                    }
                }
            } else {
                return Partition(
                    selectedAdapterPosition,
                    0,
                    data.size - 1,
                    direction,
                )
            }
        }

        /**
         * Moves to [nextHouseNumber] if it exists, or places a placeholder for it. Direction is
         * used to move around other existing numbers.
         */
        @Synchronized
        private fun moveToOrPlaceStreetNumber(
            nextHouseNumber: Int,
            nextSuiteNumber: Int?,
            direction: Int,
        ) {
            // Central step for every move. It either selects an existing row with the target
            // number or places a single placeholder at its sorted position, then updates the
            // editor and scrolls there.
            listViewHelper.showRecyclerView()

            val placeholderPos = placeholderPosition
            val data = adapter?.getAdapterData()
            val workingList = data?.toMutableList()
            val selectedPosition = adapter?.getSelectedData()?.position ?: NO_POSITION
            val selType = adapter?.getSelectedData()?.data
            val selectedHouseNumber = selType?.let { houseNumberOrNull(it) } ?: 0
            val unimbuedStreet2 = selType?.let { street2(it) } ?: ""
            val selectedStreet2 = unimbuedStreet2
            val nextStreet2 =
                nextSuiteNumber?.let {
                    binding?.streetViewEditor?.let {
                        formatStreet2(it, nextSuiteNumber.toString())
                    }
                } ?: ""
            // The list is rebuilt from scratch when it is empty, or in even/odd mode when it holds
            // only the two markers and the placeholder.
            if (workingList.isNullOrEmpty() ||
                (editorHelper.mode == MODE_EVEN_ODD && placeholderPos != NO_POSITION && workingList.size == 3)
            ) {
                // in all these cases, start from scratch
                val ph =
                    StreetViewPlaceholder(
                        nextHouseNumber,
                        streetData.streetName,
                        nextSuiteNumber,
                        nextStreet2,
                        streetData.country,
                    )
                // In even/odd mode the placeholder goes under its side's marker: 8 gives [E, ph,
                // O] at position 1, and 7 gives [E, O, ph] at position 2.
                val (newPlaceholderPos, newList) =
                    if (editorHelper.mode == MODE_EVEN_ODD) {
                        val list = ArrayList<StreetAdapterData>(3)
                        // even
                        val isEven = (nextHouseNumber % 2) == 0
                        list.add(StreetViewEvenOddMarker(true))
                        var pos = 0
                        if (isEven) {
                            list.add(ph)
                            pos = list.size - 1
                        }
                        list.add(StreetViewEvenOddMarker(false))
                        if (nextHouseNumber % 2 == 1) {
                            list.add(ph)
                            pos = list.size - 1
                        }
                        Pair(pos, list)
                    } else {
                        Pair(0, listOf(ph))
                    }
                placeholderPosition = newPlaceholderPos
                adapter?.putAdapterData(newList)
                adapter?.putSelectedPosition(newPlaceholderPos)
                adapter?.notifyDataSetChanged()

                updateEditorInfo(nextHouseNumber, nextSuiteNumber, null)
            } else {
                // The partition can replace both the start index and the direction.
                val (searchFrom, start, end, direction) =
                    findPartitionForHouseNumber(
                        workingList,
                        nextHouseNumber,
                        selectedAdapterPosition = selectedPosition,
                        direction,
                    )
                // housenum editor -> getHouseNumberIndex
                var idx =
                    if (editorHelper.isHouseNumber) {
                        // House-number mode compares house numbers only; unit mode compares house
                        // number and then street2.
                        getHouseNumberIndex(workingList, start, end, searchFrom, direction, selectedHouseNumber, nextHouseNumber)
                    } else {
                        // unit number editor
                        getUnitNumberIndex(
                            workingList,
                            start,
                            end,
                            searchFrom,
                            direction,
                            HouseUnitCmp(selectedHouseNumber, selectedStreet2),
                            HouseUnitCmp(nextHouseNumber, nextStreet2),
                        )
                    }

                // found can be a lead, the placeholder or a marker row.
                val found = workingList.getOrNull(idx.pos)

                // An Update on an existing lead drops the placeholder and shows that lead's
                // values. An Update on the placeholder rewrites it in place. An Update landing on
                // any other row is treated like an Insert.
                if (idx is Update) {
                    if (found is StreetViewLead) {
                        idx = removePlaceholderIfPresent(workingList, placeholderPos, idx)
                        updateEditorInfo(found.houseNumber, getSuiteNumber(found), found.leadStatusId)
                    } else if (found is StreetViewPlaceholder) {
                        updatePlaceholder(workingList, found, nextHouseNumber, nextSuiteNumber, idx.pos)
                        updateEditorInfo(nextHouseNumber, nextSuiteNumber, null)
                    } else {
                        idx = removePlaceholderIfPresent(workingList, placeholderPos, idx)

                        insertPlaceholder(workingList, nextHouseNumber, nextSuiteNumber, idx.pos)
                        updateEditorInfo(nextHouseNumber, nextSuiteNumber, null)
                    }
                } else if (idx is Insert) {
                    idx = removePlaceholderIfPresent(workingList, placeholderPos, idx)

                    insertPlaceholder(workingList, nextHouseNumber, nextSuiteNumber, idx.pos)
                    updateEditorInfo(nextHouseNumber, nextSuiteNumber, null)
                }

                // The edited copy replaces the adapter data before the selection moves to the
                // final index.
                adapter?.putAdapterData(workingList)

                adapterHelper.setAdapterSelection(idx.pos)
                adapterHelper.bringSelectionIntoView(idx.pos)
            }
        }

        /**
         * Builds a Lead from the current street and the placeholder's house number and street2,
         * using the given status. Replacing the row is posted to the main handler, so it runs
         * after the caller returns, for example after the detail screen has been pushed.
         */
        fun createLeadForPlaceholderAtCurrentPosition(
            position: Int,
            placeholder: StreetViewPlaceholder,
            defaultLeadStatus: LeadStatus,
        ): Lead {
            val leadAddressData =
                LeadAddressData(
                    formatStreet1(placeholder, streetData.country),
                    placeholder.street2,
                    streetData.city,
                    streetData.state,
                    streetData.postalCode,
                    streetData.country,
                )
            val lead =
                Lead(
                    Application.getDaoSession(),
                    defaultLeadStatus,
                    null,
                    leadAddressData,
                    null,
                    null,
                )
            mainHandler.post {
                updateLeadAtPosition(position, lead)
                adapterHelper.setAdapterSelection(position)
            }
            return lead
        }

        /**
         * The placeholder row is swapped for the new lead's row, so the placeholder is no longer
         * tracked.
         */
        private fun updateLeadAtPosition(
            position: Int,
            lead: Lead,
        ) {
            val context = this@StreetFragment.context ?: return
            val streetViewLead = StreetViewLead.fromLead(context, lead)

            adapterHelper.setItem(position, streetViewLead)

            adapterHelper.setAdapterSelection(position)

            resetPlaceholderTracking()
        }

        /**
         * Walks from [currentIndex] in [direction] to find [nextValue] in [adapterData],
         * within [startIndex]..[endIndex].
         */
        private fun getHouseNumberIndex(
            adapterData: List<StreetAdapterData>,
            startIndex: Int,
            endIndex: Int,
            currentIndex: Int,
            direction: Int,
            currentValue: Int,
            nextValue: Int,
        ): IndexAction {
            // Rows without a house number map to null and are stepped over by the walk below.
            val houseNumbers = adapterData.map { houseNumberOrNull(it) }

            // try near current position, in case only 1/2 were moved.
            var idx = currentIndex + direction
            if (idx in startIndex..endIndex) {
                houseNumbers[idx]
                    ?.let { currentValue - it }
                    ?.let {
                        if (it == 0) {
                            return Update(idx)
                        }
                        // continue searching below
                    }
            }
            // walk in direction till we find next
            while (idx in startIndex..endIndex) {
                // cmp is the target minus the row's number. Walking down, a row below the target
                // means the target goes right after it; walking up, a row above the target means
                // the target goes before it. For [2, 4, 8] with 4 selected and direction +1,
                // target 6 gives Insert(2), target 8 gives Update(2), and target 10 leaves the
                // loop.
                when (val cmp = houseNumbers[idx]?.let { nextValue - it }) {
                    null -> {
                        // continue seeking in given direction
                    }

                    else ->
                        when (direction) {
                            -1 ->
                                when {
                                    cmp == 0 -> return Update(idx)
                                    cmp > 0 -> return Insert(idx + 1)
                                    else -> {
                                        // continue seeking in given direction
                                    }
                                }
                            1 ->
                                when {
                                    cmp == 0 -> return Update(idx)
                                    cmp < 0 -> return Insert(idx)
                                    else -> {
                                        // continue seeking in given direction
                                    }
                                }
                        }
                }
                idx += direction
            }
            // either diff is nonzero and cmp is negative, or...
            // it's sequential (moving up) and thus off the end and should be added at end...
            if (direction == 1 && (houseNumbers[endIndex]?.let { nextValue - it }?.let { it > 0 } == true)) {
                return Insert(endIndex + 1)
            }
            // the lead does not exist so we should insert a placeholder *at* current position
            return Insert(startIndex.coerceAtLeast(idx.coerceAtMost(endIndex)))
        }

        /**
         * Same walk as getHouseNumberIndex, but compares (house number, street2) pairs, with
         * street2 ordered alphanumerically when the house numbers are equal. For [12 "Apt 1", 12
         * "Apt 3"] with index 0 selected, 12 "Apt 2" walking up gives Insert(1). Rows without a
         * house number, such as markers, never match and are passed over.
         */
        private fun getUnitNumberIndex(
            adapterData: List<StreetAdapterData>,
            startIndex: Int,
            endIndex: Int,
            currentIndex: Int,
            direction: Int,
            currentValue: HouseUnitCmp,
            nextValue: HouseUnitCmp,
        ): IndexAction {
            val houseUnits: List<HouseUnitCmp> = adapterData.map { HouseUnitCmp(houseNumberOrNull(it), street2(it)) }
            // try near current position, in case only 1/2 were moved.
            var idx = currentIndex + direction
            if (idx in startIndex..endIndex) {
                houseUnits[idx].run {
                    val cmp =
                        if ((currentValue.streetNumber != null) && (streetNumber != null)) {
                            if (currentValue.streetNumber != streetNumber) {
                                currentValue.streetNumber - streetNumber
                            } else {
                                alphanumComparator.compare(currentValue.street2, street2)
                            }
                        } else {
                            null
                        }
                    if (cmp == 0) {
                        return Update(idx)
                    }
                    // continue searching below
                }
            }
            // walk in direction till we find next
            while (idx in startIndex..endIndex) {
                val unit = houseUnits[idx]
                val cmp =
                    if ((nextValue.streetNumber != null) && (unit.streetNumber != null)) {
                        if (nextValue.streetNumber != unit.streetNumber) {
                            nextValue.streetNumber - unit.streetNumber
                        } else {
                            alphanumComparator.compare(nextValue.street2, unit.street2)
                        }
                    } else {
                        null
                    }

                when (direction) {
                    -1 ->
                        when {
                            cmp == 0 -> return Update(idx)
                            cmp == null -> {} // continue seeking in current reverse direction
                            cmp > 0 -> return Insert(idx + 1)
                            else -> {} // continue seeking in current reverse direction
                        }

                    1 ->
                        when {
                            cmp == 0 -> return Update(idx)
                            cmp == null -> {} // continue seeking in current forward direction
                            cmp < 0 -> return Insert(idx)
                            else -> {} // continue seeking in current forward direction
                        }
                }
                idx += direction
            }
            // either diff is nonzero and cmp is negative, or...
            // it's sequential (moving up) and thus off the end and should be added at end...

            if (direction == 1) {
                val unit = houseUnits[endIndex]
                val cmp =
                    if ((nextValue.streetNumber != null) && (unit.streetNumber != null)) {
                        if (nextValue.streetNumber != unit.streetNumber) {
                            nextValue.streetNumber - unit.streetNumber
                        } else {
                            alphanumComparator.compare(nextValue.street2, unit.street2)
                        }
                    } else {
                        null
                    }
                if (cmp != null && cmp > 0) {
                    return Insert(endIndex + 1)
                }
            }

            // the lead does not exist so we should insert a placeholder *at* current position
            return Insert(startIndex.coerceAtLeast(idx.coerceAtMost(endIndex)))
        }
    }

    /**
     * Done on the keyboard closes it and clicks Save, returning true to consume the action; any
     * other action returns false and keeps its default handling.
     */
    private inner class DoneOnEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(
            v: TextView,
            actionId: Int,
            event: KeyEvent?,
        ): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                trackAction("streetViewOnDoneImeAction")
                KeyboardUtils.forceCloseKeyboard(v)
                binding?.streetSelectionIncl?.buttonSave?.performClick()
                return true
            }
            return false
        }
    }

    internal inner class LocationHelper {
        /**
         * Converts a geocoded address for the form. The state is left blank for countries without
         * states, the same rule hideOrShowStateField applies.
         */
        fun toStreetData(address: Address): StreetData {
            val state = if (AddressUtils.countryHasState(address.countryCodeAlpha3)) address.state else ""
            return StreetData(
                address.streetName,
                address.city,
                state,
                address.postalCodeNonNull,
                address.countryCodeAlpha3,
            )
        }

        fun fetchCurrentLocationOrAskForPermissions() {
            // The request code is the one onRequestPermissionsResult checks. The lookup runs
            // immediately only when checkAndRequestPermissionsIfNeeded returns true; otherwise it
            // starts after a granted result.
            if (PermissionsUtils.checkAndRequestPermissionsIfNeeded(
                    this@StreetFragment,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    233,
                    R.string.street_view_need_location_permission,
                )
            ) {
                fetchCurrentLocation()
            }
        }

        /**
         * The listener removes itself after the first result of either kind. A found address only
         * fills the form; the street is loaded when the user taps Save.
         */
        fun fetchCurrentLocation() {
            locationManager.addLocationAddressListener(object : LocationManager.OnLocationAddressUpdatedListener {
                override fun currentAddressFound(address: Address) {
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

    companion object {
        @JvmStatic
        fun newInstance() = StreetFragment()

        private const val TAG = "StreetFragment"

        private const val PREFS_NAME = "StreetViewPref"
        private const val PREF_PARTITION_MODE = "partition_mode"

        private const val PREF_STREET_2_PREFIX = "street_2_prefix"

        /**
         * Read from the application's string resources when the companion object is first
         * initialised.
         */
        private val PREFIX_DEFAULT = Application.getInstance().getString(R.string.default_street_2_prefix)

        private const val PREF_STREET_2_SUFFIX = "street_2_suffix"

        /**
         * Stored both in preferences and in the saved bundle; every value other than MODE_EVEN_ODD
         * is handled as sequential.
         */
        private const val MODE_SEQUENTIAL = 0
        private const val MODE_EVEN_ODD = 1
        private const val MODE_DEFAULT = MODE_SEQUENTIAL

        private const val STATE_ON_LOAD_GOTO_STREET_NUMBER = "on_load_go_to_street_number"
        private const val SATE_ON_LOAD_GOTO_SUITE_NUMBER = "on_load_goto_suite_number"

        private const val STATE_ON_LOAD_GOTO_LEAD_ID = "on_load_go_to_lead_id"

        /**
         * 0 marks "no house number" in saved state and lookups, and leads whose house number is 0
         * are filtered out in createLeads.
         */
        private const val NO_HOUSE_NUMBER = 0
        private const val NO_LEAD_ID = -1L
        private const val NO_POSITION = -1

        /**
         * Step sizes for the fine and coarse buttons; onStreetNumberDelta accepts either sign.
         */
        private const val STREET_DELTA_FINE = 1
        private const val STREET_DELTA_COARSE = 2

        private const val IS_HOUSE_NUMBER_KEY = "is_house_number"
        /**
         * Has the same text as PREF_PARTITION_MODE but is only used as a key in the instance-state
         * bundle.
         */
        private const val STATE_PARTITION_MODE = "partition_mode"
        private const val STATE_STREET_DATA = "street_data_key"
        private const val STATE_STREET_SELECTOR_IS_OPEN = "street_selector_is_open_key"
        private const val STATE_ON_LOAD_OPEN_NOTES_EDITOR = "on_load_open_notes_editor"
        private const val STATE_ON_LOAD_OPEN_EDITOR = "on_load_open_editor"
        private const val STATE_ON_LOAD_OPEN_APPOINTMENTS = "on_load_open_appointments"
    }
}

/**
 * Loads the lead, sets its notes and saves it with its related entities. A lead that is no longer
 * in the database is skipped.
 */
internal fun LeadDao.updateLeadNotesDeepSync(leadId: Long, notes: String) {
    // Called from updateNotesActor on an IO thread, so the load and deep save never run on the
    // main thread.
    load(leadId)?.apply {
        modifyNotes(notes)
        updateDeepSync()
    }
}
