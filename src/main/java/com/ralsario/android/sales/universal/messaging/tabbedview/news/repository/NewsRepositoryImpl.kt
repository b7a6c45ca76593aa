/*
 * Reads and writes news messages through the injected DAO session, moving each call onto the IO
 * dispatcher so callers can suspend from the main thread without blocking it.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news.repository

import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.NewsMessage
import com.ralsario.android.sales.universal.model.NewsMessageDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsRepositoryImpl(
    private val daoSession: DaoSession
) : NewsRepository {

    /**
     * Returns all stored messages sorted by message date, newest first.
     */
    override suspend fun fetchNewsItems(): List<NewsMessage> = withContext(Dispatchers.IO) {
        daoSession.newsMessageDao.queryBuilder()
            .orderDesc(NewsMessageDao.Properties.MessageDate)
            .list()
    }

    override suspend fun updateNewsItem(newsMessage: NewsMessage) = withContext(Dispatchers.IO) {
        daoSession.newsMessageDao.updateInTx(newsMessage)
    }
}
