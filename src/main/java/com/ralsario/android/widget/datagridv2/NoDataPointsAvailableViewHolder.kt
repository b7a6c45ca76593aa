/*
 * Shows one message row in a list; bind writes the given text into the emptyDataPointsMessage view
 * and does nothing if the layout lacks that view.
 */
package com.ralsario.android.widget.datagridv2

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R

class NoDataPointsAvailableViewHolder(
    itemView: View,
) :
    RecyclerView.ViewHolder(itemView) {

    private val emptyDataPointsMessage = itemView.findViewById<TextView?>(R.id.emptyDataPointsMessage)


    fun bind(text: String) {
        emptyDataPointsMessage?.text = text
    }
}
