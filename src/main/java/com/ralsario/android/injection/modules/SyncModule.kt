/*
 * Dagger module that provides one WorkTracker per component through @Singleton, built with no
 * arguments.
 */
package com.ralsario.android.injection.modules

import com.ralsario.android.services.WorkTracker
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object SyncModule {

    @Provides
    @Singleton
    internal fun providesWorkTracker(): WorkTracker {
        return WorkTracker()
    }

}
