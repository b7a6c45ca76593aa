/*
 * Abstracts creating a Retrofit service interface instance for a base URL.
 */
package com.ralsario.android.util

interface RetrofitServiceBuilder {
    fun <T> build(url: String, clazz: Class<T>): T
}
