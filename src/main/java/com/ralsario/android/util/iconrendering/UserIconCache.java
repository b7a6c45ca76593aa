/*
 * Produces and caches a round avatar bitmap for each user id. On a cache miss, get renders the
 * user's placeholder image scaled to 30 density-independent pixels, strokes a circle in the user's
 * color over it, crops the result to a circle and stores it. The LRU cache is bounded by the total
 * kilobytes of its bitmaps rather than by entry count. remove drops one entry, so the next get
 * renders that user again.
 */
package com.ralsario.android.util.iconrendering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils;

public class UserIconCache {

    private static final float BASE_IMAGE_SIZE = 30.0f;
    private static final int BYTES_PER_KILOBYTE = 1024;
    private static final int CIRCLE_BORDER_STROKE_WIDTH = 10;
    private static final long FRACTION_OF_MEMORY = 8;

    private LruCache<String, Bitmap> mMemoryCache;

    public UserIconCache() {
        final long maxMemory = Runtime.getRuntime().maxMemory();
        // Use 1/8th of the available memory for this memory cache.
        final long cacheSizeKb = maxMemory / BYTES_PER_KILOBYTE / FRACTION_OF_MEMORY;
        // Capacity is one eighth of the maximum heap, in kilobytes, clamped to int; for example a
        // 256 MB heap gives 262144 KB / 8 = 32768 KB. sizeOf must report in the same unit so each
        // entry counts against that budget.
        mMemoryCache = new LruCache<String, Bitmap>(convertLongToNearestInt(cacheSizeKb)) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getAllocationByteCount() / BYTES_PER_KILOBYTE;
            }
        };
    }

    public Bitmap get(@NonNull String userId) {
        Bitmap userIcon = mMemoryCache.get(userId);
        // A miss renders on the calling thread before the bitmap is stored and returned.
        if (userIcon == null) {
            userIcon = renderUserImageAsCircleWithUserColor(userId);
            mMemoryCache.put(userId, userIcon);
        }
        return userIcon;
    }

    public void remove(@NonNull String userId) {
        mMemoryCache.remove(userId);
    }

    private static Bitmap renderUserImageAsCircleWithUserColor(@NonNull String userId) {
        User user = OrgUserUtils.INSTANCE.getUserByUserId(userId);
        Bitmap userImage = IconRenderer.getPlaceholderImage(user);
        int color = IconRenderer.getColor(user, userId);
        float scaleDensity = Application.getInstance().getResources().getDisplayMetrics().density;
        // At density 2.0 this gives 30 * 2.0 = 60, a 60-pixel square.
        int imageSize = (int) (BASE_IMAGE_SIZE * scaleDensity);
        Bitmap imageBitmap = Bitmap.createScaledBitmap(userImage, imageSize, imageSize, true);

        Bitmap circleBitmap = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), imageBitmap.getConfig());
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CIRCLE_BORDER_STROKE_WIDTH);
        int radius = (imageBitmap.getWidth() / 2);
        canvas.drawBitmap(imageBitmap, new Matrix(), null);
        // The stroke is centered on a radius equal to half the width, so half of its 10-pixel
        // width falls outside the bitmap and only the inner half stays visible.
        canvas.drawCircle(imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2, radius, paint);

        return IconRenderer.cropBitmapToCircle(circleBitmap);
    }

    /**
     * Clamps instead of casting, so a value above Integer.MAX_VALUE becomes MAX_VALUE rather than
     * wrapping to a negative cache size.
     */
    private static int convertLongToNearestInt(long l) {
        if (l > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (l < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        } else {
            return (int) l;
        }
    }

}
