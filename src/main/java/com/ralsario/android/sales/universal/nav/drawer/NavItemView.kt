/*
 * A RelativeLayout row that implements Checkable and adds an expanded flag. It turns both flags
 * into drawable states so that state-aware backgrounds and children can react to them. Changing
 * either flag through its setter calls refreshDrawableState, which rebuilds the state array in
 * onCreateDrawableState. The init block installs a default background that paints the theme
 * highlight color only while checked.
 */
package com.ralsario.android.sales.universal.nav.drawer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewDebug
import android.widget.Checkable
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import com.ralsario.android.sales.universal.R

class NavItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes),
  Checkable {

  private var checked = false

  @get:ViewDebug.ExportedProperty
  var expanded = false
    set(expanded) {
      // Skips the refresh when the value is unchanged, so repeated sets do no redraw work.
      if (field != expanded) {
        field = expanded
        refreshDrawableState()
      }
    }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // Reserves two extra slots, one for each custom state merged below, because
    // mergeDrawableStates writes into free slots of this same array.
    val drawableState = super.onCreateDrawableState(extraSpace + 2)
    if (expanded) {
      View.mergeDrawableStates(drawableState, STATE_EXPANDED)
    }
    if (checked) {
      View.mergeDrawableStates(drawableState, STATE_CHECKED)
    }
    return drawableState
  }

  @ViewDebug.ExportedProperty(deepExport = true, resolveId = true)
  fun debugDrawableState(): IntArray = super.getDrawableState()

  override fun setChecked(checked: Boolean) {
    if (this.checked != checked) {
      this.checked = checked
      refreshDrawableState()
    }
  }

  @ViewDebug.ExportedProperty
  override fun isChecked(): Boolean {
    return checked
  }

  override fun toggle() {
    isChecked = !checked
  }

  /**
   * Returns null when the theme cannot resolve colorControlHighlight, which leaves the view
   * without a background. StateListDrawable uses the first entry that matches, so the checked
   * entry must come before the empty catch-all entry.
   */
  private fun createDefaultBackground(): StateListDrawable? {
    val value = TypedValue()
    return if (context.theme
        .resolveAttribute(R.attr.colorControlHighlight, value, true)) {
      val drawable = StateListDrawable()
      drawable.addState(STATE_CHECKED, ColorDrawable(value.data))
      drawable.addState(View.EMPTY_STATE_SET, ColorDrawable(Color.TRANSPARENT))
      drawable
    } else {
      null
    }
  }

  companion object {
    private val STATE_EXPANDED = intArrayOf(R.attr.state_expanded)
    private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
  }

  init {
    ViewCompat.setBackground(this, createDefaultBackground())
  }
}
