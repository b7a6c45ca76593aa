/*
 * Shows a street's rows in a RecyclerView as even/odd labels, placeholder rows and swipeable lead
 * rows, and forwards taps, swipe-menu buttons and notes edits to one Listener. Rows are
 * StreetAdapterData items looked up by position, and each event re-reads the item at the holder's
 * current position. It passes the event on only when the item has the expected type. The adapter
 * tracks one highlighted selected row and one row whose notes are being edited, which swaps its
 * notes text for an editor. The set* methods change that state and redraw the affected rows, while
 * the put* methods only store it.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.extensions.tintifyDrawables
import com.tubb.smrv.SwipeHorizontalMenuLayout
import android.util.TypedValue
import androidx.annotation.ColorInt

/**
 * Reads colorAccent from the context's styled attributes and returns 0 when it cannot be resolved.
 * The TypedArray is recycled before returning because Android pools these arrays.
 */
@ColorInt
private fun getThemeAccentColor(context: Context): Int {
  val value = TypedValue()
  val colorAccent = intArrayOf(R.attr.colorAccent)
  val array = context.obtainStyledAttributes(value.data, colorAccent)
  val baseColor = array.getColor(0, 0)
  array.recycle()

  return baseColor
}

class StreetViewAdapter(context: Context) : RecyclerView.Adapter<StreetViewAdapter.ViewHolder>() {

    /**
     * Each callback receives the row position and its item; the EditText, View or swipe layout
     * arguments let the listener work on that row's own widgets.
     */
    interface Listener {
        fun onLeadClicked(position: Int, data: StreetViewLead, view: EditText)

        fun onPlaceholderClick(position: Int, placeholder: StreetViewPlaceholder)
        fun onPlaceholderEdit(position: Int, placeholder: StreetViewPlaceholder)

        fun onAppointmentIconClicked(position: Int, data: StreetViewLead)
        fun onLeadEditClicked(position: Int, data: StreetViewLead)

        fun onDeleteButtonClicked(
            position: Int,
            data: StreetViewLead,
            swipeView: SwipeHorizontalMenuLayout
        )

        fun onMessageButtonClicked(position: Int, data: StreetViewLead)
        fun onCallButtonClicked(position: Int, data: StreetViewLead)

        fun onNotesIconClicked(position: Int, data: StreetViewLead, view: EditText)
        fun onNotesChanged(position: Int, data: StreetViewLead, notes: String)
        fun onNotesDone(position: Int, data: StreetViewLead, notes: String, view: View)
    }

    /**
     * When null, every row event is dropped.
     */
    var listener: Listener? = null

    /**
     * Evaluated once at construction; when checkIntent returns false for this dial intent, every
     * call button is drawn in the disabled color.
     */
    private val canCall = IntentUtils.checkIntent(
        Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000000000"))
    )
    /**
     * Evaluated once like canCall, and it decides the color of the message button.
     */
    private val canTextMsg = IntentUtils.checkIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse("sms:0000000000"))
    )

    private val backgroundColorSelected =
        ContextCompat.getColor(context, R.color.street_view_item_selected)
    /**
     * ORing in FULL_ALPHA forces the top byte to 0xFF, so a stored 0x1E88E5 becomes the opaque
     * 0xFF1E88E5. The appointment text and the highlighted appointment icon use this color.
     */
    private val primaryColor =
        Application.getGlobalCache().company.primaryColor or FULL_ALPHA
    private val accentColor = getThemeAccentColor(context)
    /**
     * SRC_ATOP keeps the icon's shape and paints it in the primary color; it is used when a lead
     * should show its appointment.
     */
    private val accentColorFilter =
        PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
    /**
     * Tint for the appointment icon when shouldShowAppointment is false.
     */
    private val iconColorFilter =
        PorterDuffColorFilter(
            ContextCompat.getColor(context, R.color.street_view_editor_icon),
            PorterDuff.Mode.SRC_ATOP
        )

    /**
     * A null list and an empty list both give an item count of 0.
     */
    private var items: List<StreetAdapterData>? = null
    /**
     * -1 means no row is selected; changePosition skips it.
     */
    private var selectedPosition = -1
    /**
     * -1 means no row is editing notes, so every lead shows plain notes text.
     */
    private var editingNotesPosition = -1
    private var backgroundColorSwipeButtonMessages =
        ContextCompat.getColor(context, R.color.sr_gray)
    private var backgroundColorSwipeButtonDisabled =
        ContextCompat.getColor(context, R.color.street_view_swipe_button_text_disabled)

    /**
     * Replaces the list, selects the first row (or -1 when the list is null or empty) and redraws
     * everything.
     */
    fun setAdapterData(items: List<StreetAdapterData>?) {
        this.items = items
        selectedPosition = if ((items?.size ?: 0) <= 0) -1 else 0
        notifyDataSetChanged()
    }

    /**
     * Stores the list without notifying RecyclerView or resetting the selection, so the caller
     * must notify the adapter or the rows on screen keep their old data.
     */
    fun putAdapterData(items: List<StreetAdapterData>?) {
        this.items = items
    }

    fun getAdapterData() = items

    /**
     * Redraws both the old and the new selected row so that only one keeps the highlight; passing
     * -1 clears the selection.
     */
    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        changePosition(old, position)
    }

    /**
     * Stores the selection without redrawing any row.
     */
    fun putSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun getSelectedPosition() = selectedPosition

    /**
     * The item is null when selectedPosition is -1 or past the end of the list.
     */
    fun getSelectedData() = SelectedData(
        selectedPosition,
        items?.getOrNull(selectedPosition)
    )

    /**
     * After the redraw, the old row shows its notes text again and the new row shows the notes
     * editor.
     */
    fun setEditingNotesPosition(position: Int) {
        val old = editingNotesPosition
        editingNotesPosition = position
        changePosition(old, position)
    }

    /**
     * Stores the editing row without redrawing.
     */
    fun putEditingNotesPosition(position: Int) {
        editingNotesPosition = position
    }

    fun getEditingNotesPosition() = editingNotesPosition

    /**
     * A -1 position is skipped, and if old equals i the same row is notified twice.
     */
    private fun changePosition(old: Int, i: Int) {
        if (old != -1) {
            notifyItemChanged(old)
        }

        if (i != -1) {
            notifyItemChanged(i)
        }
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    operator fun get(position: Int) = items?.getOrNull(position)

    /**
     * Each notify* helper re-reads the item when the event happens and calls the listener only
     * when the item has the expected type. A tap on a row whose item is now of another kind is
     * ignored.
     */
    private fun notifyOnPlaceholderEdit(position: Int) {
        val data = get(position)
        if (data is StreetViewPlaceholder) {
            listener?.onPlaceholderEdit(position, data)
        }
    }

    private fun notifyOnPlaceholderClick(position: Int) {
        val data = get(position)
        if (data is StreetViewPlaceholder) {
            listener?.onPlaceholderClick(position, data)
        }
    }

    private fun notifyOnLeadClicked(position: Int, editText: EditText) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onLeadClicked(position, data, editText)
        }
    }

    private fun notifyAppointmentIconClicked(position: Int) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onAppointmentIconClicked(position, data)
        }
    }

    private fun notifyLeadEditClicked(position: Int) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onLeadEditClicked(position, data)
        }
    }

    private fun notifyDeleteButtonClicked(position: Int, swipeLayout: SwipeHorizontalMenuLayout) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onDeleteButtonClicked(position, data, swipeLayout)
        }
    }

    private fun notifyMessageButtonClicked(position: Int) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onMessageButtonClicked(position, data)
        }
    }

    private fun notifyCallButtonClicked(position: Int) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onCallButtonClicked(position, data)
        }
    }

    private fun notifyNotesIconClicked(position: Int, notes: EditText) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onNotesIconClicked(position, data, notes)
        }
    }

    private fun notifyNotesChanged(position: Int, notes: String) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onNotesChanged(position, data, notes)
        }
    }

    private fun notifyNotesDone(position: Int, notes: String, view: View) {
        val data = get(position)
        if (data is StreetViewLead) {
            listener?.onNotesDone(position, data, notes, view)
        }
    }

    override fun getItemCount() = items?.size ?: 0

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder inflates it directly.
     * Any item that is neither a marker nor a placeholder gets the lead layout.
     */
    override fun getItemViewType(position: Int): Int {
        val adapterData = get(position)
        return when (adapterData) {
            is StreetViewEvenOddMarker -> R.layout.item_street_view_even_odd
            is StreetViewPlaceholder -> R.layout.item_street_view_placeholder
            else -> R.layout.item_street_view_lead
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        when (viewType) {
            R.layout.item_street_view_even_odd -> return EvenOddViewHolder(view)
            R.layout.item_street_view_lead -> return LeadViewHolder(view)
            R.layout.item_street_view_placeholder -> return PlaceholderViewHolder(view)
        }
        // Unknown view types fall back to a lead holder, matching the default in getItemViewType.
        return LeadViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position with no item leaves the holder as it was.
        val data = get(position) ?: return
        // Every row type gets the selection background, so labels and placeholders can be
        // highlighted too.
        holder.itemView.setBackgroundColor(
            if (position == selectedPosition) backgroundColorSelected else TRANSPARENT
        )
        when (holder) {
            is EvenOddViewHolder -> {
                if (data is StreetViewEvenOddMarker) {
                    holder.evenOdd.setText(
                        if (data.isEven) R.string.street_view_editor_even
                        else R.string.street_view_editor_odd
                    )
                }
            }
            is PlaceholderViewHolder -> {
                if (data is StreetViewPlaceholder) {
                    holder.placeholder.text = data.displayName
                }
            }
            is LeadViewHolder -> {
                // A recycled lead row may still have its swipe menu open from another item, so it
                // is closed before the new data is shown.
                if (holder.isMenuShowing && holder.itemView is SwipeHorizontalMenuLayout) {
                    holder.isMenuShowing = false
                    (holder.itemView as SwipeHorizontalMenuLayout).smoothCloseMenu(1)
                }
                if (data is StreetViewLead) {
                    // Clearing userEdit keeps the setText on editNotes below from reporting
                    // onNotesChanged as if the user had typed. The finally block sets it back even
                    // if binding throws, so later typing is reported again.
                    holder.userEdit = false
                    try {
                        holder.statusIcon.setImageDrawable(data.statusIcon)
                        holder.houseNum.text = data.addressText
                        holder.businessName.text = data.businessName
                        holder.nameSeperator.text =
                            if (data.businessName.isNotEmpty()) {
                                data.nameSeparator
                            } else {
                                ""
                            }
                        holder.name.text = data.name
                        holder.name.visibility = if (data.name.isNotEmpty()) View.VISIBLE else View.GONE
                        holder.notes.text = data.notes
                        // The notes text and its editor are never both visible: the editing row
                        // shows only the editor, and other rows show the text when their notes are
                        // non-empty.
                        holder.notes.visibility =
                            if (position != editingNotesPosition && data.notes.isNotEmpty()) View.VISIBLE else View.GONE
                        holder.editNotes.setText(data.notes)
                        holder.editNotes.visibility =
                            if (position == editingNotesPosition) View.VISIBLE else View.GONE
                        holder.appointmentImg.colorFilter = if (data.shouldShowAppointment) {
                            accentColorFilter
                        } else {
                            iconColorFilter
                        }
                        // The icon appears whenever the appointment text is non-empty; the text
                        // itself appears only when it is non-null and shouldShowAppointment is
                        // set.
                        holder.appointmentImg.visibility =
                            if (data.appointmentText != null && data.appointmentText != "") View.VISIBLE else View.GONE
                        holder.appointmentText.visibility =
                            if (data.appointmentText != null && data.shouldShowAppointment) View.VISIBLE else View.GONE
                        holder.appointmentText.text = data.appointmentText ?: ""
                        // The swipe buttons only change color here; they stay clickable, and their
                        // taps still reach the listener.
                        val hasPhone = data.phoneNumber.isNotEmpty()
                        holder.messageButton.setBackgroundColor(
                            if (canTextMsg && hasPhone) backgroundColorSwipeButtonMessages else backgroundColorSwipeButtonDisabled
                        )
                        holder.callButton.setBackgroundColor(
                            if (canCall && hasPhone) accentColor else backgroundColorSwipeButtonDisabled
                        )

                    } finally {
                        holder.userEdit = true
                    }
                }
            }
        }
    }

    /**
     * Declared inner so holders can reach the adapter's colors, editing position and notify*
     * helpers.
     */
    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EvenOddViewHolder(itemView: View) : ViewHolder(itemView) {

        val evenOdd = itemView.findViewById<TextView>(R.id.text_even_odd)
    }

    inner class PlaceholderViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener {

        val placeholder = itemView.findViewById<TextView>(R.id.text_street)
        private val editLead = itemView.findViewById<View>(R.id.image_open_lead_details_button)

        /**
         * The edit icon and the whole row share one listener; onClick tells them apart by the view
         * clicked.
         */
        init {
            editLead.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is -1 while the holder has no current position, and such clicks are
         * dropped.
         */
        override fun onClick(v: View?) {
            val position = adapterPosition
            if (position == -1) return

            when (v) {
                editLead -> {
                    notifyOnPlaceholderEdit(position)
                }
                else -> {
                    notifyOnPlaceholderClick(position)
                }
            }
        }
    }

    inner class LeadViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener,
        TextWatcher,
        TextView.OnEditorActionListener, View.OnTouchListener {


        /**
         * x1 and x2 hold the event x at touch down and touch up; minDistance is compared with
         * their difference in the same units.
         */
        private var x1 = 0f
        private var x2 = 0f
        private val minDistance = 40
        /**
         * Set by onTouch after a swipe and cleared in onBindViewHolder once the menu is closed.
         */
        var isMenuShowing = false
        /**
         * False only while onBindViewHolder fills the views.
         */
        var userEdit = true

        val statusIcon = itemView.findViewById<ImageView>(R.id.image_lead_status)
        val houseNum = itemView.findViewById<TextView>(R.id.text_house_number)
        val businessName = itemView.findViewById<TextView>(R.id.text_lead_business_name)
        val nameSeperator = itemView.findViewById<TextView>(R.id.name_separator)
        val name = itemView.findViewById<TextView>(R.id.text_lead_person_name)
        val notes = itemView.findViewById<TextView>(R.id.text_lead_notes)
        val editNotes = itemView.findViewById<EditText>(R.id.text_lead_notes_editable)
        val appointmentImg =
            itemView.findViewById<ImageView>(R.id.image_appointment_indicator_button)
        private val notesImg = itemView.findViewById<ImageView>(R.id.image_notes_toggle_button)
        private val editLeadImg = itemView.findViewById<ImageView>(R.id.image_open_lead_details_button)
        val appointmentText = itemView.findViewById<TextView>(R.id.appointment_text)

        private var deleteButton = itemView.findViewById<Button>(R.id.smMenuViewLeft)
        var messageButton = itemView.findViewById<Button>(R.id.message_lead_person)
        var callButton = itemView.findViewById<Button>(R.id.call_lead_person)

        /**
         * The holder is its own listener for every clickable part, for the notes editor's text and
         * actions, and for touches on the row.
         */
        init {
            itemView.setOnTouchListener(this)
            appointmentText.setTextColor(primaryColor)
            editLeadImg.setOnClickListener(this)
            appointmentImg.setOnClickListener(this)
            notesImg.setOnClickListener(this)
            itemView.setOnClickListener(this)
            editNotes.addTextChangedListener(this)
            editNotes.setOnEditorActionListener(this)
            deleteButton.setOnClickListener(this)
            messageButton.setOnClickListener(this)
            callButton.setOnClickListener(this)
            deleteButton.tintifyDrawables(Color.WHITE)
            messageButton.tintifyDrawables(Color.WHITE)
            callButton.tintifyDrawables(Color.WHITE)
        }

        override fun onClick(v: View?) {
            val position = adapterPosition
            if (position == -1) return

            when (v) {
                appointmentImg -> {
                    notifyAppointmentIconClicked(position)
                }
                editLeadImg -> {
                    notifyLeadEditClicked(position)
                }
                notesImg -> {
                    notifyNotesIconClicked(position, editNotes)
                }
                deleteButton -> {
                    // The lead row's root view must be a SwipeHorizontalMenuLayout for this cast
                    // to succeed.
                    notifyDeleteButtonClicked(position, itemView as SwipeHorizontalMenuLayout)
                }

                messageButton -> {
                    notifyMessageButtonClicked(position)
                }
                callButton -> {
                    notifyCallButtonClicked(position)
                }
                else -> {
                    // Any other click, such as one on the row itself, counts as a lead click and
                    // passes the notes editor along.
                    notifyOnLeadClicked(position, editNotes)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Runs for every change to editNotes, including setText during binding; the userEdit check
         * forwards only typing.
         */
        override fun afterTextChanged(s: Editable?) {
            val position = adapterPosition
            if (position == -1) return

            if (userEdit) {
                notifyNotesChanged(position, s?.toString() ?: "")
            }
        }

        // Remembers a horizontal swipe so the opened menu is closed when the row is rebound.
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (v is SwipeHorizontalMenuLayout) {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    x1 = event.x
                } else if (event?.action == MotionEvent.ACTION_UP) {
                    x2 = event.x
                    // Example: a touch down at x=100 and up at x=150 differ by 50, which is more
                    // than 40, so the menu counts as open; a move of 40 or less does not.
                    if (Math.abs(x2 - x1) > minDistance) {
                        isMenuShowing = true
                    }
                }
            }
            // Returning false leaves the event to the swipe layout and the click listener.
            return false
        }

        /**
         * Every editor action, not only a done key, reports the current notes. Returning true
         * consumes the action, even when the position is -1.
         */
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            val position = adapterPosition
            if (position == -1) return true

            notifyNotesDone(position, editNotes.text.toString(), editNotes)

            return true
        }
    }

    companion object {
        /**
         * Alpha mask ORed into the company color so it is always drawn opaque.
         */
        private const val FULL_ALPHA = 0xFF000000.toInt()
        /**
         * Background for rows that are not selected.
         */
        private const val TRANSPARENT = 0x00000000
    }
}
