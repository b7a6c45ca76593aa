/*
 * Drives the appointment scheduler screen: it fetches the available appointment times for a chosen
 * day from one of two scheduler repositories, picked by schedulerType, and publishes them as
 * one-shot LiveEvent results along with flags for progress, the empty state and list visibility.
 * It also creates, reschedules and cancels appointments through the Onsched repository, updates
 * the locally held lead, and posts lead-changed events on the event bus. Selection state lives in
 * the SavedStateHandle through the property delegate, while the lead is read again from the
 * repository on each access. When a lead sync finishes, a fetch that was blocked by a missing lead
 * id is retried. Work that ends inside a background context publishes with postValue; other paths
 * set values directly.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.features.forms.FormView
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.SchedulerNetworkError
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ShowToastError
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CancelAppointmentRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CreateAppointmentRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CreateAppointmentResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.RescheduleAppointmentRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.OnschedSchedulerRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.Scheduler
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.SchedulerRepository
import com.ralsario.android.sales.universal.sync.SyncServiceWrapper
import com.ralsario.android.sales.universal.sync.SyncServiceWrapperImpl
import com.ralsario.android.sales.universal.sync.leads.LeadSyncServiceWrapper
import com.ralsario.android.sales.universal.sync.leads.LeadSyncServiceWrapperImpl
import com.ralsario.android.services.NetworkMonitorLiveData
import com.ralsario.android.services.NetworkState
import com.ralsario.android.services.api.RalsaRioHeaders
import com.ralsario.android.util.LiveEvent
import com.ralsario.android.util.MutableLiveEvent
import com.ralsario.android.util.ResponseError
import com.ralsario.android.util.ResponseItem
import com.ralsario.android.util.Success
import com.ralsario.android.util.extensions.property
import com.ralsario.android.util.extensions.toDateTime
import com.ralsario.android.util.extensions.toIso8601DateString
import com.ralsario.android.util.extensions.toIso8601DateTimeString
import com.ralsario.android.util.extensions.toLocalDate
import com.ralsario.android.util.log.LogWrapper
import com.ralsario.android.util.log.LogWrapperImpl

import java.io.IOException
import java.util.Calendar
import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe

import retrofit2.HttpException

/**
 * The Pestroute repository also supplies the selected lead for every scheduler type. Create,
 * reschedule and cancel run only when the Onsched repository is an OnschedSchedulerRepository.
 */
class SchedulerFragmentViewModel(
        private val pestrouteSchedulerRepository: SchedulerRepository<SchedulerRequest, SchedulerResponse>,
        private val onschedSchedulerRepository: SchedulerRepository<OnschedRequest, OnschedResponse>,
        private val networkMonitorLiveData: NetworkMonitorLiveData,
        savedStateHandle: SavedStateHandle,
        private val syncServiceWrapper: SyncServiceWrapper = SyncServiceWrapperImpl(),
        private val globalCache: GlobalCache = Application.getGlobalCache(),
        private val eventBusWrapper: EventBusWrapper = EventBusWrapperImpl(),
        private val logWrapper: LogWrapper = LogWrapperImpl(),
        private val leadSyncServiceWrapper: LeadSyncServiceWrapper = LeadSyncServiceWrapperImpl()
) : ViewModel() {

    private val _isShowingSaveProgressbar = MutableLiveData<Boolean>()
    /**
     * One-shot result of a day fetch: either the sorted available times, or an error that the
     * screen shows as a toast or a network message.
     */
    private val _mutableSchedulerResult = MutableLiveEvent<ResponseItem<List<Date>>>()
    /**
     * Holds the latest outcome of a set, cancel or reschedule action, such as ActionCompleted with
     * a message resource or a failure state.
     */
    private val uiStatesModel = MutableLiveData<UIStates>()
    private val isShowingEmptyStateText = MutableLiveData<Boolean>(false)
    /**
     * The company id is read from the global cache on first use and then kept for the life of the
     * view model.
     */
    private val selectedCompanyId by lazy {
        globalCache.company.id
    }

    /**
     * This is the day last passed to fetchSelectedDays. It is set before the lead-id check, so
     * onLeadSyncResponse can retry the same day. postFetchDays compares savedDate against it.
     */
    var calendarLocalDate: Date? = null
    /**
     * This is the time already saved for the appointment. postFetchDays merges it into the list
     * when it falls on the calendar day being shown.
     */
    var savedDate: Date? by property(savedStateHandle)
    /**
     * Every selected time is mirrored into the saved-state value selectedSavedDate. The write is
     * skipped when the value is unchanged.
     */
    var selectedTime: Date? = null
        set(value) {
            field = value
            if (selectedSavedDate != value) {
                selectedSavedDate = value
            }
        }
    var schedulerType: Scheduler? by property(savedStateHandle)
    var selectedLeadDbId: Long? by property(savedStateHandle) //selected leadId is not the server side id
    var selectedSavedDate: Date? by property(savedStateHandle)
    var orgUnitId: String? by property(savedStateHandle)
    var userId: String? by property(savedStateHandle)
    var timeZone: String? by property(savedStateHandle)
    /**
     * A value of null means no fetch has finished yet, and onLeadSyncResponse refetches only in
     * that case. The Onsched failure path sets an empty list instead.
     */
    private var availableDaysResult: List<Date>? = null
    val isShowingAvailableDaysList = MutableLiveData<Boolean>(false)
    val isShowingEmptyState: LiveData<Boolean> = isShowingEmptyStateText
    val isShowingNetworkState: LiveData<NetworkState> = networkMonitorLiveData
    val isShowingProgressBar = MutableLiveData<Boolean>(false)
    val schedulerResult: LiveEvent<ResponseItem<List<Date>>> = _mutableSchedulerResult
    val isShowingSaveProgressbar: LiveData<Boolean> = _isShowingSaveProgressbar
    val uiStatesObservable: LiveData<UIStates> = uiStatesModel
    /**
     * Each access asks the repository again by the local database id, so code that reads it
     * several times gets whatever the repository returns on each call.
     */
    private val selectedLead: Lead
        get() = pestrouteSchedulerRepository.getSelectedLead(selectedLeadDbId)

    // Current UTC offset in minutes, including daylight saving time
    private val timeOffset: Int
        get() = (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET)) / (60 * 1000)

    /**
     * The view model must be registered to receive LeadSyncResponseEvent. onCleared removes the
     * registration.
     */
    init {
        eventBusWrapper.register(this)
    }

    fun isForSelf() = schedulerType == Scheduler.SCHEDULE_FOR_SELF

    fun isConnected() = networkMonitorLiveData.isConnected()

    override fun onCleared() {
        eventBusWrapper.unregister(this)
    }

    /**
     * This is true when a date was saved earlier but the user has not picked a time in this
     * session yet.
     */
    fun isInitialState(): Boolean {
        return selectedSavedDate != null && selectedTime == null
    }

    /**
     * Nothing is fetched without a scheduler type. When offline, only a toast error event is sent,
     * and calendarLocalDate and the visibility flags stay as they were.
     */
    suspend fun fetchSelectedDays(selectedDay: Date) {
        val schedulerType = schedulerType ?: return

        if (!networkMonitorLiveData.isConnected()) {
            _mutableSchedulerResult.sendEvent(ResponseError(ShowToastError(
                    R.string.not_connected_toast_error)))
            return
        }

        calendarLocalDate = selectedDay
        isShowingEmptyStateText.value = false
        isShowingProgressBar.value = true
        isShowingAvailableDaysList.value = false

        // Without a server lead id no request can be built. A lead sync is requested, and its
        // response event brings control back through onLeadSyncResponse.
        if (selectedLead.leadId == null) {
            logWrapper.exception(IllegalStateException("Lead has no ID"))
            syncServiceWrapper.requestLeadSync(true) // requires a sync to load the leadId
        } else {

            // The Pestroute type goes through SchedulerRequest and reads the response's times. The
            // other two go through OnschedRequest and read the response's data.
            when (schedulerType) {
                Scheduler.SCHEDULE_FOR_PESTROUTE -> fetchPestrouteServiceAvailableDays(selectedDay)
                Scheduler.SCHEDULE_FOR_SELF -> fetchDaysForSelf(selectedDay)
                Scheduler.SCHEDULE_FOR_OTHERS -> fetchDaysForOthers(selectedDay)
            }
        }

    }


    /**
     * The request carries the lead id, the day as an ISO-8601 date and the device UTC offset in
     * minutes. For example, UTC-5 with daylight saving in effect gives (-18000000 + 3600000) /
     * 60000 = -240.
     */
    private suspend fun fetchDaysForSelf(selectedDate: Date) {
        val request = OnschedRequest(
                leadID = selectedLead.leadId,
                dateAsText = selectedDate.toIso8601DateString(),
                timeOffset = timeOffset)

        runCatching {
            onschedSchedulerRepository.fetchScheduleTimes(
                    request = request,
                    schedulerType = Scheduler.SCHEDULE_FOR_SELF)
        }.onSuccess {
            postFetchDays(it.data)
        }.onFailure {
            onFetchDaysFailure(it)
        }
    }


    /**
     * This matches fetchDaysForSelf except that the repository is told SCHEDULE_FOR_OTHERS.
     */
    private suspend fun fetchDaysForOthers(selectedDate: Date) {
        val request = OnschedRequest(
                leadID = selectedLead.leadId,
                dateAsText = selectedDate.toIso8601DateString(),
                timeOffset = timeOffset)

        runCatching {
            onschedSchedulerRepository.fetchScheduleTimes(
                    request = request,
                    schedulerType = Scheduler.SCHEDULE_FOR_OTHERS)
        }.onSuccess {
            postFetchDays(it.data)
        }.onFailure {
            onFetchDaysFailure(it)
        }
    }


    /**
     * The org unit, user and time zone come from saved state and are sent as strings.
     */
    private suspend fun fetchPestrouteServiceAvailableDays(selectedDate: Date) {
        val request = SchedulerRequest(
                companyId = selectedCompanyId,
                beginDateTime = selectedDate.toIso8601DateString(),
                leadDbId = selectedLead.leadId,
                orgUnitId = orgUnitId.toString(),
                userId = userId.toString(),
                timeZone = timeZone.toString()
        )

        runCatching {
            pestrouteSchedulerRepository.fetchScheduleTimes(
                    request = request,
                    schedulerType = Scheduler.SCHEDULE_FOR_PESTROUTE)
        }.onSuccess {
            postFetchDays(times = it.times)
        }.onFailure {
            // An IOException is reported as the offline scheduler message, and any other failure
            // is passed on as is. Unlike onFetchDaysFailure, this path leaves availableDaysResult
            // untouched.
            val response: ResponseItem<List<Date>> = if (it is IOException) {
                ResponseError(SchedulerNetworkError(R.string.scheduler_user_offline))
            } else ResponseError(it)
            _mutableSchedulerResult.sendEvent(response)
            isShowingAvailableDaysList.value = false
            isShowingEmptyStateText.value = true
        }
    }

    /**
     * Strings that toDateTime cannot parse are dropped by mapNotNull.
     */
    private fun postFetchDays(times: List<String>) {
        val availableDays = times.toMutableList()
                .mapNotNull { dateTime -> dateTime.toDateTime() }
                .toMutableList()

        // The saved appointment time is added when it falls on the shown day and is not already
        // offered, so the current booking stays selectable. For example, if savedDate is 10:00 on
        // the shown day and the server returns 9:00 and 11:00, the list becomes 9:00, 10:00 and
        // 11:00.
        savedDate?.let { dateTime ->
            val isEqualsToSelectedDay = dateTime.toLocalDate() == calendarLocalDate?.toLocalDate()
            if (isEqualsToSelectedDay) {
                if (!availableDays.contains(dateTime)) availableDays.add(dateTime)
            }
        }
        // The times are sorted in chronological order. An empty result hides the list and shows
        // the empty-state text, but it is still sent as a Success.
        val sorted = availableDays.sorted()
        availableDaysResult = sorted
        val success = sorted.isNotEmpty()
        isShowingAvailableDaysList.value = success
        Success(sorted).let(_mutableSchedulerResult::sendEvent)
        isShowingEmptyStateText.value = !success
    }

    /**
     * An IOException becomes the offline scheduler message. The empty list marks the attempt as
     * finished, so a later lead-sync event will not refetch.
     */
    private fun onFetchDaysFailure(it: Throwable) {
        it.let {
            val response: ResponseItem<List<Date>> = if (it is IOException) {
                ResponseError(SchedulerNetworkError(R.string.scheduler_user_offline))
            } else ResponseError(it)
            _mutableSchedulerResult.sendEvent(response)
            isShowingAvailableDaysList.value = false
            isShowingEmptyStateText.value = true
            availableDaysResult = listOf()
        }
    }

    /**
     * With no scheduler type this does nothing. The coroutine context is passed on only to the
     * Onsched path, which lets callers replace Dispatchers.IO.
     */
    suspend fun setAppointmentTime(
            coroutineContext: CoroutineContext = Dispatchers.IO,
            listener: FormView.OnSpecialValueReceived<in Long>? = null) {
        when (schedulerType) {
            Scheduler.SCHEDULE_FOR_PESTROUTE -> setAppointmentTimeForPestRoute(listener)
            Scheduler.SCHEDULE_FOR_SELF,
            Scheduler.SCHEDULE_FOR_OTHERS -> setAppointmentTimeForMeAndOthers(coroutineContext)
            else -> Unit
        }
    }

    /**
     * No network call is made here. The selected time goes to the form listener as epoch
     * milliseconds, or the listener is cleared when no time is chosen, and success is reported
     * either way.
     */
    private fun setAppointmentTimeForPestRoute(listener: FormView.OnSpecialValueReceived<in Long>?) {
        selectedTime
                ?.time
                ?.let { listener?.onReceived(it) }
                ?: listener?.onCleared()
        notifyUi(ActionCompleted(R.string.successfully_set_appointment))
    }

    /**
     * The save progress bar is shown first. Every exit path hides it again: the missing-time
     * branch here, the catch in createAppointment, or updateOnSetAppointment.
     */
    private suspend fun setAppointmentTimeForMeAndOthers(coroutineDispatcher: CoroutineContext = Dispatchers.IO) {
        notifyToShowSaveProgressbar()
        val selectedDay = selectedTime
        if (selectedDay == null) {
            logWrapper.exception(
                    Throwable("Attempted to create a new appointment request, but no time was selected."))
            notifyToHideSaveProgressbar()
            notifyUi(CreateAppointmentFailed)
            return
        }
        val request = CreateAppointmentRequest(
                dateTime = selectedDay.toIso8601DateTimeString(),
                leadId = selectedLead.leadId,
                timeZoneName = RalsaRioHeaders.timezone,
                self = isForSelf()
        )

        createAppointment(request, coroutineDispatcher)
    }


    /**
     * The type check smart-casts the property for the call below. Any other implementation, and
     * any error thrown by the request or the local update, ends in CreateAppointmentFailed.
     */
    private suspend fun createAppointment(createRequest: CreateAppointmentRequest, coroutineDispatcher: CoroutineContext = Dispatchers.IO) {
        try {
            if (onschedSchedulerRepository !is OnschedSchedulerRepository) {
                throw IllegalArgumentException(
                        "Expected class=[OnschedSchedulerRepository] received=[${onschedSchedulerRepository::class}]")
            }
            val response = onschedSchedulerRepository.createAppointment(createRequest)
            handleScheduleAppointment(response = response, coroutineDispatcher = coroutineDispatcher)
        } catch (ex: Throwable) {
            logWrapper.exception(ex)
            notifyToHideSaveProgressbar()
            notifyUi(CreateAppointmentFailed)
        }
    }

    /**
     * This runs the local lead update inside the given context, which is why
     * updateOnSetAppointment publishes with postValue.
     */
    private suspend fun handleScheduleAppointment(response: CreateAppointmentResponse, coroutineDispatcher: CoroutineContext = Dispatchers.IO) {
        withContext(coroutineDispatcher) {
            // A lead with no appointment gets a new one. Otherwise the first appointment is moved
            // to the new time under the id returned by the server.
            if (selectedLead.appointments.isEmpty()) {
                selectedLead.addAppointment(
                        selectedTime,
                        response.data.leadAppointmentID
                )
            } else {
                selectedLead.appointments[0].modifyAppointmentTime(
                        selectedTime!!,
                        response.data.leadAppointmentID)
            }

            // When booking for someone else, the server's lead owner id is applied to the lead and
            // a lead sync is requested.
            if (!isForSelf()) {
                selectedLead.resetOwner(response.data.leadOwnerID)
                leadSyncServiceWrapper.requestSync(true)
            }

            updateOnSetAppointment()
        }
    }

    /**
     * The lead-changed event is posted after the UI state, so other subscribers can refresh the
     * updated lead.
     */
    private fun updateOnSetAppointment(isFromBackground: Boolean = true) {
        notifyToHideSaveProgressbar(isFromBackground)
        notifyUi(ActionCompleted(R.string.successfully_set_appointment), isFromBackground)
        val leadUpdateEvent = SyncEvents.LeadsChangedEvent.ofUpdatedLead(selectedLead)
        eventBusWrapper.post(leadUpdateEvent)
    }


    /**
     * A lead with no local appointment is treated as already cancelled and reported as success.
     */
    suspend fun cancelAppointment(coroutineContext: CoroutineContext = Dispatchers.IO) {
        notifyToShowSaveProgressbar()
        withContext(coroutineContext) {
            val appointment = selectedLead.appointments.firstOrNull()
            if (appointment == null) {
                postCancelAppointment(
                        latestUiStatus = ActionCompleted(R.string.success_cancelled_appointment)
                )
                return@withContext
            }
            try {
                if (onschedSchedulerRepository !is OnschedSchedulerRepository) {
                    throw IllegalArgumentException(
                            "Expected class=[OnschedSchedulerRepository] received=[${onschedSchedulerRepository::class}]")
                }
                val cancelRequest = CancelAppointmentRequest(appointment.leadAppointmentId)
                onschedSchedulerRepository.cancelAppointment(cancelRequest)

                deleteAppointment(appointment)
            } catch (ex: Throwable) {
                // For an HttpException with code 502 or 417, the local appointment is removed
                // anyway. That path posts its own success and lead-changed event before the
                // failure state below is posted.
                when (ex) {
                    is HttpException -> {
                        when (ex.code()) {
                            502, 417 -> deleteAppointment(appointment)
                        }
                    }
                }

                logWrapper.exception(ex)
                postCancelAppointment(
                        latestUiStatus = CancelAppointmentFailed,
                        canSendEvent = false)
            }
        }
    }

    /**
     * Both cancel outcomes are published with postValue because this is called inside withContext.
     * canSendEvent lets the failure path skip the lead-changed event.
     */
    private fun postCancelAppointment(latestUiStatus: UIStates, canSendEvent: Boolean = true) {
        if (canSendEvent) {
            val leadUpdateEvent = SyncEvents.LeadsChangedEvent.ofUpdatedLead(selectedLead)
            eventBusWrapper.post(leadUpdateEvent)
        }

        notifyToHideSaveProgressbar(true)
        notifyUi(latestUiStatus, true)
    }

    /**
     * The lead's in-memory appointment list is cleared before the appointment record is deleted
     * and its onDelete hook runs, and then success is reported.
     */
    private fun deleteAppointment(appointment: LeadAppointment) {
        selectedLead.appointments.clear()
        appointment.delete()
        appointment.onDelete(true)
        postCancelAppointment(
                latestUiStatus = ActionCompleted(R.string.success_cancelled_appointment)
        )
    }


    /**
     * Reschedule needs an existing appointment, a selected time and an OnschedSchedulerRepository.
     * A missing one throws inside the try and ends in RescheduleAppointmentFailed.
     */
    suspend fun rescheduleAppointment(coroutineContext: CoroutineContext = Dispatchers.IO) {
        notifyToShowSaveProgressbar()
        withContext(coroutineContext) {
            try {
                // Only the first appointment of the lead is rescheduled.
                val appointment = selectedLead.appointments.firstOrNull()
                        ?: throw IllegalArgumentException("Unable to reschedule appointment: no lead appointment is available.")
                val selectedAppointmentTime = selectedTime
                        ?: throw IllegalArgumentException("Unable to reschedule appointment: A time must be selected.")
                if (onschedSchedulerRepository !is OnschedSchedulerRepository) {
                    throw IllegalArgumentException(
                            "Expected class=[OnschedSchedulerRepository] received=[${onschedSchedulerRepository::class}]")
                }
                val rescheduleRequest = RescheduleAppointmentRequest(
                        leadAppointmentDtTm = selectedAppointmentTime.toIso8601DateTimeString(),
                        leadAppointmentID = appointment.leadAppointmentId,
                        leadPublicID = selectedLead.leadId,
                        forSelf = isForSelf()
                )
                val response = onschedSchedulerRepository.rescheduleAppointment(rescheduleRequest)
                // A successful reschedule shares the local update with create: the appointment
                // time, the owner reset for others, and the lead-changed event.
                handleScheduleAppointment(response = response, coroutineDispatcher = coroutineContext)
            } catch (ex: Throwable) {
                logWrapper.exception(ex)

                notifyToHideSaveProgressbar(true)
                notifyUi(RescheduleAppointmentFailed, true)
            }
        }
    }


    /**
     * This is an event-bus callback, so it launches on viewModelScope, where the main-thread
     * LiveData writes in the fetch methods can run.
     */
    @Subscribe
    fun onLeadSyncResponse(event: SyncEvents.LeadSyncResponseEvent) {
        viewModelScope.launch {
            if (selectedLead.leadId == null) {
                _mutableSchedulerResult.sendEvent(ResponseError(ShowToastError(R.string.cant_find_lead)))
            } else if (availableDaysResult == null) {
                calendarLocalDate?.also { date ->
                    when (schedulerType) {
                        Scheduler.SCHEDULE_FOR_PESTROUTE -> fetchSelectedDays(date)
                        Scheduler.SCHEDULE_FOR_OTHERS -> fetchDaysForOthers(date)
                        Scheduler.SCHEDULE_FOR_SELF -> fetchDaysForSelf(date)
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * This is true when the current selection equals the saved appointment time, including when
     * both are null.
     */
    fun isPreviouslySelectedDate(): Boolean {
        return savedDate == selectedSavedDate
    }

    private fun notifyToHideSaveProgressbar(fromBackground: Boolean = false) {
        notifySaveProgressBar(value = false, fromBackground = fromBackground)
    }

    private fun notifyToShowSaveProgressbar() {
        notifySaveProgressBar(value = true)
    }

    /**
     * LiveData setValue must run on the main thread. Callers that are inside a background context
     * pass fromBackground so that postValue is used instead.
     */
    private fun notifySaveProgressBar(value: Boolean, fromBackground: Boolean = false) {
        if (fromBackground) _isShowingSaveProgressbar.postValue(value) else _isShowingSaveProgressbar.value = value
    }

    private fun notifyUi(value: UIStates, isFromBackground: Boolean = false) {
        if (isFromBackground) uiStatesModel.postValue(value) else uiStatesModel.value = value
    }
}
