/*
 * Feeds a list of plain strings into a nested RecyclerView, inflating one
 * viewholder_resident_data_point row for each string and binding it by position.
 */
package com.ralsario.android.widget.datagridv2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R

class ResidentDataPointsAdapter (
    private val dataPoints: List<String>,
):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.viewholder_resident_data_point, parent, false)

        return ResidentDataPointsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever makes ResidentDataPointsViewHolder
        // and there is a single view type.
        val currentItem = dataPoints[position]
        (holder as ResidentDataPointsViewHolder).bind(currentItem)
    }

    override fun getItemCount(): Int = dataPoints.size



}
