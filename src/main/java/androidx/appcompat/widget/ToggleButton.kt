/*
 * A radio option drawn as a plain button whose opacity follows its checked state: full when on,
 * half when off.
 */
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet

/**
 * One option of a ToggleGroup: a button-styled radio button (no radio circle), so exactly one
 * option of the group is on. An unchecked option is dimmed.
 */
class ToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    init {
        buttonDrawable = null
        alpha = UNCHECKED_ALPHA
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // Every check change passes through here, so the opacity always matches the state.
        alpha = if (checked) 1f else UNCHECKED_ALPHA
    }

    private companion object {
        const val UNCHECKED_ALPHA = 0.5f
    }
}
