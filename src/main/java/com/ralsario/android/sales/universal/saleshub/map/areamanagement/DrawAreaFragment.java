/*
 * Hosts the drawing canvas and relays its strokes to a DrawAreaListener. While the finger moves,
 * the raw points are passed on for a live lasso line. When the finger lifts, the path is
 * simplified with Douglas–Peucker before it is reported as a polygon. An org unit id from saved
 * state or arguments starts a background database load into mSelectedOrgUnit, tied to the
 * fragment's lifecycle. Canvas callbacks are dropped until setDrawAreaListener supplies a
 * listener.
 */
package com.ralsario.android.sales.universal.saleshub.map.areamanagement;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.OrgUnit;
import com.ralsario.android.sales.universal.model.OrgUnitDao;
import com.ralsario.android.util.Log;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.components.support.RxFragment;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class DrawAreaFragment extends RxFragment {
    private static final String ARG_ORG_UNIT_ID = "orgUnitId";

    private AreaPathCanvas mAreaPathCanvas;
    private DrawAreaListener mDrawAreaListener;
    private OrgUnit mSelectedOrgUnit;

    public interface DrawAreaListener {
        void finishedDrawingAreaPolygon(List<Point> reducedPoints);
        void drawLassoPolyline(List<Point> coordinates);
    }

    /**
     * A null org unit leaves the fragment without arguments, so onCreate starts no load.
     */
    public static DrawAreaFragment newInstance(OrgUnit selectedOrgUnit) {
        DrawAreaFragment theFragment = new DrawAreaFragment();
        if (selectedOrgUnit != null) {
            Bundle args = new Bundle();
            args.putString(ARG_ORG_UNIT_ID, selectedOrgUnit.getOrgUnitId());
            theFragment.setArguments(args);
        }

        return theFragment;
    }

    public DrawAreaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved-state bundle takes precedence; only when it is null are the creation arguments
        // read.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            String orgUnitId = savedInstanceState.getString(ARG_ORG_UNIT_ID);
            if (orgUnitId != null) {
                loadOrgUnitByIdAsync(orgUnitId);
            }
        }
    }

    private void loadOrgUnitById(String orgUnitId) {
        // Runs on an io scheduler thread, so mSelectedOrgUnit is written off the main thread and
        // may still be null shortly after onCreate.
        mSelectedOrgUnit = Application.getDaoSession().getOrgUnitDao()
                .queryBuilder()
                .where(OrgUnitDao.Properties.OrgUnitId.eq(orgUnitId))
                .unique();
    }

    private void loadOrgUnitByIdAsync(String orgUnitId) {
        // bindUntilEvent(DESTROY) ends the subscription once the fragment reaches onDestroy;
        // success is ignored, and failures are wrapped with context and logged.
        Completable.fromAction(() -> loadOrgUnitById(orgUnitId))
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> {},
                        error -> {
                            Exception exception = new Exception("Error loading Draw Area orgUnit", error);
                            Log.exception(exception);
                        }
                );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The canvas is reused when the view is recreated, so its accumulated touch points carry
        // over too.
        if (mAreaPathCanvas == null) {
            mAreaPathCanvas = new AreaPathCanvas(getContext(), this);
        }
        return mAreaPathCanvas;
    }

    //called from AreaPathCanvas to notify that the user is done drawing the area polygon
    public void finishedDrawing(List<Point> coordinates) {
        if (mDrawAreaListener == null) {
            return;
        }

        // Touch coordinates are view pixels truncated to ints, so interior points within 3.2
        // pixels of a chord are dropped.
        double tolerance = 3.2;
        // For fewer than 3 points this is the canvas's own list object, not a copy.
        List<Point> pointList = DouglasPeuckerReduction.reduceWithTolerance(coordinates, tolerance);
        mDrawAreaListener.finishedDrawingAreaPolygon(pointList);
    }

    public void updatePolyline(List<Point> coordinates) {
        if (mDrawAreaListener == null) {
            return;
        }
        mDrawAreaListener.drawLassoPolyline(coordinates);
    }

    public void setDrawAreaListener(DrawAreaListener listener) {
        mDrawAreaListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the fragment, its listener and the loaded org unit to the application's ref
        // watcher, which expects them to be released after destruction.
        Application.getRefWatcher().watch(this);
        Application.getRefWatcher().watch(mDrawAreaListener);
        Application.getRefWatcher().watch(mSelectedOrgUnit);
    }

    @Override
    public void onDestroyView() {
        // getView() is read before super.onDestroyView runs, so the view being torn down is the
        // one registered.
        Application.getRefWatcher().watch(getView());
        Application.getRefWatcher().watch(mAreaPathCanvas);
        super.onDestroyView();
    }
}
