/*
 * Fills one row with a segment's icon and display text. The icon comes from mapping the segment's
 * attribute to an ImageType, and the text comes from its displayValue. Both views are looked up
 * once, when the holder is created, and reused on every bind.
 */
package com.ralsario.android.widget.datagridv2

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AISegment

class BuildingDataPointViewHolder(
    private val inflatedView: View,
) : RecyclerView.ViewHolder(inflatedView) {
    /**
     * These lookups are nullable, so if the layout lacks an id, bind quietly skips that view.
     */
    private var buildingDataPointImage: ImageView? = itemView.findViewById(R.id.buildingDataPointImage)
    private var buildingDataPointText: TextView? = itemView.findViewById(R.id.buildingDataPointText)

    fun bind(model: DataGridV2AISegment) {
        // The image is set only when attribute maps to an ImageType. Otherwise the image is
        // cleared.
        buildingDataPointImage?.setImageDrawable(null)
        model.attribute?.let { segment ->
            val image = DataGridV2AISegment.ImageType.valueOfFromKey(segment)
            image?.let { imageNonNull ->
                buildingDataPointImage?.setImageDrawable(ContextCompat.getDrawable(inflatedView.context, imageNonNull.drawable))
            }
        }

        buildingDataPointText?.text = model.displayValue
    }
}
