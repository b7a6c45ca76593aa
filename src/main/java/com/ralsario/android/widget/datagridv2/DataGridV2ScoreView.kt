package com.ralsario.android.widget.datagridv2

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.ColorUtils

/**
 * layoutResourceId allows another layout, as long as it uses the same view ids.
 */
class DataGridV2ScoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    layoutResourceId: Int = R.layout.view_data_grid_v2_score_view
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var backgroundStrokeImageView: ImageView? = null

    private var disabledLayout: ConstraintLayout? = null
    private var enabledLayout: ConstraintLayout? = null

    private var scoreTextView: TextView? = null

    private var view: View? = null

    /**
     * Inflating with attachToRoot true returns the root, so view is this layout itself.
     */
    init {
        // Inflate our view.
        view = LayoutInflater.from(context).inflate(layoutResourceId, this, true)

        // Build our internal layout.
        view?.apply {
            // Set up our view references for easier interaction later.
            this@DataGridV2ScoreView.backgroundStrokeImageView =
                this.findViewById(R.id.backgroundStrokeImageView)

            this@DataGridV2ScoreView.disabledLayout = this.findViewById(R.id.disabledLayout)
            this@DataGridV2ScoreView.enabledLayout = this.findViewById(R.id.enabledLayout)

            this@DataGridV2ScoreView.scoreTextView = this.findViewById(R.id.scoreTextView)

            // Configure our layout.  This allows us to get a width that is sized per its contents.
            measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
            // Measuring and laying out here gives a size without attaching to a window. toBitmap
            // relies on these measured sizes.
            layout(0, 0, measuredWidth, measuredHeight)

            // Show the disabled layout until a score is bound.
            this@DataGridV2ScoreView.disabledLayout?.visibility = View.VISIBLE
            this@DataGridV2ScoreView.enabledLayout?.visibility = View.GONE
        }
    }

    /**
     * Binds the given score to this view.
     *
     * @param score The score to bind to the view.
     */
    @SuppressLint("SetTextI18n")
    fun bind(score: Float) {
        // Determine what color we are going to use for our score/bg.
        val color = ColorUtils.getDataGridV2Color(score)

        // Show the enabled layout now that a score is bound.
        disabledLayout?.visibility = View.GONE
        enabledLayout?.visibility = View.VISIBLE

        // Set our score text, or a placeholder if there is no valid score.
        scoreTextView?.let {
            // Any score of -1 or below shows "---"; 7.26 shows "7.3". The format uses the default
            // locale, so the decimal separator may be a comma.
            it.text = score.takeIf { score -> score > -1f }?.let { scoreNonNull ->
                "%.1f".format(scoreNonNull)
            } ?: "---"
        }

        // Set the color of our text based on our score.
        scoreTextView?.setTextColor(color)

        // Update the tinting on our bg stroke depending on the calculated color.
        val bgColorTint = lazy { ColorStateList.valueOf(color) }
        // The lazy value is read right away, so the tint is always applied.
        bgColorTint.let { value -> backgroundStrokeImageView?.imageTintList = value.value }

        // Measure and lay out again so the enabled layout and score text are sized for toBitmap.
        measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /**
     * Converts our view to a bitmap.
     *
     * @param widthDimen The dimension resource for the width of the bitmap.
     * @param heightDimen The dimension resource for the height of the bitmap.
     *
     * @return The bitmap.
     */
    fun toBitmap(
        @DimenRes widthDimen: Int,
        @DimenRes heightDimen: Int
    ): Bitmap {
        // Ensure our view generated OK.
        val viewNonNull = view ?: error("Our view was never instantiated! We must either invoke inflateView() or inflateMarker().")

        // Calculate our width/height in pixels.
        val width = viewNonNull.resources.getDimensionPixelSize(widthDimen)
        val height = viewNonNull.resources.getDimensionPixelSize(heightDimen)

        // Capture a bitmap and then resize using the specified width/height.
        val canvasCapture = Bitmap.createBitmap(viewNonNull.measuredWidth, viewNonNull.measuredHeight, Bitmap.Config.ARGB_8888)
        viewNonNull.draw(Canvas(canvasCapture))
        // The capture happens at natural size and is then scaled to the requested pixels.
        // Filtering smooths the result, for example when scaling from 120x60 down to 48x24.
        return Bitmap.createScaledBitmap(canvasCapture, width, height, true)
    }
}
