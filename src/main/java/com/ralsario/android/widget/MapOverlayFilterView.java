/*
 * Builds a checkbox list of map overlays. It reads every MapOverlay row through a greenDAO
 * iterator, keeps those whose binary exists and sorts them by title ignoring case. It then adds
 * one OverlayFilterItemView per overlay to an inflated stack layout and adds that stack to itself.
 * Each row starts checked if MapOverlayFilter already selects its id.
 */
package com.ralsario.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.MapOverlay;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.saleshub.filter.filters.MapOverlayFilter;
import com.ralsario.android.util.CloseableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.CloseableListIterator;

public class MapOverlayFilterView extends LinearLayout {
    private View view;

    /**
     * Builds an empty layout; it runs no query and adds no rows.
     */
    public MapOverlayFilterView(Context context) {
        super(context);
    }

    public MapOverlayFilterView(ViewGroup rootView) {
        super(rootView.getContext());

        List<MapOverlay> overlays = new ArrayList<>();
        CloseableListIterator<MapOverlay> queryIterator = Application.getDaoSession()
                .getMapOverlayDao()
                .queryBuilder()
                .listIterator();
        try {
            while (queryIterator.hasNext()) {
                MapOverlay overlay = queryIterator.next();
                // Only overlays whose binary is present can be listed
                if (overlay.binaryExists()) {
                    overlays.add(overlay);
                }
            }
        } finally {
            // Closing in finally releases the iterator even if reading a row throws.
            CloseableUtils.close(queryIterator);
        }
        // Titles are compared ignoring case, so "alpha" sorts before "Beta".
        Collections.sort(overlays, (mapOverlay, mapOverlay2) -> mapOverlay.getTitle().compareToIgnoreCase(mapOverlay2.getTitle()));
        // The stack is inflated with attachToRoot false, so rootView only supplies its layout
        // parameters; it joins this view only through the addView below.
        LinearLayout stackView = (LinearLayout) getView(rootView);
        MapOverlayFilter overlayFilter = getFilterManager().getMapOverlaysFilter();
        for (MapOverlay overlay : overlays) {
            String overlayId = overlay.getMapOverlayId();
            OverlayFilterItemView itemView = new OverlayFilterItemView(rootView.getContext(),
                    overlayId,
                    overlayFilter.isSelected(overlayId),
                    overlay.getTitle());
            stackView.addView(itemView);
        }
        addView(stackView);
    }

    public View getView(ViewGroup rootView) {
        // Inflates once and caches the view, so later calls return the same instance.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_overlay_filter, rootView, false);
        }
        return view;
    }

    public static FilterManager getFilterManager() {
        // Looks the manager up through the fragment singleton on every call instead of holding it.
        return FilterManagerFragment.getInstance().getFilterManager();
    }
}
