/*
 * Shows one chat channel as a message list and input, plus a details panel with participants and
 * group controls, inside a host that may be side-by-side or full screen. The channel type and id
 * come from the arguments or saved state. onCreateView either builds the chat at once or waits for
 * the chat user to be ready, then init picks a local lookup (setupChannel) or a backend query
 * (reloadChannel/refreshChannel). Both paths end in loadChannelMessages, which wires the view
 * model, input listeners, toolbar, participants and a channel event handler. The `channel` field
 * and the view switcher position are shared by every step. Member changes from swipes or user
 * selection go through the helper and then refresh the participants adapter on the main thread.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.getstream.sdk.chat.model.Attachment
import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.model.Event
import com.getstream.sdk.chat.model.Member
import com.getstream.sdk.chat.rest.Message
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.ChatChannelEventHandler
import com.getstream.sdk.chat.rest.core.Client
import com.getstream.sdk.chat.rest.interfaces.QueryChannelCallback
import com.getstream.sdk.chat.rest.request.ChannelQueryRequest
import com.getstream.sdk.chat.rest.response.ChannelState
import com.getstream.sdk.chat.utils.PermissionChecker
import com.getstream.sdk.chat.view.MessageInputStyle
import com.getstream.sdk.chat.view.MessageInputView
import com.getstream.sdk.chat.view.MessageListView
import com.getstream.sdk.chat.viewmodel.ChannelViewModel
import com.getstream.sdk.chat.viewmodel.ChannelViewModelFactory
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.ChatDetailFragmentBinding
import com.ralsario.android.sales.universal.databinding.StreamParticipantItemBinding
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter
import com.ralsario.android.sales.universal.messaging.auth.StreamChatHelper
import com.ralsario.android.sales.universal.messaging.services.ChatNotificationsMessagingService
import com.ralsario.android.sales.universal.model.organization.OrgTreeType
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.defaultName
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.resourceName
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.widget.organization.userselection.OrgUserSelectionFragment
import com.ralsario.android.widget.swipeableitem.OnSwipeListener
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Implements the message input and list listener interfaces so those views call back here for
 * camera, permissions, send results and attachment taps; it also takes back presses from the
 * top-level navigation host.
 */
class StreamChatDetailFragment
    : Fragment(),
    MessageInputView.OpenCameraViewListener,
    TopLevelNavFragment.OnBackPressListener,
    MessageInputView.SendMessageListener,
    MessageListView.AttachmentClickListener,
    MessageInputView.PermissionRequestListener {

    // Assigned only in init, so every method that touches views expects init to have run; reading
    // a lateinit before it is assigned throws.
    private lateinit var chatDetailBinding: ChatDetailFragmentBinding
    // Created on the first loadChannelMessages call and reused afterwards; later channels are
    // passed in through setChannel rather than through a new view model.
    private var channelMessagesViewModel: ChannelViewModel? = null

    // An empty id or type means there is no channel; init builds the chat only when both are
    // non-empty.
    private var channelID = ""
    private var channelType = ""
    private var channel: Channel? = null
    // True while the details panel covers the conversation; saved across recreation and read by
    // setupToolbar and onBackPress.
    private var isShowingDetails = false
    // When true, init always queries the backend and loadChannelMessages cancels the notification
    // for this channel id.
    private var isFromNotification = false

    // Kept apart from `channel` so the handler can be detached from the channel it was added to,
    // even after `channel` has been replaced or set to null in onDestroyView.
    private var eventHandlerChannel: Channel? = null
    // Id returned by addEventHandler; null when no handler is registered.
    private var channelEventHandlerId: Int? = null

    // Non-null only when the parent fragment implements the interface; otherwise the full-screen
    // menu action does nothing.
    private var fullScreenListener: FullScreenChatMessageListener? = null

    @Inject
    lateinit var streamChatHelper: ChatConnectorAdapter<Client, Channel, User>

    // Computed once on first use, so the activity must be attached at that point. For example a
    // 900dp-wide screen gives true and a 411dp-wide screen gives false.
    private val isSideBySide by lazy {
        requireActivity().resources.configuration.screenWidthDp > 840
    }

    // Read from the arguments; when side-by-side it chooses whether the shrink item or the
    // full-screen item is shown.
    private var isMessageFullScreen = false

    // Created only by setupSwipeListener, which runs only for group owners.
    private var swipeItemTouchHelper: ItemTouchHelper? = null

    // With a supervisor job, one failed child coroutine does not cancel the others.
    private val supervisorJob = SupervisorJob()

    // Main.immediate runs a launched block at once when the caller is already on the main thread
    // and posts it otherwise; onDestroy cancels the children of this scope.
    val coroutineScope = CoroutineScope(supervisorJob + Dispatchers.Main.immediate)

    // A null value sends the switcher back to the "unavailable" child; a channel makes it the
    // current one, moves to the "available" child and loads its messages.
    val selectedChannelUpdate = MutableLiveData<Channel?>()

    // When true, init uses reloadChannel instead of the local lookup in setupChannel.
    internal var shouldReload = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A cast to a non-null interface throws when the parent is null or of another type;
        // runCatching swallows that and leaves the listener null.
        runCatching {
            fullScreenListener = parentFragment as FullScreenChatMessageListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so streamChatHelper is set before onCreateView or any observer
        // reads it.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        // Arguments are read first; saved state below then overrides the details flag and the
        // notification flag.
        arguments?.let {
            channelID = it.getString(CHANNEL_ID, "")
            channelType = it.getString(CHANNEL_TYPE, "")
            isMessageFullScreen = it.getBoolean(IS_FULL_SCREEN, false)
            isFromNotification = it.getBoolean(FROM_NOTIFICATION, false)
        }

        if (savedInstanceState != null) {
            isShowingDetails = savedInstanceState.getBoolean(ARG_SHOWING_DETAILS)
            isFromNotification = savedInstanceState.getBoolean(FROM_NOTIFICATION)
        }

        // Observes with the fragment as owner, not the view lifecycle owner. The switcher holds an
        // "unavailable" child before an "available" one; each branch moves only when not already
        // on its target child, so a repeated value never flips the switcher the wrong way.
        selectedChannelUpdate.observe(this) { newChannel ->
            if (newChannel == null) {
                val activeChild = chatDetailBinding.viewSwitcher.currentView
                if (activeChild == chatDetailBinding.viewChatAvailable) {
                    chatDetailBinding.viewSwitcher.showPrevious()
                }
            } else {
                channel = newChannel
                val activeChild = chatDetailBinding.viewSwitcher.currentView
                if (activeChild == chatDetailBinding.viewChatUnavailable) {
                    chatDetailBinding.viewSwitcher.showNext()
                }
                loadChannelMessages(newChannel)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Without a client there is nothing to load yet, so a placeholder is returned and the chat
        // view is added into it once initialiseChatUser calls back. If the placeholder root is not
        // a ViewGroup the built view is not added.
        if (streamChatHelper.getStreamClient() == null) {
            val view = inflater.inflate(R.layout.chat_detail_empty, container, false)

            // once the chat user is ready, show the chat inside the placeholder view
            streamChatHelper.initialiseChatUser { _, _ ->
                (view as? ViewGroup)?.addView(init(savedInstanceState, inflater, container))
            }

            return view
        }

        return init(savedInstanceState, inflater, container)
    }

    // Inflates the chat layout and restores the channel id, type and notification flag from saved
    // state. With an empty id or type the layout is returned with the switcher untouched;
    // otherwise it moves to the "available" child, loads the channel and sets up the text field.
    internal fun init(
        savedInstanceState: Bundle?,
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        chatDetailBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.chat_detail_fragment,
            container,
            false
        )
        // Lets LiveData expressions in the layout update with this fragment's lifecycle.
        chatDetailBinding.lifecycleOwner = this

        savedInstanceState?.let {
            channelID = it.getString(CHANNEL_ID, "")
            channelType = it.getString(CHANNEL_TYPE, "")
            isFromNotification = it.getBoolean(FROM_NOTIFICATION, false)
        }

        if (!channelID.isEmpty() && !channelType.isEmpty()) {
            val activeChild = chatDetailBinding.viewSwitcher.currentView
            if (activeChild != chatDetailBinding.viewChatAvailable) {
                chatDetailBinding.viewSwitcher.showNext()
            }
            // A channel opened from a notification, or one marked by shouldReload, goes straight
            // to the backend query instead of the local lookup.
            if (isFromNotification || shouldReload) {
                reloadChannel()
            } else {
                setupChannel()
            }
            handleTextInput()
        }
        return chatDetailBinding.root
    }

    // initial loading of the Channel
    private fun setupChannel() {
        // get our local channel object from StreamChat backend
        val newChannel = streamChatHelper.fetchChannel(channelType, channelID)
        // A null result from fetchChannel falls back to the backend path in reloadChannel.
        if (newChannel == null) {
            // couldnt find the channel, lets get more info
            reloadChannel()
        } else {
            // set the class channel field
            channel = newChannel
            loadChannelMessages(newChannel)
        }
    }

    // Moves the switcher back to the placeholder and shows the spinner; refreshChannel moves it
    // forward again once a channel is ready.
    private fun reloadChannel() {
        // show loading spinner
        chatDetailBinding.viewSwitcher.showPrevious()
        chatDetailBinding.chatDetailLoading.visibility = View.VISIBLE
        refreshChannel()
    }

    // Fetches the channel again and decides whether a backend query is needed. The check
    // `isEmpty() != false` is true when the channel, its state or its member list is null, or the
    // list is empty; for example a channel with 2 cached members skips the query and loads at
    // once.
    private fun refreshChannel() {
        // lets try to get the streamchat channel again
        channel = streamChatHelper.fetchChannel(channelType, channelID)
        if (channel?.channelState?.members?.isEmpty() != false) {
            // hide the messageInput while we load messages
            chatDetailBinding.messageInput.visibility = View.GONE

            // Channel might not be available locally; lets query backend
            val queryRequest = ChannelQueryRequest().withWatch()
            channel?.apply {
                query(
                    queryRequest,
                    object : QueryChannelCallback {
                        // The response is not read; the callback reloads messages from the
                        // `channel` field, which is the object that ran the query.
                        override fun onSuccess(response: ChannelState) {
                            // hide loading spinner
                            chatDetailBinding.chatDetailLoading.visibility = View.GONE

                            // set new viewSwitcher view
                            chatDetailBinding.viewSwitcher.showNext()

                            channel?.apply {
                                loadChannelMessages(this)
                            }

                            // show the messageInput after messages have loaded
                            chatDetailBinding.messageInput.visibility = View.VISIBLE
                        }

                        // On failure the spinner is hidden but the placeholder and hidden message
                        // input stay, and the error is logged with its message and code, e.g.
                        // "StreamChatDetailFragment: timeout with code 500".
                        override fun onError(
                            errMsg: String?,
                            errCode: Int,
                        ) {
                            // can't load chat, display error msg
                            chatDetailBinding.chatDetailLoading.visibility = View.GONE
                            Toast.makeText(
                                context,
                                getString(R.string.error_occurred),
                                Toast.LENGTH_SHORT
                            ).show()
                            val errorMsg = "StreamChatDetailFragment: $errMsg with code $errCode"
                            Log.exception(IllegalStateException(errorMsg))
                        }
                    },
                )
            }
        } else {
            // hide loading spinner
            chatDetailBinding.chatDetailLoading.visibility = View.GONE

            // set new viewSwitcher view
            chatDetailBinding.viewSwitcher.showNext()

            channel?.apply {
                loadChannelMessages(this)
            } ?: TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        }
    }

    // Binds a channel to the view model, input, message list and toolbar, and replaces the channel
    // event handler. Called from setupChannel, refreshChannel and the selectedChannelUpdate
    // observer.
    private fun loadChannelMessages(newChannel: Channel) {
        // The later steps use requireContext and viewLifecycleOwner, which need an attached
        // fragment with a view.
        if (!isAdded) {
            return
        }

        if (channelMessagesViewModel == null) {
            // Scoped to this fragment; the factory only takes part in the first creation, which is
            // why setChannel is called on every load.
            channelMessagesViewModel = ViewModelProvider(
                this,
                ChannelViewModelFactory(
                    lifecycleActivity?.application,
                    newChannel,
                )
            ).get(ChannelViewModel::class.java)
        }

        channelMessagesViewModel?.setChannel(newChannel)

        chatDetailBinding.messageInput.setOpenCameraViewListener(this)

        // Set listener to alert the user when permissions
        // need to be granted.
        chatDetailBinding.messageInput.setPermissionRequestListener(this)

        chatDetailBinding.messageInput.setOnSendMessageListener(this)

        chatDetailBinding.viewModel = channelMessagesViewModel

        // The view lifecycle owner makes the list and input stop observing when the view is
        // destroyed, even if the fragment lives on.
        chatDetailBinding.messageList.setViewModel(
            channelMessagesViewModel,
            viewLifecycleOwner,
        )

        chatDetailBinding.messageInput.setViewModel(
            channelMessagesViewModel,
            viewLifecycleOwner,
        )

        if (isFromNotification) {
            ChatNotificationsMessagingService.cancelNotification(channelID)
        }

        setupToolbar(newChannel)

        // Removing first keeps one handler at most, since this method can run several times for
        // the same or a new channel.
        removeChannelEventHandler()
        eventHandlerChannel = newChannel
        channelEventHandlerId = newChannel.addEventHandler(object : ChatChannelEventHandler {
            // Acts only when someone other than the current user deleted the channel; deletion by
            // the current user is handled in deleteOrLeaveConversation. Without a connected user
            // the event is ignored.
            override fun onChannelDeleted(event: Event) {
                val streamUser = streamChatHelper.getStreamClient()?.user

                if (streamUser == null) {
                    return
                }

                if (event.user != streamUser) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.conversation_deleted),
                        Toast.LENGTH_SHORT,
                    ).show()

                    // In side-by-side mode clearing the selection also switches the switcher back
                    // to the placeholder before leaving.
                    if (isSideBySide) {
                        selectedChannelUpdate.value = null
                    }

                    onBackPress()
                }
            }
        })
    }

    // A no-op when no handler is registered; clearing both fields makes a second call a no-op too.
    private fun removeChannelEventHandler() {
        val handlerId = channelEventHandlerId ?: return
        eventHandlerChannel?.removeEventHandler(handlerId)
        channelEventHandlerId = null
        eventHandlerChannel = null
    }

    // for attaching images in chat
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes camera or gallery results to the message input so the captured media can be
        // attached.
        chatDetailBinding.messageInput.captureMedia(requestCode, resultCode, data)
    }

    // Saves exactly the values that onCreate and init read back.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(CHANNEL_ID, channelID)
        outState.putString(CHANNEL_TYPE, channelType)
        outState.putBoolean(ARG_SHOWING_DETAILS, isShowingDetails)
        outState.putBoolean(FROM_NOTIFICATION, isFromNotification)
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Forwards permission results to the message input, which requested them through
        // openPermissionRequest.
        chatDetailBinding.messageInput.permissionResult(
            requestCode,
            permissions,
            grantResults,
        )
    }

    // permission check for capturing images in chat
    override fun openPermissionRequest() {
        PermissionChecker.permissionCheck(requireActivity(), this)
    }

    // A failed send shows a toast and then runs the back logic, which may close the details panel,
    // leave a thread or pop this fragment.
    override fun onSendMessageError(errMsg: String?) {
        Toast.makeText(
            requireContext(),
            getString(R.string.send_message_failed),
            Toast.LENGTH_SHORT,
        ).show()

        onBackPress()
    }

    override fun onSendMessageSuccess(message: Message?) {
        // message has been sent through channel
    }

    // for attaching images in chat
    override fun openCameraView(
        intent: Intent?,
        requestCode: Int,
    ) {
        startActivityForResult(intent, requestCode)
    }

    override fun onAttachmentClick(
        message: Message?,
        attachment: Attachment?,
    ) {
        chatDetailBinding.messageList.showAttachment(message, attachment)
    }

    // Handled in order: an open details panel is closed; otherwise the keyboard is hidden, and
    // without a view model the fragment pops. Inside a thread, initThread is called and the press
    // is consumed; otherwise the fragment pops. Returns true when the press is consumed.
    override fun onBackPress(): Boolean {
        when {
            isShowingDetails && view != null -> {
                closeChatDetail()
                return true
            }

            else -> {
                hideKeyboard()
                val viewModel = channelMessagesViewModel ?: return goUp()
                if (viewModel.isThread) {
                    viewModel.initThread()
                    return true
                } else {
                    return goUp()
                }
            }
        }
    }

    // Returns whatever popFragment reports, so the caller learns whether the navigation host
    // handled the press.
    private fun goUp(): Boolean {
        return TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
    }

    private fun closeChatDetail() {
        chatDetailBinding.chatDetailFragmentConversation.visibility = View.VISIBLE
        chatDetailBinding.chatDetailFragmentDetails.visibility = View.INVISIBLE
        isShowingDetails = false
    }

    // Rebuilds the toolbar and details panel for a channel: applies the isShowingDetails
    // visibility, recreates the menu, sets title and listeners, fills the participants list,
    // decides group status and sets the navigation icons.
    private fun setupToolbar(channel: Channel) {
        val conversationView = chatDetailBinding.chatDetailFragmentConversation
        val detailView = chatDetailBinding.chatDetailFragmentDetails

        if (isShowingDetails) {
            conversationView.visibility = View.INVISIBLE
            detailView.visibility = View.VISIBLE
        } else {
            conversationView.visibility = View.VISIBLE
            detailView.visibility = View.INVISIBLE
        }

        // Clearing before inflating keeps repeated calls from stacking duplicate menu items.
        chatDetailBinding.messagesToolbar.menu.clear()
        chatDetailBinding.messagesToolbar.inflateMenu(R.menu.conversation_messages)
        updateTitle(channel)
        showHideFullScreenMenuItems()
        chatDetailBinding.messagesToolbar.setOnMenuItemClickListener { item ->
            trackAction(
                "chatDetailFragmentToolbarOnMenuItemClick",
                valuesOf("item", resourceName(item.itemId))
            )
            hideKeyboard()
            when (item.itemId) {
                // Shrink reuses the back logic, so it leaves the full-screen copy just like a back
                // press.
                R.id.action_shrink_screen -> {
                    onBackPress()
                    return@setOnMenuItemClickListener true
                }

                R.id.action_full_screen -> {
                    fullScreenListener?.onDetailFullScreenButtonClicked(channel)
                    return@setOnMenuItemClickListener true
                }

                R.id.action_details -> {
                    chatDetailBinding.chatDetailFragmentDetails.visibility = View.VISIBLE
                    chatDetailBinding.chatDetailFragmentConversation.visibility = View.INVISIBLE
                    isShowingDetails = true
                    return@setOnMenuItemClickListener true
                }

                else -> return@setOnMenuItemClickListener false
            }
        }

        chatDetailBinding.detailsToolbar.setNavigationIcon(R.drawable.baseline_clear_24)
        chatDetailBinding.detailsToolbar.setNavigationOnClickListener { _ ->
            trackAction("chatDetailFragmentDetailsToolbarNavigationClick")
            conversationView.visibility = View.VISIBLE
            detailView.visibility = View.INVISIBLE
            isShowingDetails = false
        }

        // Setup Participants
        chatDetailBinding.participants.adapter = participantsAdapter
        chatDetailBinding.participants.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false,
        )
        chatDetailBinding.participants.setHasFixedSize(true)
        // Falls back to the member count when the helper returns null: 2 members count as a direct
        // chat, 3 or more as a group.
        val isGroup = StreamChatHelper.isGroupChat(channel)
            ?: (channel.channelState.members.size > 2)
        chatDetailBinding.settingsSection.visibility = if (isGroup) View.VISIBLE else View.GONE

        setupButtons(isGroup)

        // Side-by-side shows exactly one of shrink and full screen; on a narrow screen both are
        // hidden and a back arrow is shown instead.
        if (isSideBySide) {
            setShrinkAndFullScreenVisibility(isMessageFullScreen, !isMessageFullScreen)
        } else {
            setShrinkAndFullScreenVisibility(false, false)
            chatDetailBinding.messagesToolbar.setNavigationIcon(
                R.drawable.ic_arrow_back_primary_color_24dp,
            )
            chatDetailBinding.messagesToolbar.setNavigationOnClickListener { _ ->
                trackAction("chatDetailFragmentMessagesToolbarNavigationClick")
                onBackPress()
            }
        }
    }

    // Uses null-safe lookups, so a missing menu or menu item is skipped.
    private fun setShrinkAndFullScreenVisibility(
        isShrinkVisible: Boolean,
        isFullScreenVisible: Boolean,
    ) {
        val toolbarMenu = chatDetailBinding.messagesToolbar.menu
        toolbarMenu?.let { menu ->
            menu.findItem(R.id.action_shrink_screen)?.apply {
                isVisible = isShrinkVisible
            }
            menu.findItem(R.id.action_full_screen)?.apply {
                isVisible = isFullScreenVisible
            }
        }
    }

    // Sets the message field to multi-line text with sentence capitals and turns the keyboard's
    // Done action into a full Enter key press, down then up, on the same field. Other editor
    // actions return false and are left to the default handling.
    private fun handleTextInput() {
        val inputEditText = chatDetailBinding.messageInput.findViewById<EditText>(
            R.id.et_message,
        )
        inputEditText.inputType = (
            InputType.TYPE_CLASS_TEXT
                or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            )
        inputEditText.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Both events use zero times and a repeat count of 0; only the action and key code
                // differ.
                inputEditText.dispatchKeyEvent(
                    KeyEvent(
                        0L,
                        0L,
                        KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_ENTER,
                        0,
                    )
                )
                inputEditText.dispatchKeyEvent(
                    KeyEvent(
                        0L,
                        0L,
                        KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_ENTER,
                        0,
                    )
                )
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
    }

    // A null or blank name falls back to defaultName; if that throws, the title is empty. For
    // example a name of "  " uses defaultName.
    internal fun updateTitle(channel: Channel) {
        val channelName = channel.name
        chatDetailBinding.messagesToolbar.title =
            if (channelName.isNullOrBlank()) {
                runCatching { channel.defaultName() }.getOrDefault("")
            } else { channelName }
    }

    // Three cases: side-by-side and full screen shows shrink only; side-by-side and not full
    // screen shows full screen only; otherwise neither. Both items are expected to exist, since
    // the menu is inflated just before this is called.
    private fun showHideFullScreenMenuItems() {
        val isShrinkVisible = isSideBySide && isMessageFullScreen
        val isFullScreenVisible = isSideBySide && !isMessageFullScreen
        val menu = chatDetailBinding.messagesToolbar.menu
        menu.findItem(R.id.action_shrink_screen).isVisible = isShrinkVisible
        menu.findItem(R.id.action_full_screen).isVisible = isFullScreenVisible
    }

    fun hideKeyboard() {
        // Without a view there is no keyboard to close.
        val legitView = view ?: return
        KeyboardUtils.forceCloseKeyboard(legitView)
    }

    // region Participants
    internal inner class ChannelParticipantsAdapter(
        internal var participants: List<Member> = arrayListOf(),
    ) : RecyclerView.Adapter<ChannelParticipantsAdapter.ChannelAdapterViewHolder>() {

        /**
         * Built when the adapter is constructed, so the fragment must be attached then.
         */
        private val style = MessageInputStyle(requireContext(), null)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ChannelAdapterViewHolder {
            val binding = DataBindingUtil.inflate<StreamParticipantItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.stream_participant_item,
                parent,
                false,
            )
            val holder = ChannelAdapterViewHolder(binding)
            holder.itemView.tag = holder
            return holder
        }

        override fun getItemCount() = participants.size

        override fun onBindViewHolder(
            holder: ChannelAdapterViewHolder,
            position: Int,
        ) {
            holder.onBind(participants[position])
        }

        /**
         * Removes the member at the swiped position through the helper; on success the list is
         * replaced with the channel's current member list, on failure a toast is shown. Does
         * nothing when no channel is set.
         */
        fun onItemDismiss(position: Int) {
            val currentChannel = channel ?: return
            val member = participants[position]
            streamChatHelper.removeMembers(
                listOf(member.user.userId),
                currentChannel,
                { participantsAdapter.updateList(currentChannel.channelState.members) },
                {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_occurred),
                        Toast.LENGTH_SHORT,
                    ).show()
                },
            )
        }

        /**
         * Posted to the main-thread scope so callbacks from any thread change the list and notify
         * the adapter on the main thread; on the main thread it runs at once.
         */
        fun updateList(members: List<Member>) {
            coroutineScope.launch {
                participants = members
                notifyDataSetChanged()
            }
        }

        inner class ChannelAdapterViewHolder(
            private val binding: StreamParticipantItemBinding,
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Shows the member's display name and avatar; the avatar uses the shared input style.
             */
            fun onBind(member: Member) {
                binding.title.text = LocalizedIdentityFormatter.getDisplayName(
                    member,
                    requireContext(),
                )
                binding.viewUserAvator.setUser(member.user, style)
            }
        }
    }
    // endregion Participants

    // region Controls
    private fun setupButtons(isGroup: Boolean) {
        val isOwner = isGroupOwner()
        if (isGroup) {
            chatDetailBinding.renameGroupButton.visibility = View.VISIBLE
            chatDetailBinding.renameGroupButton.setOnClickListener { _ ->
                showGroupNameEditDialog()
            }
            if (isOwner) {
                setupSwipeListener()
                chatDetailBinding.addUserButton.visibility = View.VISIBLE
                chatDetailBinding.addUserButton.setOnClickListener { _ ->
                    trackAction("chatDetailFragmentAddMemberButtonClick")
                    showUserSelectionView()
                }
                chatDetailBinding.deleteGroupButton.visibility = View.VISIBLE
                chatDetailBinding.deleteGroupButton.setText(R.string.delete_group)
            } else {
                chatDetailBinding.deleteGroupButton.visibility = View.VISIBLE
                chatDetailBinding.deleteGroupButton.setText(R.string.leave)
                chatDetailBinding.addUserButton.visibility = View.GONE
            }

            // The same button deletes for the owner and leaves for others; the dialog wording
            // follows isOwner.
            chatDetailBinding.deleteGroupButton.setOnClickListener { _ ->
                if (isOwner) {
                    trackAction("chatDetailFragmentDeleteGroupButtonClick")
                } else {
                    trackAction("chatDetailFragmentLeaveGroupButtonClick")
                }
                showDeleteConversationDialog(isOwner)
            }
        } else {
            chatDetailBinding.renameGroupButton.visibility = View.GONE
            chatDetailBinding.deleteGroupButton.visibility = View.GONE
            chatDetailBinding.addUserButton.visibility = View.GONE
        }
    }

    // Lets group owners swipe a participant row to remove that member from the channel.
    private fun setupSwipeListener() {
        val swipeListener =
            object : OnSwipeListener<RecyclerView.ViewHolder>() {
                override fun onSwipe(item: RecyclerView.ViewHolder) {
                    trackAction("chatDetailFragmentOnParticipantSwipe")
                    participantsAdapter.onItemDismiss(item.adapterPosition)
                }
            }
        swipeItemTouchHelper = ItemTouchHelper(swipeListener)
        // The listener needs the participants adapter before the helper is attached to the list.
        swipeListener.setBaseAdapter(chatDetailBinding.participants.adapter)
        swipeItemTouchHelper?.attachToRecyclerView(chatDetailBinding.participants)
    }

    // Opens a text dialog prefilled with the current name, or empty when there is none. The
    // channel is captured when the dialog opens; a successful rename refreshes the title from that
    // same channel object.
    private fun showGroupNameEditDialog() {
        val activeChannel = channel ?: return
        val initialName = activeChannel.name
        EditTextDialogHelper(requireContext())
            .setTitle(R.string.conversation_detail_edit_group_name)
            .setInitialText(initialName ?: "")
            .setOnTextChangedListener(object : EditTextDialogHelper.OnTextChangedListener {
                override fun onTextChanged(newText: String) {
                    streamChatHelper.renameGroup(
                        newText,
                        activeChannel,
                        { updateTitle(activeChannel) },
                        {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.error_occurred),
                                Toast.LENGTH_SHORT,
                            ).show()
                        },
                    )
                }
            })
            .show()
    }

    // Builds a confirm dialog whose message and button text depend on isOwner; cancel does
    // nothing.
    private fun showDeleteConversationDialog(isOwner: Boolean) {
        val message = if (isOwner) {
            R.string.should_delete_conversation
        } else {
            R.string.should_leave_group_conversation
        }

        val confirmButtonText = if (isOwner) {
            R.string.delete
        } else {
            R.string.leave
        }

        AlertDialog.Builder(requireActivity())
            .setMessage(message)
            .setPositiveButton(confirmButtonText) { _, _ ->
                deleteOrLeaveConversation(isOwner)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .create()
            .show()
    }

    // The current user owns the group when the channel creator's id equals the cached stream user
    // id; an unknown creator or no channel gives false.
    private fun isGroupOwner(): Boolean {
        val chatChannel = channel
        val ownerId = chatChannel?.createdByUser?.userId
        if (ownerId == null) return false
        return ownerId == Application.getGlobalCache().streamUniqueUserId
    }

    // Deletes the group for the owner or leaves it otherwise, then shows a toast. isShowingDetails
    // is cleared before onBackPress so the press skips closing the panel and leaves the
    // conversation. Only deletion also clears the side-by-side selection.
    private fun deleteOrLeaveConversation(deletingConversation: Boolean) {
        val currentChannel = channel ?: return
        if (deletingConversation) {
            streamChatHelper.deleteGroup(
                currentChannel,
                {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.deleted_conversation),
                        Toast.LENGTH_LONG,
                    ).show()

                    isShowingDetails = false

                    if (isSideBySide) {
                        selectedChannelUpdate.value = null
                    }

                    onBackPress()
                },
                {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.deleted_conversation_error),
                        Toast.LENGTH_SHORT,
                    ).show()
                },
            )
        } else {
            streamChatHelper.leaveGroup(
                currentChannel,
                {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.left_conversation_success),
                        Toast.LENGTH_LONG,
                    ).show()

                    isShowingDetails = false

                    onBackPress()
                },
                {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.left_conversation_error),
                        Toast.LENGTH_LONG,
                    ).show()
                },
            )
        }
    }
    // endregion Controls

    // region Organizational User Selection
    @Retention(AnnotationRetention.RUNTIME)
    private annotation class UserSelectionListener

    // Opens the organisation user picker for this chat and turns its result into member changes.
    // activeListener records that a chat-detail selection is open, so results are applied only
    // then.
    internal inner class SelectionManager {
        /**
         * Holds one of the USER_SELECTION_LISTENER_TYPE constants; only the chat-detail value
         * routes results to onChatUserSelected.
         */
        @UserSelectionListener
        private var activeListener = USER_SELECTION_LISTENER_TYPE_NONE
        /**
         * Tag returned by pushModalFragment for the picker that was opened last; set to null once
         * a selection arrives.
         */
        private var lastSelectionFragmentTag: String? = null
        private val orgUserSelectionFragmentListener = object : OrgUserSelectionFragment.Listener {
            override fun onUsersSelected(
                selectedOrgUserIds: Set<String>,
                previouslySelectedOrgUserIds: Set<String>,
            ) {
                // The listener type is reset after every result, so a later result applies changes
                // only if a new selection was opened.
                if (activeListener == USER_SELECTION_LISTENER_TYPE_CHAT_DETAIL) {
                    onChatUserSelected(selectedOrgUserIds, previouslySelectedOrgUserIds)
                }
                clearCurrentFragment()
            }
        }

        /**
         * The current participants' ids, without their prefix, are passed in as the preselected
         * set.
         */
        fun openChatUserSelection(participantUserIds: List<String>) {
            trackAction("chatDetailFragmentShowChatUserSelectionDialog")
            val orgUserSelectionFragment = OrgUserSelectionFragment.newInstance(
                OrgTreeType.CHAT_MESSAGE_USERS,
                getString(R.string.done),
                true,
                ArrayList(participantUserIds),
            )
            orgUserSelectionFragment.listener = orgUserSelectionFragmentListener
            activeListener = USER_SELECTION_LISTENER_TYPE_CHAT_DETAIL
            openUserSelectionDialogFragment(orgUserSelectionFragment)
        }

        // Opens the user selection dialog fragment, additionally saving the tag in
        // `lastSelectionFragmentTag` to identify it as being the last opened.
        private fun openUserSelectionDialogFragment(selectionFragment: OrgUserSelectionFragment) {
            lastSelectionFragmentTag = TopLevelNavFragment.findTopLevelNavFragment(this@StreamChatDetailFragment)
                .pushModalFragment(selectionFragment)
        }

        /**
         * Takes the set differences both ways and prefixes each id with the company id and "__".
         * For example, with company "X", previous {a, b} and selected {b, c}: remove {X__a}, add
         * {X__c}; b is unchanged and ignored.
         */
        fun onChatUserSelected(
            selectedOrgUserIds: Set<String>,
            previouslySelectedOrgUserIds: Set<String>,
        ) {
            val companyIdPrefix = Application.getGlobalCache().company.id + "__"
            val usersToRemove = HashSet<String>()
            val usersToAdd = HashSet<String>()
            for (previousSelection in previouslySelectedOrgUserIds) {
                if (!selectedOrgUserIds.contains(previousSelection)) {
                    val prefixedRemoveOrgUserId = companyIdPrefix + previousSelection
                    usersToRemove.add(prefixedRemoveOrgUserId)
                }
            }
            for (newSelection in selectedOrgUserIds) {
                if (!previouslySelectedOrgUserIds.contains(newSelection)) {
                    val prefixedAddOrgUserId = companyIdPrefix + newSelection
                    usersToAdd.add(prefixedAddOrgUserId)
                }
            }
            onConversationParticipantsUpdated(usersToAdd, usersToRemove)
        }

        internal fun clearCurrentFragment() {
            lastSelectionFragmentTag = null
            activeListener = USER_SELECTION_LISTENER_TYPE_NONE
        }

        /**
         * Adds and removes are sent as two separate requests with no ordering between their
         * completions; each success refreshes the adapter from the channel's member list. An empty
         * set sends no request, and nothing happens without a channel.
         */
        fun onConversationParticipantsUpdated(
            usersToAdd: Set<String>,
            usersToRemove: Set<String>,
        ) {
            val activeChannel = channel ?: return
            if (usersToAdd.isNotEmpty()) {
                // The error toast is created up front, so the context must be available when this
                // is called.
                val addMembersErrorToast = Toast.makeText(
                    requireContext(),
                    getString(R.string.error_adding_members),
                    Toast.LENGTH_SHORT,
                )
                streamChatHelper.addMembers(
                    usersToAdd.toList(),
                    activeChannel,
                    { participantsAdapter.updateList(activeChannel.channelState.members) },
                    { addMembersErrorToast.show() },
                )
            }

            if (usersToRemove.isNotEmpty()) {
                streamChatHelper.removeMembers(
                    usersToRemove.toList(),
                    activeChannel,
                    { participantsAdapter.updateList(activeChannel.channelState.members) },
                    {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.error_occurred),
                            Toast.LENGTH_SHORT,
                        ).show()
                    },
                )
            }
        }
    }

    private fun showUserSelectionView() {
        // Strips the prefix by keeping the text after the last "__", which undoes the prefixing in
        // onChatUserSelected: "X__a" gives "a", and an id without "__" stays whole. Returns early
        // when the channel or its members are missing.
        val memberIds = channel?.channelState?.members?.map { member ->
            val memberUserId = member.userId
            memberUserId.split("__").last()
        } ?: return
        userSelectionManager.openChatUserSelection(memberIds)
    }
    // endregion Organizational User Selection

    override fun onDestroyView() {
        // With the channel cleared, later calls such as showGroupNameEditDialog,
        // deleteOrLeaveConversation and showUserSelectionView return early, and isGroupOwner gives
        // false.
        channel = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancels pending list updates and detaches the channel event handler; the scope's job
        // itself is not cancelled.
        coroutineScope.coroutineContext.cancelChildren()
        removeChannelEventHandler()
        super.onDestroy()
    }

    // Built on first access from the channel at that moment: members without a user are dropped,
    // and the rest are sorted by name ignoring case, with a null name sorting as "". For example
    // "bob", "Alice" and a null name give "", "Alice", "bob". Without a channel the list is empty.
    internal val participantsAdapter by lazy {
        ChannelParticipantsAdapter(
            channel?.channelState?.members
                ?.asSequence()
                ?.filterNot { member -> member.user == null }
                ?.sortedWith(Comparator { first, second ->
                    (first.user.name ?: "").compareTo(second.user.name ?: "", ignoreCase = true)
                })
                ?.toList()
                ?: listOf(),
        )
    }

    // Created with the fragment, so any selection state lasts as long as the fragment instance
    // does.
    private val userSelectionManager = SelectionManager()

    companion object {
        // Bundle key shared by the arguments and the saved state.
        const val CHANNEL_ID = "streamchat_channe_id"
        const val CHANNEL_TYPE = "streamchat_channel_type"

        private const val ARG_SHOWING_DETAILS = "arg_showing_details"
        const val FROM_NOTIFICATION = "chat_from_notification"
        const val IS_FULL_SCREEN = "chat_is_fullscreen"

        // Values for SelectionManager.activeListener: none, or a chat-detail selection in
        // progress.
        private const val USER_SELECTION_LISTENER_TYPE_NONE = 0
        private const val USER_SELECTION_LISTENER_TYPE_CHAT_DETAIL = 1

        // Arguments are set only when a channel is given; without one the id and type stay empty,
        // and init returns the layout without loading a chat.
        @JvmStatic
        fun newInstance(
            channel: Channel? = null,
            isFullScreen: Boolean = false,
            fromNotification: Boolean = false,
        ) = StreamChatDetailFragment().apply {
            if (channel != null) {
                arguments = Bundle().apply {
                    putString(CHANNEL_TYPE, channel.type)
                    putString(CHANNEL_ID, channel.id)
                    putBoolean(IS_FULL_SCREEN, isFullScreen)
                    putBoolean(FROM_NOTIFICATION, fromNotification)
                }
            }
        }
    }

    // Implemented by the parent fragment and picked up in onAttach; the full-screen menu action
    // calls onDetailFullScreenButtonClicked with the current channel.
    interface FullScreenChatMessageListener {
        fun onDetailFullScreenButtonClicked(channel: Channel)

        fun onConversationRemoved(channel: Channel)
    }
}
