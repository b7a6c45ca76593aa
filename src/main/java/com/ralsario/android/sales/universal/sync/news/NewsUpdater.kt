/*
 * Fetches one page of news messages from RalsaRioService and applies it to the local NewsMessage
 * table. updateNextPage sends the stored sync marker and the locally tracked read IDs. It then
 * upserts the returned messages, marks server-read messages as read, and drops the sent IDs from
 * the tracker. After that it trims the table to MAX_NEWS_ON_DEVICE, deletes the server-deleted
 * IDs, and only then saves the new marker. Collaborators come in through overridable constructor
 * defaults, while the service alone is field-injected in init. NewsMessagesUpdateCreator copies
 * server fields onto entities for the upsert step.
 */
package com.ralsario.android.sales.universal.sync.news

import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl
import com.ralsario.android.sales.universal.events.NotificationEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapperImpl
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.NewsMessage
import com.ralsario.android.sales.universal.model.NewsMessageDao
import com.ralsario.android.sales.universal.model.NewsMessageDao.Properties.MessageId
import com.ralsario.android.sales.universal.profilesync.Features
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.services.api.NewsMessage as ServerNewsMessage
import com.ralsario.android.services.datalayer.RalsaRioService
import com.ralsario.android.util.extensions.toDateTime
import com.ralsario.android.util.log.LogWrapper
import com.ralsario.android.util.log.LogWrapperImpl

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class NewsUpdater(
    private val daoSession: DaoSession = Application.daoSession,
    internal val newsSyncServiceWrapper: NewsSyncServiceWrapper = NewsSyncServiceWrapperImpl(),
    internal val eventBusWrapper: EventBusWrapper = EventBusWrapperImpl(),
    private val logWrapper: LogWrapper = LogWrapperImpl(),
    private val features: Features = Application.globalCache.features,
    lumberjackWrapper: LumberjackWrapper = LumberjackWrapperImpl()
) :
    DataLayerUpdater(lumberjackWrapper) {

    @Inject
    lateinit var ralsaRioService: RalsaRioService

    /**
     * Rows are matched on MessageId (see getServerIdProperty), and any error is handed to
     * logError.
     */
    private val newsMessageUpdater = NewsMessagesUpdateCreator(daoSession) { logError(it) }

    init {
        // Injection runs in init, so ralsaRioService is set before updateNextPage can use it.
        ObjectGraph.getInjector().inject(this)
    }

    @Throws(InterruptedException::class)
    override fun updateNextPage(): Boolean {
        // Freemium accounts get no fetch, and the marker and tables are left as they are.
        if (features.isFreemiumAccount) {
            return true
        }

        val lastSyncMarker: String? = newsSyncServiceWrapper.syncMarker
        // This is a snapshot. Only these IDs are removed from the tracker later, so IDs marked
        // read while the request runs stay queued for the next sync.
        val readIds = newsSyncServiceWrapper.readNewsIdTracker.ids.toList()

        val job = GlobalScope.async {
              ralsaRioService.fetchUserMessage(
                  lastSyncMarker = lastSyncMarker,
                  readNewsIds = readIds
              )
        }

        // Blocks the sync thread until the fetch finishes. await rethrows any exception the fetch
        // raised.
        return runBlocking {
            val response = job.await()

            updateWithItems(response.data.objects.newsMessages)
            // Returning here skips saving the marker, so the next run asks again from the old
            // marker.
            if (isCancelled) {
                return@runBlocking false
            }
            updateReadMessages(
                response.data.readIds.newsMessages.toList()
            )
            updateIdTracker(readNewsIdsCopy = readIds)
            removeExcessNewsItems()
            clearDeletedIds(response.data.deletedIds.newsMessages)

            // done after removing excess news and clearing deleted ids
            newsSyncServiceWrapper.syncMarker = response.meta.syncMarker

            // The change event fires only if the server reported reads, objects or deletions.
            // NewsSyncFinished is posted on every run that gets this far.
            if (response.data.readIds.newsMessages.isNotEmpty() ||
                response.data.objects.newsMessages.isNotEmpty() ||
                response.data.deletedIds.newsMessages.isNotEmpty()) {
                eventBusWrapper.post(SyncEvents.NewsSyncChangeEvent)
            }
            eventBusWrapper.post(NotificationEvents.NewsSyncFinished)
            response.meta.completed
        }
    }

    internal fun updateReadMessages(readIds: List<String>) {
        if (readIds.isNotEmpty()) {
            // Read IDs with no local row match nothing. All matched rows are updated in one
            // transaction.
            daoSession.newsMessageDao.queryBuilder().where(MessageId.`in`(readIds)).list().map {
                it.isRead = true
                it
            }.also {
                daoSession.newsMessageDao.updateInTx(it)
            }
        }
    }

    internal fun updateIdTracker(readNewsIdsCopy: List<String>) {
        if (readNewsIdsCopy.isNotEmpty()) {
            newsSyncServiceWrapper.readNewsIdTracker.removeIds(readNewsIdsCopy.toHashSet())
        }
    }

    internal fun clearDeletedIds(deletedIds: List<String>) {
        if (deletedIds.isNotEmpty()) {
            // Only rows that exist locally are deleted. Unknown IDs are skipped, and an empty
            // match runs no delete.
            val messages = daoSession.newsMessageDao.queryBuilder().where(MessageId.`in`(deletedIds)).list()
            if (messages.isNotEmpty()) {
                daoSession.newsMessageDao.deleteInTx(messages)
            }
        }
    }

    internal fun updateWithItems(newsMessages: Map<String, ServerNewsMessage>?) {
        // A null or empty map, or a cancelled sync, leaves the table untouched.
        if (newsMessages?.isNotEmpty() == true && !isCancelled) {
            newsMessageUpdater.updateAndCreateEntities(newsMessages)
        }
    }

    internal fun removeExcessNewsItems() {
        // Example with 130 rows: ordering by MessageDate newest first and skipping 100 returns the
        // 30 oldest, which are then deleted. The limit of -1 sets no upper bound, because the
        // offset needs a limit clause.
        if (daoSession.newsMessageDao.count() > MAX_NEWS_ON_DEVICE) {
            val excessNews = daoSession.newsMessageDao.queryBuilder()
                .orderDesc(NewsMessageDao.Properties.MessageDate)
                .limit(-1)
                .offset(MAX_NEWS_ON_DEVICE)
                .list()

            if (excessNews.isNotEmpty()) {
                // Because of the descending order, excessNews[0] is the newest of the removed
                // messages.
                logWrapper.e("excessNews is not empty.", Throwable("User reached max $MAX_NEWS_ON_DEVICE news, removing oldest created ${excessNews[0].messageDate}"))
                daoSession.newsMessageDao.deleteInTx(excessNews)
            }
        }
    }

    class NewsMessagesUpdateCreator(daoSession: DaoSession, logError: (Throwable) -> Unit) :
        SyncEntityUpdaterCreator<NewsMessage, ServerNewsMessage>(NewsMessage::class.java, daoSession, false, logError) {

        override fun getServerIdProperty() = MessageId

        /**
         * Copies five server fields onto the entity, converting the date with toDateTime.
         */
        override fun updateData(entity: NewsMessage, entityData: ServerNewsMessage) = with(entity) {
            body = entityData.body
            tags = entityData.tags
            messageDate = entityData.date.toDateTime()
            subject = entityData.subject
            sentByUserId = entityData.sentByUserId
        }
    }

    companion object {
        /**
         * The cap on stored news rows, enforced by removeExcessNewsItems after each page.
         */
        private const val MAX_NEWS_ON_DEVICE = 100
    }
}
