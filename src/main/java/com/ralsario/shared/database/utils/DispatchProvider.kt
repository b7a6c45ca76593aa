/*
 * Bundles three coroutine dispatchers behind one interface that implementations fill in.
 */
package com.ralsario.shared.database.utils

import kotlinx.coroutines.CoroutineDispatcher

interface DispatchProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    val unconfined: CoroutineDispatcher
}
