/*
 * Draws a circular, checkable image button whose icon and shape are both painted as the view
 * background rather than through the image slot. Every change to the icon, shape or tint colors
 * goes through one private builder. The builder wraps each drawable, gives it a color state list,
 * stacks the shape under the icon and wraps the result in touch feedback: a ripple, or a tinted
 * oval overlay before Lollipop. The checked flag feeds the drawable state, so icon and shape
 * colors swap when checked, and drawableStateChanged pushes that state into the held drawables.
 */
package com.ralsario.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.util.iconrendering.IconRenderer;

public class RoundButton extends AppCompatImageView implements Checkable {

    /**
     * Wrapped, tinted shape layer, kept so later rebuilds can reuse it and the public background
     * setter can recognise a repeat.
     */
    private Drawable mShapeDrawable;
    /**
     * Wrapped, tinted icon layer drawn above the shape; null when no icon is set.
     */
    private Drawable mDrawable;
    /**
     * Outermost ripple or pre-Lollipop overlay, kept so drawable state changes reach it.
     */
    private Drawable mRippleDrawable;
    private int mPrimaryTint;
    private int mSecondaryTint;
    private int mRippleColor;
    private boolean mChecked;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the shape and the three colors, falling back to the widget's default style; the
        // icon is still null here, so the first build holds only the shape.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundButton, defStyleAttr, R.style.Widget_RalsaRio_RoundButton);
        mShapeDrawable = a.getDrawable(0);
        mPrimaryTint = a.getColor(R.styleable.RoundButton_primaryTintColor, Color.BLACK);
        mSecondaryTint = a.getColor(R.styleable.RoundButton_secondaryTintColor, Color.WHITE);
        mRippleColor = a.getColor(R.styleable.RoundButton_rippleColor, 0);

        setBackgroundDrawable(mDrawable, mShapeDrawable);

        a.recycle();

        // Clickable views receive pressed state, which both the ripple and the compat overlay's
        // state list react to.
        setClickable(true);
    }

    public void setRippleColor(int rippleColor) {

        // Rebuilds only on a real change, since the ripple color is baked into the drawable when
        // it is built.
        if (mRippleColor != rippleColor) {
            mRippleColor = rippleColor;

            setBackgroundDrawable(mDrawable, mShapeDrawable);
        }
    }

    public int getPrimaryTint() {
        return mPrimaryTint;
    }

    public void setPrimaryTint(int primaryTint) {
        // The state lists copy the tint values when they are created, so a new tint needs a full
        // rebuild before it shows.
        mPrimaryTint = primaryTint;
        setBackgroundDrawable(mDrawable, mShapeDrawable);
    }

    public int getSecondaryTint() {
        return mSecondaryTint;
    }

    public void setSecondaryTint(int secondaryTint) {
        mSecondaryTint = secondaryTint;
        setBackgroundDrawable(mDrawable, mShapeDrawable);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {

        // Passing null drops the icon but keeps the shape; nothing is rebuilt when there was no
        // icon.
        if (drawable == null) {
            if (mDrawable != null) {
                setBackgroundDrawable(null, mShapeDrawable);
            }
        } else if (drawable != mDrawable) {
            // The icon is tinted black and flattened to a centered bitmap, then the builder
            // re-tints that bitmap with the icon state list; it is not handed to the superclass
            // image slot.
            Drawable wrapped = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapped, getResources().getColor(android.R.color.black));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), IconRenderer.drawableToBitmap(wrapped));
            bitmapDrawable.setGravity(Gravity.CENTER);
            setBackgroundDrawable(bitmapDrawable, mShapeDrawable);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {

        // A background equal to the current wrapped shape is ignored, so re-setting what the
        // builder already produced does not wrap it again; any other drawable replaces the shape
        // and keeps the icon.
        if (background != mShapeDrawable) {
            setBackgroundDrawable(mDrawable, background);
        }
    }

    /**
     * Builds the whole background: wraps and tints each layer, stacks them and adds the touch
     * feedback layer on top.
     */
    private void setBackgroundDrawable(Drawable drawable, Drawable shapeDrawable) {

        if (drawable != null) {
            mDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(mDrawable, imageColorStateList());
        } else {
            mDrawable = null;
        }

        if (shapeDrawable != null) {
            mShapeDrawable = DrawableCompat.wrap(shapeDrawable);
            DrawableCompat.setTintList(mShapeDrawable, backgroundColorStateList());
        } else {
            mShapeDrawable = null;
        }

        Drawable background;
        // The shape sits at index 0 so the icon is drawn over it; with one layer missing the other
        // is used alone, and with both missing the content is null.
        if (mDrawable != null && mShapeDrawable != null) {
            background = new LayerDrawable(new Drawable[] {mShapeDrawable, mDrawable});
        } else if (mDrawable != null) {
            background = mDrawable;
        } else {
            background = mShapeDrawable == null ? null : mShapeDrawable;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The composed background becomes the ripple content; with a null mask the ripple is
            // masked by that content.
            mRippleDrawable = new RippleDrawable(ColorStateList.valueOf(mRippleColor), background, null);

            super.setBackgroundDrawable(mRippleDrawable);
        } else {
            // Before Lollipop a white oval tinted with MULTIPLY serves as touch feedback: white
            // multiplied by the tint yields the tint color, which the compat state list supplies
            // only when focused or pressed.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(Color.WHITE);
            mRippleDrawable = DrawableCompat.wrap(d);
            DrawableCompat.setTintList(mRippleDrawable, createCompatRippleColorStateList(mRippleColor));
            DrawableCompat.setTintMode(mRippleDrawable, PorterDuff.Mode.MULTIPLY);

            if (background == null) {
                super.setBackgroundDrawable(mRippleDrawable);
            } else {
                super.setBackgroundDrawable(new LayerDrawable(new Drawable[]{background, mRippleDrawable}));
            }
        }
    }

    /**
     * The first matching row wins: disabled gives light gray, checked gives the secondary tint,
     * and anything else the primary tint.
     */
    private ColorStateList imageColorStateList() {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{},
        };

        int[] colors = new int[]{
                Color.LTGRAY,
                mSecondaryTint,
                mPrimaryTint
        };

        return new ColorStateList(states, colors);
    }

    /**
     * The inverse of the icon list, so icon and shape trade colors: with primary black and
     * secondary white, an unchecked button is a white shape with a black icon and a checked one is
     * a black shape with a white icon.
     */
    private ColorStateList backgroundColorStateList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{},
        };

        int[] colors = new int[]{
                mPrimaryTint,
                mSecondaryTint
        };

        return new ColorStateList(states, colors);
    }

    /**
     * State sets used by the compat overlay list and by the checked drawable state.
     */
    static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Only focused-and-enabled or pressed-and-enabled states show pressedColor; every other state
     * falls through to the empty set and is transparent.
     */
    private static ColorStateList createCompatRippleColorStateList(int pressedColor) {
        final int[][] states = new int[3][];
        final int[] colors = new int[3];

        int i = 0;

        // Focused enabled state.
        states[i] = FOCUSED_ENABLED_STATE_SET;
        colors[i] = pressedColor;
        i++;

        // Pressed enabled state.
        states[i] = PRESSED_ENABLED_STATE_SET;
        colors[i] = pressedColor;
        i++;

        // Default enabled state.
        states[i] = new int[0];
        colors[i] = Color.TRANSPARENT;

        return new ColorStateList(states, colors);
    }

    /**
     * Maps a few integer codes to PorterDuff modes and returns defaultMode for any other value.
     */
    static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            default:
                return defaultMode;
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on a change; refreshDrawableState rebuilds it
        // through onCreateDrawableState and then calls drawableStateChanged.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }


    @Override
    public boolean performClick() {
        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Each held drawable that is stateful gets the current view state, so the checked,
        // disabled and pressed colors update; null layers are skipped.
        notifyDrawableStateChanged(mDrawable);
        notifyDrawableStateChanged(mShapeDrawable);
        notifyDrawableStateChanged(mRippleDrawable);
    }

    private void notifyDrawableStateChanged(Drawable drawable) {

        if (drawable != null && drawable.isStateful()) {
            drawable.setState(getDrawableState());
        }
    }
}
