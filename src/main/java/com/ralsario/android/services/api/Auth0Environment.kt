/*
 * Names a login domain and flags development; toString shows only the name.
 */
package com.ralsario.android.services.api

data class Auth0Environment(val name: String, val domainUrl: String, val isDevelopment: Boolean) {
    override fun toString(): String  =  "$name"
}
