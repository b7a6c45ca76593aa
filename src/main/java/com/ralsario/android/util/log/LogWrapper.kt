/*
 * Declares the app's logging calls, one per level with and without a throwable, plus entry, exit,
 * exception and stack-dump helpers; the companion constants are the tags an implementation
 * switches on.
 */
package com.ralsario.android.util.log

@Suppress("unused")
interface LogWrapper {
    fun v(message: String?)
    fun v(message: String?, t: Throwable?)
    fun e(message: String?)
    fun e(message: String?, t: Throwable?)
    fun w(message: String?)
    fun w(message: String?, t: Throwable?)
    fun i(message: String?)
    fun i(message: String?, t: Throwable?)
    fun d(message: String?)
    fun d(message: String?, t: Throwable?)
    fun entering()
    fun exiting()
    fun exception(throwable: Throwable)
    fun printStackTrace(message: String?)

    companion object {
        const val Verbose = "AppVerbose"
        const val Error = "AppError"
        const val Warning = "AppWarning"
        const val Info = "AppInfo"
        const val Debug = "AppDebug"
        const val Exception = "AppError"
        const val PrintStackTrace = "AppStack"
        // LogWrapperImpl uses this as the minimum stack depth and, through targetIndex, as the
        // index of the frame it reads for the caller's class and method.
        const val minimumLevels = 5
        const val targetIndex = minimumLevels
    }
}
