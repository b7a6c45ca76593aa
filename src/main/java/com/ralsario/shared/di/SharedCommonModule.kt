package com.ralsario.shared.di

import android.content.Context
import co.touchlab.kermit.Kermit
import com.ralsario.shared.database.db.DatabaseManager
import com.ralsario.shared.database.db.DatabaseReplicator
import com.ralsario.shared.database.utils.DatabaseCacheAdapter
import com.ralsario.shared.database.utils.DefaultDispatcherProvider
import com.ralsario.shared.database.utils.DispatchProvider
import com.ralsario.shared.network.RalsaRioApi
import com.ralsario.shared.network.RalsaRioHeaders
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Context, DatabaseCacheAdapter and RalsaRioHeaders are not bound in these modules, so another
 * loaded module must supply them before the first get.
 */
fun initSharedModules(): List<Module> {
    return listOf(
        getBaseModule(),
        getDbModule()
    )
}

fun getBaseModule() = module {
    // logger
    single<Kermit> { Kermit() }
}


/**
 * Koin creates each single lazily on its first get. This lets RalsaRioApi be declared after the
 * DatabaseReplicator that needs it.
 */
fun getDbModule() = module {
    // dispatchers
    single<DispatchProvider> { DefaultDispatcherProvider() }
    // database
    single<DatabaseManager> { DatabaseManager(get<Context>(),get<DatabaseCacheAdapter>(), get<DispatchProvider>(), get<Kermit>()) }
    // database replicator
    single<DatabaseReplicator> { DatabaseReplicator(get<DatabaseManager>(),get<DatabaseCacheAdapter>(),  get<RalsaRioApi>(), get<Kermit>()) }
    // network
    single<RalsaRioApi> { RalsaRioApi(get<RalsaRioHeaders>()) }
}
