/*
 * Loads the lead-type forms from the database, sorted by name, on the IO dispatcher and publishes
 * them through forms. It loads once at construction and again whenever a LeadFormsChangedEvent is
 * posted. It stays registered on the event bus from construction until onCleared.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeadFormsViewModel : ViewModel() {

    val forms = MutableLiveData<List<Form>>()

    init {
        loadForms()
        EventBus.getInstance().register(this)
    }

    override fun onCleared() {
        EventBus.getInstance().unregister(this)
    }

    /**
     * Runs on the main thread and reloads the full list, not just the changed entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadFormsChangedEvent(event: SyncEvents.LeadFormsChangedEvent) {
        loadForms() }

    private fun loadForms() { viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread. It keeps only forms whose
            // TypeString equals LEAD_FORM's name, in ascending Name order.
            forms.postValue(
                Application.getDaoSession().formDao
                    .queryBuilder()
                    .where(FormDao.Properties.TypeString.eq(Form.Type.LEAD_FORM.name))
                    .orderAsc(FormDao.Properties.Name)
                    .build()
                    .list()
            )
        }
    }
}
