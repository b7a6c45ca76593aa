/*
 * Makes radio buttons spread across table rows act as one group. Each row added has its radio
 * buttons' click listener set to the group. A click unchecks the previous button, checks the new
 * one and passes it to the listener. activeRadioButton is the only checked state the group tracks,
 * so getCheckedRadioButtonId reflects clicks only. A listener must be set before the first click.
 */
package com.ralsario.android.sales.universal.features.forms.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.TableLayout
import android.widget.TableRow

class TableRadioGroup(context: Context, attrs: AttributeSet) :
    TableLayout(context, attrs), View.OnClickListener {

    private var activeRadioButton: RadioButton? = null
    private var mItemSelectedListener: ItemSelectedListener? = null

    interface ItemSelectedListener {
        fun onItemSelected(selectedButton: RadioButton)
    }

    /**
     * Clicking the button that is already active leaves it checked and reports it again.
     */
    override fun onClick(v: View?) {
        val radioButton = v as RadioButton
        if (activeRadioButton != null) {
            activeRadioButton!!.isChecked = false
        }
        radioButton.isChecked = true
        activeRadioButton = radioButton
        mItemSelectedListener!!.onItemSelected(activeRadioButton!!)
    }

    /**
     * Only TableRow children are accepted; any other view fails the cast after it has already been
     * added.
     */
    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        setChildrenOnClickListener(child as TableRow)
    }

    override fun addView(child: View) {
        super.addView(child)
        setChildrenOnClickListener(child as TableRow)
    }


    /**
     * Expects every child of every row to be a RadioButton; any other view fails the cast.
     */
    fun getRadioButtons(): ArrayList<RadioButton> {
        val radioButtons = ArrayList<RadioButton>(childCount)
        for (i in 0 until childCount) {
            val currentTableRow = getChildAt(i) as TableRow
            for ((childNumber) in (0 until currentTableRow.childCount).withIndex()) {
                radioButtons.add(currentTableRow.getChildAt(childNumber) as RadioButton)
            }
        }
        return radioButtons
    }

    private fun setChildrenOnClickListener(tableRow: TableRow) {
        for (i in 0 until tableRow.childCount) {
            val radioButton = tableRow.getChildAt(i)
            if (radioButton is RadioButton) {
                radioButton.setOnClickListener(this)
            }
        }
    }

    /**
     * Returns -1 until a button has been clicked.
     */
    fun getCheckedRadioButtonId(): Int {
        return if (activeRadioButton != null) {
            activeRadioButton!!.id
        } else {
            -1
        }
    }

    fun setItemSelectedListener(listener: ItemSelectedListener) {
        mItemSelectedListener = listener
    }

}
