/*
 * A freehand drawing view whose strokes live in a SketchBoardSettings object rather than in the
 * view. A touch down starts a Path and records it with the current pen color code and size, moves
 * extend that path, and up or cancel end it. Each handled event invalidates the view, and onDraw
 * then replays every stored path with one shared Paint whose color and width are set per path.
 * clearBoard empties the paths and both maps together.
 */
package com.ralsario.android.sales.universal.tools.sketchboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * White drawing surface. Every stroke is kept in SketchBoardSettings with its pen color code and
 * size, so a new board built from the same settings shows the same drawing. Color code 9 is the
 * eraser, which paints with the background color.
 */
@SuppressLint("ViewConstructor")
public class SketchBoard extends View {
    private final SketchBoardSettings mSettings;
    /**
     * One Paint is reused for every path, so its color and width must be set before each draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The stroke in progress; it is null between gestures, so a move without a preceding down is
     * ignored.
     */
    private Path mCurrentPath;

    public SketchBoard(Context context, SketchBoardSettings settings) {
        super(context);
        mSettings = settings;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        setBackgroundColor(Color.WHITE);
    }

    public void clearBoard() {
        // The paths and the two maps keyed by path are cleared together so they stay in step.
        mSettings.getPaths().clear();
        mSettings.getColorsMap().clear();
        mSettings.getStrokeWidthMap().clear();
        mCurrentPath = null;
        invalidate();
    }

    public void setPenColor(int colorCode) {
        mSettings.setPenColor(colorCode);
    }

    public void setPenSize(float size) {
        mSettings.setPenSize(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : mSettings.getPaths()) {
            // A path missing from the maps draws in black (code 1) at the current pen size.
            Integer code = mSettings.getColorsMap().get(path);
            Float width = mSettings.getStrokeWidthMap().get(path);
            mPaint.setColor(colorForCode(code == null ? 1 : code));
            mPaint.setStrokeWidth(width == null ? mSettings.getPenSize() : width);
            canvas.drawPath(path, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                // A tap without movement still leaves a dot.
                mCurrentPath.lineTo(x + 0.1f, y);
                // The path is stored at touch down, so later moves extend it in place and show on
                // the next draw.
                mSettings.getPaths().add(mCurrentPath);
                mSettings.getColorsMap().put(mCurrentPath, mSettings.getPenColor());
                mSettings.getStrokeWidthMap().put(mCurrentPath, mSettings.getPenSize());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke in progress is not consumed.
                if (mCurrentPath == null) return false;
                mCurrentPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a stroke only drops the reference; the finished path stays in the
                // settings.
                mCurrentPath = null;
                break;
            default:
                // Other actions, such as a second finger going down, are left unhandled.
                return false;
        }
        // Redraws after every handled event so the stroke follows the finger.
        invalidate();
        return true;
    }

    /**
     * Same codes and inks as PenColorDialog: 1 black, 2 red, 3 green, 4 pink, 5 purple, 6 blue,
     * 7 orange, 8 gray, 9 eraser.
     */
    private static int colorForCode(int code) {
        // Any code outside 2..9, including 1, gives black.
        switch (code) {
            case 2: return Color.RED;
            case 3: return Color.GREEN;
            case 4: return Color.parseColor("#FF69B4");
            case 5: return Color.parseColor("#800080");
            case 6: return Color.BLUE;
            case 7: return Color.parseColor("#FFA500");
            case 8: return Color.GRAY;
            case 9: return Color.WHITE;
            default: return Color.BLACK;
        }
    }
}
