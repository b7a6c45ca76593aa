/*
 * Keeps the lead shown on a lead-detail screen and stores its id in saved state, so a recreated
 * view model reloads the lead from the DAO session in init. It registers on the event bus for its
 * lifetime and clears the lead when a sync event reports it deleted. The appointment methods
 * change the lead's first appointment, and cancelling also posts a lead-changed event. It also
 * holds file-list, selection and filter state and a debounced search stream for the UI.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.uiModels.DisplayedLeadFile
import com.ralsario.android.util.extensions.property
import com.ralsario.android.util.log.LogWrapper
import com.ralsario.android.util.log.LogWrapperImpl
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivityViewModel(
    savedState: SavedStateHandle,
    private val cachedCountryCode: String,
    private val daoSession: DaoSession,
    private val eventBusWrapper: EventBusWrapper,
    private val logWrapper: LogWrapper
) : ViewModel() {

    // region constants
    companion object {
        const val SAVED_STATE_LEAD = "saved_state_lead"
    }
    // endregion constants

    // region properties
    var lead: Lead?
        get() = leadLiveData.value
        set(value) {
            // Going through this setter keeps the live data and the saved id in step, while direct
            // writes to mutableLeadLiveData leave the saved id as it was.
            mutableLeadLiveData.value = value
            sharedLeadId = value?.id
        }
    private val mutableLeadLiveData = MutableLiveData<Lead>()
    /**
     * Kept in the SavedStateHandle, so it survives recreation and is what init reads to reload the
     * lead.
     */
    private var sharedLeadId: Long? by savedState.property()

    val displayedLeadFiles = mutableListOf<DisplayedLeadFile>()
    val leadLiveData: LiveData<Lead> = mutableLeadLiveData
    val deletedLeadItem = MutableLiveData<DisplayedLeadFile>()
    val filterOption = MutableLiveData<Int>(R.string.all)

    val searchTextSubject = PublishSubject.create<String>()
    /**
     * Emits only after 350 ms with no new text, so typing "a", "ab", "abc" within that window
     * yields just "abc"; LATEST keeps the newest value for a slow consumer.
     */
    val searchTextObservable: Flowable<String> = searchTextSubject
        .debounce(350L, TimeUnit.MILLISECONDS)
        .toFlowable(BackpressureStrategy.LATEST)
    // endregion properties

    // region lifecycle
    init {
        // Paired with the unregister in onCleared, so the bus stops delivering events once the
        // view model is cleared.
        eventBusWrapper.register(this)
        sharedLeadId?.let {
            // If no lead is stored under the saved id, the live data is set to whatever load
            // returns for that id.
            mutableLeadLiveData.value = daoSession.leadDao.load(it)
        }
    }

    /** Builds the dependencies from the application globals. */
    constructor(savedState: SavedStateHandle) : this(
        savedState,
        Application.getGlobalCache().company.getCountryCode(),
        Application.getDaoSession(),
        EventBusWrapperImpl(),
        LogWrapperImpl()
    )

    override fun onCleared() {
        eventBusWrapper.unregister(this)
    }
    // endregion lifecycle

    val countryCode get() = try {
        // Any failure, including a null lead or address, is logged and answered with the country
        // code given at construction.
        lead?.address?.country ?: throw IllegalArgumentException("Lead is null for getting country")
    } catch (e: Throwable) {
        logWrapper.exception(e)
        cachedCountryCode
    }

    // region update ui functions
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChangedEvent(event: SyncEvents.LeadsChangedEvent) {
        // a deleted lead clears the leadLiveData
        if (event.deletedLeads.contains(lead)) {
            // Only the live data is cleared, so sharedLeadId keeps the deleted lead's id.
            mutableLeadLiveData.value = null
        }
    }

    fun updateSelectedItemPosition(position: DisplayedLeadFile) {
        // Despite the parameter name, the stored value is the file item itself, not an index.
        deletedLeadItem.value = position
    }
    // endregion update ui functions

    // region appointment functions
    fun cancelAppointment() {
        // Only the first appointment is handled, and the list is cleared before that appointment
        // is deleted, so the lead no longer references it.
        lead?.takeIf { it.appointments.isNotEmpty() }?.let {
            val appointment = it.appointments[0]
            it.appointments.clear()

            appointment.deleteDeepAsync(true)
            appointment.onDelete(true)
            appointment.modifyCalEventId(null)

            // The lead is marked for update before the event is posted, so subscribers see the
            // changed lead.
            it.markNeedsUpdate(true)
            eventBusWrapper.post(SyncEvents.LeadsChangedEvent.ofUpdatedLead(it))
        }
    }

    /**
     * With no appointment a new one is added at the given time; otherwise only the first
     * appointment's time is changed, and no event is posted.
     */
    fun createOrModifyAppointment(appointmentTime: Calendar) {
        lead?.let {
            if (it.appointments.isEmpty()) {
                it.addAppointment(appointmentTime.time)
            } else {
                it.appointments[0].modifyAppointmentTime(appointmentTime.time)
            }
        }
    }
    // endregion appointment functions
}
