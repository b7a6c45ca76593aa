/*
 * Application-level bindings built from the constructor's Application. Scoped bindings are made
 * once per AppComponent and unscoped ones on every request; several read the Application or the
 * app's global cache.
 */
package com.ralsario.android.injection.modules

import android.content.Context
import android.content.SharedPreferences
import com.ralsario.android.sales.universal.AccountWrapper
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.auth.LoggedInSubject
import com.ralsario.android.sales.universal.features.RemoteConfig
import com.ralsario.android.sales.universal.profilesync.Features
import com.ralsario.android.sales.universal.saleshub.map.datagridv2.DataGridV2Permissions
import com.ralsario.android.sales.universal.saleshub.map.datagridv2.DataGridV2PermissionsImpl
import com.ralsario.android.sales.universal.sync.SyncServiceUtils
import com.ralsario.android.services.api.ApiEndpoint
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

/**
 * The one module with state: it holds the Application that DaggerAppComponent hands out.
 */
@Module
class AppModule(private val application: Application) {

    @Provides
    @Singleton
    internal fun providesApp(): Application = application

    @Provides
    @Singleton
    internal fun providesAccountWrapper(): AccountWrapper = AccountWrapper()

    /**
     * Unscoped: each injection gets a new ApiEndpoint, built with the single shared RemoteConfig.
     */
    @Provides
    fun providesApiEndpoint(remoteConfig: RemoteConfig): ApiEndpoint = ApiEndpoint(application, remoteConfig)

    @Provides
    @Singleton
    internal fun providesRemoteConfig(): RemoteConfig = RemoteConfig(application)

    @Provides
    @Singleton
    fun providesLoggedInSubject(): LoggedInSubject = LoggedInSubject()

    /**
     * Scoped, so the first Features object read from the global cache is kept; injectees do not
     * see a later replacement in the cache.
     */
    @Provides
    @Singleton
    internal fun providesFeatures(): Features = Application.getGlobalCache().features

    @Provides
    @Singleton
    internal fun providesDataGridV2Permissions(features: Features): DataGridV2Permissions =
        DataGridV2PermissionsImpl(features)

    @Provides
    @Named(LEAD_LIST_PREFERENCES)
    internal fun providesLeadListPreference(): SharedPreferences =
        application.getSharedPreferences(LEAD_LIST_PREFERENCES, Context.MODE_PRIVATE)

    @Provides
    @Singleton
    internal fun providesSyncServiceUtils(remoteConfig: RemoteConfig): SyncServiceUtils = SyncServiceUtils(remoteConfig)

    companion object {
        // Serves as both the qualifier and the file name; renaming it makes the app read a new,
        // empty preferences file.
        const val LEAD_LIST_PREFERENCES = "com.ralsario.LeadListFragment"
    }
}
