/*
 * Holds typed references to the card, icon and text views of the map options tab layout, whose
 * root is a ConstraintLayout. The inflate overloads inflate that layout unattached, add it to the
 * parent on request and hand the root to bind. bind looks up each child by id and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralsario.android.sales.universal.R;

/**
 * Provides access to the views of map_options_tab.xml
 *
 */
public final class MapOptionsTabBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView mapOptionsCard;

    @NonNull
    public final ImageView mapOptionsIcon;
    @NonNull
    public final TextView mapOptionsText;

    private MapOptionsTabBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView mapOptionsCard,
                                 @NonNull ImageView mapOptionsIcon, @NonNull TextView mapOptionsText) {
        this.rootView = rootView;
        this.mapOptionsIcon = mapOptionsIcon;
        this.mapOptionsCard = mapOptionsCard;
        this.mapOptionsText = mapOptionsText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("NullableProblems")
    public static MapOptionsTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a view with no parent that is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    @SuppressWarnings("NullableProblems")
    public static MapOptionsTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout's own root comes back rather than the
        // parent; the parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.map_options_tab, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapOptionsTabBinding bind(@NonNull View rootView) {
        int id = -1;

        MaterialCardView mapOptionsCard = (MaterialCardView) rootView.findViewById(R.id.mapOptionsCard);
        if (mapOptionsCard != null) {
            ImageView mapOptionsIcon = (ImageView) rootView.findViewById(R.id.mapOptionsIcon);
            if (mapOptionsIcon != null) {
                TextView mapOptionsText = (TextView) rootView.findViewById(R.id.mapOptionsText);
                if (mapOptionsText != null) {
                    // The root must be a ConstraintLayout, otherwise this cast throws.
                    return new MapOptionsTabBinding((ConstraintLayout) rootView, mapOptionsCard,
                        mapOptionsIcon, mapOptionsText);
                } else {
                    id = R.id.mapOptionsText;
                }
            } else {
                id = R.id.mapOptionsIcon;
            }
        } else {
            id = R.id.mapOptionsCard;
        }
        // id holds the first missing view in the check order card, icon, text; the initial -1 is
        // never used here because every failing branch assigns it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
