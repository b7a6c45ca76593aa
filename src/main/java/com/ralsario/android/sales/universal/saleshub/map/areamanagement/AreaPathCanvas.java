/*
 * Captures a finger-drawn path on a vertical layout holding one transparent, full-size child view.
 * Every touch event adds its point to a shared list, which is then forwarded to the owning
 * DrawAreaFragment. During down and move events the list goes out as a live polyline, and on lift
 * it goes out as the finished shape.
 */
package com.ralsario.android.sales.universal.saleshub.map.areamanagement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AreaPathCanvas extends LinearLayout {

    /**
     * Grows with every touch event; nothing in this class clears it, so a later stroke continues
     * the same list.
     */
    private final ArrayList<Point> coordinates = new ArrayList<>();

    private DrawAreaFragment mDrawAreaFragment;

    /**
     * Leaves mDrawAreaFragment unset; touch handling relies on the two-argument constructor.
     */
    public AreaPathCanvas(Context context) {
        super(context);
    }

    public AreaPathCanvas(Context context, DrawAreaFragment fragment) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        AreaPathView polyview = new AreaPathView(context);
        addView(polyview);
        mDrawAreaFragment = fragment;
    }

    private class AreaPathView extends View {

        public AreaPathView(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public boolean onTouchEvent(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();
            // The point is recorded before the action is checked, so unhandled actions such as
            // cancel still add a point and then return false.
            coordinates.add(new Point((int) eventX, (int) eventY));

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    mDrawAreaFragment.finishedDrawing(coordinates);
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN: {
                    mDrawAreaFragment.updatePolyline(coordinates);
                    return true;
                }
            }

            return false;
        }
    }
}
