/*
 * Tracks which check boxes across the table's rows are selected, in click order, and passes the
 * whole list to the listener after each click. Rows added through addView(child, index) get their
 * check boxes wired to this layout. A second click on a box removes it from selectedCheckBoxes.
 * The list reflects clicks only, not isChecked set in code, and the listener must be set before
 * the first click.
 */
package com.ralsario.android.sales.universal.features.forms.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TableLayout
import android.widget.TableRow

class TrackableSelectionTableLayout(context: Context, attrs: AttributeSet) :
    TableLayout(context, attrs), View.OnClickListener {

    var itemSelectedListener: ItemSelectedListener? = null
    val selectedCheckBoxes = ArrayList<CheckBox>()

    interface ItemSelectedListener {
        fun onItemSelectedListener(listOfSelectedItems: ArrayList<CheckBox>)
    }

    override fun onClick(v: View?) {
        val checkBox = v as CheckBox

        // The listener receives the live list itself, so later clicks change the list it holds.
        if (selectedCheckBoxes.contains(checkBox)) {
            selectedCheckBoxes.remove(checkBox)
        } else {
            selectedCheckBoxes.add(checkBox)
        }
        itemSelectedListener!!.onItemSelectedListener(selectedCheckBoxes)
    }

    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        setChildrenOnClickListener(child as TableRow)
    }

    private fun setChildrenOnClickListener(tableRow: TableRow) {
        for (i in 0 until tableRow.childCount) {
            val checkBox = tableRow.getChildAt(i)
            if (checkBox is CheckBox) {
                checkBox.setOnClickListener(this)
            }
        }
    }

    /**
     * Unlike the click wiring, this expects every child of every row to be a CheckBox; any other
     * view fails the cast.
     */
    fun getAllCheckBoxes(): ArrayList<CheckBox> {
        val allCheckBoxes = ArrayList<CheckBox>()
        for (i in 0 until childCount) {
            val currentTableRow = getChildAt(i) as TableRow
            for ((childNumber) in (0 until currentTableRow.childCount).withIndex()) {
                allCheckBoxes.add(currentTableRow.getChildAt(childNumber) as CheckBox)
            }
        }
        return allCheckBoxes
    }

}
