/*
 * All checkers write into one shared error list, in registration order.
 */
package com.ralsario.android.sales.universal

/** Runs the registered checks and gathers what each finds wrong with the app's stored state. */
object AppConsistencyChecker {
    interface ConsistencyChecker {
        fun checkConsistency(errors: MutableList<String>)
    }

    private val checkers = mutableListOf<ConsistencyChecker>()

    @JvmStatic
    @Synchronized
    fun register(checker: ConsistencyChecker) {
        // Duplicates are not filtered, so a checker registered twice reports its errors twice.
        checkers.add(checker)
    }

    /**
     * Both methods lock the object, so a register() from another thread waits until check() has
     * finished iterating.
     */
    @JvmStatic
    @Synchronized
    fun check(): List<String> = mutableListOf<String>().also { errors ->
        checkers.forEach { it.checkConsistency(errors) }
    }
}
