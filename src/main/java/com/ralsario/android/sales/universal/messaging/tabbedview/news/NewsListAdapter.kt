/*
 * Binds a list of news messages to rows that show subject, date, tags and read state, and tracks
 * which row is selected for side-by-side display. The list passed to the constructor is the single
 * backing store: resetItems replaces its contents, and every bind and click reads from it. When
 * the adapter is built with items, the first message is reported to the listener as a start-up
 * selection. Clicking a row reports the message, moves the selection, records a newly read message
 * id with NewsSyncService and redraws all rows.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news

import android.graphics.Typeface
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.NewsMessage
import com.ralsario.android.sales.universal.sync.news.NewsSyncService
import java.util.Date

class NewsListAdapter(
    private val announcements: MutableList<NewsMessage> = mutableListOf(),
    var isSideBySide: Boolean,
    private val onItemClick: OnNewsItemClickedListener
) : RecyclerView.Adapter<NewsListAdapter.ViewHolder>() {

    /**
     * The value is clamped to the last index when read, so after the list shrinks it points at the
     * final item. On an empty list lastIndex is -1, so the selection becomes -1.
     */
    var selectedPosition: Int = 0
        get() {
            if (field > announcements.lastIndex) {
                field = announcements.lastIndex
            }
            return field
        }

    private val delimiter = ", "

    init {
        // Selection starts at position 0, so only a non-empty list reports its first item, with
        // isStartUp true.
        if (announcements.size > 0) {
            onItemClick.onNewsItemClicked(announcements[0], true)
        }
    }

    val selectedAnnouncement: NewsMessage?
        get() = if (selectedPosition >= 0) announcements[selectedPosition] else null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.news_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = announcements[position]
        val messageDate = message.messageDate
        holder.title.text = message.subject
        holder.dateTime.text = selectDate(messageDate)
        holder.setIsRead(message.isRead)
        holder.tagsView.text = getTagsAsString(message)
        // A row is highlighted only when it is the selected one and isSideBySide is set.
        holder.view.isActivated = (selectedPosition == position) && isSideBySide
    }

    private fun getTagsAsString(announcement: NewsMessage) = runCatching {
        // reduce throws on an empty tag list, and runCatching turns that into an empty string.
        // Tags a and b give "a, b".
        announcement.tags.reduce { acc, string -> acc + delimiter + string }
    }.getOrDefault("")

    override fun getItemCount(): Int =
        announcements.size

    private fun selectDate(fullDate: Date): String {
        // Both dates use the device's date format. The time is appended only when the message's
        // date string equals today's: a message from today shows its date, three spaces and its
        // time, while older ones show only the date.
        val currentDate = Date(System.currentTimeMillis())
        val currentDateStr = DateFormat.getDateFormat(Application.getInstance().baseContext).format(currentDate)
        var messageDateStr = DateFormat.getDateFormat(Application.getInstance().baseContext).format(fullDate)
        if (TextUtils.equals(currentDateStr, messageDateStr)) {
            val messageTime = DateFormat.getTimeFormat(Application.getInstance().baseContext)
            messageDateStr = DateFormat.getDateFormat(Application.getInstance().baseContext).format(fullDate) +
                "   " +
                messageTime.format(fullDate)
        }

        return messageDateStr
    }

    fun resetItems(newAnnouncements: List<NewsMessage>) {
        // This clears and refills the same list passed to the constructor, then redraws every row.
        // selectedPosition is not reset, but it is clamped on its next read.
        announcements.clear()
        announcements.addAll(newAnnouncements)
        notifyDataSetChanged()
    }

    inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var title: TextView = view.findViewById(R.id.news_item_title)
        var dateTime: TextView = view.findViewById(R.id.news_item_date_time)
        var tagsView: TextView = view.findViewById(R.id.news_item_summary_view)
        private val isReadView: ImageView = view.findViewById(R.id.message_is_read)
        private val unReadView: ImageView = view.findViewById(R.id.message_un_read)

        init {
            view.setOnClickListener(this)
        }

        fun setIsRead(isRead: Boolean) {
            if (isRead) {
                title.setTypeface(null, Typeface.NORMAL)
                title.setTextColor(ContextCompat.getColor(title.context, R.color.newsReadTextColor))
                // INVISIBLE rather than GONE keeps the hidden icon's space, so rows line up
                // whichever indicator is shown.
                isReadView.visibility = View.VISIBLE
                unReadView.visibility = View.INVISIBLE
            } else {
                title.setTypeface(null, Typeface.BOLD)
                title.setTextColor(ContextCompat.getColor(title.context, R.color.newsUnReadTextColor))
                isReadView.visibility = View.INVISIBLE
                unReadView.visibility = View.VISIBLE
            }
        }

        override fun onClick(v: View) {
            val adapterPosition = getAdapterPosition()
            // A holder that is being removed or not yet laid out has no position, so the click is
            // ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return

            val announcement = announcements[adapterPosition]
            // Read before the listener, which marks the message read.
            val wasRead = announcement.isRead
            onItemClick.onNewsItemClicked(announcement, false)
            // The selection is updated after the listener runs, so the listener still sees the
            // previous selectedPosition.
            selectedPosition = adapterPosition

            if (!wasRead) {
                // Only messages that were unread before the click have their id added, so repeat
                // clicks on the same message add nothing here.
                NewsSyncService.readNewsIdTracker.addId(announcement.messageId)
            }

            // A full refresh redraws both the old and new selected rows along with the changed
            // read styling.
            notifyDataSetChanged()
        }
    }

    interface OnNewsItemClickedListener {
        fun onNewsItemClicked(announcement: NewsMessage, isStartUp: Boolean)
    }
}
