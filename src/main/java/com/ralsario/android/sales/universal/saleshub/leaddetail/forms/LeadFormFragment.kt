/*
 * Shows one stored lead form in an editable view, with a collapsible status banner, a form-history
 * bottom sheet and toolbar actions for submitting or signing. LeadFormViewModel is keyed by the
 * form-data id passed in arguments and emits the form tree, progress, banner, history, errors and
 * navigation events. onViewCreated collects each of these against the view lifecycle, and loadForm
 * rebuilds the FormView whenever a new tree arrives. Field edits go to the view model's value
 * provider, and its values flow back into the view. Submit and sign first validate the current
 * FormView and then hand off to the view model.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dgreenhalgh.android.simpleitemdecoration.linear.EndOffsetItemDecoration
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.LENGTH_LONG
import com.google.android.material.snackbar.Snackbar.LENGTH_SHORT
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLeadFormBinding
import com.ralsario.android.sales.universal.features.forms.FieldValue
import com.ralsario.android.sales.universal.features.forms.FormSpecialValueRequestedListener
import com.ralsario.android.sales.universal.features.forms.FormTree
import com.ralsario.android.sales.universal.features.forms.FormView
import com.ralsario.android.sales.universal.features.forms.FormViewCreator
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ModalFragmentBaseClass
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.Scheduler
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.extensions.collectIn
import kotlinx.coroutines.launch
import javax.inject.Inject

class LeadFormFragment : ScreenToolbarFragment(), TopLevelNavFragment.OnBackPressListener, KeyboardUtils.SoftKeyboardToggleListener {

    @Inject
    lateinit var apiEndpoint: ApiEndpoint

    private var binding: FragmentLeadFormBinding? = null
    private var formView: FormView? = null

    private var optionsMenu: Menu? = null
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    private var isKeyboardVisible = false
    private var showHistoryOnKeyboardHide = false

    /**
     * Resolved on first use, which is when the view model factory first needs it. It throws only
     * when the fragment has no arguments bundle; Bundle.getLong returns 0 when the key is missing.
     */
    private val formDataDbId: Long by lazy {
        arguments?.getLong(ARG_FORM_DATA_DB_ID) ?: throw IllegalArgumentException("FormData DB ID required")
    }

    private lateinit var specialValueRequestedListener: FormSpecialValueRequestedListener

    internal val viewModel: LeadFormViewModel by viewModels { LeadFormViewModelFactory(formDataDbId) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything reads apiEndpoint, which is only used when navigating to
        // signing.
        ObjectGraph.getInjector().inject(this)
        setHasOptionsMenu(true)

        // When a form field asks for a special value, a SchedulerFragment is opened as a modal for
        // the lead, the date and the scheduler URL. The field's callback is attached to it so that
        // the scheduled result returns to that field. It reads viewModel.lead.id with !!, so the
        // lead must already have an id.
        specialValueRequestedListener = FormSpecialValueRequestedListener(childFragmentManager) { date, schedulerUrl, onSpecialValueReceived ->
            val leadId = viewModel.lead.id!!
            val schedulerDialog = SchedulerFragment.newInstance(leadId, date, Scheduler.SCHEDULE_FOR_PESTROUTE, schedulerUrl)
                .apply { setSpecialValueReceivedListener(onSpecialValueReceived) }
            TopLevelNavFragment.findTopLevelNavFragment(this).pushModalFragment(schedulerDialog)
        }
    }

    override fun onBackPress():Boolean {
        // While the history sheet is not hidden, back closes the sheet and is consumed. Only a
        // hidden sheet lets back pop this fragment.
        return if (bottomSheetBehavior?.state != STATE_HIDDEN) {
            bottomSheetBehavior?.state = STATE_HIDDEN
            true
        } else {
            TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        }
    }

    override fun setToolbarActive() {
        super.setToolbarActive()

        (activity as? MainActivity)?.apply {
            // The toolbar title comes from the form definition's name. The activity's up/event
            // action is routed through onBackPress, so it closes the sheet first, just as back
            // does.
            setActionBarTitle(viewModel.formData.form.name)
            setUpEventListener { onBackPress() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLeadFormBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return

        (b.appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.let {
            // custom behavior to block uncollapse if scroll is disabled
            val behavior = object : AppBarLayout.Behavior() {
                // A nested scroll starts only if the base behavior agrees, the content actually
                // overflows and a banner result is set. Without a banner, scrolling cannot pull
                // the empty app bar open.
                override fun onStartNestedScroll(
                    parent: CoordinatorLayout,
                    child: AppBarLayout,
                    directTargetChild: View,
                    target: View,
                    nestedScrollAxes: Int,
                    type: Int
                ): Boolean = super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type) && b.canScroll() && viewModel.showStatusBanner.value != null
            }.apply {
                setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        // Uses the same condition as nested scrolling, so a direct drag on the app
                        // bar cannot expand it either.
                        return b.canScroll() && viewModel.showStatusBanner.value != null
                    }
                })
            }
            it.behavior = behavior
        }

        // Dismiss only collapses the app bar; the banner's contents stay in place.
        b.dismiss.setOnClickListener { hideStatusBanner() }

        // The sheet starts hidden and is only expanded by showHistoryCard.
        bottomSheetBehavior = BottomSheetBehavior.from(b.formHistoryBottomSheet)
            .apply { state = STATE_HIDDEN }

        b.formHistoryClose.setOnClickListener {
            bottomSheetBehavior?.state = STATE_HIDDEN
        }

        val historyAdapter = FormHistoryAdapter()
        b.formHistoryRecyclerView.adapter = historyAdapter
        // Adds an end offset to the list so the last history entry is not flush with the sheet's
        // bottom edge.
        b.formHistoryRecyclerView.addItemDecoration(EndOffsetItemDecoration(resources.getDimensionPixelSize(R.dimen.form_status_rv_footer)))

        // The keyboard listener is registered here and removed in onDestroyView, matching the
        // view's lifetime.
        KeyboardUtils.addKeyboardToggleListener(activity, this)

        viewModel.formTree.collectIn(viewLifecycleOwner, ::loadForm)

        viewModel.showProgress.collectIn(viewLifecycleOwner) { isVisible ->
            if (isVisible) b.toolbar.showProgress() else b.toolbar.hideProgress()
            // The menu items' enabled state reads showProgress.value, so the menu is refreshed on
            // every progress change.
            updateOptionsMenuState()
        }

        // A null result is ignored here. Hiding the banner happens only through hideStatusBanner.
        viewModel.showStatusBanner.collectIn(viewLifecycleOwner) { result ->
            if (result != null) showStatusBanner(result)
        }

        viewModel.formHistory.collectIn(viewLifecycleOwner, historyAdapter::displayFormStatuses)

        viewModel.showConnectionError.collectIn(viewLifecycleOwner) {
            Snackbar.make(view, R.string.oops_something_wrong, LENGTH_LONG)
                .show()
        }

        viewModel.goToSignFragment.collectIn(viewLifecycleOwner) {
            // Requires the current endpoint to have a web URL; a null one throws at the !!.
            TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(
                SignFormFragment.newInstance(viewModel.formData, apiEndpoint.current.webUrl!!)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The fragment can outlive its view, so every view-bound reference is dropped here and
        // rebuilt in onViewCreated.
        KeyboardUtils.removeKeyboardToggleListener(this)
        formView = null
        bottomSheetBehavior = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The view model is told whether the form is on screen: true from onStart until onStop.
        viewModel.formVisible = true
    }

    override fun onStop() {
        super.onStop()
        viewModel.formVisible = false
    }

    private fun FragmentLeadFormBinding.canScroll(): Boolean {
        // A direction of -1 checks upward and 1 checks downward. The result is true whenever the
        // content is taller than the scroll view.
        return scrollView.canScrollVertically(-1) || scrollView.canScrollVertically(1)
    }

    /**
     * Runs for each form tree emission. It does nothing when the fragment is detached from a
     * context.
     */
    internal fun loadForm(formTree: FormTree) {
        val ctx = context ?: return

        updateOptionsMenuState()
        // Fields are created editable or read-only according to whether the lead is editable.
        val formView = FormViewCreator.createFormView(ctx, lifecycleScope, formTree, viewModel.lead.isEditable)

        formView.onSpecialValueRequestedListener = specialValueRequestedListener

        // Edits and removals are forwarded with their field id and optional source id, so the
        // value provider stores them per field and per source.
        formView.onFieldValueChangeListener = (object : FormView.OnFieldValueChangeListener {
            override fun onFieldValueChange(formView: FormView, id: String, fieldValue: FieldValue, sourceId: String?) {
                viewModel.formValueProvider.persistFieldValue(id, fieldValue, sourceId)
            }

            override fun onFieldValueRemoved(formView: FormView, id: String, sourceId: String?) {
                viewModel.formValueProvider.removeFieldValue(id, sourceId)
            }
        })

        // Stored values and source values are each pushed into this FormView as they change. Each
        // update runs in a coroutine on the fragment's lifecycleScope.
        viewModel.formValueProvider.fieldValues.observe(viewLifecycleOwner, Observer { fieldValues ->
            lifecycleScope.launch {
                formView.setDisplayedValues(fieldValues)
            }
        })

        viewModel.formValueProvider.sourceValues.observe(viewLifecycleOwner, Observer { sourceValues ->
            lifecycleScope.launch {
                formView.setDisplayedValues(sourceValues)
            }
        })

        // The container is emptied first, so only the newest FormView is shown after a reload.
        binding?.formContainer?.run {
            removeAllViews()
            addView(formView)
        }

        // This reference is kept so that verifySubmit and verifySign can validate the form
        // currently on screen.
        this.formView = formView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.lead_form, menu)
        // The menu is kept so that later progress or dialog events can update these items. It is
        // refreshed right away because progress may have been emitted before the menu existed.
        optionsMenu = menu

        updateOptionsMenuState()
    }

    internal fun updateOptionsMenuState() {
        // Only one of submit and sign is visible, depending on hasDoc. Both are disabled while
        // progress shows. For example, hasDoc=true with no progress gives a visible, enabled sign
        // item and a hidden submit item.
        optionsMenu?.findItem(R.id.form_submit)?.let { item ->
            item.isVisible = !viewModel.hasDoc
            item.isEnabled = !viewModel.showProgress.value
        }

        optionsMenu?.findItem(R.id.form_sign)?.let { item ->
            item.isVisible = viewModel.hasDoc
            item.isEnabled = !viewModel.showProgress.value
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.form_submit -> verifySubmit()
            // Preview and sign take the same validation-and-sign path.
            R.id.form_preview -> verifySign()
            R.id.form_sign -> verifySign()
            R.id.form_history -> showHistoryCard()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    internal fun showStatusBanner(result: BannerResult) {
        // The banner's color, event and description are filled in before the app bar expands, so
        // it opens already showing the new result.
        binding?.run {
            statusColor.setColorFilter(result.color)
            statusEvent.setText(result.event)
            statusDescription.setText(result.description)
            appBarLayout.setExpanded(true)
        }
    }

    internal fun hideStatusBanner() {
        binding?.appBarLayout?.setExpanded(false)
    }

    //region form history

    private fun showHistoryCard() {
        // Showing the keyboard hides the sheet (see onToggleSoftKeyboard), so the sheet is only
        // opened after the keyboard closes. For example: tap history while typing, the keyboard is
        // forced closed, the flag is set, the hide event arrives, and this method runs again with
        // the keyboard down.
        if (isKeyboardVisible) {
            KeyboardUtils.forceCloseKeyboard(view)
            showHistoryOnKeyboardHide = true
        } else {
            // Moving focus to the card keeps a field from keeping focus and bringing the keyboard
            // back.
            binding?.formHistoryCard?.requestFocus()
            bottomSheetBehavior?.state = STATE_EXPANDED
        }
    }

    override fun onToggleSoftKeyboard(isVisible: Boolean) {
        isKeyboardVisible = isVisible

        if (isVisible) {
            bottomSheetBehavior?.state = STATE_HIDDEN
        } else {
            if (showHistoryOnKeyboardHide) {
                // The flag is cleared before the re-call so that the deferred open happens only
                // once.
                showHistoryOnKeyboardHide = false
                showHistoryCard()
            }
        }
    }
    //endregion

    private fun verifySubmit() {
        lifecycleScope.launch {
            // proceeds only when a form is shown and validateAllFields() returns false
            val canProceed = formView?.validateAllFields() == false

            if (canProceed) {
                KeyboardUtils.forceCloseKeyboard(view)
                // Submit stays disabled while the confirmation dialog is open, so a second tap
                // cannot open another. The dialog's dismiss listener restores it.
                optionsMenu?.findItem(R.id.form_submit)?.isEnabled = false
                showSubmitDialog()
            } else {
                view?.let { Snackbar.make(it, R.string.fix_errors_before_submitting, LENGTH_SHORT).show() }
            }
        }
    }

    private fun showSubmitDialog() {
        // Only Confirm calls submitForm. Confirm, Cancel and outside taps all dismiss the dialog,
        // which re-evaluates the menu.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.form_submit_confirm_title)
            .setMessage(R.string.form_submit_confirm_message)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.submitForm()
            }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener { updateOptionsMenuState() }
            .show()
    }

    private fun verifySign() {
        lifecycleScope.launch {
            // proceeds only when a form is shown and validateAllFields() returns false
            val canProceed = formView?.validateAllFields() == false

            if (canProceed) {
                KeyboardUtils.forceCloseKeyboard(view)
                optionsMenu?.findItem(R.id.form_sign)?.isEnabled = false
                // When remote signing is allowed, the user chooses the method. Otherwise signing
                // proceeds in person without asking.
                if (viewModel.remoteSigning) {
                    showRemoteSignDialog()
                } else {
                    viewModel.syncBeforeSign(SignMethod.IN_PERSON)
                }
            } else {
                view?.let { Snackbar.make(it, R.string.fix_errors_before_signing, LENGTH_SHORT).show() }
            }
        }
    }

    private fun showRemoteSignDialog() {
        // In person maps to IN_PERSON, via email maps to REMOTE, and the neutral Cancel only
        // dismisses the dialog, which re-enables the sign item through updateOptionsMenuState.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.form_sign_method_title)
            .setMessage(R.string.form_sign_method_message)
            .setPositiveButton(R.string.in_person) { _, _ ->
                viewModel.syncBeforeSign(SignMethod.IN_PERSON)
            }
            .setNegativeButton(R.string.via_email) { _, _ ->
                viewModel.syncBeforeSign(SignMethod.REMOTE)
            }
            .setNeutralButton(R.string.cancel, null)
            .setOnDismissListener { updateOptionsMenuState() }
            .show()
    }

    companion object {
        private const val ARG_FORM_DATA_DB_ID = "form_data_id"

        /**
         * The id goes into the arguments bundle, which the fragment framework keeps across
         * recreation. formDataDbId is read back from there, so a recreated fragment reopens the
         * same form.
         */
        fun newInstance(formDataDbId: Long) = LeadFormFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_FORM_DATA_DB_ID, formDataDbId)
            }
        }
    }
}
