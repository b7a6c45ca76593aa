package com.ralsario.android.util.iconrendering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralsario.android.sales.universal.Application;

/**
 * Renders a pill-shaped bitmap with the icon on the left and the name on the right. Every size
 * comes from the default text line height, so the result scales with the system font size.
 */
public class RenderIconWithName {

    /**
     * @param iconBytes            A byte array of a non-scaled icon that will be placed within the dynamic annotation.
     * @param name                 The text that will be placed within the dynamic annotation.
     * @return A rectangle with the specified icon to left and the name to its right.
     */
    public static Bitmap renderBitmapWithName(@NonNull byte[] iconBytes, @NonNull String name, int color, boolean isShared, int sharedColor, boolean isSelected) {

        TextView textView = new TextView(Application.getInstance());
        textView.setText(name);

        // The measured width gets 10% slack so the drawn text does not run into the right padding.
        float textWidth = textView.getPaint().measureText(textView.getText().toString()) * 1.1f;
        float textSize = textView.getTextSize();
        // Worked example: a line height of 40 px gives a total height of 100 px and a 50 px icon.
        float totalHeightOfIcon = textView.getLineHeight() * 2.5f;

        // If the icon bytes cannot be decoded, the icon is a third of this size, so the padding
        // and total width shrink with it.
        Bitmap icon = convertToSizedBitmap(iconBytes, (int) (totalHeightOfIcon * 0.50));
        //Padding between icons and text is 50% of icon width, padding from left edge is 50% of icon width,
        // padding from right edge is 50% of icon width
        float padding = icon.getWidth() * 0.50f;
        // With a 50 px icon this is 25 * 3 + 50 + textWidth.
        float totalWidthOfIcon = padding * 3 + icon.getWidth() + textWidth;

        return imageOfDynamicAnnotation(icon, new PointF(totalWidthOfIcon, totalHeightOfIcon), color, name, textSize, padding, isShared, sharedColor, isSelected);
    }

    /**
     * A selected annotation is drawn on a larger bitmap so the black and white selection lines fit
     * outside the fill.
     */
    private static Bitmap imageOfDynamicAnnotation(@NonNull Bitmap icon, @NonNull PointF rectangleSize, int color, @NonNull String name, float textSize, float padding, boolean isShared, int sharedColor, boolean isSelected) {

        Bitmap dest;
        if (isSelected) {
            //Need extra 20% of rectangle height and width to give room for the black and white lines
            int widthWithOffset = (int) (rectangleSize.x + rectangleSize.y * 0.20);
            int heightWithOffset = (int) (rectangleSize.y + rectangleSize.y * 0.20);
            dest = Bitmap.createBitmap(widthWithOffset, heightWithOffset, Bitmap.Config.ARGB_8888);

            //20% extra height divided by 4 lines determines the size of the white and black lines
            int hightDivByFour = (int) (rectangleSize.y * 0.20) / 4;
            //Keep thickness of black and white lines odd, so adding one to numbers that are evenly divisible by two
            int widthOfLine = hightDivByFour % 2 == 0 ? hightDivByFour + 1 : hightDivByFour;
            drawSelectedDynamicAnnotation(icon, new Canvas(dest), new RectF(0, 0, widthWithOffset, heightWithOffset), color, name, textSize, padding, isShared, sharedColor, widthOfLine);
        } else {
            dest = Bitmap.createBitmap((int) rectangleSize.x, (int) rectangleSize.y, Bitmap.Config.ARGB_8888);
            drawDynamicAnnotation(icon, new Canvas(dest), new RectF(0, 0, rectangleSize.x, rectangleSize.y), color, name, textSize, padding, isShared, sharedColor);
        }


        return dest;
    }

    private static void drawDynamicAnnotation(@NonNull Bitmap icon, @NonNull Canvas canvas, @NonNull RectF rect, int color, @NonNull String name, float textLineHeight, float padding, boolean isShared, int sharedColor) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);               // make sure color has alpha channel!
        paint.setStyle(Paint.Style.FILL);

        // Inset by 1 px on each side. The corner radius is the full width, so both short ends come
        // out fully rounded.
        canvas.drawRoundRect(new RectF(1, 1, rect.width() - 1, rect.height() - 1), rect.width(), rect.width(), paint);

        //Outline for shared users
        if (isShared) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(sharedColor);
            paint.setStrokeWidth(rect.height() / 20);

            int strokeWidth = (int) rect.height() / 20;
            // Rounded up to an even value. Example: a height of 100 gives 5, which becomes 6. The
            // 10 px stroke is centred on an edge inset by 6, so it stays inside the bitmap.
            strokeWidth = strokeWidth % 2 != 0 ? strokeWidth + 1 : strokeWidth;

            paint.setStrokeWidth(strokeWidth + 4);

            canvas.drawRoundRect(new RectF(strokeWidth, strokeWidth, rect.width() - strokeWidth, rect.height() - strokeWidth), rect.width(), rect.width(), paint);
        }

        // Opaque white, so the icon draws at full alpha whatever the fill colour's alpha is. The
        // name text below is also drawn white.
        paint.setARGB(255, 255, 255, 255);
        // Vertically centred.
        canvas.drawBitmap(icon, padding, (rect.height() - (float) icon.getHeight()) / 2, paint);

        paint.setStrokeWidth(1);
        paint.setTextSize(textLineHeight);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The text starts after the left padding, the icon and the gap. Its baseline sits at 60%
        // of the height, which roughly centres a single line.
        canvas.drawText(name, (float) icon.getWidth() + padding * 2, (int) (rect.height() * .6), paint);
    }

    /**
     * Drawn from the inside out: the fill is inset by two line widths, a white line sits on the
     * fill edge, and a black line sits one line width from the bitmap edge. The shared outline
     * lies inside the fill at three line widths.
     */
    private static void drawSelectedDynamicAnnotation(@NonNull Bitmap icon, @NonNull Canvas canvas, @NonNull RectF rect, int color, @NonNull String name, float textLineHeight, float padding, boolean isShared, int sharedColor, int selectedLineWidth) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);               // make sure color has alpha channel!
        paint.setStyle(Paint.Style.FILL);
        // This keeps the two outer line widths free for the black and white lines.
        float spaceFromEdge = selectedLineWidth * 2;
        canvas.drawRoundRect(new RectF(spaceFromEdge, spaceFromEdge, rect.width() - spaceFromEdge, rect.height() - spaceFromEdge), rect.width(), rect.width(), paint);

        //Outline for shared users
        if (isShared) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(sharedColor);
            paint.setStrokeWidth(selectedLineWidth + 4);
            float spaceFromOtherEdge = selectedLineWidth * 3;
            canvas.drawRoundRect(new RectF(spaceFromOtherEdge, spaceFromOtherEdge, rect.width() - spaceFromOtherEdge, rect.height() - spaceFromOtherEdge), rect.width(), rect.width(), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(selectedLineWidth);

        // The white line is drawn after the shared outline and follows the fill edge exactly.
        canvas.drawRoundRect(new RectF(spaceFromEdge, spaceFromEdge, rect.width() - spaceFromEdge, rect.height() - spaceFromEdge), rect.width(), rect.width(), paint);

        paint.setColor(Color.BLACK);

        // The black line is one line width further out than the white line.
        canvas.drawRoundRect(new RectF(selectedLineWidth, selectedLineWidth, rect.width() - selectedLineWidth, rect.height() - selectedLineWidth), rect.width(), rect.width(), paint);


        paint.setARGB(255, 255, 255, 255);
        // Icon and text are shifted by the same inset as the fill, so they keep their place inside
        // it.
        canvas.drawBitmap(icon, padding + spaceFromEdge, (rect.height() - (float) icon.getHeight()) / 2, paint);

        paint.setStrokeWidth(1);
        paint.setTextSize(textLineHeight);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawText(name, (float) icon.getWidth() + padding * 2 + spaceFromEdge, (int) (rect.height() * .6), paint);
    }

    /**
     * Always returns a square bitmap. heightAndWidthOfIcon must be at least 3, or the blank
     * fallback icon would have zero size.
     */
    private static Bitmap convertToSizedBitmap(@NonNull byte[] byteArray, int heightAndWidthOfIcon) {
        Bitmap icon = IconRenderer.bytesToBitmap(byteArray);

        if (icon == null) {
            //Create empty icon
            int iconSize = heightAndWidthOfIcon / 3;
            // The new ARGB_8888 bitmap is fully transparent, so the annotation shows no icon.
            return Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        } else {
            // Scaled to a square without keeping the aspect ratio.
            return Bitmap.createScaledBitmap(icon, heightAndWidthOfIcon, heightAndWidthOfIcon, true);
        }
    }


}
