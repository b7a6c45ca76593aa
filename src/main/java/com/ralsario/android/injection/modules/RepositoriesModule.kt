/*
 * Binds repository interfaces to their implementations for Dagger. No provider here is scoped, so
 * each injection gets a newly constructed instance. Most dependencies come from the graph, but the
 * news and batch-change repositories build theirs directly. The news repository takes a DAO
 * session from Application, and the batch-change repository gets a new OrgTreeQuerier.
 */
package com.ralsario.android.injection.modules

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.messaging.tabbedview.news.repository.NewsRepository
import com.ralsario.android.sales.universal.messaging.tabbedview.news.repository.NewsRepositoryImpl
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier
import com.ralsario.android.sales.universal.saleshub.filter.filters.OwnedLeadsFilter
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter
import com.ralsario.android.sales.universal.saleshub.lasso.repository.LassoBatchChangeRepository
import com.ralsario.android.sales.universal.saleshub.lasso.repository.LassoBatchChangeRepositoryImpl
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFileSyncRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesAndroidRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesAndroidRepositoryImpl
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesRepositoryImpl
import com.ralsario.android.sales.universal.saleshub.list.repositories.LeadsFiltersRepository
import com.ralsario.android.sales.universal.saleshub.list.repositories.LeadsFiltersRepositoryImpl
import dagger.Module
import dagger.Provides

@Module
object RepositoriesModule {
    @Provides
    internal fun providesLeadFilesAndroidRepository(app: Application): LeadFilesAndroidRepository {
        return LeadFilesAndroidRepositoryImpl(app)
    }

    @Provides
    internal fun providesLeadFilesApiRepository(): LeadFileSyncRepository {
        return LeadFilesRepositoryImpl()
    }

    @Provides
    internal fun providesLeadFiltersRepository(
        sharedLeadsFilter: SharedLeadsFilter,
        ownedLeadsFilter: OwnedLeadsFilter
    ) : LeadsFiltersRepository {
        // The implementation takes the owned filter before the shared one, the reverse of this
        // method's parameter order.
        return LeadsFiltersRepositoryImpl(ownedLeadsFilter, sharedLeadsFilter)
    }

    @Provides
    internal fun providesNewsRepository(): NewsRepository {
        // The DAO session comes from a static accessor on Application rather than from an injected
        // dependency.
        return NewsRepositoryImpl(Application.getDaoSession())
    }

    @Provides
    internal fun providesBatchChangeRepository(): LassoBatchChangeRepository {
        // Each repository instance gets its own new OrgTreeQuerier; none is shared through Dagger.
        return LassoBatchChangeRepositoryImpl(OrgTreeQuerier())
    }
}
