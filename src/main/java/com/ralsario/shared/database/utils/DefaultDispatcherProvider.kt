/*
 * Maps DispatchProvider onto the standard kotlinx.coroutines dispatchers. The main dispatcher is
 * declared as MainCoroutineDispatcher, which narrows the interface's CoroutineDispatcher type.
 */
package com.ralsario.shared.database.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class DefaultDispatcherProvider : DispatchProvider {
    override val main: MainCoroutineDispatcher = Dispatchers.Main
    override val io: CoroutineDispatcher = Dispatchers.Default
    override val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
}
