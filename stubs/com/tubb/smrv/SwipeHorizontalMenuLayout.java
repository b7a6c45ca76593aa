// Stand-in for the tubb swipe-menu library (com.tubb.smrv): a row whose content slides sideways to show a menu
// behind it (children: content, optional left menu, optional right menu, found by their library ids, by the
// app's ids of the same names, or else in that order).
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {
    private View content;
    private View leftMenu;
    private View rightMenu;
    private float downX;
    private float startTranslation;
    private boolean dragging;
    private final int touchSlop;

    public SwipeHorizontalMenuLayout(Context context) { this(context, null); }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View child(int libraryId, String name) {
        View v = findViewById(libraryId);
        int appId = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return v != null ? v : appId != 0 ? findViewById(appId) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = child(R.id.smContentView, "smContentView");
        leftMenu = child(R.id.smMenuViewLeft, "smMenuViewLeft");
        rightMenu = child(R.id.smMenuViewRight, "smMenuViewRight");
        if (content == null && getChildCount() > 0) content = getChildAt(getChildCount() - 1);
        if (content != null) content.bringToFront();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (leftMenu != null) leftMenu.layout(0, 0, leftMenu.getMeasuredWidth(), bottom - top);
        if (rightMenu != null) rightMenu.layout(right - left - rightMenu.getMeasuredWidth(), 0, right - left, bottom - top);
    }

    private void slide(float x, int duration) {
        if (content != null) content.animate().translationX(x).setDuration(Math.max(0, duration)).start();
    }

    public boolean isMenuOpen() { return content != null && content.getTranslationX() != 0; }

    /** Opens the right menu (or the left one when there is no right one). */
    public void smoothOpenMenu(int duration) {
        if (rightMenu != null) slide(-rightMenu.getWidth(), duration);
        else if (leftMenu != null) slide(leftMenu.getWidth(), duration);
    }

    public void smoothCloseMenu(int duration) { slide(0, duration); }

    public void smoothCloseMenu() { smoothCloseMenu(250); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startTranslation = content == null ? 0 : content.getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null) return super.onTouchEvent(ev);
        float min = rightMenu == null ? 0 : -rightMenu.getWidth(), max = leftMenu == null ? 0 : leftMenu.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = content.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(min, Math.min(max, startTranslation + ev.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float t = content.getTranslationX();
                slide(t < min / 2 ? min : t > max / 2 ? max : 0, 200);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
