/*
 * Root singleton injection graph, assembled from the listed modules, that hands out per-user
 * subcomponents.
 */
package com.ralsario.android.injection

import com.ralsario.android.injection.modules.AppModule
import com.ralsario.android.injection.modules.GsonModule
import com.ralsario.android.injection.modules.NetworkModule
import com.ralsario.android.injection.modules.RepositoriesModule
import com.ralsario.android.injection.modules.ServiceModule
import com.ralsario.android.injection.modules.SmartyStreetsAddressModule
import com.ralsario.android.injection.modules.StateModule
import com.ralsario.android.injection.modules.SyncModule
import com.ralsario.android.injection.modules.ViewModelsModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AppModule::class,
        ServiceModule::class,
        GsonModule::class,
        NetworkModule::class,
        StateModule::class,
        SyncModule::class,
        RepositoriesModule::class,
        ViewModelsModule::class,
        SmartyStreetsAddressModule::class,
    ]
)
interface AppComponent {
    /**
     * Each call builds a new UserComponent that shares this component's singletons; ObjectGraph
     * calls it on init and on reset.
     */
    fun plusUserComponent(): UserComponent
}
