// Stand-in for android-morphing-button (com.dd.morphingbutton): a morphing button that can turn into a progress
// bar (a bar of the progress colours sweeping along the button) until it is morphed again.
package com.dd.morphingbutton.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import com.dd.morphingbutton.MorphingButton;

public class IndeterminateProgressButton extends MorphingButton {
    private final Paint paint = new Paint();
    private int[] colors;
    private boolean progressing;

    public IndeterminateProgressButton(Context context) { this(context, null); }

    public IndeterminateProgressButton(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The duration argument is ignored here, whereas the library animates the button into its
     * progress shape over that time.
     */
    public void morphToProgress(int color, int progressCornerRadius, int width, int height, int duration,
                                int progressColor1, int progressColor2, int progressColor3, int progressColor4) {
        applyBackground(color, progressCornerRadius);
        applySize(width, height);
        setText("");
        colors = new int[]{progressColor1, progressColor2, progressColor3, progressColor4};
        progressing = true;
        invalidate();
    }

    @Override
    public void morph(Params params) {
        progressing = false;
        super.morph(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!progressing || getWidth() == 0) return;
        int step = (int) (SystemClock.uptimeMillis() / 250 % colors.length);
        float w = getWidth() / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[(i + step) % colors.length]);
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
        }
        postInvalidateDelayed(250);
    }
}
