/*
 * Checks form field values against validators built from each field's component, and shows or
 * clears each field's error on the form view. Validators are looked up lazily and cached by field
 * id. Whole-form validation puts the field check before `|| acc`, so every field is checked and
 * marked even after an earlier error.
 */
package com.ralsario.android.sales.universal.features.forms

class FormValidator(
    private val formView: FormView,
) {
    /**
     * Filled by validatorForField; fields with no component or no validator are never stored, so
     * they are looked up again on each call.
     */
    private val validatorMap = hashMapOf<String, suspend (FieldValue, Boolean) -> ValidatorError?>()

    // Validates every displayed field; returns true if any of them has an error.
    suspend fun validateForm(): Boolean = formView.getDisplayedValues().toList().fold(false) { acc, (fieldId, value) ->
        validateField(fieldId, value) || acc
    }

    // Returns true if the field has an error, false if it is valid or has no validator.
    suspend fun validateField(fieldId: String, fieldValue: FieldValue, includingRequired: Boolean = true): Boolean {
        return validatorForField(fieldId)?.let { validator ->
            validateField(fieldId, fieldValue, validator, includingRequired)
        } ?: false
    }

    private fun validatorForField(fieldId: String): (suspend (FieldValue, Boolean) -> ValidatorError?)? {
        return validatorMap[fieldId] ?: run {
            // A component that is not a FormComponent makes this cast throw ClassCastException.
            val validator = formView.formFields[fieldId]?.component?.let { component ->
                Validators.validatorFor(component as FormComponent)
            } ?: return null
            validatorMap[fieldId] = validator
            validator
        }
    }


    private suspend fun validateField(
        fieldId: String,
        fieldValue: FieldValue,
        validator: suspend (FieldValue, Boolean) -> ValidatorError?,
        includingRequired: Boolean,
    ): Boolean = validator(fieldValue, includingRequired)?.also { error ->
        formView.setDisplayedError(fieldId, error)
    } ?: run {
        // Clearing here removes an error left by an earlier failed check once the value passes.
        formView.clearDisplayedError(fieldId)
        null
    } != null
}
