/*
 * Implements ImageLoadingHelper with a two-thread pool, a main-thread handler and one byte-bounded
 * LRU cache shared by all views. Each file or URI request records its key against the view and is
 * answered from the cache when allowed. Otherwise it is decoded on the pool and posted back. When
 * the result arrives, the map check drops it if the view has since asked for something else.
 * Resource loads remove the view's entry, so any decode still pending for that view is discarded.
 */
package com.ralsario.android.sales.universal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.ralsario.android.util.Log
import java.io.File
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Resources are set at once; files and URIs are decoded off the main thread, scaled down to about
 * the target size, kept in a small memory cache and then set on the view if it still waits for
 * that image.
 */
object ImageLoader : ImageLoadingHelper {
    private const val TAG = "ImageLoader"
    private const val DEFAULT_SIZE = 1024

    private val executor = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())
    /** The image each view waits for, so a late decode never overwrites a newer request. */
    private val requests = WeakHashMap<ImageView, String>()
    /**
     * The cache is bounded by bitmap bytes, not by entries. For example, a 1024x1024 ARGB_8888
     * bitmap uses 4 MiB, a quarter of the 16 MiB.
     */
    private val cache = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    override fun loadImage(imageView: ImageView, resId: Int, transformation: ImageLoadingHelper.Transformation?) {
        requests.remove(imageView)
        if (transformation == ImageLoadingHelper.Transformation.CENTER_CROP) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        imageView.setImageResource(resId)
    }

    override fun loadImage(imageView: ImageView, file: File, useCache: Boolean) {
        val size = targetSize(imageView)
        // The key includes the target size, so the same file shown at 200 and at 1024 pixels is
        // cached as two bitmaps.
        load(imageView, "${file.absolutePath}@$size", useCache) { decode(size, size) { BitmapFactory.decodeFile(file.absolutePath, it) } }
    }

    override fun loadImageWithSize(width: Int, height: Int, imageView: ImageView, uriPath: Uri) {
        val resolver = imageView.context.applicationContext.contentResolver
        load(imageView, "$uriPath@${width}x$height", true) {
            decode(width, height) { options -> resolver.openInputStream(uriPath)?.use { BitmapFactory.decodeStream(it, null, options) } }
        }
    }

    /**
     * Uses the larger side of the view. A view not yet laid out reports 0 for both sides and gets
     * 1024.
     */
    private fun targetSize(imageView: ImageView): Int =
        maxOf(imageView.width, imageView.height).takeIf { it > 0 } ?: DEFAULT_SIZE

    private fun load(imageView: ImageView, key: String, useCache: Boolean, decoder: () -> Bitmap?) {
        requests[imageView] = key
        // A cache hit is set synchronously and returns at once, and the view's key stays in the
        // request map.
        if (useCache) cache.get(key)?.let { imageView.setImageBitmap(it); return }
        executor.execute {
            val bitmap = try {
                decoder()
            } catch (e: Exception) {
                Log.w(TAG, "Could not decode $key", e)
                null
            }
            // A failed or null decode is not cached, so the next request tries again. The view
            // still receives null, which clears it.
            if (bitmap != null) cache.put(key, bitmap)
            mainHandler.post {
                // Only the view's latest key is applied. If the view was reused meanwhile, the
                // bitmap stays in the cache and nothing else happens.
                if (requests[imageView] == key) imageView.setImageBitmap(bitmap)
            }
        }
    }

    /** Decodes bounds first, then the image with the power-of-two sample that keeps it at least w x h. */
    private fun decode(width: Int, height: Int, source: (BitmapFactory.Options) -> Bitmap?): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass fills only outWidth and outHeight. For URIs, each pass opens its own
        // stream, so the content is read twice.
        source(bounds)
        var sample = 1
        // Example: a 4000x3000 image with a 1024 target. With sample 1, 2000 and 1500 both reach
        // 1024, so the sample becomes 2. With sample 2, 4000/4 = 1000 falls short, so decoding
        // uses sample 2 and gives 2000x1500.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        return source(BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
