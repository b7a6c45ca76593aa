/*
 * Holds the news list screen's state as LiveData: the full message list, the shown subset, per-tag
 * filter counts, and empty and loading flags. Loading runs at construction and on each news sync
 * event. A load sets messages, whose setter publishes them as the shown list, then rebuilds tags;
 * updateNewsByTag narrows the shown list to selectedTag.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.messaging.tabbedview.news.filter.FilterTag
import com.ralsario.android.sales.universal.messaging.tabbedview.news.repository.NewsRepository
import com.ralsario.android.sales.universal.model.NewsMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class NewsListFragmentViewModel(
    private val newsRepo: NewsRepository
) : ViewModel() {

    val isEmptyNewsItems: MutableLiveData<Boolean> by lazy {
        MutableLiveData(true)
    }

    val newsItems: MutableLiveData<List<NewsMessage>> by lazy {
        MutableLiveData()
    }

    val tags: MutableLiveData<List<FilterTag>> by lazy {
        MutableLiveData(emptyList())
    }

    val isShowingProgressBar = MutableLiveData<Boolean>()

    var selectedTag: FilterTag? = null
    var messages: List<NewsMessage> = emptyList()
        set(value) {
            field = value
            // Each assignment republishes the full list, dropping any tag filter applied earlier.
            newsItems.value = field
        }

    init {
        fetchNewsItems()
        EventBus.getInstance().register(this)
    }

    fun fetchNewsItems() {
        isShowingProgressBar.value = true
        viewModelScope.launch {
            try {
                val newMessages = newsRepo.fetchNewsItems()
                isEmptyNewsItems.value = newMessages.isEmpty()
                // An empty result keeps the previous messages, so tags below are rebuilt from the
                // older shown list.
                if (newMessages.isNotEmpty()) {
                    messages = newMessages
                }
                updateTagsOnFilter()
                isShowingProgressBar.value = false
            } catch (e: Throwable) {
                isEmptyNewsItems.value = true
                isShowingProgressBar.value = false
            }
        }
    }

    // Builds one filter tag per distinct tag name, counting how many shown messages carry it
    private fun updateTagsOnFilter() {
        // Shown messages tagged [a, b] and [a] yield a counted 2 and b counted 1, both unselected.
        tags.value = newsItems.value?.let {
            it
                .flatMap { item -> item.tags }
                .groupBy { tag -> tag }
                .map { (tagName, tagList) ->
                    FilterTag(
                        name = tagName,
                        numberOfItemsWithTag = tagList.count(),
                        false
                    )
                }
        } ?: emptyList()
    }

    fun updateNewsByTag() {
        // Filtering runs off the main thread, so the result is delivered with postValue.
        viewModelScope.launch(Dispatchers.IO) {
            newsItems.postValue(
                if (selectedTag == null) {
                    messages
                } else {
                    messages.filter { it.tags.contains(selectedTag!!.name) }
                }
            )
        }
    }

    fun getTagsCount(): Int = tags.value?.size ?: 0

    fun markNewsMessageAsRead(newsMessage: NewsMessage) {
        // Not tied to the ViewModel, so clearing it does not cancel the save; the read flag is set
        // before writing.
        GlobalScope.launch {
            newsMessage.isRead = true
            newsRepo.updateNewsItem(newsMessage)
        }
    }

    /**
     * Registered with the event bus in init and unregistered in onCleared.
     */
    @Subscribe
    fun onNewsSyncEvent(newsSyncEvent: SyncEvents.NewsSyncChangeEvent) {
        fetchNewsItems()
    }

    override fun onCleared() {
        EventBus.getInstance().unregister(this)
    }
}
