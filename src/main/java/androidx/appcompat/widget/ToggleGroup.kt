package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/**
 * Row of ToggleButtons of which one is on; setOnCheckedChangeListener reports the chosen one.
 */
class ToggleGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs)
