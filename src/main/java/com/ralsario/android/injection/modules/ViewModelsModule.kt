/*
 * Declares how three view-model factories are built, each provider passing its injected
 * repositories or preferences straight into the factory's constructor; being a Kotlin object, the
 * module is reached from Java through INSTANCE.
 */
package com.ralsario.android.injection.modules

import com.ralsario.android.sales.universal.messaging.tabbedview.news.repository.NewsRepository
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory
import com.ralsario.android.sales.universal.saleshub.RalsaRioPreferenceManager
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFileSyncRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesAndroidRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesViewModelFactory
import com.ralsario.android.sales.universal.saleshub.list.repositories.LeadsFiltersRepositoryImpl
import com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListViewModelFactory
import dagger.Module
import dagger.Provides
import javax.inject.Named

/** Unscoped: every injection gets its own view-model factory. */
@Module
object ViewModelsModule {
    /**
     * The constructor takes the Android repository first and the sync repository second, the
     * reverse of this method's parameter order, so edits must keep each argument in its
     * constructor slot.
     */
    @Provides
    fun providesLeadFilesFragmentFactory(
        repositoryImpl: LeadFileSyncRepository,
        androidRepository: LeadFilesAndroidRepository
    ): LeadFilesViewModelFactory = LeadFilesViewModelFactory(androidRepository, repositoryImpl)

    /**
     * The preference manager must be bound under the name com.ralsario.LeadListFragment; an
     * unnamed RalsaRioPreferenceManager binding would not satisfy this parameter.
     */
    @Provides
    fun providesLeadListViewModelFactory(
        @Named("com.ralsario.LeadListFragment") preferenceManager: RalsaRioPreferenceManager,
        leadFiltersRepo: LeadsFiltersRepositoryImpl
    ): LeadListViewModelFactory = LeadListViewModelFactory(preferenceManager, leadFiltersRepo)

    /**
     * A new NewsVMFactory is built on each call around the one repository given.
     */
    @Provides
    fun providesNewsListViewModelFactory(newsRepository: NewsRepository): NewsVMFactory = NewsVMFactory(newsRepository)
}
