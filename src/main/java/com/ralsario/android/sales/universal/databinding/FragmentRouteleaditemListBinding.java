/*
 * Wraps the inflated lead-selection screen with a ConstraintLayout root. It exposes the sort and
 * ascending/descending buttons, the select/deselect-all button, the selected-count text, the
 * loading ProgressBar, the leads RecyclerView and the toolbar. inflate builds the view tree and
 * passes it to bind, which resolves the seven children in the order they are listed. bind stops at
 * the first id it cannot find and reports that id's resource name in the exception.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentRouteleaditemListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton ascDescButton;

    @NonNull
    public final Button buttonSelectDeselectAll;

    @NonNull
    public final ProgressBar loadingLeadsProgressBar;

    @NonNull
    public final TextView numberLeadsSelectedTextView;

    @NonNull
    public final RecyclerView routeListOfLeads;

    @NonNull
    public final Button sortButton;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so only bind can create an instance, and it does so only after every view has been
     * found.
     */
    private FragmentRouteleaditemListBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageButton ascDescButton, @NonNull Button buttonSelectDeselectAll,
        @NonNull ProgressBar loadingLeadsProgressBar, @NonNull TextView numberLeadsSelectedTextView,
        @NonNull RecyclerView routeListOfLeads, @NonNull Button sortButton,
        @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.ascDescButton = ascDescButton;
        this.buttonSelectDeselectAll = buttonSelectDeselectAll;
        this.loadingLeadsProgressBar = loadingLeadsProgressBar;
        this.numberLeadsSelectedTextView = numberLeadsSelectedTextView;
        this.routeListOfLeads = routeListOfLeads;
        this.sortButton = sortButton;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRouteleaditemListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRouteleaditemListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind sees the layout's own root rather than the parent.
        // Attaching, when asked for, is done by hand just after.
        View root = inflater.inflate(R.layout.fragment_routeleaditem_list, parent, false);
        if (attachToParent) {
            // Throws if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRouteleaditemListBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it names the view that was not found.
        int id;
        missingId: {
            id = R.id.asc_desc_button;
            // The ImageButton type is enforced only by assignment; the cast succeeds whenever the
            // found view is an ImageButton or a subclass of it.
            ImageButton ascDescButton = rootView.findViewById(id);
            if (ascDescButton == null) {
                break missingId;
            }

            id = R.id.button_select_deselect_all;
            Button buttonSelectDeselectAll = rootView.findViewById(id);
            if (buttonSelectDeselectAll == null) {
                break missingId;
            }

            id = R.id.loading_leads_progress_bar;
            ProgressBar loadingLeadsProgressBar = rootView.findViewById(id);
            if (loadingLeadsProgressBar == null) {
                break missingId;
            }

            id = R.id.number_leads_selected_text_view;
            TextView numberLeadsSelectedTextView = rootView.findViewById(id);
            if (numberLeadsSelectedTextView == null) {
                break missingId;
            }

            id = R.id.route_list_of_leads;
            RecyclerView routeListOfLeads = rootView.findViewById(id);
            if (routeListOfLeads == null) {
                break missingId;
            }

            id = R.id.sort_button;
            Button sortButton = rootView.findViewById(id);
            if (sortButton == null) {
                break missingId;
            }

            // Resolved last, so an absent toolbar is reported only when every earlier view was
            // found.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when the view passed to bind is not a
            // ConstraintLayout.
            return new FragmentRouteleaditemListBinding((ConstraintLayout) rootView, ascDescButton,
                    buttonSelectDeselectAll, loadingLeadsProgressBar, numberLeadsSelectedTextView,
                    routeListOfLeads, sortButton, toolbar);
        }
        // Reached only through a break. The resource name of the failed id is appended to the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
