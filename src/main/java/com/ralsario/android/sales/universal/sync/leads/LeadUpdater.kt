package com.ralsario.android.sales.universal.sync.leads

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapperImpl
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormSubmissionState
import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator
import com.ralsario.android.sales.universal.sync.area.RelatedEntityWrapper
import com.ralsario.android.sales.universal.sync.area.RelatedEntityWrapperImpl
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.services.datalayer.RalsaRioService
import com.ralsario.android.util.log.LogWrapper
import com.ralsario.android.util.log.LogWrapperImpl
import javax.inject.Inject
import org.greenrobot.greendao.query.Query

/**
 * Each dependency defaults to an app-wide instance unless one is passed in. The sharedPreferences
 * default reads application, so application must stay declared above it. lumberjackWrapper goes
 * only to DataLayerUpdater and is not kept here.
 */
class LeadUpdater(
    private val application: Application = Application.getInstance(),
    private val daoSession: DaoSession = Application.getDaoSession(),
    private val globalCache: GlobalCache = Application.getGlobalCache(),
    private val eventBusWrapper: EventBusWrapper = EventBusWrapperImpl(),
    private val logWrapper: LogWrapper = LogWrapperImpl(),
    private val relatedEntityWrapper: RelatedEntityWrapper = RelatedEntityWrapperImpl(),
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application),
    lumberjackWrapper: LumberjackWrapper = LumberjackWrapperImpl()
) : DataLayerUpdater(lumberjackWrapper) {

    companion object {
        const val TAG = "LeadUpdater"

        /**
         * Held in the companion, so every LeadUpdater shares one query. It stays null until
         * assigned.
         */
        var uploadFilesQuery: Query<LeadFile>? = null

        const val MAX_LEADS_ON_DEVICE = 100_000
    }

    /**
     * These are set after construction, not by the constructor. Reading one before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var ralsaRioService: RalsaRioService
    @Inject lateinit var leadGeocodeQueue: LeadGeocodeQueue
    @Inject lateinit var formSubmissionState: LeadFormSubmissionState

    /**
     * Leads and forms each keep their own CreateState, so their progress never mixes.
     */
    private val leadCreateState = SyncEntityUpdaterCreator.CreateState()
    private val formCreateState = SyncEntityUpdaterCreator.CreateState()

}
