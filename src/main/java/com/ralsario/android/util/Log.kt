/*
 * Static wrapper over android.util.Log that Java can call with or without a throwable, through the
 * overloads JvmOverloads generates. Each level method turns a null message into empty text, then
 * hands tag, message and throwable to the platform call of the same level.
 */
package com.ralsario.android.util

/**
 * The app's log facade. Every level goes to the platform log; exception() records a caught
 * throwable at error level with its stack trace.
 */
object Log {

    private const val EXCEPTION_TAG = "Exception"

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, message: String?, t: Throwable? = null) {
        android.util.Log.v(tag, message ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, t: Throwable? = null) {
        android.util.Log.d(tag, message ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, t: Throwable? = null) {
        android.util.Log.i(tag, message ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String?, t: Throwable? = null) {
        android.util.Log.w(tag, message ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, t: Throwable? = null) {
        android.util.Log.e(tag, message ?: "", t)
    }

    /** A null throwable logs nothing. */
    @JvmStatic
    fun exception(t: Throwable?) {
        if (t == null) return
        // When the throwable has no message, its class name is logged instead, e.g.
        // java.lang.IllegalStateException, so the line is never blank.
        android.util.Log.e(EXCEPTION_TAG, t.message ?: t.javaClass.name, t)
    }

    @JvmStatic
    fun getStackTraceString(t: Throwable?): String = android.util.Log.getStackTraceString(t)
}
