/*
 * A spinner that lets the user tick several options in a popup list, while the closed spinner
 * shows nothing, the single ticked option, or a count message. Two adapters work together: the
 * internal adapter holds a spacer entry, then every option, then a count string last, and it backs
 * the spinner's own display; listAdapter backs the DropdownPopup that performClick opens.
 * selectionStatus is indexed in step with options and is the only record of what is ticked. Popup
 * clicks flip an entry, refresh the display and report the ticked options as a JSONArray. setItems
 * must run before the popup can open or selections have any effect.
 */
package com.ralsario.android.sales.universal.features.forms.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SpinnerAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.view.ViewCompat
import com.ralsario.android.sales.universal.R
import org.json.JSONArray

class MultiSelectSpinner @JvmOverloads constructor(
    context: Context,
    internal val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = R.attr.spinnerStyle,
) : AppCompatSpinner(context, attrs, defStyleAttr), AdapterView.OnItemClickListener {

    private var listAdapter: ArrayAdapter<String>? = null
    private var listPopupWindow: ListPopupWindow? = null
    /**
     * Backs the closed spinner's display; its positions are one higher than the matching index in
     * options because of the leading spacer entry.
     */
    internal val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item)
    internal var options: Array<String>? = null
    /**
     * Same length as options; true at index i means options[i] is ticked.
     */
    internal var selectionStatus: BooleanArray? = null

    var itemSelectedListener: ItemSelectedListener? = null

    init {
        // Calls the parent's setAdapter directly, because the override below throws for any
        // caller.
        super.setAdapter(adapter)
    }

    private fun initListPopup() {
        // Runs again on every setItems and replaces the popup and its adapter with ones built from
        // the new options; options must be non-null here.
        listPopupWindow = DropdownPopup(context, attrs, R.attr.listPopupWindowStyle)
        listPopupWindow?.let {
            it.setAnchorView(this)
            it.width = ListPopupWindow.WRAP_CONTENT
            listAdapter = ArrayAdapter(
                context,
                R.layout.selectable_spinner_item, options!!
            )
            it.setAdapter(listAdapter)
            it.setOnItemClickListener(this@MultiSelectSpinner)
        }
    }

    /**
     * Opens the checkbox popup instead of the spinner's normal dropdown. Before setItems there is
     * no popup, yet the click is still reported as handled.
     */
    override fun performClick(): Boolean {
        listPopupWindow?.show()
        return true
    }

    override fun setAdapter(adapter: SpinnerAdapter) {
        throw RuntimeException("MultiSelectSpinner does not support setAdapter")
    }

    fun setItems(optionsParam: List<String>) {
        this.options = optionsParam.toTypedArray()
        this.selectionStatus = BooleanArray(options!!.size)
        // Rebuilds the display list for the new options. The count passed here only fills the
        // trailing string, and updateSelectionText rebuilds that string with the real count before
        // it is ever selected.
        resetAdapterList(selectedCount = 2)
        selectionStatus!!.fill(false)

        initListPopup()
    }

    /**
     * For options [A, B, C] with selectedCount 2 the list becomes "- -", A, B, C, then the count
     * string, so positions 1 to 3 map to options 0 to 2 and position 4 holds the count.
     */
    private fun resetAdapterList(selectedCount: Int) {
        adapter.clear()
        // The included spacer item allows us to not display what
        // option is selected in the dropdown
        adapter.add("- -")
        options?.forEach() { o ->
            adapter.add(o)
        }
        adapter.add(resources.getString(R.string.multi_selected, selectedCount))
    }

    /**
     * Options missing from selectedItems become unticked, and entries that match no option are
     * ignored. Options with the same text are ticked or unticked together.
     */
    fun setSelectedItems(selectedItems: List<String>) {
        val selectedSet = selectedItems.toSet()

        options?.forEachIndexed() { index, option ->
            // An option is selected exactly when it is in selectedSet
            selectionStatus!![index] = selectedSet.contains(option)
        }
        updateSelectionText()
    }

    /**
     * Picks the spinner position from how many options are ticked. With [A, B, C] and only B
     * ticked, selectedIndex is 1 and position 2 (B) is shown. With A and C ticked, the count
     * string at position 4 is shown.
     */
    private fun updateSelectionText() {
        val theOptions = options ?: return
        val theSelectionStatus = selectionStatus ?: return

        var selectedCounter = 0
        var selectedIndex = -1

        theOptions.indices.forEach() { index ->
            if (theSelectionStatus[index]) {
                selectedCounter += 1
                selectedIndex = index
            }
        }

        if (selectedCounter == 0) {
            setSelection(0)
        } else if (selectedCounter == 1) {
            // We have the +1 because of the "spacer" entry added at the beginning of the adapter list
            setSelection(selectedIndex + 1)
        } else {
            // Rebuilt so the trailing string carries the current count.
            resetAdapterList(selectedCount = selectedCounter)

            // Since we're using a last item strategy, we just need to grab the last item
            // but set that index based on options + 1 for the spacer item
            setSelection(theOptions.size + 1)
        }
    }

    // Used to listen for a optionSelection from the MultiSelect checkbox list
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        selectionStatus?.let {
            it[position] = !it[position]
            updateSelectionText()
        }
        itemSelectedListener?.onItemSelected(getSelectedItemsAsJsonArray())
    }

    /**
     * Returns options in list order, not in the order they were ticked; the array is empty when
     * setItems has not run.
     */
    fun getSelectedItemsAsJsonArray(): JSONArray {
        val selectedItems = JSONArray()

        selectionStatus?.let {
            options?.forEachIndexed { index, option ->
                if (it[index]) {
                    selectedItems.put(option)
                }
            }
        }

        return selectedItems
    }

    /**
     * Requires setItems to have run first, because selectionStatus is read with a non-null
     * assertion.
     */
    fun hasSelectedItems(): Boolean {
        selectionStatus!!.forEach() {
            if (it) return true
        }
        return false
    }

    interface ItemSelectedListener {
        fun onItemSelected(jsonArray: JSONArray)
    }

    /**
     * The popup list the spinner opens. It is anchored to the spinner, is modal, and does not need
     * the soft keyboard.
     */
    private inner class DropdownPopup(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : ListPopupWindow(context, attrs, defStyleAttr) {
        private val visibleRect = Rect()

        init {
            setAnchorView(this@MultiSelectSpinner)
            isModal = true
            promptPosition = POSITION_PROMPT_ABOVE
            inputMethodMode = INPUT_METHOD_NOT_NEEDED
        }

        /**
         * Runs on every show, including re-shows from the layout listener. Checked states and the
         * layout listener are set up only on the first show, which wasShowing detects.
         */
        override fun show() {
            val wasShowing = isShowing
            super.show()

            val theListView = listView
            // Multiple-choice mode is set after super.show(), because the list view exists only
            // from that point.
            theListView?.choiceMode = ListView.CHOICE_MODE_MULTIPLE

            if (wasShowing) return

            // Copies each option's checked state from selectionStatus; the setSelection calls
            // leave the list positioned at the last ticked option.
            selectionStatus?.forEachIndexed { index, status ->
                theListView?.setItemChecked(index, status)
                if (status) {
                    setSelection(index)
                }
            }

            // Keep the popup shown on layout changes while the spinner is visible,
            // otherwise dismiss it
            val observer = getViewTreeObserver()
            // Removing the listener in the dismiss listener keeps one layout listener per open
            // popup; without the removal, each reopening would add another.
            if (observer != null) {
                val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (!isVisibleToUser(this@MultiSelectSpinner)) {
                                dismiss()
                            } else {
                                super@DropdownPopup.show()
                            }
                        }
                    }
                observer.addOnGlobalLayoutListener(layoutListener)
                setOnDismissListener {
                    val innerObserver = this@MultiSelectSpinner.viewTreeObserver
                    innerObserver?.removeOnGlobalLayoutListener(layoutListener)
                }
            }
        }

        /**
         * A view counts as visible when it is attached to a window and at least part of it is on
         * screen. visibleRect is reused across layout passes.
         */
        internal fun isVisibleToUser(view: View): Boolean {
            return (ViewCompat.isAttachedToWindow(view) && view.getGlobalVisibleRect(visibleRect))
        }
    }
}
