package com.ralsario.android.util

import android.text.TextUtils
import android.util.Patterns
import com.google.android.gms.maps.model.LatLng
import com.google.common.base.Joiner
import com.ralsario.android.sales.universal.Application
import io.michaelrocks.libphonenumber.android.NumberParseException
import java.security.SecureRandom
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 *
 * TextUtilities - Utility methods for dealing with text and string objects
 *
 */

object TextUtilities {
    /**
     * DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4". NaN gives an
     * empty string instead.
     */
    @JvmStatic fun convertDoubleToIntString(number: Double): String {
        return if (number.isNaN()) {
            ""
        } else {
            val formatter = DecimalFormat("#")
            formatter.maximumFractionDigits = 0
            formatter.format(number)
        }
    }

    @JvmStatic fun plusSpacedString(orig: String): String {
        return orig.replace(' ', '+')
    }

    @JvmStatic fun isValidEmail(email: CharSequence): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    @JvmStatic fun isValidPhoneNumber(phone: CharSequence, countryCode: String): Boolean {
        // A country code with no alpha-2 mapping skips the check and counts the number as valid.
        val countryCodeAlpha2 = AddressUtils.countryCodeAlpha2(countryCode) ?: return true
        try {
            with(Application.getPhoneNumberUtil()) {
                return isValidNumber(parse(phone, countryCodeAlpha2))
            }
        } catch (e: NumberParseException) {
            return false
        }
    }

    /**
     *
     * Just drop all non-digit characters that the user might enter on keyboards if numeric isn't enforced
     *
     */
    @JvmStatic fun removeNonDigits(string: String): String {
        return string.replace(regex = """\D""".toRegex(), replacement = "")
    }

    /**
     * Generate a random string of printable ASCII characters ('!' through '~') with a fixed length.
     */
    @JvmStatic fun getRandomString(length: Int): String {
        val random = SecureRandom()
        with (StringBuilder()) {
            // A length of zero or less yields an empty string. The loop needs this guard because
            // it always appends once before testing.
            if (length > 0) {
                var i = 0
                while (true) {
                    i++
                    append((33 + random.nextInt(94)).toChar())
                    if (i >= length) break
                }
            }
            return toString()
        }
    }

    @JvmStatic fun getFullNameFrom(firstName: String?, lastName: String?): String {
        val arrayList = ArrayList<String?>()
        arrayList.apply {
            if (isLastNameFirst) {
                // Null and blank parts are filtered out here, because Joiner without skipNulls
                // throws on a null element.
                if (!lastName.isNullOrBlank()) add(lastName)
                if (!firstName.isNullOrBlank()) add(firstName)
            } else {
                if (!firstName.isNullOrBlank()) add(firstName)
                if (!lastName.isNullOrBlank()) add(lastName)
            }
        }
        return Joiner.on(" ").join(arrayList) ?: ""
    }

    // Family name comes first for Japanese locales
    private val isLastNameFirst: Boolean
        get() = Locale.getDefault().country == Locale.JAPAN.country

    //region SSN Formatting Utils
    @Deprecated("Use the simplified formatSsn(input) method instead, which accepts an input and cleans it up more thoroughly.")
    @JvmStatic fun formatSsn(s: CharSequence, spaceDeleted: Boolean): String {
        var newValue = s.toString()
        if (spaceDeleted) {
            val dashIndex = newValue.indexOf("-")
            if (dashIndex != -1) {
                when (dashIndex) {
                    3 -> newValue = newValue.substring(0, 5) + newValue.substring(6)
                    5 -> newValue = newValue.substring(0, 2) + newValue.substring(3)
                }
            } else {
                newValue = newValue.substring(0, 2)
            }
        }
        // Dashes are stripped and then reinserted after the 3rd and 5th digit, so "123456789"
        // becomes "123-45-6789".
        if (newValue.length > 3) {
            var value = newValue.replace("-", "")
            value = value.substring(0, 3) + "-" + value.substring(3, value.length)
            newValue = value
            if (newValue.length > 6) {
                newValue = newValue.substring(0, 6) + "-" + newValue.substring(6, newValue.length)
            }
        }
        return newValue.trim()
    }

    @JvmStatic fun formatSsn(input: CharSequence): String {
        val trim = removeNonDigits(input.toString()).trim { it <= ' ' }

        val stringBuilder = StringBuilder()

        for (character in trim) {
            // Dashes go in when 3 digits, and then 3 digits plus one dash, are already present. So
            // "123456789" becomes "123-45-6789" and any extra digits stay in the last group.
            when (stringBuilder.length) {
                3, 6 -> stringBuilder.append("-")
            }
            stringBuilder.append(character)
        }

        return stringBuilder.toString()
    }

    @JvmStatic fun isValidSsn(ssn: CharSequence): Boolean {
        // Each separator may be a dash, a space or nothing, and they may be mixed, e.g. "123
        // 45-6789".
        val pattern = Pattern.compile("^\\d{3}[- ]?\\d{2}[- ]?\\d{4}$")
        val matcher = pattern.matcher(ssn)
        return matcher.matches()
    }
    //endregion

    //region Date Utilities

    // Extreme dates usable as placeholders instead of null
    @JvmStatic val distantPast: Date
        get() = Date(Long.MIN_VALUE)

    @JvmStatic val distantFuture: Date
        get() = Date(Long.MAX_VALUE)
    //endregion

    /**
     * Parse a date string and a time string into a single date
     *
     * @param dateFormat the format to parse the string against
     * @param dateString the string to parse
     * @param timeFormat the time format to parse against the time string
     * @param timeString the time string to parse
     */
    @JvmStatic fun getDateTimeFrom(dateFormat: String, dateString: String, timeFormat: String, timeString: String): Date? {

        // Locale.US keeps month and weekday names parseable whatever the device locale. Both the
        // patterns and the strings are joined by one space.
        val format = SimpleDateFormat(dateFormat + " " + timeFormat, Locale.US)

        try {
            return format.parse(dateString + " " + timeString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic fun splitDateTimeString(dateTimeString: String): Array<String> {
        // Split on spaces, dropping trailing empty pieces
        return dateTimeString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }


    @JvmStatic fun stringEqualsWithNullEquivalentToEmpty(first: String?, second: String?): Boolean {
        // Null and "" count as equal; any other pair must match exactly.
        if (first == second) return true
        if (!first.isNullOrEmpty()) return false
        if (!second.isNullOrEmpty()) return false
        return true
    }

    fun LatLng.toUrlValue(): String {
        // Locale.ENGLISH forces '.' as the decimal mark, so the comma stays an unambiguous
        // separator between latitude and longitude.
        return String.format(Locale.ENGLISH, "%.8f,%.8f", latitude, longitude)
    }

    /**
     * Beautifies the full name string by capitalizing first letters.
     * In case the string has invalid format, it may return without any changes.
     *
     * @param name input string
     * @return capitalized name string, e.g. 'JANE DOE' --> 'Jane Doe'
     */
    @JvmStatic fun beautifyFullName(name: String): String {
        // Only ASCII letters form words, so "O'BRIEN" becomes "O'Brien" and a non-ASCII letter
        // such as É is left unchanged.
        val regex = "([a-z])([a-z]*)"
        val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(name)
        val parts = StringBuffer()

        while (matcher.find()) {
            // The replacement holds only letters, so no '$' or '\' escaping is needed for
            // appendReplacement.
            matcher.appendReplacement(parts, "${matcher.group(1).uppercase(Locale.getDefault())}${matcher.group(2).lowercase(Locale.getDefault())}")
        }

        return matcher.appendTail(parts).toString()
    }

    fun maskEmail(email: String): String {
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) return email
        val emailLength = email.indexOf("@")
        val numberOfAsterisk = emailLength - 2

        return StringBuilder().apply {
            append(email[0])
            for (i in 1..numberOfAsterisk) {
                append("*")
            }
            append(email.substring(emailLength - 1))
        }.toString()
    }
}
