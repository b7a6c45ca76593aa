/*
 * Fills a RecyclerView with a single placeholder row that shows the given text. It inflates the
 * empty-state layout and binds the text through NoDataPointsAvailableViewHolder.
 */
package com.ralsario.android.widget.datagridv2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R

class NoDataPointsAvailableAdapter(
    private val text: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.viewholder_data_points_empty, parent, false)
        return NoDataPointsAvailableViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NoDataPointsAvailableViewHolder).bind(text)
    }

    /**
     * The count is fixed at one, so the same text row shows no matter what data exists.
     */
    override fun getItemCount() = 1
}
