/*
 * Dagger module for user-scoped networking, login and scheduling. Every binding is @UserScope, so
 * instances live as long as the user component and are rebuilt with a new one. It has two
 * Retrofit.Builder bindings. The unqualified one gets its own client from
 * createDefaultOkHttpClient, and the SERVICES_RETROFIT_BUILDER one uses the injected OkHttpClient.
 * RalsaRioService and the OnSched repository take the named builder, while the Freemium login
 * repository takes the unqualified one. ServiceCalls feeds LoginManager, and RalsaRioService feeds
 * the chat connector.
 */
package com.ralsario.android.injection.modules

import com.android.volley.toolbox.BaseHttpStack
import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.Client
import com.google.gson.Gson
import com.ralsario.android.injection.UserScope
import com.ralsario.android.sales.universal.AccountWrapper
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.Variant
import com.ralsario.android.sales.universal.auth.LoggedInSubject
import com.ralsario.android.sales.universal.auth.LoginManager
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackJsonInterceptor
import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository
import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepositoryImpl
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter
import com.ralsario.android.sales.universal.messaging.auth.StreamChatHelper
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormSubmissionState
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.OnschedSchedulerRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.PestrouteSchedulerRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.SchedulerRepository
import com.ralsario.android.sales.universal.srs.ServiceCalls
import com.ralsario.android.sales.universal.srs.ServiceCallsImpl
import com.ralsario.android.services.InternetConnectivityService
import com.ralsario.android.services.RxJava3AsyncOnMainCallAdapterFactory
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.services.api.RalsaRioHeaders
import com.ralsario.android.services.datalayer.RalsaRioService
import com.ralsario.android.services.datalayer.RalsaRioServiceImpl
import com.ralsario.android.util.RetrofitServiceBuilder
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Named
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object UserServiceModule {
    /**
     * Qualifier strings for the two scheduler repositories and the named Retrofit builder;
     * injection sites must use these same constants to match.
     */
    const val PESTROUTE_SCHEDULER_REPOSITORY = "PestrouteSchedulerRepository"
    const val ONSCHED_SCHEDULER_REPOSITORY = "OnSchedSchedulerRepository"
    const val SERVICES_RETROFIT_BUILDER = "RetrofitBuilder"

    /**
     * ServiceCalls runs on a Volley BaseHttpStack rather than Retrofit, plus account and
     * login-state objects. providesLoginManager receives this same scoped instance.
     */
    @UserScope
    @Provides
    internal fun providesServiceCalls(
        httpStack: BaseHttpStack,
        apiEndpoint: ApiEndpoint,
        application: Application,
        accountWrapper: AccountWrapper,
        loggedInSubject: LoggedInSubject
    ): ServiceCalls {
        return ServiceCallsImpl(
            httpStack,
            apiEndpoint,
            application,
            accountWrapper,
            loggedInSubject
        )
    }

    /**
     * One builder instance goes to every consumer of this qualifier in the user scope.
     * Retrofit.Builder setters change the builder in place, so a setting one consumer applies
     * carries over to later builds by others.
     */
    @UserScope
    @Provides
    @Named(SERVICES_RETROFIT_BUILDER)
    internal fun providesServicesRetrofitBuilder(gson: Gson, client: OkHttpClient): Retrofit.Builder {
        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava3AsyncOnMainCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
    }

    /**
     * Creates a new client on each call, separate from the injected OkHttpClient. The timeouts are
     * 1 minute to connect, 1 minute to read and 5 minutes to write, and it retries on connection
     * failure.
     */
    private fun createDefaultOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        builder.connectTimeout(1, TimeUnit.MINUTES)
        builder.readTimeout(1, TimeUnit.MINUTES)
        builder.writeTimeout(5, TimeUnit.MINUTES)
        builder.retryOnConnectionFailure(true)

        // Only dev debug builds, as reported by Variant.isDevDebug(), get the interceptor. It is
        // added as a network interceptor, so it runs for each request that reaches the network,
        // including redirects.
        if (Variant.isDevDebug()) {
            builder.addNetworkInterceptor(LumberjackJsonInterceptor())
        }

        return builder.build()
    }

    /**
     * Called once per user scope, so each user component creates one additional OkHttpClient
     * through createDefaultOkHttpClient.
     */
    @UserScope
    @Provides
    internal fun providesDefaultRetrofitBuilder(gson: Gson): Retrofit.Builder {
        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava3AsyncOnMainCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(createDefaultOkHttpClient())
    }

    /**
     * Takes the named builder, whose client is the injected OkHttpClient, together with headers,
     * the connectivity service and the endpoint.
     */
    @UserScope
    @Provides
    internal fun providesRalsaRioService(
        @Named(SERVICES_RETROFIT_BUILDER) retrofitBuilder: Retrofit.Builder,
        ralsarioHeaders: RalsaRioHeaders,
        internetConnectivityService: InternetConnectivityService,
        apiEndpoint: ApiEndpoint
    ): RalsaRioService {
        return RalsaRioServiceImpl(
            retrofitBuilder,
            ralsarioHeaders,
            internetConnectivityService,
            apiEndpoint
        )
    }

    /**
     * Built from the scoped ServiceCalls above, so login goes through the Volley-based calls
     * rather than Retrofit.
     */
    @UserScope
    @Provides
    internal fun providesLoginManager(serviceCalls: ServiceCalls, apiEndpoint: ApiEndpoint): LoginManager {
        return LoginManager(serviceCalls, apiEndpoint)
    }

    /**
     * Bound through the generic adapter type with Stream's Client, Channel and User.
     * StreamChatHelper uses the user-scoped RalsaRioService, so a new user component gets a new
     * helper.
     */
    @UserScope
    @Provides
    fun provideChatConnector(
        app: Application,
        ralsaRioService: RalsaRioService
    ): ChatConnectorAdapter<Client, Channel, User> {
        return StreamChatHelper(app, ralsaRioService)
    }

    /**
     * Receives the unqualified builder, so its requests go through the client from
     * createDefaultOkHttpClient, not the injected OkHttpClient.
     */
    @UserScope
    @Provides
    fun providesFreemiumLoginRepository(
        retrofitBuilder: Retrofit.Builder,
        apiEndpoint: ApiEndpoint
    ): FreemiumLoginRepository {
        return FreemiumLoginRepositoryImpl(
            retrofitBuilder,
            apiEndpoint
        )
    }

    /**
     * Built on the RetrofitServiceBuilder from ServiceModule rather than on either
     * Retrofit.Builder binding.
     */
    @UserScope
    @Provides
    @Named(PESTROUTE_SCHEDULER_REPOSITORY)
    fun providesPestrouteSchedulerRepository(
        retrofitServiceBuilder: RetrofitServiceBuilder,
    ): SchedulerRepository<SchedulerRequest, SchedulerResponse> {
        return PestrouteSchedulerRepository(retrofitServiceBuilder)
    }

    /**
     * Uses the named builder, the same one RalsaRioService receives.
     */
    @UserScope
    @Provides
    @Named(ONSCHED_SCHEDULER_REPOSITORY)
    fun providesOnSchedSchedulerRepository(
        @Named(SERVICES_RETROFIT_BUILDER) retrofitBuilder: Retrofit.Builder,
        apiEndpoint: ApiEndpoint
    ): SchedulerRepository<OnschedRequest, OnschedResponse> {
        return OnschedSchedulerRepository(
            retrofitBuilder,
            apiEndpoint
        )
    }

    /**
     * One LeadFormSubmissionState per user scope: classes in that scope share it, and a new user
     * component starts with a fresh one.
     */
    @UserScope
    @Provides
    fun providesLeadFormSubmissionState(): LeadFormSubmissionState {
        return LeadFormSubmissionState()
    }
}
