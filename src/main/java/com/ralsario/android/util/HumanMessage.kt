package com.ralsario.android.util

import android.content.Context

/**
 * HumanMessage provides a message which is readable by the
 * end user. These should be simple messages which do not
 * assume the end user has a sophisticated knowledge of
 * how the system works
 */
interface HumanMessage {
    /**
     * The Context lets implementations look up localized string resources for the message.
     */
    fun getHumanReadableMessage(context: Context): String
}
