/*
 * Holds a string resource and its format arguments, and formats them into text only when a Context
 * is supplied, using that context's resources.
 */
package com.ralsario.android.util

import android.content.Context
import androidx.annotation.StringRes

class FormattedResHumanMessage(@param:StringRes private val msgRes: Int, vararg params: Any) : HumanMessage {
    private val params: Array<out Any>

    init {
        this.params = params
    }

    override fun getHumanReadableMessage(context: Context): String {
        return context.getResources().getString(msgRes, *params)
    }
}
