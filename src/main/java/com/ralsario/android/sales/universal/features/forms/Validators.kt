package com.ralsario.android.sales.universal.features.forms

// Accepts every value without reporting an error.
val NO_VALIDATION: suspend (FieldValue, Boolean) -> ValidatorError? = {
    _, _ -> null
}
