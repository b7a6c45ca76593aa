// Stand-in for android-morphing-button (com.dd.morphingbutton): a button that takes on new size, colours,
// corners and text (at once; no animation).
package com.dd.morphingbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;

public class MorphingButton extends AppCompatButton {
    public MorphingButton(Context context) { this(context, null); }

    public MorphingButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public static class Params {
        int duration;
        int cornerRadius;
        int width = -1;
        int height = -1;
        Integer color;
        Integer colorPressed;
        String text;
        int icon;

        private Params() {}

        public static Params create() { return new Params(); }

        public Params duration(int duration) { this.duration = duration; return this; }
        public Params cornerRadius(int radius) { this.cornerRadius = radius; return this; }
        public Params width(int width) { this.width = width; return this; }
        public Params height(int height) { this.height = height; return this; }
        public Params color(int color) { this.color = color; return this; }
        public Params colorPressed(int color) { this.colorPressed = color; return this; }
        public Params text(String text) { this.text = text; return this; }
        public Params icon(int icon) { this.icon = icon; return this; }
    }

    protected void applyBackground(int color, int cornerRadius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(cornerRadius);
        setBackground(d);
    }

    protected void applySize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null || (width < 0 && height < 0)) return;
        if (width >= 0 || width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) lp.width = width;
        if (height >= 0 || height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) lp.height = height;
        setLayoutParams(lp);
    }

    /**
     * This stub applies the new look at once and never reads duration or colorPressed, whereas the
     * library animates the change over the given duration and shows a pressed colour.
     */
    public void morph(Params params) {
        if (params.color != null) applyBackground(params.color, params.cornerRadius);
        if (params.width != -1 || params.height != -1) applySize(params.width, params.height);
        if (params.text != null) setText(params.text);
        setCompoundDrawablesWithIntrinsicBounds(params.icon, 0, 0, 0);
    }
}
