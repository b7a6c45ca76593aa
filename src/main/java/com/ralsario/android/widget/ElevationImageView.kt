/*
 * Renders the image once into an off-screen bitmap, keeps only its alpha, blurs it by the
 * elevation and caches the tinted result as the shadow. onDraw paints the cached shadow half the
 * elevation lower, then the image over it. The cache is dropped when the elevation changes or the
 * view detaches, and is rebuilt at the next draw.
 */
package com.ralsario.android.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that paints its own drop shadow under the image, so the shadow also shows when the
 * view is drawn into a bitmap off screen (where system elevation draws nothing). The shadow is
 * built while the view is attached; fakeAttachedToWindow/fakeDetachedFromWindow let a caller that
 * draws a detached view into a bitmap run that lifecycle by hand.
 */
class ElevationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var elevationPx = 0f
    private var shadow: Bitmap? = null
    /**
     * Black at alpha 80 of 255; buildShadow copies this paint, so the blur filter never lands on
     * the shared one.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(SHADOW_ALPHA, 0, 0, 0) }

    /**
     * The elevation in pixels (as read from a dimension resource); 0 draws no shadow.
     */
    fun setElevationDp(elevation: Float) {
        elevationPx = elevation
        shadow?.recycle()
        shadow = null
        invalidate()
    }

    fun fakeAttachedToWindow() = onAttachedToWindow()

    fun fakeDetachedFromWindow() = onDetachedFromWindow()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shadow?.recycle()
        shadow = null
    }

    override fun onDraw(canvas: Canvas) {
        // There is nothing to shadow without a size or an image, and BlurMaskFilter needs a
        // positive radius.
        if (elevationPx > 0f && width > 0 && height > 0 && drawable != null) {
            val bmp = shadow ?: buildShadow().also { shadow = it }
            // Example: an elevation of 8 px draws the shadow 4 px below the image's position.
            canvas.drawBitmap(bmp, 0f, elevationPx / 2, null)
        }
        super.onDraw(canvas)
    }

    /**
     * The image's alpha, blurred by the elevation and tinted with the shadow paint.
     */
    private fun buildShadow(): Bitmap {
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // super.onDraw draws the bare image without re-entering this override, so no shadow is
        // drawn into the shadow.
        super.onDraw(Canvas(image))
        val alpha = image.extractAlpha()
        image.recycle()
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(shadowPaint).apply { maskFilter = BlurMaskFilter(elevationPx, BlurMaskFilter.Blur.NORMAL) }
        Canvas(out).drawBitmap(alpha, 0f, 0f, paint)
        alpha.recycle()
        return out
    }

    private companion object {
        const val SHADOW_ALPHA = 80
    }
}
