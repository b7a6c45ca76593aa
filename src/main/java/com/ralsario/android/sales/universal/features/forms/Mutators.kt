/*
 * Builds the Android InputFilter arrays that limit what a user can type into each kind of form
 * field. mutatorsFor picks filters by the component's type: length limits, character whitelists, a
 * cap on how many '.' characters may appear, and a decimal-places pattern check, while most
 * selection, date and group components get the shared empty array. The character filters share
 * keepAll, which either strips rejected characters from the source in place or returns a filtered
 * copy. As the InputFilter contract defines, a filter that returns null accepts the edit
 * unchanged.
 */
package com.ralsario.android.sales.universal.features.forms

import android.annotation.SuppressLint
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import com.ralsario.android.util.AddressUtils
import com.ralsario.android.util.CountryCodes
import com.ralsario.shared.i18n.validators.ssn.SsnUtils
import java.util.regex.Pattern

/**
 * The same empty array instance is returned for every component whose input is not restricted.
 */
internal val NO_MUTATORS = arrayOf<InputFilter>()

private const val EMAIL_MAX_LENGTH = 256
private const val USA_STATE_MAX_LENGTH = 2
private const val PHONE_MAX_LENGTH = 15
private const val ROUTING_NUM_MAX_LENGTH = 9
private const val CURRENCY_MAX_LENGTH = 18
private const val CREDIT_CARD_MAX_LENGTH = 20

object Mutators {
    /**
     * Filters in a returned array are applied in order, each seeing the previous one's output; for
     * numbers, non-digit, non-dot characters are stripped first, then extra dots, before the
     * decimal-places check runs.
     */
    @SuppressLint("NewApi")
    fun mutatorsFor(component: FormComponent): Array<InputFilter> = when (component) {
        is GroupComponent -> NO_MUTATORS
        is TextComponent -> arrayOf(lengthFilter(component.maxLength))
        is EmailComponent -> arrayOf(lengthFilter(EMAIL_MAX_LENGTH))
        is NumberComponent -> arrayOf(floatingPointCharFilter(), keepFilter { it == '.' }, DecimalDigitsInputFilter(component.maxDecimalDigits))
        is CurrencyComponent -> arrayOf(lengthFilter(CURRENCY_MAX_LENGTH))
        is PhoneComponent -> arrayOf(lengthFilter(PHONE_MAX_LENGTH))
        is SecurityCodeComponent -> {
            // Only the numeric variant adds a digit-only restriction; otherwise the length limit
            // is the sole filter.
            if (component.isNumeric) {
                arrayOf(lengthFilter(component.maxLength), numericFilter())
            } else {
                arrayOf(lengthFilter(component.maxLength))
            }
        }
        is CreditCardComponent -> arrayOf(lengthFilter(CREDIT_CARD_MAX_LENGTH), numberSpaceFilter())
        is RoutingNumberComponent -> arrayOf(lengthFilter(ROUTING_NUM_MAX_LENGTH), numericFilter())
        is SocialSecurityNumberComponent -> {
            // Both the allowed characters and the length come from the locale, so the filters
            // differ by country.
            val allowedChars = SsnUtils.allowedSsnChars(component.locale)

            arrayOf(
                lengthFilter(SsnUtils.ssnLength(component.locale)),
                charFilter(*allowedChars)
            )
        }
        is StateComponent -> when (CountryCodes.alpha3(component.locale)) {
            "USA" -> arrayOf(lengthFilter(USA_STATE_MAX_LENGTH))
            else -> NO_MUTATORS
        }
        is PostalCodeComponent -> AddressUtils.getPostalCodeFilters(component.locale)
        is SingleSelectRadioComponent -> NO_MUTATORS
        is SingleSelectDropdownComponent -> NO_MUTATORS
        is MultiSelectDropdownComponent -> NO_MUTATORS
        is MultiSelectCheckboxComponent -> NO_MUTATORS
        is ToggleComponent -> NO_MUTATORS
        is DateComponent -> NO_MUTATORS
        is TimeComponent -> NO_MUTATORS
        is DateTimeComponent -> NO_MUTATORS
        is HiddenComponent -> NO_MUTATORS
        is GenericGroupComponent -> NO_MUTATORS
        is SectionGroupComponent -> NO_MUTATORS
        is AddressGroupComponent -> NO_MUTATORS
        is CreditCardGroupComponent -> NO_MUTATORS
        is AchGroupComponent -> NO_MUTATORS
        is FieldComponent -> NO_MUTATORS
    }

    private fun lengthFilter(length: Int): InputFilter = InputFilter.LengthFilter(length)

    /**
     * A single character is allowed by passing a one-character range such as '.'..'.'.
     */
    private fun numericFilter() = charFilter('0'..'9')
    private fun floatingPointCharFilter() = charFilter('0'..'9', '.'..'.')
    private fun numberDashFilter() = charFilter('0'..'9', '-'..'-')
    private fun numberSpaceFilter() = charFilter('0'..'9', ' '..' ')

    /**
     * Allows at most `limit` characters matching test across the whole resulting text; further
     * matches in the inserted text are dropped.
     */
    private inline fun keepFilter(
        limit: Int = 1,
        crossinline test: (code: Char) -> Boolean
    ): InputFilter {
        return object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                if (source == null) return null

                // if currently deleting, abort
                if (end <= start) return null

                // count existing occurrences in dest outside the replaced region
                var count = 0
                for (i in 0 until dest.length) {
                    // Characters in the replaced range are about to disappear, so they are not
                    // counted; replacing a selected "." with "." still fits a limit of 1.
                    if (i in dstart until dend) continue
                    // Example with limit 1: dest "1.5" has one dot, so typing "2.3" at the end
                    // raises count to 2 at the '.', which is dropped, giving "23".
                    if (test(dest[i])) count++
                }

                // drop matches from source once the total exceeds `limit`
                return keepAll(source, start, end) { c ->
                    if (test(c)) count++
                    !(test(c) && count > limit)
                }
            }
        }
    }

    /**
     * Keeps only the characters that pass test; a deletion inserts nothing and is accepted as is.
     */
    private inline fun generalCharacterFilter(crossinline test: (code: Char) -> Boolean): InputFilter {
        return object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                if (source == null) return null

                // if currently deleting, abort
                if (end <= start) return null

                return keepAll(source, start, end) { test(it) }
            }
        }
    }

    // Edits a SpannableStringBuilder in place; other sources are copied into a filtered string.
    private inline fun keepAll(
        source: CharSequence,
        start: Int,
        end: Int,
        test: (code: Char) -> Boolean
    ): CharSequence {
        // Iterates backwards so that deleting a character does not shift the indices of the
        // characters still to be checked.
        if (source is SpannableStringBuilder) {
            for (i in end - 1 downTo start) {
                if (!test(source[i])) {
                    source.delete(i, i + 1)
                }
            }
            return source
        } else {
            // Only the start..end range is copied, and toString drops any spans.
            return source.subSequence(start, end).filter { test(it) }.toString()
        }
    }

    /**
     * A character passes if it falls in any of the given ranges.
     */
    private fun charFilter(vararg charRanges: CharRange): InputFilter {
        return generalCharacterFilter { char ->
            charRanges.any { char in it }
        }
    }

    /**
     * Checks the full text that would result from the edit against a pattern and rejects the edit
     * if it does not match.
     */
    class DecimalDigitsInputFilter : InputFilter {
        companion object {
            private const val DIGITS_AFTER_ZERO_DEFAULT = 2
        }
        private val mPattern: Pattern
        private val mDigitsAfterZero: Int

        constructor(digitsAfterZero: Int?) {
            // A null digit count falls back to 2 decimal places.
            mDigitsAfterZero = digitsAfterZero ?: DIGITS_AFTER_ZERO_DEFAULT
            // With 2 places, "12.34" and "." match, but "12.345" fails because the optional
            // fraction group cannot take a third digit.
            mPattern = Pattern.compile("-?[0-9]*+((\\.[0-9]{0," + mDigitsAfterZero + "})?)||(\\.)?")
        }

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val sourceText = source.subSequence(start, end).toString()
            // The text before the cursor, the inserted text and the text after the replaced range
            // are matched against the pattern.
            val destText = dest.subSequence(0, dstart).toString() + sourceText
            val destPostText = dest.subSequence(dend, dest.length).toString()
            val destTotal = destText + destPostText

            val matcher = mPattern.matcher(destTotal)
            // A failed deletion returns the removed text dest[dstart, dend), which keeps it in
            // place; a failed insertion returns "". Example: dest "1.25" plus a typed "9" gives
            // "1.259", which fails, so the "9" is discarded.
            if (!matcher.matches()) return if (TextUtils.isEmpty(source)) dest.subSequence(dstart, dend) else ""
            // The resulting text matches, so the edit is accepted unchanged.
            return null
        }
    }
}
