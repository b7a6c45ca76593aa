/*
 * Turns incoming Firebase data messages about chat into Android notifications, one per channel,
 * each with an inline reply action, and then sends a launcher badge broadcast. onMessageReceived
 * parses the channel, message and sender JSON fields with Gson and passes them to
 * sendNotification. sendNotification builds a MessagingStyle notification and posts it with the
 * channel id as tag and the fixed ID. Tapping the notification opens MainActivity with the channel
 * id as an extra, and a reply sends the typed text to ChatNotificationBroadcastReceiver through a
 * broadcast PendingIntent for that channel. cancelNotification removes a channel's notification by
 * the same tag and ID pair, so the two must stay in step.
 */
package com.ralsario.android.sales.universal.messaging.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.extensions.createNotificationChannel
import java.util.Objects

class ChatNotificationsMessagingService : FirebaseMessagingService() {

  companion object {
    const val ACTION_STREAM_CHAT_NOTIFICATION = "action_stream_chat_notification"
    /**
     * Every notification uses this id, with the channel id as tag, so each channel holds at most
     * one notification and a newer message replaces the older one.
     */
    const val ID = 0
    const val NEW_MESSAGES_ID = "newMessages_id"
    /**
     * Extra key under which the reply intent carries the channel id to the receiver.
     */
    const val REPLY_NOTIFICATION_ID = "reply_notification_id"
    const val KEY_TEXT_REPLY = "key_text_reply"
    const val STREAM_CHANNEL_ID = "stream_channel_id"
    const val STREAM_REQUEST_CODE = 0
    private const val REPLY_REQUEST_CODE = 1
    private const val REPLY_INTENT_ACTION = "reply_intent_action"

    /**
     * Takes the first space-separated token as first name and the second, if any, as last name,
     * and drops any further tokens: "Ana Maria Lopez" yields "Ana" and "Maria". A single word
     * leaves the last name null through the caught index error.
     */
    fun localisedFullName(name: String): String {
      val split = name.split(" ")
      val firstName = split[0]
      val lastName = try {
        split[1]
      } catch (_: Exception) {
        null
      }
      return TextUtilities.getFullNameFrom(firstName, lastName)
    }

    fun cancelNotification(conversationId: String) {
      val notificationManager = Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      notificationManager.cancel(conversationId, ID)
    }
  }

  override fun onNewToken(token: String) {}

  override fun onMessageReceived(message: RemoteMessage) {
    val dataPayload = message.data
    // Messages whose data map is empty are ignored.
    if (dataPayload.isNotEmpty()) {
      val gson = Gson()

      val messageInfo = gson.fromJson(dataPayload["channel"], ChannelInfo::class.java)

      val messageData = gson.fromJson(dataPayload["message"], MessageInfo::class.java)

      val senderData = gson.fromJson(dataPayload["sender"], SenderInfo::class.java)
      // If the channel or sender is missing, or either lacks an id, the message is dropped without
      // a notification.
      val channelId: String = messageInfo?.id ?: return
      val senderId: String = senderData?.id ?: return

      // The user id follows the "__" separator in the sender id
      val userId: String? = runCatching { senderId.split("__")[1] }.getOrNull()

      sendNotification(messageData.text, channelId, senderData.name, userId, messageInfo.name, message.sentTime)

      updateBadge(applicationContext)
    }
  }

  private fun getSenderImage(userId: String): Bitmap {
    return Application.getGlobalCache().userIconCache.get(userId)
  }

  private fun sendNotification(
    message: String, channelId: String, senderName: String, userId: String?, channelName: String, sentTime: Long
  ) {
    val builder = NotificationCompat.Builder(this, NEW_MESSAGES_ID)

    // No notification is posted when there is no account.
    Application.getAccount() ?: return

    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Notification channels exist only from Android O, and the channel must be registered before
    // notify is called.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.createNotificationChannel(
        createNotificationChannel(NEW_MESSAGES_ID, applicationContext.getString(R.string.messages))
      )
    }

    val resultIntent = Intent(this, MainActivity::class.java).apply {
      action = ACTION_STREAM_CHAT_NOTIFICATION
      flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
      putExtra(STREAM_CHANNEL_ID, channelId)
    }

    val resultPendingIntent = PendingIntent.getActivity(applicationContext, STREAM_REQUEST_CODE, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    builder.setContentIntent(resultPendingIntent).setSmallIcon(android.R.drawable.ic_dialog_email)
      .setColor(Application.getGlobalCache().company.primaryColor).setAutoCancel(true).setOnlyAlertOnce(true).setShowWhen(true).setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(3)

    val localisedSenderName = localisedFullName(senderName)

    val replyPerson = Person.Builder().setName(localisedSenderName).setBot(false)

    userId?.let {
      val icon = getSenderImage(it)
      replyPerson.setIcon(IconCompat.createWithBitmap(icon))
    }

    val actualPerson = replyPerson.build()

    // An empty text is taken as a file message and replaced by a localised line naming the sender.
    val messageText: CharSequence = message.ifEmpty { getString(R.string.sent_file_message, localisedSenderName) }

    val messagingStyle = NotificationCompat.MessagingStyle(actualPerson).addMessage(messageText, sentTime, actualPerson)

    // Only group channels get a title, and only when their name differs from their id.
    if (isGroup(channelId) && channelName != channelId) {
      messagingStyle.setConversationTitle(channelName)
    }

    builder.setStyle(messagingStyle)
    // Inline reply: the typed text reaches ChatNotificationBroadcastReceiver under KEY_TEXT_REPLY.
    // The request code differs per channel, so each channel's notification keeps its own reply target.
    val replyPendingIntent = PendingIntent.getBroadcast(
      applicationContext, channelId.hashCode(), getMessageReplyIntent(channelId),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )
    val remoteInput = RemoteInput.Builder(KEY_TEXT_REPLY).setLabel(getString(R.string.reply)).build()
    builder.addAction(
      NotificationCompat.Action.Builder(android.R.drawable.ic_menu_send, getString(R.string.reply), replyPendingIntent)
        .addRemoteInput(remoteInput).build()
    )
    notificationManager.notify(channelId, ID, builder.build())
  }

  /**
   * Channel ids starting with "!members" are treated as direct chats, and all others count as
   * groups.
   */
  private fun isGroup(channelId: String) = !channelId.startsWith("!members")

  /**
   * Equality and hash depend on the channel id alone and ignore action, extras and component.
   */
  private class ChatReplyIntent constructor(private val channelId: String, packageContext: Context, cls: Class<*>) :
    Intent(packageContext, cls) {
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ChatReplyIntent) return false

      return Objects.equals(this.channelId, other.channelId)
    }

    override fun hashCode(): Int {
      return Objects.hash(channelId)
    }
  }

  private fun getMessageReplyIntent(channelId: String): Intent =
    ChatReplyIntent(channelId, this, ChatNotificationBroadcastReceiver::class.java).apply {
      action = REPLY_INTENT_ACTION
      putExtra(REPLY_NOTIFICATION_ID, channelId)
    }

  private fun updateBadge(context: Context) {
    // No badge broadcast is sent when no launcher activity is found for the app.
    val launcherClassName = updateLauncherClassName(context) ?: return

    val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
    // The count is always sent as 1, not as a running total.
    intent.putExtra("badge_count", 1)
    intent.putExtra("badge_count_package_name", context.packageName)
    intent.putExtra("badge_count_class_name", launcherClassName)
    context.sendBroadcast(intent)
  }

  /**
   * Queries all launcher activities and returns the class name of the first one whose package
   * matches this app, ignoring case, or null if none matches.
   */
  private fun updateLauncherClassName(context: Context): String? {
    val pm = context.packageManager
    val intent = Intent("android.intent.action.MAIN").apply { addCategory("android.intent.category.LAUNCHER") }

    val resolveInfoList = pm.queryIntentActivities(intent, 0)

    for (resInfo in resolveInfoList) {
      val pkgName = resInfo.activityInfo.applicationInfo.packageName
      if (pkgName.equals(context.packageName, ignoreCase = true)) {
        return resInfo.activityInfo.name
      }
    }
    return null
  }
}
