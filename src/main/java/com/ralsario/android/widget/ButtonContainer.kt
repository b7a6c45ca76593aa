/*
 * Abstract FrameLayout that fills a subclass-supplied ViewGroup with one icon-and-label item per
 * drawable and tracks which item buttons are selected. setContent builds the items and records
 * each ImageButton in buttons. Each button reports taps to the registered listener by index.
 * selectedIndices is read as buttons are built, so selections made before the first setContent
 * show once content arrives. It also serves as a coroutine scope on the main dispatcher through
 * MainScope.
 */
package com.ralsario.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.extensions.displayTip

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

@Suppress("Unused")
abstract class ButtonContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), CoroutineScope by MainScope() {

    /**
     * Label color applied to each title in setContent, fixed at construction from the attribute or
     * the theme.
     */
    protected var textColor: Int = Color.BLACK

    private val buttons = mutableListOf<ImageButton>()
    /**
     * Indices to show as selected, consulted as each button is built; e.g. select(1) followed by
     * content with three drawables leaves the second button selected.
     */
    private val selectedIndices = mutableSetOf<Int>()

    /**
     * Supplied by the subclass; setContent empties it and then adds every item view to it.
     */
    protected abstract val container: ViewGroup

    private var listener: ButtonSliderSelectionListener? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ButtonContainer, defStyleAttr, defStyleRes).apply {
            // Fall back to the theme's primary text color
            val defaultTextColor = TypedValue()
            context.theme.resolveAttribute(android.R.attr.textColorPrimary, defaultTextColor, true)

            // Index 0 of the ButtonContainer styleable; a theme value that points to a resource is
            // resolved through ContextCompat, otherwise its raw data is used as the color.
            textColor = getColor(0,
                    if (defaultTextColor.resourceId != 0) ContextCompat.getColor(context, defaultTextColor.resourceId)
                    else defaultTextColor.data)

            recycle()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        buttons.forEach { it.isEnabled = enabled }
    }

    fun setSelectionListener(listener: ButtonSliderSelectionListener) {
        this.listener = listener
    }

    fun setContent(drawables: List<Drawable>?, titles: List<String>?, tips: List<String>?) {
        // Selections are kept only when no buttons exist yet, so replacing existing content starts
        // with nothing selected.
        if (buttons.isNotEmpty()) selectedIndices.clear()

        container.removeAllViews()
        buttons.clear()

        drawables?.forEachIndexed { index, drawable ->
            val layout = LayoutInflater.from(context).inflate(R.layout.status_menu_item, null)
            val imageButton = layout.findViewById<ImageButton>(com.tubb.smrv.R.id.icon)
            val text = layout.findViewById<TextView>(R.id.name)
            // getOrNull lets titles and tips be null or shorter than drawables; a missing entry
            // gives no label text or no long-press tip.
            val (tip, name) = tips?.getOrNull(index) to titles?.getOrNull(index)
            imageButton.setup(drawable, index, tip)
            text.text = name
            text.setTextColor(textColor)
            container.addView(layout)
        }

        onContentSet()
    }

    protected open fun onContentSet() {}

    private fun ImageButton.setup(drawable: Drawable, index: Int, tip: String?) {
        this.setImageDrawable(drawable)
        isSelected = index in selectedIndices

        // A tap flips the view's own selected state and reports the new state to the listener by
        // index.
        setOnClickListener {
            isSelected = !isSelected
            if (isSelected) listener?.onSelection(index)
            else listener?.onDeselection(index)
        }

        tip?.let {
            setOnLongClickListener {
                this.displayTip(tip)
                true
            }
        }

        buttons.add(this)
    }

    /**
     * Marks each current button selected and records its index.
     */
    fun selectAll() = buttons.forEachIndexed { index, it ->
        it.isSelected = true.also { selectedIndices.add(index) }
    }

    fun deselectAll() {
        selectedIndices.clear()
        buttons.forEach { it.isSelected = false }
    }

    fun select(index: Int) {
        selectedIndices.add(index)
        // An index with no button is still recorded and applies if the first setContent creates
        // that button.
        buttons.getOrNull(index)?.isSelected = true
    }

    interface ButtonSliderSelectionListener {
        fun onSelection(index: Int)
        fun onDeselection(index: Int)
    }
}
