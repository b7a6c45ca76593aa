/*
 * Shows one logged sync event. Request and response headers appear as colored text, request and
 * response bodies as collapsible JSON trees, and there is an error list and a success or failure
 * marker, each section in an expandable panel toggled by an arrow button. The event arrives
 * through LiveData in a view model built from the sync type and event string kept in the fragment
 * arguments. The JSON expand and collapse buttons work by reading the JSON viewer library's
 * non-public click listeners through reflection and clicking them one tree level per tap. A menu
 * item opens SlackItDialog for the same sync type and event.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLumberjackLogViewerBinding
import com.ralsario.android.sales.universal.features.lumberjack.SyncType
import com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.SlackItDialog
import com.yuyh.jsonviewer.library.JsonRecyclerView
import com.yuyh.jsonviewer.library.adapter.BaseJsonViewerAdapter
import com.yuyh.jsonviewer.library.view.JsonItemView

class LumberjackLogViewerFragment : Fragment() {
    companion object {
        private const val SYNC_TYPE = "sync_type"
        private const val EVENT = "event"

        /**
         * Stores the values both in fields, for immediate use, and in the arguments bundle, so
         * onCreate can restore them when the system recreates the fragment without calling this
         * factory.
         */
        fun newInstance(syncType: SyncType, event: String) = LumberjackLogViewerFragment().also {
            it.syncType = syncType
            it.event = event
            it.arguments = Bundle().apply {
                putString(SYNC_TYPE, syncType.name)
                putString(EVENT, event)
            }
        }
    }

    private var binding: FragmentLumberjackLogViewerBinding? = null

    /**
     * Filled by newInstance and again from the arguments in onCreate; reading them before either
     * has run throws.
     */
    lateinit var syncType: SyncType
    lateinit var event: String

    /**
     * The delegate is lazy, so the factory reads syncType and event only on first access, which
     * must come after onCreate has set them.
     */
    private val viewModel by viewModels<LumberjackLogViewerViewModel> {
        LumberjackLogViewerViewModelFactory(syncType, event)
    }

    // Use reflection


    // Access package-private classes, methods, and fields
    private val jsonItemClickListenerClass =
        Class.forName("com.yuyh.jsonviewer.library.adapter.JsonViewerAdapter\$JsonItemClickListener")
    /**
     * These lookups run when the fragment object is constructed, so a missing class or field
     * throws then; getHierarchy and isCollapsed read these two values from a listener, and both
     * find and click compare them to choose nodes.
     */
    private val hierarchyField = jsonItemClickListenerClass.getDeclaredField("hierarchy")
        .apply { isAccessible = true }
    private val isCollapsedField = jsonItemClickListenerClass.getDeclaredField("isCollapsed")
        .apply { isAccessible = true }

    // Access fields to get the OnClickListener from a View
    private val listenerInfoField = View::class.java.getDeclaredField("mListenerInfo")
        .apply { isAccessible = true }
    /**
     * getOnClickListener reads mListenerInfo from a view, then mOnClickListener from that nested
     * ListenerInfo object.
     */
    private val onClickListenerField = Class.forName("android.view.View\$ListenerInfo")
        .getDeclaredField("mOnClickListener")
        .apply { isAccessible = true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireArguments().apply {
            // The !! asserts keys that newInstance always writes; without them, or with a name
            // that is not a SyncType constant, this line throws.
            syncType = SyncType.valueOf(getString(SYNC_TYPE)!!)
            event = getString(EVENT)!!
        }

        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each section button toggles its panel and then turns its arrow to match the panel's new
        // isExpanded value.
        binding = FragmentLumberjackLogViewerBinding.inflate(inflater, container, false)
            .also { binding ->
                // Avoid modifying drawables used elsewhere
                binding.requestHeadersButton.arrowDrawable.mutate()
                binding.requestBodyButton.arrowDrawable.mutate()
                binding.responseHeadersButton.arrowDrawable.mutate()
                binding.responseBodyButton.arrowDrawable.mutate()
                binding.errorsButton.arrowDrawable.mutate()

                binding.requestBody.apply {
                    setScaleEnable(true)
                }
                binding.responseBody.apply {
                    setScaleEnable(true)
                }

                binding.requestHeadersButton.apply {
                    setOnClickListener {
                        binding.expandableRequestHeaders.toggle()
                        this.arrowDrawable.rotate(
                            binding.expandableRequestHeaders.isExpanded
                        )
                    }
                }
                binding.requestBodyButton.apply {
                    setOnClickListener {
                        binding.expandableRequestBody.toggle()
                        this.arrowDrawable.rotate(
                            binding.expandableRequestBody.isExpanded
                        )
                        // A body's JSON expand and collapse buttons are shown only while that
                        // body's panel is open.
                        binding.requestBodyJsonButtons.visibility = if (binding.expandableRequestBody.isExpanded) View.VISIBLE else View.GONE
                    }
                }
                binding.responseHeadersButton.apply {
                    setOnClickListener {
                        binding.expandableResponseHeaders.toggle()
                        this.arrowDrawable.rotate(
                            binding.expandableResponseHeaders.isExpanded
                        )
                    }
                }
                binding.responseBodyButton.apply {
                    setOnClickListener {
                        binding.expandableResponseBody.toggle()
                        this.arrowDrawable.rotate(
                            binding.expandableResponseBody.isExpanded
                        )
                        binding.responseBodyJsonButtons.visibility = if (binding.expandableResponseBody.isExpanded) View.VISIBLE else View.GONE
                    }
                }
                binding.errorsButton.apply {
                    setOnClickListener {
                        binding.expandableErrors.toggle()
                        this.arrowDrawable.rotate(
                            binding.expandableErrors.isExpanded
                        )
                    }
                }

                // Each tap moves the whole tree by one level; see expand and collapse below.
                binding.requestBodyExpand.setOnClickListener { binding.requestBody.expand() }
                binding.requestBodyCollapse.setOnClickListener { binding.requestBody.collapse() }
                binding.responseBodyExpand.setOnClickListener { binding.responseBody.expand() }
                binding.responseBodyCollapse.setOnClickListener { binding.responseBody.collapse() }
            }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and
        // binding?.let skips any update that arrives while binding is null.
        viewModel.syncEvent.observe(viewLifecycleOwner) { event ->
            binding?.let {
                it.syncEvent = event

                // Runs the data binding expressions for the new syncEvent now rather than at the
                // next frame, before the visibilities below are set by hand.
                it.executePendingBindings()

                it.success.visibility = if (event.success) View.VISIBLE else View.GONE
                it.failure.visibility = if (event.success) View.GONE else View.VISIBLE

                // With no errors, both the errors section and its panel are hidden and no adapter
                // is set.
                val hasErrors = event.errors.isNotEmpty()
                it.errorsSection.visibility = if (hasErrors) View.VISIBLE else View.GONE
                it.expandableErrors.visibility = if (hasErrors) View.VISIBLE else View.GONE
                if (hasErrors) {
                    it.errorList.adapter = LumberjackErrorsAdapter(event.errors)
                }

                it.requestHeaders.text = event
                    .requestHeaders
                    .colorize()
                    .indentWrappedLines()
                it.responseHeaders.text = event
                    .responseHeaders
                    .colorize()
                    .indentWrappedLines()

                // A blank body is never passed to bindJson, so that tree keeps whatever it last
                // showed.
                if (event.request.isNotBlank()) {
                    it.requestBody.bindJson(event.request)
                }
                if (event.response.isNotBlank()) {
                    it.responseBody.bindJson(event.response)
                }
            }
        }

        return binding?.root
    }

    /**
     * Opens the shallowest collapsed level. recursiveFind(true) returns the lowest hierarchy among
     * collapsed nodes, and every collapsed node at that hierarchy is clicked. Example: collapsed
     * nodes at 2 and 3 give 2, so those at 2 open and the next tap opens those at 3. If no node is
     * collapsed, find returns null and nothing is clicked.
     */
    private fun JsonRecyclerView.expand() =
        recursiveFind(true)?.let { recursiveClick(it, true) }

    /**
     * Mirror of expand: finds the highest hierarchy among open nodes and closes every open node at
     * it, so each tap folds the deepest open level first.
     */
    private fun JsonRecyclerView.collapse() =
        recursiveFind(false)?.let { recursiveClick(it, false) }

    private fun JsonRecyclerView.recursiveFind(lowestIsCollapsed: Boolean): Int? =
        children.recursiveFind(lowestIsCollapsed)

    /**
     * Collects one candidate per JsonItemView in the sequence, plus the parent's own value when
     * given. It returns the minimum when seeking collapsed nodes and the maximum when seeking open
     * ones, or null if nothing matched.
     */
    private fun Sequence<View>.recursiveFind(lowestIsCollapsed: Boolean, parentValue: Int? = null): Int? {
        val range = this.filterIsInstance<JsonItemView>()
            .map { it.recursiveFind(lowestIsCollapsed) }
            .filterNotNull()
            .let {
                if (parentValue != null) it + parentValue else it
            }
        return if (lowestIsCollapsed) range.minOrNull() else range.maxOrNull()
    }

    /**
     * The bracket is the second child of this view's first child, a LinearLayout, and its click
     * listener carries the node's hierarchy and state. The node counts only if that state equals
     * lowestIsCollapsed. Its value then competes with those of nested item views, which are this
     * view's children after the first.
     */
    private fun JsonItemView.recursiveFind(lowestIsCollapsed: Boolean): Int? {
        val viewGroup = getChildAt(0) as LinearLayout // root
        val view = viewGroup.getChildAt(1) // bracket

        val listener = view.getOnClickListener()
        var index: Int? = if (listener != null) {
            if (listener.isCollapsed() == lowestIsCollapsed) listener.getHierarchy() else null
        } else null

        index = children.drop(1).recursiveFind(lowestIsCollapsed, index)

        return index
    }

    private fun JsonRecyclerView.recursiveClick(hierarchy: Int, collapsed: Boolean) =
        children.recursiveClick(hierarchy, collapsed)

    /**
     * Descends into every JsonItemView at this level and skips other views.
     */
    private fun Sequence<View>.recursiveClick(hierarchy: Int, collapsed: Boolean) {
        filterIsInstance<JsonItemView>().forEach { itemView ->
            itemView.recursiveClick(hierarchy, collapsed)
        }
    }

    /**
     * Clicks the bracket only when both hierarchy and state match, so nodes already in the target
     * state or at other levels stay as they are. Nested items are visited whether or not this node
     * was clicked.
     */
    private fun JsonItemView.recursiveClick(hierarchy: Int, collapsed: Boolean) {
        val viewGroup = getChildAt(0) as LinearLayout // root
        val view = viewGroup.getChildAt(1) // bracket

        view.getOnClickListener()?.let { listener ->
            if (listener.getHierarchy() == hierarchy && listener.isCollapsed() == collapsed) {
                listener.onClick(view)
            }
        }

        children.drop(1).recursiveClick(hierarchy, collapsed)
    }

    /**
     * Field.get throws if the listener is not an instance of JsonItemClickListener, the class
     * declaring the field.
     */
    private fun View.OnClickListener.getHierarchy(): Int = hierarchyField.get(this) as Int

    private fun View.OnClickListener.isCollapsed(): Boolean = isCollapsedField.get(this) as Boolean

    /**
     * hasOnClickListeners guards the reflective read, so a view with no click listener yields
     * null.
     */
    private fun View.getOnClickListener(): View.OnClickListener? =
        if (hasOnClickListeners()) {
            listenerInfoField.get(this)?.let {
                onClickListenerField.get(it) as View.OnClickListener?
            }
        } else {
            null
        }

    /**
     * Colors each header line's key. The regex anchors at the input start or a newline, captures
     * the text up to the first colon, and needs at least one character after it. The key span ends
     * at the colon's index, which is exclusive, so the colon is not colored. The value span starts
     * two past the colon, skipping one separator character, and runs to the line end. Example:
     * "Accept: json" gives key indices 0 to 5 and value 8 to 11.
     */
    private fun String.colorize(): Spannable {
        val keyColor: Int = BaseJsonViewerAdapter.KEY_COLOR
        val defaultTextColor: Int = BaseJsonViewerAdapter.TEXT_COLOR
        val colonRegex = "(?:^|\\n)(.+?:).+".toRegex()

        return SpannableString(this).apply {
            var startIdx = 0
            var matchResult: MatchResult?
            do {
                matchResult = colonRegex.find(this, startIdx)
                matchResult?.groups?.get(1)?.apply {
                    setSpan(ForegroundColorSpan(keyColor), range.first, range.last, 0)
                    setSpan(
                        ForegroundColorSpan(defaultTextColor),
                        range.last + 2,
                        matchResult.groups[0]!!.range.last + 1,
                        0
                    )
                    // The next search starts at this colon. Without a multiline flag, ^ matches
                    // only the input start, so later matches must begin at a newline, and the loop
                    // ends once find returns null.
                    startIdx = range.last
                }
            } while (matchResult != null)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        binding?.apply {
            // A null bundle means the view has no saved state, so the JSON text size is set only
            // then.
            if (savedInstanceState == null) {
                requestBody.setTextSize(14f)
                responseBody.setTextSize(14f)
            }

            // After the views restore their state, each arrow is realigned to its panel's restored
            // expanded value, passing false as rotate's second argument.
            requestHeadersButton.arrowDrawable.rotate(
                expandableRequestHeaders.isExpanded,
                false
            )
            requestBodyButton.arrowDrawable.rotate(
                expandableRequestBody.isExpanded,
                false
            )
            responseHeadersButton.arrowDrawable.rotate(
                expandableResponseHeaders.isExpanded,
                false
            )
            responseBodyButton.arrowDrawable.rotate(
                expandableResponseBody.isExpanded,
                false
            )
            errorsButton.arrowDrawable.rotate(
                expandableErrors.isExpanded,
                false
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views between onDestroyView and the next
        // onCreateView.
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.lumberjack_log_viewer, menu)
    }

    /**
     * Returns false for other items so they reach other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.slack -> {
                slackIt()
                true
            }
            else -> false
        }

    private fun slackIt() {
        // Takes the sync type and event from the view model and shows the dialog through
        // childFragmentManager under the tag slack_it, making it a child of this fragment.
        SlackItDialog.newInstance(viewModel.syncType, viewModel.event)
            .show(childFragmentManager, "slack_it")
    }
}
