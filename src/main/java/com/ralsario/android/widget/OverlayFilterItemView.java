/*
 * One overlay row with a title and a checkbox. Every check change writes this overlay id's
 * selection to the MapOverlayFilter, which is fetched fresh from the fragment singleton. Tapping
 * anywhere on the row toggles the box, which goes through the same change listener.
 */
package com.ralsario.android.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.saleshub.filter.filters.MapOverlayFilter;
import com.ralsario.android.util.TrackerUtilsKt;

public class OverlayFilterItemView extends LinearLayout {
    private String mId;

    public OverlayFilterItemView(Context context, String id, boolean checked, String title) {
        super(context);
        mId = id;
        inflate(context, R.layout.item_map_overlay, this);
        TextView textView = findViewById(com.tubb.smrv.R.id.title);
        textView.setText(title);
        CheckBox checkBox = findViewById(R.id.overlay_item_check_box);
        // Set before the listener is attached, so the initial state is neither tracked nor written
        // back to the filter.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TrackerUtilsKt.trackAction("overlayFilterItemViewRadioButtonOnCheckChanged",
                    TrackerUtilsKt.valuesOf("checked", Boolean.valueOf(isChecked)));

            MapOverlayFilter overlayFilter = FilterManagerFragment.getInstance().getFilterManager().getMapOverlaysFilter();
            overlayFilter.setSelected(mId, isChecked);
        });
        // toggle fires the check-change listener, so a row tap updates the filter just as a tap on
        // the box does.
        setOnClickListener(v -> checkBox.toggle());
    }
}
