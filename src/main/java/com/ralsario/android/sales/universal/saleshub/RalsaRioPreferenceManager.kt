/*
 * Wraps one injected SharedPreferences with typed getters and setters. Every getter returns the
 * caller's default when the lookup throws, for example when the key holds a value of another type.
 * Writes share one editor and are applied asynchronously.
 */
package com.ralsario.android.sales.universal.saleshub

import android.content.SharedPreferences

import javax.inject.Inject

class RalsaRioPreferenceManager @Inject constructor(private val preferences: SharedPreferences) {
    /**
     * One editor is made up front and reused for all writes and for clear.
     */
    private val prefEditor = preferences.edit()

    fun getIntPreference(key: String, defValue: Int) = runCatching {
        preferences.getInt(key, defValue)
    }.getOrDefault(defValue)

    fun getStringPreference(key: String, defValue: String = EMPTY_FIELD) = runCatching {
        // The !! turns a null result into an exception, which runCatching maps back to defValue.
        preferences.getString(key, defValue)!!
    }.getOrDefault(defValue)

    fun getBooleanPreference(key: String, defValue: Boolean = false) = runCatching {
        preferences.getBoolean(key, defValue)
    }.getOrDefault(defValue)

    /**
     * An anonymous function in place of a lambda; the result is the same fallback as the other
     * getters.
     */
    fun getLongPreference(key: String, defValue: Long) = runCatching(fun(): Long {
        return preferences.getLong(key, defValue)
    }).getOrDefault(defValue)


    fun updateLongPreference(key: String, value: Long) {
        prefEditor.putLong(key, value).apply()
    }

    fun updateIntPreference(key: String, value: Int) {
        prefEditor.putInt(key, value).apply()
    }

    /**
     * Clears only the injected preferences file.
     */
    fun clearPreference() {
        prefEditor.clear().apply()
    }

    /**
     * The vararg shadows the field, so this clears only the files passed in; with no arguments
     * nothing happens.
     */
    fun clearPreference(vararg preferences: SharedPreferences) {
        preferences.forEach {
            it.edit().clear().apply()
        }
    }

}
