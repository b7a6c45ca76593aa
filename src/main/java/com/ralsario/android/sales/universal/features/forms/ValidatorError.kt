/*
 * Validation failure wrapper: it holds any HumanMessage and hands message resolution to it, so
 * validators can return plain or formatted resource messages as one type.
 */
package com.ralsario.android.sales.universal.features.forms

import android.content.Context

import com.ralsario.android.util.HumanMessage

class ValidatorError(val wrapped: HumanMessage) : HumanMessage {
    override fun getHumanReadableMessage(context: Context): String =
        wrapped.getHumanReadableMessage(context)
}
