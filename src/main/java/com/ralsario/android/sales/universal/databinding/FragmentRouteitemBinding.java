/*
 * Wraps one inflated route row whose root is a SwipeHorizontalMenuLayout, exposing each required
 * child view as a final field. Both inflate overloads end in bind, which looks up every child by
 * id in a fixed order. bind returns the finished object only if all of them are found and fails on
 * the first absent one, so every field is non-null after construction. The root is held twice, as
 * rootView and as sml.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

public final class FragmentRouteitemBinding implements ViewBinding {
    @NonNull
    private final SwipeHorizontalMenuLayout rootView;

    @NonNull
    public final TextView middleDelimiter;

    @NonNull
    public final TextView needsRouteView;

    @NonNull
    public final TextView routeDateVisibleModified;

    @NonNull
    public final LinearLayout routeItemDetails;

    @NonNull
    public final TextView routeItemDistance;

    @NonNull
    public final TextView routeItemDotDivider1;

    @NonNull
    public final TextView routeItemDotDivider2;

    @NonNull
    public final TextView routeItemName;

    @NonNull
    public final TextView routeItemStops;

    @NonNull
    public final TextView routeItemTime;

    @NonNull
    public final TextView routeTimeVisibleModified;

    @NonNull
    public final ConstraintLayout smContentView;

    /**
     * Typed as a plain View, so any view type with this id is accepted.
     */
    @NonNull
    public final View smMenuViewLeft;

    @NonNull
    public final Button smMenuViewRight;

    @NonNull
    public final SwipeHorizontalMenuLayout sml;

    /**
     * Private, so instances come only from bind, which guarantees that no argument is null.
     */
    private FragmentRouteitemBinding(@NonNull SwipeHorizontalMenuLayout rootView,
        @NonNull TextView middleDelimiter, @NonNull TextView needsRouteView,
        @NonNull TextView routeDateVisibleModified, @NonNull LinearLayout routeItemDetails,
        @NonNull TextView routeItemDistance, @NonNull TextView routeItemDotDivider1,
        @NonNull TextView routeItemDotDivider2, @NonNull TextView routeItemName,
        @NonNull TextView routeItemStops, @NonNull TextView routeItemTime,
        @NonNull TextView routeTimeVisibleModified, @NonNull ConstraintLayout smContentView,
        @NonNull View smMenuViewLeft, @NonNull Button smMenuViewRight,
        @NonNull SwipeHorizontalMenuLayout sml) {
        this.rootView = rootView;
        this.middleDelimiter = middleDelimiter;
        this.needsRouteView = needsRouteView;
        this.routeDateVisibleModified = routeDateVisibleModified;
        this.routeItemDetails = routeItemDetails;
        this.routeItemDistance = routeItemDistance;
        this.routeItemDotDivider1 = routeItemDotDivider1;
        this.routeItemDotDivider2 = routeItemDotDivider2;
        this.routeItemName = routeItemName;
        this.routeItemStops = routeItemStops;
        this.routeItemTime = routeItemTime;
        this.routeTimeVisibleModified = routeTimeVisibleModified;
        this.smContentView = smContentView;
        this.smMenuViewLeft = smMenuViewLeft;
        this.smMenuViewRight = smMenuViewRight;
        this.sml = sml;
    }

    @Override
    @NonNull
    public SwipeHorizontalMenuLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRouteitemBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout parameters from the XML are not applied, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRouteitemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and attaches by hand afterwards. Passing the
        // parent still lets the inflater build matching layout parameters for the root.
        View root = inflater.inflate(R.layout.fragment_routeitem, parent, false);
        if (attachToParent) {
            // If attachToParent is true, parent has to be non-null, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRouteitemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup currently in progress. That id is the one reported when a
        // view is absent.
        int id;
        // Each break leaves the labeled block with id still set to the view that was not found.
        // That skips the return and drops into the exception below.
        missingId: {
            id = R.id.middle_delimiter;
            // findViewById searches the whole subtree of rootView, so a view nested at any depth
            // with this id is matched.
            TextView middleDelimiter = rootView.findViewById(id);
            if (middleDelimiter == null) {
                break missingId;
            }

            id = R.id.needs_route_view;
            TextView needsRouteView = rootView.findViewById(id);
            if (needsRouteView == null) {
                break missingId;
            }

            id = R.id.route_date_visible_modified;
            TextView routeDateVisibleModified = rootView.findViewById(id);
            if (routeDateVisibleModified == null) {
                break missingId;
            }

            id = R.id.route_item_details;
            LinearLayout routeItemDetails = rootView.findViewById(id);
            if (routeItemDetails == null) {
                break missingId;
            }

            id = R.id.route_item_distance;
            TextView routeItemDistance = rootView.findViewById(id);
            if (routeItemDistance == null) {
                break missingId;
            }

            id = R.id.route_item_dot_divider_1;
            TextView routeItemDotDivider1 = rootView.findViewById(id);
            if (routeItemDotDivider1 == null) {
                break missingId;
            }

            id = R.id.route_item_dot_divider_2;
            TextView routeItemDotDivider2 = rootView.findViewById(id);
            if (routeItemDotDivider2 == null) {
                break missingId;
            }

            id = R.id.route_item_name;
            TextView routeItemName = rootView.findViewById(id);
            if (routeItemName == null) {
                break missingId;
            }

            id = R.id.route_item_stops;
            TextView routeItemStops = rootView.findViewById(id);
            if (routeItemStops == null) {
                break missingId;
            }

            id = R.id.route_item_time;
            TextView routeItemTime = rootView.findViewById(id);
            if (routeItemTime == null) {
                break missingId;
            }

            id = R.id.route_time_visible_modified;
            TextView routeTimeVisibleModified = rootView.findViewById(id);
            if (routeTimeVisibleModified == null) {
                break missingId;
            }

            id = R.id.smContentView;
            ConstraintLayout smContentView = rootView.findViewById(id);
            if (smContentView == null) {
                break missingId;
            }

            id = R.id.smMenuViewLeft;
            View smMenuViewLeft = rootView.findViewById(id);
            if (smMenuViewLeft == null) {
                break missingId;
            }

            id = R.id.smMenuViewRight;
            Button smMenuViewRight = rootView.findViewById(id);
            if (smMenuViewRight == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the view passed in is not a
            // SwipeHorizontalMenuLayout, even when every child was found.
            SwipeHorizontalMenuLayout sml = (SwipeHorizontalMenuLayout) rootView;

            return new FragmentRouteitemBinding((SwipeHorizontalMenuLayout) rootView,
                    middleDelimiter, needsRouteView, routeDateVisibleModified, routeItemDetails,
                    routeItemDistance, routeItemDotDivider1, routeItemDotDivider2, routeItemName,
                    routeItemStops, routeItemTime, routeTimeVisibleModified, smContentView,
                    smMenuViewLeft, smMenuViewRight, sml);
        }
        // Turns the numeric id into its resource name, so the message names the absent view. For
        // example, if route_item_time is not found, the message ends with that entry's full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
