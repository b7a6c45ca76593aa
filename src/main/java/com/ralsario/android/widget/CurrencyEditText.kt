/*
 * Single-line numeric field that reformats its text as currency after every edit, reading the
 * typed digits as an amount in the smallest fraction unit. The locale selects a currency
 * NumberFormat and a divisor of ten to that format's maximum fraction digits. afterTextChanged
 * strips non-digits, divides, formats and writes the result back while every registered watcher is
 * detached. value reads and writes the number through the same format.
 */
package com.ralsario.android.widget

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

import kotlin.math.pow

@Suppress("unused")
class CurrencyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr), TextWatcher {
    var locale: Locale = getDefaultLocale()
        set(value) {
            field = value
            numberFormat = NumberFormat.getCurrencyInstance(value)
            // E.g. two fraction digits give a divisor of 100, so the typed digits 1234 become
            // 12.34.
            divisor = 10.0.pow(numberFormat.maximumFractionDigits)
        }

    private var numberFormat: NumberFormat = NumberFormat.getCurrencyInstance(locale)
    /**
     * Must stay after numberFormat, which it reads during initialization.
     */
    private var divisor: Double = 10.0.pow(numberFormat.maximumFractionDigits)

    /**
     * Every watcher added through the override, this view included, so afterTextChanged can detach
     * and reattach them all.
     */
    private val listeners = mutableListOf<TextWatcher>()

    init {
        setSingleLine(true); setMaxLines(1)
        setRawInputType(InputType.TYPE_CLASS_NUMBER)
        addTextChangedListener(this)
    }

    /**
     * Reading gives null when the text doesn't parse under the current format, such as when it is
     * empty; writing formats the number and then passes through the reformatting in
     * afterTextChanged.
     */
    var value: Number?
        get() = try {
            numberFormat.parse(text.toString())
        } catch (e: ParseException) { null }
        set(value) { setText(if (value == null) "" else numberFormat.format(value)) }


    override fun addTextChangedListener(watcher: TextWatcher) = super.addTextChangedListener(watcher).also { listeners.add(watcher) }

    override fun removeTextChangedListener(watcher: TextWatcher) = super.removeTextChangedListener(watcher).also { listeners.remove(watcher) }

    override fun afterTextChanged(editable: Editable) {
        // Detach watchers while reformatting so the edit doesn't re-trigger them
        listeners.forEach { super.removeTextChangedListener(it) }

        val originalText = editable.toString()
        val cleanText = originalText.replace("\\D".toRegex(), "")

        try {
            val parsed = cleanText.toDouble().div(divisor)

            when (parsed) {
                0.0 -> editable.clear()
                else -> {
                    val formatted = numberFormat.format(parsed).also { editable.replace(0, editable.length, it) }
                    // Compares the digit counts before the cursor in the old and the new text, and
                    // moves the cursor right by the shortfall; e.g. 4 digits before it previously
                    // against 3 now moves it one place right. This step never moves it left.
                    if (selectionStart == selectionEnd) {
                        // Keep the cursor after the same number of digits as before formatting
                        val rawLastSelectedIndex = Math.min(selectionEnd, originalText.length)
                        val lastSelectedDigitIndex = originalText.substring(0, rawLastSelectedIndex).replace("\\D".toRegex(), "").length

                        val clampedIndex = Math.min(selectionEnd, formatted.length)
                        val rawSavedDigitIndex = formatted.substring(0, clampedIndex)
                        val startIndex = rawSavedDigitIndex.replace("\\D".toRegex(), "").length
                        val diff = lastSelectedDigitIndex - startIndex

                        if (diff > 0) {
                            val position = selectionEnd + diff

                            if (position in 0..formatted.length) setSelection(position)
                        }

                        // Don't let the cursor sit past a trailing currency symbol
                        numberFormat.currency?.symbol?.let { symbol ->
                            val index = formatted.indexOf(symbol, (selectionEnd - symbol.length), false)
                            // For a trailing symbol, e.g. "12,34 €" with the cursor at 7, the
                            // match at 6 is walked back past the space to 5, just after the last
                            // digit, and the cursor moves there.
                            if (index != -1) {
                                var newIndex = index
                                while (newIndex > 0 && !Character.isDigit(formatted[newIndex - 1])) newIndex--
                                if (newIndex < selectionEnd) {
                                    setSelection(newIndex)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: NumberFormatException) { editable.clear() }

        // Reattached through super so the listeners list doesn't gain duplicates.
        listeners.forEach { super.addTextChangedListener(it) }
    }

    @Suppress("DEPRECATION")
    private fun getDefaultLocale(): Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        resources.configuration.locales[0]
    } else { resources.configuration.locale }

    /**
     * Required by TextWatcher; only the completed edit is handled.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
}
