package com.ralsario.android.sales.universal.features.forms

import android.widget.EditText

/**
 * Replaces any input filters already on editText with the component's own.
 */
internal fun prepareEditTextComponentView(editText: EditText, component: FieldComponent, formatter: Formatter? = null): ComponentView {
  editText.filters = Mutators.mutatorsFor(component)
  return EditTextComponentView(editText, formatter, component.locale)
}
