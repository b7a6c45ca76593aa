/*
 * Decodes and scales a status icon to size by size, then on the main thread sets it on the row,
 * marks selection from the displayed count and flushes bindings.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.ralsario.android.sales.universal.saleshub.lasso.LassoMenuStatusUIModel
import com.ralsario.android.util.iconrendering.IconRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LassoMenuBottomSheetFragment.loadStatusIcon(
    holder: LassoMenuBottomSheetFragment.StatusIconsAdapter.ViewHolder,
    statusItem: LassoMenuStatusUIModel,
    size: Int
) {
    val status = statusItem.status
    val icon = IconRenderer.bytesToBitmap(status.icon)
    val scaledIcon = Bitmap.createScaledBitmap(icon, size, size, false)

    withContext(Dispatchers.Main.immediate) {
        // With no context, the row is left as it was.
        val resources = context?.resources ?: return@withContext
        val iconDrawable = BitmapDrawable(resources, scaledIcon)
        holder.binding.lassoMenuStatusIcon.setIcon(iconDrawable)
        if (statusItem.displayedCount > 0) {
            holder.markAsSelected(status)
        } else {
            holder.markAsUnselected(status)
        }
        // createScaledBitmap may return the source when the sizes already match, so only a
        // distinct source is recycled.
        if (icon !== scaledIcon) icon.recycle()
        holder.binding.executePendingBindings()
    }
}
