/*
 * Abstracts creation of the NetworkRequest that selects which networks are monitored.
 */
package com.ralsario.android.services

import android.net.NetworkRequest

interface NetworkRequestBuilderWrapper {
    fun build(): NetworkRequest
}
