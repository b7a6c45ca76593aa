/*
 * Creates only NewsListFragmentViewModel, handing it the repository given to the factory.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralsario.android.sales.universal.messaging.tabbedview.news.repository.NewsRepository

/** Builds the news list view model over the repository it was given. */
class NewsVMFactory(private val newsRepository: NewsRepository) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check is also true for a supertype such as ViewModel itself; every other class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(NewsListFragmentViewModel::class.java)) {
            return NewsListFragmentViewModel(newsRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
