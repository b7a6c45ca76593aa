/*
 * Holds the appointment list for one selected day and reloads it on demand or whenever a
 * leads-changed sync event arrives. The selected date and a displayed index live in the
 * SavedStateHandle. fetchDayAppointments turns the date into a day window, asks the repository and
 * publishes the result as LiveData. The event bus registration lasts from construction until
 * onCleared.
 */
package com.ralsario.android.sales.universal.home.appointments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.midnightAfter
import com.ralsario.android.util.extensions.midnightBefore
import com.ralsario.android.util.extensions.property
import com.ralsario.android.util.extensions.toDate
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

class AppointmentsViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    private val repository: AppointmentsRepository by lazy { AppointmentsRepository() }

    private val _currentDayAppointments = MutableLiveData<List<AppointmentUIModel>>()
    val currentDayAppointments: LiveData<List<AppointmentUIModel>> = _currentDayAppointments

    var currentlySelectedDate by savedStateHandle.property(LocalDate.now())
    /**
     * Starts at -1 and, like the date, is kept across process recreation.
     */
    var displayedIndexItem by savedStateHandle.property(-1)

    init {
        EventBus.getInstance().register(this)
    }

    fun fetchDayAppointments() {
        viewModelScope.launch {
            val date = currentlySelectedDate.toDate()
            // A failure is logged and leaves the previous list in place.
            runCatching {
                repository.fetchAppointments(
                    since = date.midnightBefore(),
                    until = date.midnightAfter())
            }.onSuccess {
                // viewModelScope runs on the main thread, so value can be set directly.
                _currentDayAppointments.value = it
            }.onFailure { error ->
                Log.exception(error)
            }
        }
    }

    override fun onCleared() {
        EventBus.getInstance().unregister(this)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChangedEvent(event: SyncEvents.LeadsChangedEvent) {
        fetchDayAppointments()
    }
}
