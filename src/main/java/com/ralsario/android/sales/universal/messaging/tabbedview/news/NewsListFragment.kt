/*
 * Shows news messages in a RecyclerView, fed by a view model scoped to the activity and built by
 * an injected factory. onCreate restores the saved selection and observes the view model: a
 * non-empty tag list asks for news by tag, and each new item list replaces the adapter's contents.
 * onAttach takes the grandparent fragment as the listener. That listener decides the side-by-side
 * layout and receives item clicks. Injection must come before any use of the view model, because
 * the delegate reads newsVMFactory.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentNewsListBinding
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsListFragmentViewModel
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory
import com.ralsario.android.sales.universal.model.NewsMessage
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import javax.inject.Inject

class NewsListFragment : Fragment(), NewsListAdapter.OnNewsItemClickedListener {

    private lateinit var newsListBinding: FragmentNewsListBinding

    private var newsListListener: NewsListListener? = null

    @Inject
    lateinit var newsVMFactory: NewsVMFactory

    /**
     * Scoped to the activity, so fragments in the same activity share this instance.
     */
    private val newsViewModel by activityViewModels<NewsListFragmentViewModel> { newsVMFactory }

    /**
     * Lazy, so it is first built in onCreate, after onAttach has tried to set the listener; with
     * no listener it starts as not side-by-side.
     */
    private val newsListAdapter: NewsListAdapter by lazy {
        NewsListAdapter(arrayListOf(), newsListListener?.isSideBySide() ?: false, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so newsVMFactory is set before the observers below first touch newsViewModel.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // The adapter only accepts this position here; the items arrive later through the
            // newsItems observer.
            newsListAdapter.selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION)
        }

        // Empty tag lists are ignored; any other list triggers a fresh load by tag.
        newsViewModel.tags.observe(this, Observer { tags ->
            if (tags.isEmpty()) {
                return@Observer
            }

            resetAnnouncements()
        })

        newsViewModel.newsItems.observe(this, Observer<List<NewsMessage>> { newsItems ->
            newsListAdapter.resetItems(newsItems)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Re-reads the layout mode from the listener after creation; with no listener the adapter
        // keeps its current value.
        newsListListener?.isSideBySide()?.let {newsListAdapter.isSideBySide = it}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        newsListBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.fragment_news_list,
            container,
            false
        )

        newsListBinding.apply {
            lifecycleOwner = this@NewsListFragment
            viewModel = newsViewModel
            newsItemRv.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = newsListAdapter
                // container is force-unwrapped, so this view must be inflated into a parent.
                addItemDecoration(DividerItemDecoration(container!!.context, DividerItemDecoration.VERTICAL))
            }
        }

        // The adapter has items only when the fragment already received data, such as when the
        // view is recreated. Then the selected announcement goes to the listener as a start-up
        // click.
        val mostRecentNews = if (newsListAdapter.itemCount > 0) newsListAdapter.selectedAnnouncement else null
        mostRecentNews?.let {
            newsListListener?.onNewsItemClicked(it, true)
        }
        return newsListBinding.root
    }

    private fun resetAnnouncements() {
        newsViewModel.updateNewsByTag()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is the grandparent fragment (the tabbed container)
        try {
            // A null parent or a failed cast is caught and logged, leaving the listener null so
            // clicks are not forwarded.
            newsListListener = parentFragment!!.parentFragment as NewsListListener?
        } catch (e: Throwable) {
            Log.e(TAG, "Class Cast Exception in onAttach.")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The position is saved only when items exist; otherwise onCreate's getInt falls back to
        // 0.
        if (newsListAdapter.itemCount > 0) outState.putInt(KEY_SELECTED_POSITION, newsListAdapter.selectedPosition)
    }

    companion object {
        private const val TAG = "NewsListFragment"
        private const val KEY_SELECTED_POSITION = "selected_position"

        fun newInstance(): NewsListFragment {
            return NewsListFragment()
        }
    }

    override fun onNewsItemClicked(announcement: NewsMessage, isStartUp: Boolean) {
        trackAction("newsListFragmentOnNewsItemClicked")
        // Only in MainActivity does a click mark an unread announcement as read. It is then
        // forwarded to the listener for real clicks, not start-up ones.
        if (lifecycleActivity is MainActivity) {
            if (!announcement.isRead)
                newsViewModel.markNewsMessageAsRead(announcement)

            if (!isStartUp) {
                newsListListener?.onNewsItemClicked(announcement, false)
            }
        }
    }

    interface NewsListListener {
        fun onNewsItemClicked(announcement: NewsMessage, isStartUp: Boolean)
        fun isSideBySide(): Boolean
    }

}
