/*
 * Shows the user's Stream chat channels in a data-bound list and passes channel taps to a listener
 * found two fragment levels up. Dependencies are injected in onCreate and the layout is inflated
 * in onCreateView. onViewCreated then either logs the chat user in first or goes straight to
 * setupStream, which binds the view model, sets the channel filter and wires up clicks. The
 * fragment stays registered on the event bus from onCreate to onDestroy, so user change events
 * reload the channel list.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.getstream.sdk.chat.enums.FilterObject
import com.getstream.sdk.chat.enums.Filters
import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.Client
import com.getstream.sdk.chat.viewmodel.ChannelListViewModel
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.ChatlistFragmentBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.messaging.auth.ChannelType
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter
import com.ralsario.android.sales.universal.messaging.auth.UserChangeEvent
import com.ralsario.android.util.Log
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe

class StreamChatListFragment : Fragment() {
    private lateinit var chatListFragmentBinding: ChatlistFragmentBinding
    private var listener: StreamChatListListener? = null

    private val chatListChannelsViewModel: ChannelListViewModel by viewModels()

    @Inject
    lateinit var streamChatHelper: ChatConnectorAdapter<Client, Channel, User>

    override fun onAttach(context: Context) {
        super.onAttach(context)

        runCatching {
            // The listener is the parent of the parent fragment. If that fragment is missing or
            // does not implement StreamChatListListener, the failure is only logged, listener
            // stays null and channel clicks do nothing.
            listener = requireParentFragment().parentFragment as StreamChatListListener
        }.onFailure {
            Log.e(TAG, it.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that streamChatHelper is populated before
        // onViewCreated reads it.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        chatListFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.chatlist_fragment, container, false)
        // Setting the lifecycle owner lets LiveData in the bound view model update the layout
        // while this fragment is active.
        chatListFragmentBinding.lifecycleOwner = this

        return chatListFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // without a stream client the chat user has to be initialised before setting up the list
        if (streamChatHelper.getStreamClient() == null) {
            streamChatHelper.initialiseChatUser { logInSuccessful, _ ->
                if (logInSuccessful) {
                    // After a successful login the view model is reloaded. setupStream still runs
                    // when login fails, so the list is wired either way.
                    chatListChannelsViewModel.reload()
                }

                setupStream()
            }
        } else {
            setupStream()
        }
    }

    private fun setupStream() {
        // setupStream can be reached from the login callback, which may run after the fragment is
        // no longer added; in that case nothing is bound.
        if (!isAdded) {
            return
        }

        chatListFragmentBinding.viewModel = chatListChannelsViewModel

        // get channels of type messaging where userId is a member
        val filterObject: FilterObject = Filters.and(
            Filters.eq(TYPE, ChannelType.MESSAGING.toString()),
            Filters.`in`(FILTER_FIELD, Application.getGlobalCache().getStreamUniqueUserId())
        )

        chatListChannelsViewModel.setChannelFilter(filterObject)

        // The list view observes the view model with this fragment as lifecycle owner, so it shows
        // whatever channels the filter above returns.
        chatListFragmentBinding.subscribedChannelsList.setViewModel(chatListChannelsViewModel, this)

        chatListFragmentBinding.subscribedChannelsList.setOnChannelClickListener { channel: Channel ->
            listener?.onChannelSelected(channel, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate, so events stop reaching the fragment once
        // it is destroyed.
        EventBus.getInstance().unregister(this)
    }

    /**
     * Invoked by the event bus when a UserChangeEvent is posted. Reloading re-queries channels
     * using the filter already set.
     */
    @Subscribe
    fun onUserChanged(userChangeEvent: UserChangeEvent) {
        chatListChannelsViewModel.reload()
    }

    /**
     * Implemented by the grandparent fragment resolved in onAttach; this fragment only calls
     * onChannelSelected.
     */
    interface StreamChatListListener {
        fun onChannelSelected(channel: Channel, fromNotification: Boolean)
        fun isSideBySide(): Boolean
    }

    companion object {
        private const val TAG = "StreamChatListFragment"
        const val TYPE = "type"
        const val FILTER_FIELD = "members"

        @JvmStatic
        fun newInstance() = StreamChatListFragment()
    }
}
