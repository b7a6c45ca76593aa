/*
 * Wraps the inflated route-list screen with a ConstraintLayout root. It exposes the empty-state
 * image and text, the routes RecyclerView, the loading ProgressBar, the add button and the toolbar
 * as non-null fields. Both inflate overloads hand the view to bind, which resolves the six
 * children in order. bind throws on the first id it cannot find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsario.android.sales.universal.R;

public final class FragmentRouteitemListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView emptyImageView;

    @NonNull
    public final TextView emptyTextView;

    @NonNull
    public final RecyclerView myRoutesList;

    @NonNull
    public final ProgressBar myRoutesLoading;

    @NonNull
    public final FloatingActionButton newRouteFab;

    @NonNull
    public final Toolbar toolbar;

    private FragmentRouteitemListBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView emptyImageView, @NonNull TextView emptyTextView,
        @NonNull RecyclerView myRoutesList, @NonNull ProgressBar myRoutesLoading,
        @NonNull FloatingActionButton newRouteFab, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.emptyImageView = emptyImageView;
        this.emptyTextView = emptyTextView;
        this.myRoutesList = myRoutesList;
        this.myRoutesLoading = myRoutesLoading;
        this.newRouteFab = newRouteFab;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRouteitemListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRouteitemListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. Attaching happens in the next step, so bind always receives
        // the inflated root itself.
        View root = inflater.inflate(R.layout.fragment_routeitem_list, parent, false);
        if (attachToParent) {
            // parent has to be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRouteitemListBinding bind(@NonNull View rootView) {
        // Tracks which lookup is in progress so the failure message can name it.
        int id;
        missingId: {
            id = R.id.empty_image_view;
            ImageView emptyImageView = rootView.findViewById(id);
            if (emptyImageView == null) {
                break missingId;
            }

            id = R.id.empty_text_view;
            TextView emptyTextView = rootView.findViewById(id);
            if (emptyTextView == null) {
                break missingId;
            }

            id = R.id.my_routes_list;
            RecyclerView myRoutesList = rootView.findViewById(id);
            if (myRoutesList == null) {
                break missingId;
            }

            id = R.id.my_routes_loading;
            ProgressBar myRoutesLoading = rootView.findViewById(id);
            if (myRoutesLoading == null) {
                break missingId;
            }

            id = R.id.new_route_fab;
            FloatingActionButton newRouteFab = rootView.findViewById(id);
            if (newRouteFab == null) {
                break missingId;
            }

            // The toolbar id is resolved within this root's subtree only, so a toolbar with the
            // same id elsewhere in the window is not picked up.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed. The root cast throws ClassCastException
            // if the view is not a ConstraintLayout.
            return new FragmentRouteitemListBinding((ConstraintLayout) rootView, emptyImageView,
                    emptyTextView, myRoutesList, myRoutesLoading, newRouteFab, toolbar);
        }
        // id still holds the failed lookup, so its resource name goes into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
