/*
 * Routes every level call through one private log function. That function drops null messages,
 * finds the calling class and method in the current thread's stack trace, and writes the line to
 * Android's Log and to the app's own Log helper, choosing the level by matching the tag
 * case-insensitively against the LogWrapper constants.
 */
package com.ralsario.android.util.log

import com.ralsario.android.util.ThreadUtils
import com.ralsario.android.util.log.LogWrapper.Companion.Debug
import com.ralsario.android.util.log.LogWrapper.Companion.Error
import com.ralsario.android.util.log.LogWrapper.Companion.Exception
import com.ralsario.android.util.log.LogWrapper.Companion.Info
import com.ralsario.android.util.log.LogWrapper.Companion.PrintStackTrace
import com.ralsario.android.util.log.LogWrapper.Companion.Verbose
import com.ralsario.android.util.log.LogWrapper.Companion.Warning

class LogWrapperImpl : LogWrapper {

    override fun v(message: String?) = log(Verbose, message)
    override fun e(message: String?) = log(Error, message)
    override fun w(message: String?) = log(Warning, message)
    override fun i(message: String?) = log(Info, message)
    override fun d(message: String?) = log(Debug, message)
    /**
     * The throwable is passed along, but only the Error branch of log forwards it; the other
     * levels write the message alone.
     */
    override fun v(message: String?, t: Throwable?) = log(Verbose, message, t)
    override fun e(message: String?, t: Throwable?) = log(Error, message, t)
    override fun w(message: String?, t: Throwable?) = log(Warning, message, t)
    override fun i(message: String?, t: Throwable?) = log(Info, message, t)
    override fun d(message: String?, t: Throwable?) = log(Debug, message, t)

    override fun entering() = log(Verbose, "entering...")
    override fun exiting() = log(Verbose, "exiting...")
    /**
     * Falls back to toString when the throwable has no message, so the null check in log does not
     * drop it; it goes through the Error tag with the throwable attached.
     */
    override fun exception(throwable: Throwable) = log(Error, throwable.message ?: throwable.toString(), throwable)
    override fun printStackTrace(message: String?) = log(PrintStackTrace, "$message. Current stack trace...")

    private fun log(tagName: String, message: String?, t: Throwable? = null) {
        // A null message logs nothing, including any throwable passed with it.
        if (message == null) return

        val stackTrace: Array<out StackTraceElement> = Thread.currentThread().stackTrace
        // Setup stack trace to get method and class name when requesting logging
        val minElement =
            if (stackTrace.size >= LogWrapper.minimumLevels) stackTrace[LogWrapper.targetIndex] else stackTrace[stackTrace.size - 1]
        val method = minElement.methodName
        val className = minElement.className
        val index = className.lastIndexOf(".")
        // Keeps only the simple class name: for com.app.ui.HomeScreen lastIndexOf gives 10 and the
        // header is HomeScreen; a name without dots gives -1 and is kept whole.
        val tagHeader = className.substring(index + 1)

        // Based on the tag we want to log things differently
        when {
            tagName.equals(Debug, ignoreCase = true) -> {
                android.util.Log.d(tagHeader, tagHeader + "::" + method + "(): " + message)
                com.ralsario.android.util.Log.d(tagHeader, message)
            }
            tagName.equals(Warning, ignoreCase = true) -> {
                android.util.Log.w(tagHeader, tagHeader + "::" + method + "(): " + message)
                com.ralsario.android.util.Log.w(tagHeader, message)
            }
            tagName.equals(Info, ignoreCase = true) -> {
                android.util.Log.i(tagHeader, tagHeader + "::" + method + "(): " + message)
                com.ralsario.android.util.Log.i(tagHeader, message)
            }
            tagName.equals(Verbose, ignoreCase = true) -> {
                android.util.Log.v(tagHeader, tagHeader + "::" + method + "(): " + message)
                com.ralsario.android.util.Log.v(tagHeader, message)
            }
            tagName.equals(Error, ignoreCase = true) -> {
                android.util.Log.e(tagHeader, tagHeader + "::" + method + "(): " + message)
                com.ralsario.android.util.Log.e(tagHeader, message, t)
            }
            tagName.equals(Exception, ignoreCase = true) -> {
                android.util.Log.e(tagHeader, tagHeader + "::" + method + "(): " + message)
                com.ralsario.android.util.Log.exception(t)
            }
            tagName.equals(PrintStackTrace, ignoreCase = true) -> {
                // Get the complete stack trace for stack print directive
                val index0 = if (stackTrace.size >= LogWrapper.minimumLevels) LogWrapper.minimumLevels else 0
                val sb = StringBuilder()
                sb.append("\n" + "Is On MainThread=[" + ThreadUtils.isMainThread() + "]\n")
                sb.append("Current Stack Trace...\n")
                sb.append("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -" + "\n")
                // The range stops before the final frame: with 8 frames and index0 at 5, frames 5
                // and 6 are printed.
                for (ii in index0 until stackTrace.size - 1) {
                    val element = stackTrace[ii]
                    sb.append(
                            element.className + "::" + element.methodName + "(): " + "Line " + element.lineNumber + "\n")
                }
                sb.append("- - - - - - - - - - - - - - - - - - - - - - - - -")
                // The dump goes only to Android's Log, at info level under the AppStack tag.
                android.util.Log.i(PrintStackTrace, sb.toString())
            }
        }
    }
}
