/*
 * Produces a human-readable message by looking up a string resource id in the caller's Context
 * when the message is needed.
 */
package com.ralsario.android.util

import android.content.Context
import androidx.annotation.StringRes

class StringResHumanMessage(@StringRes private val msgRes: Int) : HumanMessage {

    override fun getHumanReadableMessage(context: Context): String
        = context.resources.getString(msgRes)
}
