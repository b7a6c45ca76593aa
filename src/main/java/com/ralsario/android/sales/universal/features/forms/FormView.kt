/*
 * Hosts a generated form as a vertical LinearLayout and connects its field views to outside
 * listeners. FormViewCreator fills formFields by field id; user edits come back through the notify
 * methods, which reach onFieldValueChangeListener unless isFieldBeingEditedProgramatically is set.
 * Validation runs in one actor on the main dispatcher, fed by setDisplayedValues and by focus
 * loss, so maps are validated one at a time in arrival order. Picker requests go to
 * onSpecialValueRequestedListener, which answers through an OnSpecialValueReceived callback.
 */
package com.ralsario.android.sales.universal.features.forms

import android.content.Context
import android.widget.LinearLayout
import com.ralsario.android.util.HumanMessage
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

class FormView(context: Context, coroutineScope: CoroutineScope, val formTree: FormTree) :
  LinearLayout(context), CoroutineScope by coroutineScope {

  var onFieldValueChangeListener: OnFieldValueChangeListener? = null
  var onSpecialValueRequestedListener: OnSpecialValueRequestedListener? = null
  /**
   * Filled by FormViewCreator while the form is built; lookups below return null for ids missing
   * here.
   */
  internal val formFields: MutableMap<String, FormViewField> = HashMap()
  /**
   * True only while setDisplayedValues writes into a view, so the change callbacks those writes
   * trigger are not reported to the listener.
   */
  internal var isFieldBeingEditedProgramatically = false

  private val validator = FormValidator(this)
  /**
   * Runs in the delegated scope; each received map is fully validated, entry by entry, before the
   * next map is taken.
   */
  private val validateFieldActor = actor<Map<String, FieldValue>>(
    Dispatchers.Main.immediate,
    Channel.BUFFERED
  ) {
    for (changes in channel) {
      changes.forEach { (id, value) ->
        validator.validateField(id, value, false)
      }
    }
  }

  init {
    orientation = VERTICAL
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
  }

  suspend fun setDisplayedValues(values: Map<String, FieldValue>) {
    // Snapshot, so the caller may change its map while this suspends.
    val copy = values.toMap()
    withContext(Dispatchers.Main.immediate) {
      copy.forEach { (id, value) ->
        isFieldBeingEditedProgramatically = true
        getComponentView(id)?.setFieldValue(value)
        isFieldBeingEditedProgramatically = false
      }
      // The whole snapshot is validated after every value is shown; send may suspend while the
      // buffer is full.
      validateFieldActor.send(copy)
    }
  }

  fun getDisplayedValues(): Map<String, FieldValue> {
    // Fields whose view reports a null value are left out.
    return formFields.mapNotNull { f -> f.value.view.fieldValue?.let { f.key to it } }.toMap()
  }

  fun areAllFieldsHidden(): Boolean {
    // Checks only top-level components; an empty form gives true.
    return formTree.components.all { it is HiddenComponent }
  }

  fun setDisplayedError(fieldId: String, msg: HumanMessage?) {
    if (msg === null) clearDisplayedError(fieldId)
    else {
      val componentView = getComponentView(fieldId) ?: return
      // Text is resolved on the calling thread; only the view update is posted to the UI thread.
      val readable = msg.getHumanReadableMessage(context)
      post { componentView.setOrClearError(readable) }
    }
  }

  fun clearDisplayedError(fieldId: String) {
    val componentView = getComponentView(fieldId) ?: return
    post { componentView.setOrClearError(null) }
  }

  suspend fun validateAllFields(): Boolean {
    return validator.validateForm()
  }

  internal fun getComponentView(fieldId: String): ComponentView? {
    return formFields[fieldId]?.view
  }

  private fun getFieldComponent(fieldId: String): FieldComponent? {
    return formFields[fieldId]?.component
  }

  internal fun notifyFieldValueChanged(fieldId: String, fieldValue: FieldValue) {
    if (!isFieldBeingEditedProgramatically)
      // Source is null when the id has no formFields entry.
      onFieldValueChangeListener?.onFieldValueChange(
        this,
        fieldId,
        fieldValue,
        getFieldComponent(fieldId)?.source
      )
  }

  internal fun notifyFieldValueRemoved(fieldId: String) {
    if (!isFieldBeingEditedProgramatically)
      onFieldValueChangeListener?.onFieldValueRemoved(this, fieldId, getFieldComponent(fieldId)?.source)
  }

  internal fun notifyFieldFocusChanged(fieldId: String, fieldValue: FieldValue) {
    // Launched so plain focus listeners can enqueue a one-field validation without suspending.
    launch(Dispatchers.Main.immediate) {
      validateFieldActor.send(mapOf(fieldId to fieldValue))
    }
  }

  internal fun requestDate(initialValue: Date?, type: OnSpecialValueRequestedListener.DateType, cb: OnSpecialValueReceived<in Long>) {
    // With no listener the request is dropped and cb is never called.
    onSpecialValueRequestedListener?.onDateRequested(initialValue, type, cb)
  }

  internal fun requestTime(initialValue: Date?, cb: OnSpecialValueReceived<in Long>) {
    onSpecialValueRequestedListener?.onTimeRequested(initialValue, cb)
  }

  internal fun requestDateTime(initialValue: Date?, cb: OnSpecialValueReceived<in Long>) {
    onSpecialValueRequestedListener?.onDateTimeRequested(initialValue, cb)
  }

  internal fun schedulerDateTime(initialValue: Date?, schedulerUrl: String, cb: OnSpecialValueReceived<in Long>) {
    onSpecialValueRequestedListener?.onSchedulerTimeReQuested(initialValue, schedulerUrl, cb)
  }


  interface OnSpecialValueReceived<T> {
    fun onReceived(value: T)
    fun onCleared()
  }

  interface OnSpecialValueRequestedListener {
    enum class DateType {
      Y_M_D,
      Y_M,
      M_D
    }
    fun onDateRequested(initialValue: Date?, type: DateType, cb: OnSpecialValueReceived<in Long>)
    fun onDateTimeRequested(initialValue: Date?, cb: OnSpecialValueReceived<in Long>)
    fun onTimeRequested(initialValue: Date?, cb: OnSpecialValueReceived<in Long>)
    fun onSchedulerTimeReQuested(initialValue: Date?, schedulerUrl: String, cb: OnSpecialValueReceived<in Long>)
  }

  interface OnFieldValueChangeListener {
    fun onFieldValueChange(form: FormView, fieldId: String, value: FieldValue, source: String?)
    fun onFieldValueRemoved(form: FormView, fieldId: String, source: String?)
  }
}
