/*
 * Reports internet connectivity both as a stream of changes and as a one-off check.
 */
package com.ralsario.android.services

import io.reactivex.rxjava3.core.Observable

interface InternetConnectivityService {
    fun connectionObservable(): Observable<Boolean>
    fun isConnected(): Boolean
}
