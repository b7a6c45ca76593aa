/*
 * Modal screen that lists news filter tags from a NewsListFragmentViewModel scoped to the
 * activity. Dependencies are injected in onCreate, and the list is built in onCreateModalView from
 * a copy of the current tags. Later tag updates reach the adapter through an observer. Tapping the
 * toolbar's navigation button re-posts the tags and pops this fragment from the top-level
 * navigation host.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsListFragmentViewModel
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory
import com.ralsario.android.sales.universal.nav.ModalFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment

import javax.inject.Inject

/**
 * A fragment representing a list of filter tags.
 */
class NewsTagFilterFragment : ModalFragment() {

    @Inject
    lateinit var newsVMFactory: NewsVMFactory

    /**
     * Scoped to the activity, so other fragments in it share the same tags and selectedTag.
     */
    private val newsViewModel by activityViewModels<NewsListFragmentViewModel> { newsVMFactory }

    private lateinit var adapter: MyNewsTagFilterItemRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // newsVMFactory must be set before newsViewModel is first read, which happens in the
        // observe call below.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        // LiveData only delivers once this fragment is started, and by then onCreateModalView has
        // set adapter.
        newsViewModel.tags.observe(this, {
            adapter.resetTags(it)
        })
    }

    override fun onCreateModalView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_news_tag_filter_item_list, container, false)

        // Set the adapter
        with(view.findViewById<RecyclerView>(R.id.new_tag_filter_list)) {
            layoutManager = LinearLayoutManager(view.context)
            // The copy stops resetTags from clearing the LiveData's own list. The FilterTag
            // objects are still shared, so selection changes show up in the LiveData's items. With
            // no value yet, the list starts empty.
            val orig = newsViewModel.tags.value?.toMutableList() ?: mutableListOf()
            this@NewsTagFilterFragment.adapter = MyNewsTagFilterItemRecyclerViewAdapter(orig, newsViewModel)
            this.adapter = this@NewsTagFilterFragment.adapter
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        (view?.findViewById<Toolbar>(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            // Re-posting the same list makes observers run again, so they see the isSelected flags
            // the adapter changed in place.
            newsViewModel.tags.postValue(newsViewModel.tags.value)
            closeFragment()
        }
    }

    private fun closeFragment() {
        val contentNavHost = TopLevelNavFragment.findTopLevelNavFragment(this)
        contentNavHost.popFragment()
    }

    companion object {

        @JvmStatic
        fun newInstance() =
                NewsTagFilterFragment()
    }
}
