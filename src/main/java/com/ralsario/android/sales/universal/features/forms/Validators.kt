/*
 * Turns each form component into a suspend validator that returns a ValidatorError, or null when
 * the value passes. validatorFor selects the rules from the component's runtime type. Most
 * validators run inside checkRequired, which handles empty values before any type-specific rule
 * runs. Within a validator the checks run in a fixed order and the first failing check decides the
 * error. Errors are built through toValidatorError from string-resource messages, some formatted
 * with the violated limit.
 */
package com.ralsario.android.sales.universal.features.forms

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.AddressUtils
import com.ralsario.android.util.CreditCardType
import com.ralsario.android.util.EmailUtils
import com.ralsario.android.util.FormattedResHumanMessage
import com.ralsario.android.util.HumanMessage
import com.ralsario.android.util.StringResHumanMessage
import com.ralsario.android.util.TextUtilities
import com.ralsario.shared.i18n.validators.ssn.SsnUtils

// Accepts every value without reporting an error.
val NO_VALIDATION: suspend (FieldValue, Boolean) -> ValidatorError? = {
    _, _ -> null
}

object Validators {

    /**
     * The branches are tested in order, so the FieldComponent catch-all must stay last. Text,
     * State, Time and Toggle components extend FieldComponent, and moving the catch-all earlier
     * would give them NO_VALIDATION.
     */
    fun validatorFor(component: FormComponent): suspend (value: FieldValue, includingRequired: Boolean) -> ValidatorError? = when(component) {
        is GenericGroupComponent -> NO_VALIDATION
        is SectionGroupComponent -> NO_VALIDATION
        is AddressGroupComponent -> NO_VALIDATION
        is CreditCardGroupComponent -> NO_VALIDATION
        is AchGroupComponent -> NO_VALIDATION
        is GroupComponent -> NO_VALIDATION
        is TextComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // The maximum is checked before the minimum. Empty values never get here, so a
                // blank optional field passes even when minLength is above zero. For example, with
                // minLength 3 the value "ab" gets the min-length error.
                when {
                    value.asString().length > component.maxLength ->
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_max_length,
                                component.maxLength
                            )
                        )

                    value.asString().length < component.minLength ->
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_min_length,
                                component.minLength
                            )
                        )

                    else -> null
                }
            }
        }
        is EmailComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // matches() requires the whole string to fit the pattern, not just a substring of
                // it.
                if (!EmailUtils.EMAIL_PATTERN.matcher(value.asString()).matches()) {
                    toValidatorError(R.string.validation_error_invalid_email)
                } else {
                    null
                }
            }
        }
        is NumberComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // The numeric parse comes first, so digit limits are only counted for strings that
                // parse as a number.
                if (value.asDouble() == null) {
                    toValidatorError(R.string.validation_error_invalid_number)
                } else {
                    // Leading zeros of the whole part and trailing zeros of the decimal part are
                    // stripped before digits are counted, so "007.50"
                    // becomes "7.5": one whole digit and one decimal digit. "0.25" becomes ".25",
                    // giving an empty whole part and two decimal digits.
                    val parts = value.asString().trim().split('.')
                    val wholePart = parts.getOrElse(0) { "" }.trimStart('0')
                    val decimalPart = parts.getOrElse(1) { "" }.trimEnd('0')

                    // The decimal limit is tested first. For example, with maxDecimalDigits 2 the
                    // value "3.14159" keeps the decimal part "14159", which has five digits and
                    // fails here.
                    if (decimalPart.length > component.maxDecimalDigits) {
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_max_decimal_digits,
                                component.maxDecimalDigits
                            )
                        )
                    } else if (wholePart.length + decimalPart.length > component.maxSignificantDigits) {
                        // Significant digits are the whole and decimal digits that remain after
                        // stripping. With maxSignificantDigits 4, "123.45" counts 3 + 2 = 5 and
                        // fails.
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_max_significant_digits,
                                component.maxSignificantDigits
                            )
                        )
                    } else if (wholePart.length + decimalPart.length < component.minDigits) {
                        // Stripped zeros do not count toward the minimum. With minDigits 2, "0.50"
                        // becomes an empty whole part plus "5", which counts as one digit and
                        // fails.
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_min_digits,
                                component.minDigits
                            )
                        )
                    } else {
                        null
                    }
                }
            }
        }
        is CurrencyComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // Currency values are only checked for presence.
                null
            }
        }
        is PhoneComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // Whether a phone number is valid depends on the component's locale, which is
                // passed through to the check.
                if (!TextUtilities.isValidPhoneNumber(value.asString(), component.locale)) {
                    toValidatorError(R.string.validation_error_invalid_phone_number)
                } else {
                    null
                }
            }
        }
        is SecurityCodeComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // The order is maximum length, then minimum length, then the numeric check.
                when {
                    value.asString().length > component.maxLength ->
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_max_length,
                                component.maxLength
                            )
                        )

                    value.asString().length < component.minLength ->
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_min_length,
                                component.minLength
                            )
                        )

                    // The digits-only rule applies only when the component is marked numeric, and
                    // only after both length bounds pass.
                    component.isNumeric && !isDigitsOnly(value.asString()) ->
                        toValidatorError(R.string.validation_error_numeric)

                    else -> null
                }
            }
        }
        is CreditCardComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // The digits-only check runs first. For example, "4111 1111 1111 1111" fails on
                // its spaces before any length check.
                when {
                    !isDigitsOnly(value.asString()) ->
                        toValidatorError(R.string.validation_error_not_all_digits)

                    // The length bounds are fixed at 15 to 16 digits for every credit card
                    // component. The number check below only runs for strings within that range.
                    value.asString().length > 16 ->
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_max_length,
                                16
                            )
                        )

                    value.asString().length < 15 ->
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_min_length,
                                15
                            )
                        )

                    !isValidCreditCard(value.asString()) ->
                        toValidatorError(R.string.validation_error_invalid_credit_card)

                    else -> null
                }
            }
        }
        is RoutingNumberComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // The checks run in this order: all digits, then exactly nine characters, then
                // prefix and checksum. That order guarantees isValidRoutingNumber receives nine
                // digit characters.
                when {
                    !isDigitsOnly(value.asString()) ->
                        toValidatorError(R.string.validation_error_not_all_digits)

                    value.asString().length != 9 ->
                        toValidatorError(
                            FormattedResHumanMessage(
                                R.string.validation_error_exact_digits,
                                9
                            )
                        )

                    !isValidRoutingNumber(value.asString()) ->
                        toValidatorError(R.string.validation_error_invalid_routing_number)

                    else -> null
                }
            }
        }
        is SocialSecurityNumberComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // SSN rules come from SsnUtils and depend on the component's locale.
                if (!SsnUtils.validateSsn(value.asString(), component.locale)) {
                    toValidatorError(R.string.validation_error_invalid_ssn_number)
                } else {
                    null
                }
            }
        }
        is StateComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // State and postal code checks both go to AddressUtils with the component's
                // locale.
                if (!AddressUtils.isValidState(value.asString(), component.locale)) {
                    toValidatorError(R.string.validation_error_invalid_state)
                } else {
                    null
                }
            }
        }
        is PostalCodeComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                if (!AddressUtils.isValidPostalCode(value.asString(), component.locale)) {
                    toValidatorError(R.string.validation_error_invalid_postal_code)
                } else {
                    null
                }
            }
        }
        is SingleSelectRadioComponent -> { value, includingRequired ->
            checkRequiredSingleOption(includingRequired, component.required, component.options, value) {
                // The inner validator adds nothing, so only presence and membership in the
                // component's options apply.
                null
            }
        }
        is SingleSelectDropdownComponent -> { value, includingRequired ->
            checkRequiredSingleOption(includingRequired, component.required, component.options, value) {
                null
            }
        }
        is MultiSelectDropdownComponent -> { value, includingRequired ->
            checkRequiredOptions(includingRequired, component.required, value)
        }
        is MultiSelectCheckboxComponent -> { value, includingRequired ->
            checkRequiredOptions(includingRequired, component.required, value)
        }
        is ToggleComponent -> NO_VALIDATION
        is DateComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                // Date, time and date-time values are only checked for presence. Their content is
                // not validated here.
                null
            }
        }
        is TimeComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                null
            }
        }
        is DateTimeComponent -> { value, includingRequired ->
            checkRequired(includingRequired, component.required, value) {
                null
            }
        }
        is HiddenComponent -> NO_VALIDATION
        is FieldComponent -> NO_VALIDATION
    }

    /**
     * Shared presence gate used by most validators. An empty string skips the type-specific
     * validator. That empty value becomes a required error only when the caller asks for required
     * checks and the field is required. When includingRequired is false, a blank required field
     * passes.
     */
    private inline fun checkRequired(
        includingRequired: Boolean,
        required: Boolean,
        value: FieldValue,
        validator: () -> ValidatorError?
    ): ValidatorError? {
        return if (value.asString().isEmpty()) {
            if (includingRequired && required) {
                toValidatorError(R.string.validation_error_required)
            } else {
                null
            }
        } else {
            validator()
        }
    }

    /**
     * Adds an option-membership test on top of checkRequired, so a non-empty value must be one of
     * the listed options before the extra validator runs.
     */
    private inline fun checkRequiredSingleOption(
        includingRequired: Boolean,
        required: Boolean,
        options: List<String>,
        value: FieldValue,
        validator: () -> ValidatorError?
    ): ValidatorError? {
        return checkRequired(includingRequired, required, value) {
            // Membership uses exact string equality. With options ["Yes", "No"], the value "yes"
            // is rejected, and the offending value is formatted into the message.
            if (!options.contains(value.asString())) {
                toValidatorError(
                    FormattedResHumanMessage(
                        R.string.validation_error_invalid_option,
                        value.asString()
                    )
                )
            }
            else {
                validator()
            }
        }
    }

    /**
     * Multi-select presence check. It reads asOptions instead of the string form and treats a null
     * or empty selection as missing. It never checks that the selected entries belong to the
     * component's options, and an optional field always passes.
     */
    @VisibleForTesting
    internal fun checkRequiredOptions(
        includingRequired: Boolean,
        required: Boolean,
        value: FieldValue
    ): ValidatorError? {
        return if (includingRequired && required &&
            value.asOptions().isNullOrEmpty()
        ) {
            toValidatorError(R.string.validation_error_required)
        } else {
            null
        }
    }

    private fun isKnownFalseSSN(num: String) : Boolean {
        val parts = num.split("-")
        if (num == "078-05-1120") { return true }
        if (parts.isNotEmpty() && parts[0] == "000") { return false }
        if (parts.isNotEmpty() && parts[0] == "666") { return false }
        if (parts.size > 1 && parts[1] == "00") { return false }
        if (parts.size > 2 && parts[2] == "0000") { return false }
        return !(900 <= parts[0].toInt() && parts[0].toInt() <= 999) 
    }
    
    /**
     * An empty string returns true, because all() holds vacuously. Empty values are stopped by
     * checkRequired before they reach this check.
     */
    @VisibleForTesting
    internal fun isDigitsOnly(str: String): Boolean {
        return str.all { it.isDigit() }
    }

    @VisibleForTesting
    internal fun isValidRoutingNumber(str: String): Boolean {
        // This length guard repeats the caller's check, so the function stays self-contained for
        // tests.
        if (str.length != 9) return false
        // The first two digits (Fed prefix) must be between 00 and 12, 21 and 32, 61 and 72, or equal 80.
        val routingPrefix = str.substring(0, 2).toInt()
        if (routingPrefix !in 0..12
            && routingPrefix !in 21..32
            && routingPrefix !in 61..72
            && routingPrefix != 80) return false
        // Subtracting '0' from each Char gives its digit as an Int.
        val digits = str.map { it - '0' }
        // The digits are weighted 3, 7, 1 repeating. For "011000015": 3*(0+0+0) + 7*(1+0+1) +
        // (1+0+5) = 0 + 14 + 6 = 20. That total is a multiple of ten, so the number is accepted.
        val checksum =
            3 * (digits[0] + digits[3] + digits[6]) +
                    7 * (digits[1] + digits[4] + digits[7]) +
                    (digits[2] + digits[5] + digits[8])
        return checksum % 10 == 0

    }

    /**
     * The card-number check itself is left to CreditCardType.
     */
    @VisibleForTesting
    internal fun isValidCreditCard(str: String): Boolean {
        return CreditCardType.isValidCreditCard(str)
    }

    /**
     * A bare resource id is wrapped in a StringResHumanMessage. Both overloads end in the same
     * ValidatorError type.
     */
    private fun toValidatorError(@StringRes resId: Int) = toValidatorError(StringResHumanMessage(resId))
    private fun toValidatorError(message: HumanMessage) = ValidatorError(message)

}
