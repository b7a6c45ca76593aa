/*
 * Backs a screen for one lead's form. It loads the FormData row by its database key, builds the
 * FormTree off the main thread, and exposes progress, status banner, status history and one-shot
 * navigation or error signals as flows. Submitting sets the form to SENT and requests a lead sync.
 * Signing first makes sure the form and lead are synced, then steps through signState as sync
 * start and response events arrive on the main thread from the event bus. The bus registration
 * made at construction is removed in onCleared, and a helper turns a remote sign response into a
 * local status record.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.features.forms.FormQuerierImpl
import com.ralsario.android.sales.universal.features.forms.FormTree
import com.ralsario.android.sales.universal.features.forms.FormValueProvider
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormFieldValue
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.enums.FormStatus
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.services.InternetConnectivityService
import com.ralsario.android.services.datalayer.RalsaRioService
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.stateFlow
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.graphics.Color
import com.ralsario.android.services.datalayer.RemoteSignValidated

/**
 * formDataDbId is the local database key; formData.formDataId is a separate id that can still be
 * null before the form has synced.
 */
class LeadFormViewModel(formDataDbId: Long) : ViewModel() {

    @Inject
    lateinit var connectivityService: InternetConnectivityService

    @Inject
    lateinit var eventBus: EventBusWrapper

    @Inject
    lateinit var formSubmissionState: LeadFormSubmissionState

    @Inject
    lateinit var ralsaRioService: RalsaRioService

    /**
     * Property initializers run in declaration order, so injection must stay above _showProgress,
     * whose initial value reads formSubmissionState through isSubmitting.
     */
    init {
        ObjectGraph.getInjector().inject(this)
        eventBus.register(this)
    }

    /**
     * The value is null until loadForm finishes; formTree drops that null so collectors only ever
     * receive a loaded tree.
     */
    private val _formTree = stateFlow {
        emit(loadForm())
    }
    val formTree: Flow<FormTree> = _formTree.filterNotNull()

    /**
     * Reports false until the tree has loaded; remoteSigning below behaves the same way.
     */
    val hasDoc: Boolean
        get() = _formTree.value?.hasDoc ?: false

    val remoteSigning: Boolean
        get() = _formTree.value?.remoteSigning ?: false

    /**
     * The shared submission state holds this form's id only while it is visible, and it holds null
     * if formDataId has not been assigned yet.
     */
    var formVisible = false
        set(value) {
            field = value
            formSubmissionState.currentlyVisibleFormDataId = if (value) formData.formDataId else null
        }

    /**
     * Construction fails if the row is missing or if its object is not a Lead.
     */
    val formData: FormData = Application.getDaoSession().formDataDao.load(formDataDbId)
        ?: throw IllegalArgumentException("FormData not found")
    val lead: Lead = formData.`object` as? Lead
        ?: throw IllegalStateException(
            "Failed to get FormData Lead with ID ${formData.objectId}: ${formData.`object`}",
        )

    /**
     * Any field edit updates the form's modified time and marks the lead for a deep update, so the
     * next lead sync uploads the change.
     */
    val formValueProvider = FormValueProvider(
        formId = formData.formId,
        objectType = FormFieldValue.ObjectType.FORM_DATA,
        objectId = formData.id!!,
        lead = lead,
        onObjectModified = {
            formData.updateModifiedOnFieldChanged()
            lead.markNeedsUpdate(true)
            lead.updateDeepSync()
            SyncEvents.LeadsChangedEvent.ofUpdatedLead(lead)
        },
    )

    /**
     * Moves NONE → WAIT_SYNC_START in syncBeforeSign, → WAIT_SYNC_RESPONSE in onLeadSyncStart,
     * then back to NONE in onLeadSyncResponse. A response from a sync that started earlier arrives
     * while the state is still WAIT_SYNC_START, so it is ignored.
     */
    private var signState = SignState.NONE

    /**
     * Remembered so that onLeadSyncResponse can resume with the method the user picked.
     */
    private var signMethod = SignMethod.IN_PERSON

    /**
     * Starts true if the form is already SENT or is queued in syncUntilSent, so reopening the
     * screen shows a submission that is still in flight.
     */
    private val _showProgress = MutableStateFlow(isSubmitting())
    val showProgress: StateFlow<Boolean> = _showProgress

    private val _showStatusBanner = MutableStateFlow<BannerResult?>(null)
    val showStatusBanner: StateFlow<BannerResult?> = _showStatusBanner

    private val _formHistory = MutableStateFlow<List<FormStatusRecord>>(formData.statusRecords.toList())
    val formHistory: StateFlow<List<FormStatusRecord>> = _formHistory

    /**
     * With no replay, tryEmit never suspends, but a signal sent while nothing collects is lost.
     * Repeated signals collapse to the newest one.
     */
    private val _showConnectionError = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val showConnectionError: SharedFlow<Unit> = _showConnectionError

    private val _goToSignFragment = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val goToSignFragment: SharedFlow<Unit> = _goToSignFragment

    private fun isSubmitting(): Boolean {
        return formData.currentStatusRecord.status == FormStatus.SENT ||
            formSubmissionState.syncUntilSent.ids.contains(formData.formDataId)
    }

    private suspend fun loadForm(): FormTree = withContext(Dispatchers.IO) {
        // Source values are loaded against the new tree before it is published.
        FormQuerierImpl().createFormTreeFor(formData.form, lead.address.countryCodeAlpha2).also {
            formValueProvider.loadSourceValues(it)
        }
    }

    override fun onCleared() {
        eventBus.unregister(this)
        formValueProvider.onCleared()
    }

    /**
     * The status changes before refreshFormStatusRecords copies the list. A sync is requested even
     * when offline, and the connection error only informs the user.
     */
    fun submitForm() {
        _showProgress.tryEmit(true)
        formData.modifyStatus(FormStatus.SENT)
        refreshFormStatusRecords()
        LeadSyncService.requestSync(true)
        if (!connectivityService.isConnected()) {
            _showConnectionError.tryEmit(Unit)
        }
    }

    /**
     * Signs the form right away if it and its lead are already synced; otherwise
     * requests a lead sync and signs once the sync response arrives.
     */
    fun syncBeforeSign(method: SignMethod) {
        signMethod = method
        // A null formDataId means the server has no id for this form yet, and the remote sign call
        // needs one.
        if (
            formData.formDataId != null &&
            !LeadSyncService.needsSync(formData) &&
            !LeadSyncService.needsSync(lead)
        ) {
            signForm(method)
        } else {
            signState = SignState.WAIT_SYNC_START
            // The spinner stays on until onLeadSyncResponse resumes signing.
            LeadSyncService.requestSync(true)
            _showProgress.tryEmit(true)
        }
    }

    // Call AFTER modifying
    private fun refreshFormStatusRecords() {
        _formHistory.tryEmit(formData.statusRecords.toList())
    }

    private fun signForm(method: SignMethod) {
        // Any other method value does nothing, and the spinner stays as it is.
        when (method) {
            SignMethod.IN_PERSON -> {
                signFormInPerson()
            }

            SignMethod.REMOTE -> {
                signFormRemotely()
            }

            else -> Unit
        }
    }

    private fun signFormInPerson() {
        _showProgress.tryEmit(false)
        _goToSignFragment.tryEmit(Unit)
    }

    // Modifies the status record list; only called once the form and lead are synced.
    private fun signFormRemotely() {
        // Runs on IO because postRemoteSign is a blocking network call.
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                val validated = ralsaRioService.postRemoteSign(formData.formDataId)
                synchronized(formData) {
                    // The validated record is inserted at the head of the list, under a lock on
                    // formData.
                    formData.statusRecords.add(0, validated.toFormStatusRecord(formData))
                }
                LeadSyncService.requestSync(true)
                refreshFormStatusRecords()
                BannerResult(formData.currentStatusRecord)
            } catch (ex: Exception) {
                BannerResult(
                    FormStatus.ERROR.color,
                    FormStatus.ERROR.event,
                    ex.message ?: FormStatus.ERROR.description,
                )
            }
            _showStatusBanner.tryEmit(result)
            // The spinner is cleared on both success and failure.
            _showProgress.emit(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadFormDataChangedEvent(event: SyncEvents.LeadFormDataChangedEvent) {
        if (event.updatedFormData.contains(formData)) {
            formValueProvider.loadFieldValues()
            // This is skipped before the tree loads, because loadForm loads source values itself.
            _formTree.value?.let { formValueProvider.loadSourceValues(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadFormStatusRecordsCreatedEvent(event: SyncEvents.LeadFormStatusRecordsCreatedEvent) {
        // Only the first record that belongs to this form is acted on. For example, records for
        // form A, this form and this form again lead to a single refresh.
        for (record in event.createdFormStatusRecords) {
            when (record.formData) {
                formData -> {
                    // The status comes from the form's current record, not from the loop's record.
                    // SENT keeps the spinner on. Any other status ends it, and a banner appears
                    // only if a spinner was showing, so unrelated updates stay silent.
                    when (formData.currentStatusRecord.status) {
                        FormStatus.SENT -> {
                            _showProgress.tryEmit(true)
                        }

                        else -> {
                            if (showProgress.value) {
                                _showProgress.tryEmit(false)
                                _showStatusBanner.tryEmit(
                                    BannerResult(formData.currentStatusRecord),
                                )
                            }
                        }
                    }
                    refreshFormStatusRecords()
                    break
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadSyncStart(event: SyncEvents.LeadSyncStartEvent) {
        if (signState == SignState.WAIT_SYNC_START) {
            signState = SignState.WAIT_SYNC_RESPONSE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadSyncResponse(event: SyncEvents.LeadSyncResponseEvent) {
        if (signState == SignState.WAIT_SYNC_RESPONSE) {
            // If the id is still null, the state stays WAIT_SYNC_RESPONSE and another sync is
            // requested, so the next response tries again.
            if (formData.formDataId != null) {
                signState = SignState.NONE
                _showProgress.tryEmit(false)
                signForm(signMethod)
            } else {
                Log.exception(
                    IllegalStateException("Lead sync completed and form data ID is still null"),
                )
                LeadSyncService.requestSync(true)
            }
        }
    }
}

fun RemoteSignValidated.toFormStatusRecord(formData: FormData): FormStatusRecord {
    // A mismatch is only logged, and the record is still built for the given formData.
    if (leadFormDataId != formData.formDataId) {
        Log.exception(IllegalStateException("Form data IDs don't match! $leadFormDataId != ${formData.formDataId}"))
    }

    val statusRecord = FormStatusRecord()

    statusRecord.formStatusRecordId = formStatusRecordId
    statusRecord.formData = formData
    statusRecord.identifier = identifier
    statusRecord.visibleCreated = visibleCreated

    // An empty or invalid custom color is logged and stored as null instead of crashing.
    statusRecord.customColor = try {
        // A "#" is prepended, so "FF0000" parses as red. A null value becomes "#null", fails to
        // parse, and ends up as null.
        Color.parseColor("#$customColor")
    } catch (e: Exception) {
        // The logged fields identify which record carried the bad color.
        Log.e("LeadFormViewModel", "leadFormDataId $leadFormDataId identifier $identifier visibleCreated $visibleCreated")
        Log.exception(IllegalArgumentException("Invalid customColor value $customColor"))
        null
    }

    statusRecord.customEvent = customEvent
    statusRecord.customState = customState
    statusRecord.customDescription = customDescription

    return statusRecord
}
