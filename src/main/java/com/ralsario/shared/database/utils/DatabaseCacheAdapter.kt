/*
 * Reports the current user id and login state to database code.
 */
package com.ralsario.shared.database.utils

interface DatabaseCacheAdapter {
    fun getUserId() : String
    fun isLoggedIn() : Boolean
}
