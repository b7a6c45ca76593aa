/*
 * Reformats the whole phone number after every edit by replaying its characters through
 * libphonenumber's as-you-type formatter for one region.
 */
package com.ralsario.android.util

import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import com.ralsario.android.sales.universal.Application
import java.util.Locale

/**
 * Formats a phone number as it is typed, in the way of the country given by [locale] (an
 * alpha-2 or alpha-3 code). An unknown country leaves the text as typed.
 */
open class PhoneNumberTextWatcher(locale: String) : TextWatcher {

    /**
     * Null when the locale yields no alpha-2 code, which makes afterTextChanged a no-op.
     */
    private val formatter = AddressUtils.countryCodeAlpha2(locale)
        ?.let { Application.getPhoneNumberUtil().getAsYouTypeFormatter(it.uppercase(Locale.ROOT)) }

    private var selfChange = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val formatter = formatter ?: return
        // The replace below calls afterTextChanged again on the same Editable; this flag makes
        // that nested call return at once.
        if (selfChange) return
        formatter.clear()
        var formatted = ""
        for (c in s) {
            // Separators such as spaces and dashes are dropped. formatted keeps the output after
            // the last character fed, and stays empty when there is none.
            if (PhoneNumberUtils.isNonSeparator(c)) formatted = formatter.inputDigit(c)
        }
        if (formatted != s.toString()) {
            selfChange = true
            s.replace(0, s.length, formatted, 0, formatted.length)
            selfChange = false
        }
    }
}
