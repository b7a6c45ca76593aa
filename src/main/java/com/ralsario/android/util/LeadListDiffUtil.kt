/*
 * Tells a RecyclerView diff which Lead rows match and which need redrawing: rows match by hash
 * code, then rebind only when id, distance or business name changed.
 */
package com.ralsario.android.util

import androidx.recyclerview.widget.DiffUtil
import com.ralsario.android.sales.universal.model.Lead

object LeadListDiffUtil : DiffUtil.ItemCallback<Lead>(){
    override fun areItemsTheSame(oldItem: Lead, newItem: Lead): Boolean =
            oldItem.hashCode() == newItem.hashCode()
    /**
     * A change to any other Lead field does not trigger a rebind.
     */
    override fun areContentsTheSame(oldContent: Lead, newContent: Lead): Boolean =
            oldContent.id == newContent.id &&
            oldContent.distanceToCurrentLocation == newContent.distanceToCurrentLocation &&
                    oldContent.businessName == newContent.businessName
}
