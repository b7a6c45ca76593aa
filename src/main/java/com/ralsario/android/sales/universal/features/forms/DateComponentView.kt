/*
 * Shows a DateComponent's value as a button's text and keeps the last FieldValue set, so
 * fieldValue can return it, or EMPTY_STRING_FIELD_VALUE before any set. The show flags pick one of
 * three patterns: the medium locale pattern without the year, the short locale pattern without the
 * day, or the full medium date. Errors live on the button's error property, so hasError reports
 * what setOrClearError last set.
 */
package com.ralsario.android.sales.universal.features.forms

import android.widget.Button
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

internal class DateComponentView(
    val component: DateComponent,
    val button: Button
) : ComponentView(){

    var value: FieldValue? = null

    init {
        button.text = "- -"
    }

    override fun setFieldValue(fieldValue: FieldValue) {
        super.setFieldValue(fieldValue)
        this.value = fieldValue

        val date = fieldValue.asDate()
        // A value that is not a date brings back the placeholder, but it is still stored and
        // returned by fieldValue.
        if (date == null) {
            button.text = "- -"
        } else {
            val text = formatDate(date)
            button.text = text
            // The transformation is set only when a date is shown, and nothing here removes it
            // later.
            if(this.component.obfuscate)
            {
                button.transformationMethod = PwdTransformation
            }
        }
    }

    override val fieldValue: FieldValue get() {
        return value ?: EMPTY_STRING_FIELD_VALUE
    }

    override fun setOrClearError(msg: String?) {
        button.error = msg
    }

    override fun hasError(): Boolean {
        return button.error != null
    }

    private fun formatDate(date: Date): String{
        // Hiding only the year, with month and day shown, gives month-day. Hiding only the day,
        // with year and month shown, gives year-month. Any other mix, such as showing only the
        // year, gives the full medium date.
        var text =  if (!(component.showYear) && component.showMonth && component.showDay) {
            formatDateMD(date)
        } else if (component.showYear && component.showMonth && !(component.showDay)) {
            formatDateYM(date)
        }else{
            formatDateYMD(date)
        }
        return text
    }

    private fun formatDateYMD(date: Date): String{


        val dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM)
        val text =  dateFormat.format(date)

        return text

    }

    private fun formatDateMD(date: Date): String{
        var dateFormat: java.text.DateFormat? = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM)
        // The regex removes a year run together with the separator after it, or a separator before
        // a year at the very end, so "MMM d, y" becomes "MMM d".
        val format = (dateFormat as SimpleDateFormat).toPattern()
        // Drop the year part of the locale pattern
        val format_short = format.replace(
            Regex("([Yy]+[^a-zA-Z]+|[^a-zA-Z]+[Yy]+$)"),
            ""
        )


        // Trim whitespace left around the remaining pattern
        var firstCharFound = false
        // ini and i close in from both ends: first ini skips leading characters with code 32 or
        // below, then i drops trailing ones. An empty or all-blank pattern leaves ini past i,
        // which gives an empty pattern.
        var ini = 0
        var i = format_short.length - 1
        while(ini<=i) {
            // takeIf gives ini while the front is being scanned and null afterwards, which
            // switches the index to i.
            val character = ini.takeIf { !firstCharFound } ?: i
            val foundChar = format_short[character].code <= 32

            if(!firstCharFound) {
                if(!foundChar) {
                    firstCharFound = true
                } else {
                    ini++
                }
            } else {
                if(!foundChar) {
                    break
                } else {
                    i--
                }
            }
        }

        val substring = format_short.subSequence(ini, i+1)
        val format_final = substring.toString()

        return  SimpleDateFormat(format_final).format(date)

    }

    private fun formatDateYM(date: Date): String{
        var dateFormat: java.text.DateFormat? = SimpleDateFormat.getDateInstance(DateFormat.SHORT)
        // Same trimming as formatDateMD, but on the SHORT pattern with d or D runs removed, so
        // "M/d/yy" becomes "M/yy".
        val format = (dateFormat as SimpleDateFormat).toPattern()
        // Drop the day part of the locale pattern
        val format_short = format.replace(
            Regex("([Dd]+[^a-zA-Z]+|[^a-zA-Z]+[Dd]+$)"),
            ""
        )


        // Trim whitespace left around the remaining pattern
        var firstCharFound = false
        var ini = 0
        var i = format_short.length - 1
        while(ini<=i) {
            val character = ini.takeIf { !firstCharFound } ?: i
            val foundChar = format_short[character].code <= 32

            if(!firstCharFound) {
                if(!foundChar) {
                    firstCharFound = true
                } else {
                    ini++
                }
            } else {
                if(!foundChar) {
                    break
                } else {
                    i--
                }
            }
        }

        val substring = format_short.subSequence(ini, i+1)
        val format_final = substring.toString()

        return  SimpleDateFormat(format_final).format(date)
    }

}
