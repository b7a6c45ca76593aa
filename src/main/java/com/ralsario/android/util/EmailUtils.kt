/*
 * Exposes the platform's e-mail address pattern as a static field that Java callers read directly.
 */
package com.ralsario.android.util

import android.util.Patterns
import java.util.regex.Pattern

object EmailUtils {

    /** The platform's e-mail address pattern, matched against the whole text. */
    @JvmField
    val EMAIL_PATTERN: Pattern = Patterns.EMAIL_ADDRESS
}
