/*
 * Handles inline replies typed into chat notifications. It reads the channel id and reply text
 * from the intent, appends the reply to that channel's visible notification, and sends it as a
 * message through the chat client. onReceive drives two steps: addReply rebuilds the
 * notification's messaging style, and postMessage fetches the messaging channel and sends. When no
 * client is stored yet, the same two steps run inside the initialiseChatUser callback. The
 * injected adapter is filled in only after the login check, so nothing may touch it earlier.
 */
package com.ralsario.android.sales.universal.messaging.services

import android.app.Notification
import android.app.NotificationManager
import android.app.Person
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput

import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.Message
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.Client
import com.getstream.sdk.chat.rest.interfaces.MessageCallback
import com.getstream.sdk.chat.rest.response.MessageResponse
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.messaging.auth.ChannelType
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter
import com.ralsario.android.util.Log

import javax.inject.Inject

class ChatNotificationBroadcastReceiver : BroadcastReceiver() {

    /**
     * Injected on each receive through the object graph; because it is lateinit, reading it before
     * inject runs throws.
     */
    @Inject
    lateinit var chatConnectorAdapter: ChatConnectorAdapter<Client, Channel, User>

    override fun onReceive(context: Context, intent: Intent) {

        // Broadcasts without an action are ignored, and boot-completed is dropped before any login
        // check or injection.
        val action = intent.action ?: return
        if (action == Intent.ACTION_BOOT_COMPLETED) return
        if (!Application.isLoggedIn()) return
        ObjectGraph.getInjector().inject(this)
        // This extra is the channel id and also the tag of the notification to update; a missing
        // id or missing reply text ends handling silently.
        val channelId = intent.getStringExtra("reply_notification_id") ?: return
        val messageText = getMessageInput(intent) ?: return

        // Without a connected client, initialise the chat user first and reply afterwards
        chatConnectorAdapter.getStreamClient()?.apply {
            val name = ChatNotificationsMessagingService.localisedFullName(user.name)
            // The id must contain a double underscore; for a__b__c the second segment, b, becomes
            // the key for the user's icon.
            val lastRepIdPart = user.id.split("__")[1]

            // The notification is updated before the send, so the reply shows locally whatever the
            // send's outcome.
            addReply(
                    context,
                    channelId,
                    name,
                    messageText.toString(),
                    lastRepIdPart
            )

            postMessage(this, messageText.toString(), channelId)

        } ?: chatConnectorAdapter.initialiseChatUser { _, _ ->
            chatConnectorAdapter.getStreamClient()?.apply {
                val name = ChatNotificationsMessagingService.localisedFullName(user.name)
                val lastRepIdPart = user.id.split("__")[1]

                addReply(
                        context,
                        channelId,
                        name,
                        messageText.toString(),
                        lastRepIdPart
                )

                postMessage(this, messageText.toString(), channelId)
            }
        }
    }

    private fun postMessage(chatClient: Client, newMessage: String, channelId: String) {

        // The channel is always looked up as the messaging type, using the notification's channel
        // id.
        val channel = chatConnectorAdapter.fetchChannel(ChannelType.MESSAGING.toString(), channelId)

        chatClient.sendMessage(channel,
                Message().apply {
                    text = newMessage
                },
                object : MessageCallback {
                    // Nothing is done on success because the notification already shows the reply.
                    override fun onSuccess(response: MessageResponse) {
                    }

                    override fun onError(errMsg: String?, errCode: Int) {
                        // Errors are only logged, wrapped with their message and code; the reply
                        // stays in the notification.
                        Log.exception(IllegalStateException("$errMsg with code $errCode"))
                    }

                })
    }

    private fun getMessageInput(intent: Intent) =
            RemoteInput.getResultsFromIntent(intent)?.getCharSequence("key_text_reply")

    private fun activeNotification(channelID: String, notificationManager: NotificationManager): Notification? {
        // Matches on tag only: the first active notification tagged with the channel id is used,
        // or null if none is showing.
        return notificationManager.activeNotifications.find { it.tag == channelID }?.notification
    }

    private fun addReply(context: Context, channelID: String, userName: String, newMessage: String, userId: String?) {
        val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // If no notification is showing, or it carries no MessagingStyle, the reply is not added
        // locally and the notification stays unchanged.
        activeNotification(channelID, systemService)?.let { notification ->
            val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)
                    ?: return

            // Recovering the builder keeps the shown notification's other settings, so only its
            // style is replaced.
            val builder = Notification.Builder.recoverBuilder(context, notification)

            val userPerson = Person.Builder()
                    .setBot(false)
                    .setName(userName)
                    .apply {
                        // The icon is set only when an id is given; its bitmap comes from the
                        // global user icon cache keyed by that id.
                        if (userId != null) {
                            setIcon(
                                    Icon.createWithBitmap(
                                            Application.getGlobalCache().userIconCache[userId]
                                    )
                            )
                        }
                    }
                    .build()

            // A fresh platform MessagingStyle is built with the replying user as the self person.
            // It copies the old title and every old message, then appends the reply.
            builder.setStyle(
                    Notification.MessagingStyle(userPerson)
                            .apply {
                                // Marked as a group conversation regardless of how the original
                                // was styled.
                                isGroupConversation = true
                                conversationTitle = style.conversationTitle
                                // Each copied message keeps its timestamp; a null text becomes
                                // empty, and the sender's icon is converted only when present.
                                for (m in style.messages) {
                                    addMessage(
                                            Notification.MessagingStyle.Message(
                                                    m.text ?: "",
                                                    m.timestamp,
                                                    Person.Builder()
                                                            .setName(m.person?.name)
                                                            .setBot(false)
                                                            .apply {
                                                                m.person?.icon?.toIcon(context)?.let { icon ->
                                                                    setIcon(icon)
                                                                }
                                                            }
                                                            .build()
                                            )
                                    )
                                }
                                // The reply is stamped with the current time and attributed to the
                                // replying user.
                                addMessage(
                                        Notification.MessagingStyle.Message(
                                                newMessage,
                                                System.currentTimeMillis(),
                                                userPerson
                                        )
                                )
                            })

            // Posts with the channel id as tag and id 0; this replaces the shown notification only
            // if it used the same tag and id.
            NotificationManagerCompat.from(context).notify(channelID, 0, builder.build())
        }
    }

}
