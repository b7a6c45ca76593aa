/*
 * Represents one census block as a map cluster item: its outline, center and score, with colors,
 * labels and marker images derived from the score and the block's buildings. Derived values are
 * built on first read and kept in private_ fields, so later reads reuse them. Those cache fields
 * live in the class body, so data-class equality and copy go by the constructor values only.
 * averageDataPoints sums household-income values across buildings, and the two marker descriptors
 * wrap bitmaps that drawVisualImage draws at two sizes.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Typeface

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AISegment
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.util.ColorUtils
import com.ralsario.android.util.MathUtils
import com.ralsario.android.util.MathUtilsImpl

data class AreaCensusBlockApiModel(
    val coordinates: List<LatLng> = emptyList(),
    val center: LatLng,
    val score: Float,
    private val buildings: List<BuildingCensusMarker> = emptyList(),
    private val mathUtilsWrapper: MathUtils = MathUtilsImpl(),
) : ClusterItem {
    /**
     * Counted once at construction; every building counts, whether or not it carries data.
     */
    val totalHomes = buildings.size
    val color = ColorUtils.getDataGridV2Color(score)
    private val defaultDimensions = 512
    private val selectedDimensions = 764
    val strokeColor: Int
        get() = (0xaa shl 24).or(color.and(0x00ffffff))
    val fillColor: Int
        get() = (0x66 shl 24).or(color.and(0x00ffffff))

    private var private_averageDataPoints: List<DataGridV2AISegment>? = null

    // Household income averaged over all buildings in the block, keyed by attribute.
    val averageDataPoints: List<DataGridV2AISegment>
        get() {
            // With no buildings the map stays empty, so the result is an empty list and the
            // division below is never reached.
            if (private_averageDataPoints == null) {
                val aggregateDataValues = mutableMapOf<String, Double>()
                // map is used only for its side effect of filling aggregateDataValues; only
                // household-income attributes that have both a value and a key are summed.
                buildings.map { marker ->
                    marker.getBuilding().map { dataPoint ->
                        dataPoint.displayValue?.let { dataPointValue ->
                            dataPoint.attribute?.let { dataPointKey ->
                                if (DataGridV2AISegment.ImageType.valueOfFromKey(dataPointKey) ==
                                    DataGridV2AISegment.ImageType.HouseholdIncome
                                ) {
                                    val currentVal = aggregateDataValues[dataPointKey] ?: 0.0

                                    // Strips everything but digits and dots, so "$50,000" becomes
                                    // "50000"; a result that still won't parse, such as "1.2.3",
                                    // leaves the sum unchanged.
                                    Regex("[^0-9.]")
                                        .replace(dataPointValue, "")
                                        .let { removedStuff ->
                                            val doubleVal =
                                                removedStuff.toDoubleOrNull() ?: return@let
                                            aggregateDataValues[dataPointKey] =
                                                currentVal + doubleVal
                                        }
                                }
                            }
                        }
                    }
                }

                val averages = buildList {
                    aggregateDataValues.keys.map { key ->
                        val value = aggregateDataValues[key] ?: 0.0
                        // Divides by all buildings, not only those with a value: incomes 50000 and
                        // 70000 among three buildings average to 40000.0.
                        val averageDataValue = value.div(buildings.size)
                        val dataGridAI = DataGridV2AISegment(
                            key,
                            averageDataValue.toString(),
                        )
                        add(dataGridAI)
                    }
                }

                private_averageDataPoints = averages.toList()
            }
            return private_averageDataPoints!!
        }

    /**
     * Clustering places the item at the stored center; nothing is computed from the polygon.
     */
    override fun getPosition(): LatLng = center

    /**
     * The block's outer ring, first vertex first.
     */
    val polygon: List<LatLng>
        get() = coordinates

    /**
     * One decimal in the default locale, so 4.56 shows as 4.6 and the decimal separator can be a
     * comma.
     */
    fun getScoreDisplayString(): String = String.format("%.1f", score)

    /**
     * Five-digit ZIP codes found in the addresses of the block's buildings, each once, joined by
     * commas; empty when none is known.
     */
    fun getCommaSeparatedZips(): String =
        buildings.mapNotNull { Regex("\\b\\d{5}\\b").findAll(it.address).lastOrNull()?.value }
            .distinct()
            .joinToString(",")

    private var private_markerImage: Bitmap? = null
    /**
     * 512-pixel square marker, drawn on first use and reused after.
     */
    private val markerImage: Bitmap
        get() {
            if (private_markerImage == null) {
                private_markerImage =
                    drawVisualImage(score, defaultDimensions, defaultDimensions)
            }
            return private_markerImage!!
        }

    private var private_markerImageDescriptor: BitmapDescriptor? = null
    /**
     * The first read draws markerImage if needed and wraps it once.
     */
    override val markerImageDescriptor: BitmapDescriptor get() {
        if (private_markerImageDescriptor == null) {
            private_markerImageDescriptor = BitmapDescriptorFactory.fromBitmap(markerImage)
        }
        return private_markerImageDescriptor
            ?: throw Throwable(IllegalStateException("The marker Image Descriptor is still undefined."))
    }

    override fun getTitle(): String = String.format("%.1f", score)

    override fun getSnippet(): String = String.format("%.1f", score)

    private var private_markerSelectedImage: Bitmap? = null
    /**
     * Larger 764-pixel version for the selected state, cached the same way.
     */
    private val markerSelectedImage: Bitmap
        get() {
            if (private_markerSelectedImage == null) {
                private_markerSelectedImage =
                    drawVisualImage(score, selectedDimensions, selectedDimensions)
            }
            return private_markerSelectedImage!!
        }

    private var private_markerSelectedImageDescriptor: BitmapDescriptor? = null
    override val markerSelectedImageDescriptor: BitmapDescriptor get() {
        if (private_markerSelectedImageDescriptor == null) {
            private_markerSelectedImageDescriptor =
                BitmapDescriptorFactory.fromBitmap(markerSelectedImage)
        }
        return private_markerSelectedImageDescriptor
            ?: throw Throwable(IllegalStateException("The marker Image Descriptor is still undefined."))
    }

    /**
     * Draws the score text first, then rotates the canvas 45° and strokes a rounded square, so the
     * frame appears as a diamond while the text stays upright. For 512, the offsets are 128, the
     * square spans 128 to 384, the text size is 128, the stroke width is 25.6 and the text
     * baseline sits at 294.4.
     */
    private fun drawVisualImage(score: Float, width: Int, height: Int): Bitmap {
        val offsetX = width * 0.25f
        val offsetY = height * 0.25f

        val actualBitmapWidth = width - offsetX
        val actualBitmapHeight = height - offsetY

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rect = RectF()

        // Measured with the default paint, before text size and typeface are applied
        val descent = paint.descent()
        val ascent = paint.ascent()

        // CLEAR ignores the color and wipes the new bitmap to transparent.
        canvas.drawColor(strokeColor, PorterDuff.Mode.CLEAR)

        paint.textAlign = Paint.Align.CENTER
        paint.color = strokeColor
        paint.style = Paint.Style.FILL
        paint.textSize = offsetX
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val textX = width * 0.5
        val textY = height * 0.575
        canvas.drawText(String.format("%.1f", score), textX.toFloat(), textY.toFloat(), paint)

        val titleX = width * 0.5
        // The pivot is the center shifted by half of descent plus ascent from the default paint;
        // ascent is negative, so the pivot lands a little below center.
        val titleY = (height * 0.5) - ((descent + ascent) * 0.5)
        canvas.rotate(45f, titleX.toFloat(), titleY.toFloat())

        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        paint.strokeWidth = (width * 0.05f)
        paint.strokeCap = Paint.Cap.ROUND
        rect.set(offsetX, offsetY, actualBitmapWidth, actualBitmapHeight)
        canvas.drawRoundRect(rect, 10f, 10f, paint)

        canvas.save()
        canvas.restore()
        return bitmap
    }
}
