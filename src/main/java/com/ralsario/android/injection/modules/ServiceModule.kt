/*
 * Dagger module that supplies application-wide services, most marked @Singleton so one instance is
 * kept per component and built from the Application, OkHttpClient, ApiEndpoint, RemoteConfig, Gson
 * or other provided values. Several bindings chain together: the connectivity service feeds the
 * geocode queue, and the filter manager fragment yields the FilterManager, which in turn yields
 * the shared and owned lead filters. Two preference managers of the same type are told apart only
 * by @Named qualifiers. Each must be matched by a SharedPreferences binding with the same name.
 */
package com.ralsario.android.injection.modules

import android.content.SharedPreferences
import com.google.gson.Gson
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.ImageLoader
import com.ralsario.android.sales.universal.ImageLoadingHelper
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.LocationManagerImpl
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl
import com.ralsario.android.sales.universal.features.RemoteConfig
import com.ralsario.android.sales.universal.saleshub.RalsaRioPreferenceManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.sales.universal.saleshub.filter.filters.OwnedLeadsFilter
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter
import com.ralsario.android.sales.universal.saleshub.routing.directionsservice.DirectionsAPIHelper
import com.ralsario.android.sales.universal.saleshub.routing.directionsservice.DirectionsAPIHelperImpl
import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue
import com.ralsario.android.services.DevelopingService
import com.ralsario.android.services.InternetConnectivityService
import com.ralsario.android.services.InternetConnectivityServiceImpl
import com.ralsario.android.services.LeadFileDownloader
import com.ralsario.android.services.LeadFileDownloaderImpl
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.util.MathUtils
import com.ralsario.android.util.MathUtilsImpl
import com.ralsario.android.util.OrientationUtility
import com.ralsario.android.util.OrientationUtilityImpl
import com.ralsario.android.util.PolyUtilityWrapper
import com.ralsario.android.util.PolyUtilityWrapperImpl
import com.ralsario.android.util.RetrofitServiceBuilder
import com.ralsario.android.util.RetrofitServiceBuilderImpl
import com.ralsario.android.util.tracking.CrashlyticsTracker
import com.ralsario.android.util.tracking.FirebaseTracker
import com.ralsario.android.util.tracking.MultiTracker
import com.ralsario.android.util.tracking.Tracker
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
object ServiceModule {
    /**
     * Builds the downloader from the app, the shared OkHttpClient and the endpoint, so its
     * requests use the same client that other OkHttpClient consumers get.
     */
    @Provides
    @Singleton
    internal fun providesLeadFileDownloader(
        app: Application,
        httpClient: OkHttpClient,
        apiEndpoint: ApiEndpoint
    ): LeadFileDownloader {
        return LeadFileDownloaderImpl(app, httpClient, apiEndpoint)
    }

    /**
     * One connectivity service per component; providesLeadGeoCodeQueue and any other injection
     * site receive this same instance.
     */
    @Provides
    @Singleton
    internal fun providesInternetConnectivityService(app: Application): InternetConnectivityService {
        return InternetConnectivityServiceImpl(app)
    }

    /**
     * DevelopingService takes no dependencies here, so it is constructed directly.
     */
    @Provides
    @Singleton
    internal fun providesDevelopingService(): DevelopingService {
        return DevelopingService()
    }

    @Singleton
    @Provides
    internal fun providesTracker(remoteConfig: RemoteConfig): Tracker {
        return MultiTracker(
            CrashlyticsTracker(),
            FirebaseTracker(remoteConfig)
        )
    }

    @Provides
    @Singleton
    internal fun providesLocationManager(app: Application): LocationManager {
        return LocationManagerImpl(app)
    }

    @Provides
    @Singleton
    internal fun providesMathUtils(): MathUtils {
        return MathUtilsImpl()
    }

    @Provides
    @Singleton
    internal fun providesPolyUtilityWrapper(): PolyUtilityWrapper {
        return PolyUtilityWrapperImpl()
    }

    @Provides
    @Singleton
    internal fun providesEventBusWrapper(): EventBusWrapper {
        return EventBusWrapperImpl()
    }

    @Provides
    @Singleton
    internal fun providesOrientationUtility(): OrientationUtility {
        return OrientationUtilityImpl()
    }

    /**
     * The directions helper is built from the endpoint alone.
     */
    @Singleton
    @Provides
    fun providesDirectionsAPIHelper(apiEndpoint: ApiEndpoint): DirectionsAPIHelper {
        return DirectionsAPIHelperImpl(apiEndpoint)
    }

    /**
     * Depends on the connectivity binding above, so the queue shares its connectivity service with
     * every other consumer of that binding.
     */
    @Provides
    @Singleton
    internal fun providesLeadGeoCodeQueue(internetConnectivityService: InternetConnectivityService): LeadGeocodeQueue {
        return LeadGeocodeQueue(internetConnectivityService)
    }

    @Provides
    @Named("com.ralsario.LeadListFragment")
    internal fun providesLeadListPreferenceManager(
        @Named("com.ralsario.LeadListFragment") preferences: SharedPreferences
    ): RalsaRioPreferenceManager {
        return RalsaRioPreferenceManager(preferences)
    }

    /**
     * Same arrangement as the lead-list manager, keyed to the "com.ralsario.Application"
     * preferences. Both managers have the same type and differ only by qualifier.
     */
    @Provides
    @Named("com.ralsario.Application")
    internal fun providesApplicationPrefManager(
        @Named("com.ralsario.Application") preferences: SharedPreferences
    ): RalsaRioPreferenceManager {
        return RalsaRioPreferenceManager(preferences)
    }

    @Provides
    @Singleton
    internal fun providesFilterManagerFragment(): FilterManagerFragment {
        return FilterManagerFragment.getInstance()
    }

    /**
     * The FilterManager is not built here: it is read from the singleton fragment's filterManager
     * property, and that first value is cached.
     */
    @Provides
    @Singleton
    fun providesFilterManager(filterManagerFragment: FilterManagerFragment): FilterManager {
        return filterManagerFragment.filterManager
    }

    /**
     * Unscoped, so each request reads sharedLeadsFilter again from the cached FilterManager
     * instead of holding its own copy.
     */
    @Provides
    fun providesSharedLeadsFilter(filterManager: FilterManager): SharedLeadsFilter {
        return filterManager.sharedLeadsFilter
    }

    /**
     * Unscoped like the shared filter, so the owned filter is read from the FilterManager on each
     * request.
     */
    @Provides
    fun providesOwnedLeadsFilter(filterManager: FilterManager): OwnedLeadsFilter {
        return filterManager.ownedLeadsFilter
    }

    /**
     * ImageLoader is returned as a value, not constructed, so every injection of
     * ImageLoadingHelper receives that same instance.
     */
    @Provides
    @Singleton
    fun providesImageLoader(): ImageLoadingHelper {
        return ImageLoader
    }

    /**
     * Built from the shared Gson and OkHttpClient; the Pestroute scheduler repository in
     * UserServiceModule takes this binding.
     */
    @Singleton
    @Provides
    fun providesRetrofitServiceBuilder(gson: Gson, client: OkHttpClient): RetrofitServiceBuilder {
        return RetrofitServiceBuilderImpl(gson, client)
    }
}
