/*
 * Loads and edits the values of one form for one object, keeping two LiveData maps: values stored
 * by the form querier, and values read from the lead's own data through each field's source key.
 * Loads run as IO coroutines under a SupervisorJob and post a fresh map when done. Writes and
 * removals go through performIfValueChanged, which hops to the main thread and queues a message
 * for a single actor. The actor checks the value against the cached map, runs the write, and on
 * success updates that same map in place and calls onObjectModified. A write is dropped if its map
 * has not been loaded yet; onCleared closes the actor and cancels loading.
 */
package com.ralsario.android.sales.universal.features.forms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ralsario.android.sales.universal.model.FormFieldValue
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.tools.leadconnect.CustomFieldLeadDataAccessor
import com.ralsario.android.sales.universal.tools.leadconnect.LeadDataAccessor
import com.ralsario.android.util.Log

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

import kotlin.coroutines.CoroutineContext

class FormValueProvider(private val formId: String,
                        private val objectType: FormFieldValue.ObjectType,
                        private val objectId: Long,
                        private val lead: Lead,
                        private val onObjectModified: (() -> Unit)? = null) : CoroutineScope {
    /**
     * Posted once per load; later edits by the actor change this same map instance in place, so
     * observers are not notified of them.
     */
    private val mutableFieldValues = MutableLiveData<MutableMap<String, FieldValue>>()
    val fieldValues: LiveData<out Map<String, FieldValue>>
        get() = mutableFieldValues
    /**
     * Keyed by fieldId, not by source key; filled only after loadSourceValues has been called.
     */
    private val mutableSourceValues = MutableLiveData<MutableMap<String, FieldValue>>()
    val sourceValues: LiveData<out Map<String, FieldValue>>
        get() = mutableSourceValues

    /**
     * A supervisor job, so one failed load does not cancel other running loads; it is cancelled in
     * onCleared.
     */
    private val job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private val formValueQuerier = FieldValueQuerierImpl()

    private val leadDataAccessor = LeadDataAccessor()
    private val leadCustomDataAccessor = CustomFieldLeadDataAccessor()

    /**
     * Carries the map the change is compared against and later updated in, and a write action that
     * returns whether storage really changed.
     */
    private class AsyncMsg(val fieldId: String,
                           val value: FieldValue?,
                           val curFieldValues: MutableMap<String, FieldValue>,
                           val action: () -> Boolean)

    init {
        loadFieldValues()
    }

    // Processes change requests one at a time, in the order they were sent.
    private val performIfChanged: SendChannel<AsyncMsg> =
        GlobalScope.actor<AsyncMsg>(context = Dispatchers.IO, capacity = Channel.UNLIMITED) {
            for (msg in channel) {
                // A missing entry reads as null, so removing a field that is not cached is a no-op
                // and its action never runs.
                val curValue = msg.curFieldValues[msg.fieldId]

                if (msg.value != curValue) {
                    // When the action returns false, the cache is left as is and onObjectModified
                    // is not called.
                    if (msg.action()) {
                        // Update the cached values to match the applied change.
                        if (msg.value == null) {
                            msg.curFieldValues.remove(msg.fieldId)
                        }
                        else {
                            msg.curFieldValues[msg.fieldId] = msg.value
                        }
                        onObjectModified?.invoke()
                    }
                }
            }
        }

    fun loadFieldValues() {
        launch {
            val fieldValueList = mutableMapOf<String, FieldValue>()

            fieldValueList += formValueQuerier.getValues(formId, objectType, objectId)

            // postValue is used because this runs on an IO thread.
            mutableFieldValues.postValue(fieldValueList)
        }
    }

    fun loadSourceValues(formTree: FormTree) {
        launch {
            val sourceValueList = HashMap<String, FieldValue>()

            loadSourceValues(formTree.components, sourceValueList)

            mutableSourceValues.postValue(sourceValueList)
        }
    }

    /**
     * Walks the tree depth first, flattening groups; fields with no source, or whose source gives
     * no value from either accessor, get no entry. If two fields share a fieldId, the later one
     * wins.
     */
    private fun loadSourceValues(formComponents: List<FormComponent>, sourceValueList: MutableMap<String, FieldValue>) {
        formComponents.forEach { formComponent ->
            when (formComponent) {
                is GroupComponent -> {
                    loadSourceValues(formComponent.components, sourceValueList)
                }
                is FieldComponent -> {
                    formComponent.source?.let { source ->
                        // Try to populate value from main Lead table
                        val fieldValue = leadDataAccessor.getFieldValueFromObject(source, lead)
                                         // If not there, try populating from the custom_field_data table
                                         ?: leadCustomDataAccessor.getFieldValueFromObject(source, lead)

                        fieldValue?.let {
                            sourceValueList[formComponent.fieldId] = it
                        }
                    }
                }
            }
        }
    }

    fun persistFieldValue(fieldId: String, value: FieldValue, source: String?) {
        if (source != null) {
            // Read on the caller's thread; if sources were never loaded, the write is dropped.
            val curFieldValues = mutableSourceValues.value ?: return

            performIfValueChanged(fieldId, value, curFieldValues) {
                // The lead table is tried first; the custom field data is tried only when that
                // reports no change.
                var changeApplied = leadDataAccessor.setFieldValueOnObject(source, lead, value)
                if (!changeApplied) {
                    changeApplied = leadCustomDataAccessor.setFieldValueOnObject(source, lead, value)
                }

                if (!changeApplied) {
                    Log.exception(IllegalStateException("curValue ${curFieldValues[fieldId]} != $value, but setFieldValueOnObject() did not require a change for $source!"))
                }

                changeApplied
            }
        }
        else {
            val curFieldValues = mutableFieldValues.value ?: return

            performIfValueChanged(fieldId, value, curFieldValues) {
                // Reloading here posts a new map, but messages already queued still hold the old
                // map reference.
                val changeApplied = formValueQuerier.setValue(formId, objectType, objectId, fieldId, value.valueType, value.rawValue)

                if (!changeApplied) {
                    Log.exception(IllegalStateException("curValue ${curFieldValues[fieldId]} != value $value, but setValue() did not require a change!"))

                    // Make sure our field values are in sync with the database.
                    loadFieldValues()
                }

                changeApplied
            }
        }
    }

    fun removeFieldValue(fieldId: String, source: String?) {
        if (source != null) {
            val curFieldValues = mutableSourceValues.value ?: return

            performIfValueChanged(fieldId, null, curFieldValues) {
                var changeApplied = leadDataAccessor.setFieldValueOnObject(source, lead, null)
                if (!changeApplied) {
                    changeApplied = leadCustomDataAccessor.setFieldValueOnObject(source, lead, null)
                }

                if (!changeApplied) {
                    Log.exception(IllegalStateException("curValue ${curFieldValues[fieldId]} != null, but setFieldValueOnObject(null) did not require a change for $source!"))
                }

                changeApplied
            }
        }
        else {
            val curFieldValues = mutableFieldValues.value ?: return

            performIfValueChanged(fieldId, null, curFieldValues) {
                // Returns false when nothing was deleted, in which case the cache keeps its entry.
                val changeApplied = formValueQuerier.deleteValue(formId, objectType, objectId, fieldId)

                if (!changeApplied) {
                    Log.exception(IllegalStateException("curValue ${curFieldValues[fieldId]} != null, but deleteValue() did not require a change!"))
                }

                changeApplied
            }
        }
    }

    private fun performIfValueChanged(fieldId: String, value: FieldValue?, curFieldValues: MutableMap<String, FieldValue>, action: () -> Boolean) {
        // Launch this on the main thread so requests are queued in the order they are received.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            performIfChanged.send(AsyncMsg(fieldId, value, curFieldValues, action))
        }
    }

    fun onCleared() {
        // The actor keeps handling messages queued before the close and then stops. It runs in
        // GlobalScope, so cancelling job does not stop it.
        performIfChanged.close()
        job.cancel()
    }
}
