/*
 * Declares the suspend operations for loading news messages and saving a changed one.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news.repository

import com.ralsario.android.sales.universal.model.NewsMessage

interface NewsRepository {
    suspend fun fetchNewsItems(): List<NewsMessage>
    suspend fun updateNewsItem(newsMessage: NewsMessage)
}
