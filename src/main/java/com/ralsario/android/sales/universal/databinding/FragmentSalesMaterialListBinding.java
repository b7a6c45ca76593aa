/*
 * Wraps one inflated sales-material layout with a LinearLayout root, exposing its favorite icon,
 * image and auto-resizing title as non-null fields. Both inflate overloads pass the view to bind,
 * which finds the three children in order. bind throws a NullPointerException naming the first id
 * it cannot resolve.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.AutoResizeTextView;

public final class FragmentSalesMaterialListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView salesMaterialFavorite;

    @NonNull
    public final ImageView salesMaterialImage;

    @NonNull
    public final AutoResizeTextView salesMaterialTitle;

    private FragmentSalesMaterialListBinding(@NonNull LinearLayout rootView,
        @NonNull ImageView salesMaterialFavorite, @NonNull ImageView salesMaterialImage,
        @NonNull AutoResizeTextView salesMaterialTitle) {
        this.rootView = rootView;
        this.salesMaterialFavorite = salesMaterialFavorite;
        this.salesMaterialImage = salesMaterialImage;
        this.salesMaterialTitle = salesMaterialTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSalesMaterialListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSalesMaterialListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and attaches manually below, so bind always gets the
        // layout root.
        View root = inflater.inflate(R.layout.fragment_sales_material_list, parent, false);
        if (attachToParent) {
            // If attachToParent is true, parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSalesMaterialListBinding bind(@NonNull View rootView) {
        int id;
        // A break from this block keeps id at the failed lookup for the message below.
        missingId: {
            id = R.id.sales_material_favorite;
            ImageView salesMaterialFavorite = rootView.findViewById(id);
            if (salesMaterialFavorite == null) {
                break missingId;
            }

            id = R.id.sales_material_image;
            ImageView salesMaterialImage = rootView.findViewById(id);
            if (salesMaterialImage == null) {
                break missingId;
            }

            id = R.id.sales_material_title;
            // Has to resolve to an AutoResizeTextView or a subclass of it for the assignment to
            // succeed.
            AutoResizeTextView salesMaterialTitle = rootView.findViewById(id);
            if (salesMaterialTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed in is not a LinearLayout.
            return new FragmentSalesMaterialListBinding((LinearLayout) rootView,
                    salesMaterialFavorite, salesMaterialImage, salesMaterialTitle);
        }
        // Uses the resource name of the id held at the failed break. For example, if
        // sales_material_image is not found, that resource's name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
