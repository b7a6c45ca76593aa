/*
 * Three calls put a drawable, a file or a content URI into a view, and callers never handle
 * decoding or caching themselves.
 */
package com.ralsario.android.sales.universal

import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.io.File

/** Puts images (resources, files, content URIs) into image views. */
interface ImageLoadingHelper {
    /**
     * CENTER_CROP is the only option. In ImageLoader, null leaves the view's scale type as it was.
     */
    enum class Transformation { CENTER_CROP }

    fun loadImage(imageView: ImageView, @DrawableRes resId: Int, transformation: Transformation? = null)

    /** With useCache false the file is decoded again even if it was shown before. */
    fun loadImage(imageView: ImageView, file: File, useCache: Boolean = true)

    fun loadImageWithSize(width: Int, height: Int, imageView: ImageView, uriPath: Uri)
}
