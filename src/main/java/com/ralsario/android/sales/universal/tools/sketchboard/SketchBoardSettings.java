/*
 * Holds the pen color code and width plus the drawn paths with each path's color and stroke width,
 * and carries itself through a Parcel for instance state. Only the color code and width are
 * written, so a restored instance starts with no paths.
 */
package com.ralsario.android.sales.universal.tools.sketchboard;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SketchBoardSettings implements Parcelable {
    /**
     * Defaults match PenColorDialog's: code 1 and the small pen width 5.
     */
    private int mPenColor = 1;//defaults to black
    private float mPenSize = 5;

    /**
     * The getters hand out these live collections, so callers that change them change this object
     * directly.
     */
    private ArrayList<Path> mPaths = new ArrayList<Path>();
    private HashMap<Path, Integer> mColorsMap = new HashMap<Path, Integer>();
    private HashMap<Path, Float> mStrokeWidthMap = new HashMap<Path, Float>();

    public SketchBoardSettings() {}

    /**
     * Reads fields in the same order writeToParcel writes them; the two must stay in step.
     */
    private SketchBoardSettings(Parcel in) {
        mPenColor = in.readInt();
        mPenSize = in.readFloat();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public int getPenColor() {
        return mPenColor;
    }

    public void setPenSize(float size) {
        mPenSize = size;
    }

    public float getPenSize() {
        return mPenSize;
    }

    public ArrayList<Path> getPaths() {
        return mPaths;
    }

    public Map<Path, Integer> getColorsMap() {
        return mColorsMap;
    }

    public Map<Path, Float> getStrokeWidthMap() {
        return mStrokeWidthMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPenColor);
        dest.writeFloat(mPenSize);
    }

    /**
     * Raw Creator type; createFromParcel still builds a SketchBoardSettings, which getParcelable
     * hands back to SketchBoardFragment.
     */
    public static final Creator CREATOR =
            new Creator() {
                public SketchBoardSettings createFromParcel(Parcel in) {
                    return new SketchBoardSettings(in);
                }

                public SketchBoardSettings[] newArray(int size) {
                    return new SketchBoardSettings[size];
                }
            };
}
