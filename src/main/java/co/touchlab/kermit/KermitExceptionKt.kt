/*
 * Logs a throwable at error level, using toString when it has no message.
 */
package co.touchlab.kermit

/**
 * Logs a caught exception as an error, with its message as the line.
 */
fun exception(kermit: Kermit, throwable: Throwable) {
    kermit.e(throwable) { throwable.message ?: throwable.toString() }
}
