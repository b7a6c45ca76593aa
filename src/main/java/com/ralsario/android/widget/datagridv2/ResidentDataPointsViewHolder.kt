/*
 * Holds one data point row; bind puts the string into residentDataPointText and skips it when the
 * layout has no such view.
 */
package com.ralsario.android.widget.datagridv2

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R

class ResidentDataPointsViewHolder(
    inflatedView: View,
) :
    RecyclerView.ViewHolder(inflatedView) {

    private val residentDataPointText = itemView.findViewById<TextView?>(R.id.residentDataPointText)

    fun bind(text: String) {
        residentDataPointText?.text = text
    }

}
