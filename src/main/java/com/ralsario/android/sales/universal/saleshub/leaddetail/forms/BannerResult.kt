/*
 * Holds the colour, event and description shown in a form-status banner.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.annotation.ColorInt
import com.ralsario.android.sales.universal.model.FormStatusRecord

data class BannerResult(
    @ColorInt val color: Int,
    val event: String,
    val description: String
) {
    /**
     * Copies the three banner fields straight from a form status record.
     */
    constructor(formStatusRecord: FormStatusRecord) : this(
        formStatusRecord.color,
        formStatusRecord.event,
        formStatusRecord.description
    )
}
