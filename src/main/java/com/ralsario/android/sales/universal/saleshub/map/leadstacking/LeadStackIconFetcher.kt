/*
 * Draws map marker icons for stacks of leads and caches them in an LRU cache of 1000 entries.
 * getBitmapDescriptor packs the selected flag, stack size and dominant status color into one Long
 * key and returns a cached descriptor on a hit. On a miss, renderLeadStackIcon lays out a
 * background image, a color-filtered foreground and an auto-sized count label in a FrameLayout,
 * draws it to a bitmap and caches it under that key. Selected icons are drawn 1.5 times larger.
 * Cached bitmaps depend on screen density, so checkDisplayDensity clears them whenever the density
 * differs from the last one seen.
 */
package com.ralsario.android.sales.universal.saleshub.map.leadstacking

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.LruCache
import androidx.core.widget.TextViewCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.saleshub.map.Size
import com.ralsario.android.util.extensions.toBitmap
import com.ralsario.android.widget.ElevationImageView

class LeadStackIconFetcher {

    /**
     * Density at construction time; checkDisplayDensity compares against this and updates it after
     * clearing the cache.
     */
    private var displayDensity: Float = Application.getInstance().resources.displayMetrics.density

    /** Cache for dynamically generated Lead Stack Icons */
    private val leadStackIconCache = LruCache<Long, Pair<BitmapDescriptor, Size>>(LEAD_STACK_CACHE_SIZE)

    /**
     * Does nothing while the density is unchanged; when it differs, every cached icon is dropped
     * so later lookups re-render at the new density.
     */
    fun checkDisplayDensity() {
        val currentDensity = Application.getInstance().resources.displayMetrics.density
        // If the density changed recreate cached bitmaps
        if (currentDensity != displayDensity) {
            leadStackIconCache.evictAll()
            displayDensity = currentDensity
        }
    }

    fun getBitmapDescriptor(
        leadStack: ClusterItemStack<Lead>,
        selected: Boolean
    ): BitmapDescriptor {
        // mostCommonStatus uses !!, so an empty stack throws here instead of producing an icon.
        val statusColor = leadStack.mostCommonStatus.color
        val leadStackSize = leadStack.items.size
        var selectedBit = 0L
        if (selected) {
            // Mark upper bit if selected
            selectedBit = 1L shl 63
        }
        // Key packs the selected flag (upper bit), the stack size (upper half) and the color (lower half)
        val statusColorUInt = statusColor.toUInt()
        // toUInt stops a negative color from sign-extending over the upper 32 bits. Example:
        // selected, 3 leads, color 0xFF2196F3 gives 0x80000003FF2196F3. A non-negative Int size
        // shifted by 32 fills at most bits 32 to 62, so it never touches the selected bit.
        val key = selectedBit or (leadStackSize.toLong() shl 32) or statusColorUInt.toLong()
        // The cache holds descriptor and pixel size; only the descriptor is needed here.
        val cached = leadStackIconCache[key]?.first
        if (cached != null) {
            return cached
        }
        // A miss renders the icon, which also stores it under this same key.
        return renderLeadStackIcon(statusColor, leadStackSize, selected, key)
    }

    private fun renderLeadStackIcon(
        statusColor: Int,
        leadStackSize: Int,
        selected: Boolean,
        key: Long
    ): BitmapDescriptor {
        val application = Application.getInstance()
        val resources = application.resources
        val defaultLeadIconSize = resources.getDimensionPixelSize(R.dimen.lead_stack)
        val leadIconSize = defaultLeadIconSize.scaledValue(selected)

        // With clipping off, children pushed down by the top margin are not cut off at the
        // parent's bounds.
        val parent = FrameLayout(application).apply {
            layoutParams = ViewGroup.LayoutParams(leadIconSize, leadIconSize)
            clipChildren = false
        }

        // Both image views share this one params object, so background and foreground are laid out
        // at the same size and offset.
        val params = FrameLayout.LayoutParams(leadIconSize, leadIconSize).apply {

            val topMargin = resources.getDimensionPixelSize(R.dimen.lead_stack_top_offset)

            setMargins(0, topMargin.scaledValue(selected), 0, 0)
        }

        val elevationImageView = ElevationImageView(application).apply {
            layoutParams = params
            setImageResource(R.drawable.ic_lead_stack_bg)
            setElevationDp(
                resources.getDimension(R.dimen.lead_stack_elevation)
            )
        }

        val colorImageView = ImageView(application).apply {
            layoutParams = params
            setImageResource(R.drawable.ic_lead_stack_fg)
            setColorFilter(statusColor)
        }

        val tintedText = AppCompatTextView(application).apply {
            val defaultLeadCountWidth = resources.getDimensionPixelSize(R.dimen.lead_stack_count_width)
            val leadCountWidth = defaultLeadCountWidth.scaledValue(selected)

            val defaultLeadCountHeight = resources.getDimensionPixelSize(R.dimen.lead_stack_count_height)
            val leadCountHeight = defaultLeadCountHeight.scaledValue(selected)

            // The third argument is the layout gravity; 1 equals Gravity.CENTER_HORIZONTAL.
            layoutParams = FrameLayout.LayoutParams(leadCountWidth, leadCountHeight, 1).apply {
                val topMargin = resources.getDimensionPixelSize(R.dimen.lead_stack_count_top)

                setMargins(0, (topMargin.scaledValue(selected)), 0, 0)
            }
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            setLines(1)
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD

            // Text shrinks in 1 sp steps between 10 and 14 sp, or 15 and 21 sp when selected, so
            // longer counts still fit the label.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                10.scaledValue(selected),
                14.scaledValue(selected),
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
            text = leadStackSize.toString()
        }

        // The order of adding sets the drawing order: shadowed background, then tinted foreground,
        // then the count on top.
        parent.addView(elevationImageView)
        parent.addView(colorImageView)
        parent.addView(tintedText)

        // The fake attach and detach calls bracket the drawing, so the elevation view is in an
        // attached state only while the bitmap is made.
        elevationImageView.fakeAttachedToWindow()
        val bmp = parent.toBitmap()
        elevationImageView.fakeDetachedFromWindow()

        val bmpDescriptor = BitmapDescriptorFactory.fromBitmap(bmp)

        // The size stored is the scaled one, so selected and unselected entries record different
        // sizes.
        leadStackIconCache.put(key, bmpDescriptor to Size(leadIconSize, leadIconSize))

        return bmpDescriptor
    }

    /**
     * The result is cut toward zero: 25 becomes 37 when selected, not 38.
     */
    private fun Int.scaledValue(selected: Boolean): Int {
        return if (selected) (this * SELECTED_SCALE).toInt() else this
    }

    companion object {
        const val SELECTED_SCALE = 1.5f

        /**
         * Lead stack cache size
         */
        private const val LEAD_STACK_CACHE_SIZE = 1000
    }
}
