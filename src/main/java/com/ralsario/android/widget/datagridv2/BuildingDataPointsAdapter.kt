/*
 * Feeds a fixed list of segments to a RecyclerView. Each row is inflated from one layout, wrapped
 * in a BuildingDataPointViewHolder, and bound to the segment at its position. The list is taken
 * once at construction, so the rows change only if a new adapter is made.
 */
package com.ralsario.android.widget.datagridv2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AISegment

class BuildingDataPointsAdapter(
    private val buildingDetails: List<DataGridV2AISegment>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.viewholder_building_data_points, parent, false)
        return BuildingDataPointViewHolder(inflatedView)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates BuildingDataPointViewHolder,
     * since there is a single view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model: DataGridV2AISegment = buildingDetails[position]
        (holder as BuildingDataPointViewHolder).bind(model)
    }

    override fun getItemCount() = buildingDetails.size
}
