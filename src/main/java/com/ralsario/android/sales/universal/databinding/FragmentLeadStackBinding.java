/*
 * Holds typed references into the lead-stack layout: a close ImageButton, a lead-count TextView
 * and a RecyclerView under a LinearLayout root. inflate builds the view tree and passes it to
 * bind. bind resolves each child by ID and either returns the binding or throws with the name of
 * the first ID it could not find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentLeadStackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView leadCount;

  @NonNull
  public final RecyclerView list;

  private FragmentLeadStackBinding(@NonNull LinearLayout rootView, @NonNull ImageButton close,
      @NonNull TextView leadCount, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.close = close;
    this.leadCount = leadCount;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeadStackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent and no attach leaves the caller to add the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadStackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater compute layout parameters for the root even though the
    // false flag keeps it detached here.
    View root = inflater.inflate(R.layout.fragment_lead_stack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeadStackBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes just before its lookup, so when the block exits early, id is
    // exactly the ID whose view was null.
    missingId: {
      id = R.id.close;
      ImageButton close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.leadCount;
      TextView leadCount = rootView.findViewById(id);
      if (leadCount == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind works only on a tree whose root view is that
      // type.
      return new FragmentLeadStackBinding((LinearLayout) rootView, close, leadCount, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
