/*
 * View helpers that tint compound drawables, toggle visibility on nullable views, render a view to
 * a bitmap, turn off the focus highlight on O and later, and show a toast tip positioned just
 * above or below a view.
 */
package com.ralsario.android.util.extensions

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat

inline fun TextView?.tintifyDrawables(color: Int, evenIfApi23Plus: Boolean = false) {
    this ?: return
    // Tinting runs only below API 23 unless the caller forces it.
    if (evenIfApi23Plus || android.os.Build.VERSION.SDK_INT < 23) {
        compoundDrawables.filterNotNull().forEach {
            // mutate() gives this drawable its own state, so the filter doesn't tint other users
            // of the same drawable.
            val result = it.mutate()
            result.setColorFilterCompat(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}

inline fun TextView?.tintifyDrawablesWithRes(colorRes: Int, evenIfApi23Plus: Boolean = false) {
    this ?: return
    val color = ContextCompat.getColor(context, colorRes)
    tintifyDrawables(color, evenIfApi23Plus)
}

inline fun View?.makeInvisible() {
    this?.visibility = View.INVISIBLE
}

inline fun View?.makeVisible() {
    this?.visibility = View.VISIBLE
}

fun View.toBitmap(): Bitmap {
    // layoutParams must hold exact pixel sizes. The view is measured and laid out at the origin
    // before it is drawn into the bitmap.
    measure(
        View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY)
    )
    layout(0, 0, measuredWidth, measuredHeight)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

fun View.disableDefaultFocusHighlight() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        defaultFocusHighlightEnabled = false
    }
}

fun View.displayTip(tip: String) {
    val location = IntArray(2)
    this.getLocationOnScreen(location)
    var y = location[1]
    // 1.找到画面区域
    val skipRect = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (context as? Activity)?.isInMultiWindowMode ?: true
    if (!skipRect) {
        // 非多窗口模式下找到展示区域
        val visibleRect = Rect()
        (context as? Activity)?.window?.decorView?.getWindowVisibleDisplayFrame(visibleRect)
        // Converts to window coordinates. For example, a screen y of 500 with a visible-frame top
        // of 60 gives 440.
        y -= visibleRect.top
    }
    // 2.找到展示 x 坐标
    val x = location[0]
    // 3.创建 Toast 预处理展示
    val toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT)
    // 4.如果在上方有展示位置，则更新; 否则在下方展示
    if (y - this.height > 0) {
        toast.setGravity(Gravity.TOP or Gravity.START, x, y - this.height)
    } else {
        toast.setGravity(Gravity.TOP or Gravity.START, x, y + this.height)
    }
    toast.show()
}
