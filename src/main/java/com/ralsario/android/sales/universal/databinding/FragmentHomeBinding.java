/*
 * Plain view binding for fragment_home, with no data binding or rebind passes. inflate creates the
 * view tree and optionally attaches it, then hands it to bind. bind looks up each required view by
 * id and builds the instance. If any view is missing, bind throws with the resource name of that
 * id. getRoot returns the LinearLayout root that bind received.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View binding for fragment_home: the greeting, the company logo, the user photo with its
 * coloured border and the tabs that switch between the stats and appointments fragments.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout. A root of another type fails with
   * ClassCastException in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final TextView greeting;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final CircleImageView userPhoto;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull ImageView companyLogo,
      @NonNull TextView greeting, @NonNull TabLayout tabs, @NonNull CircleImageView userPhoto) {
    this.rootView = rootView;
    this.companyLogo = companyLogo;
    this.greeting = greeting;
    this.tabs = tabs;
    this.userPhoto = userPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the parent only supplies layout params. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before the search. A break out of this block leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.companyLogo;
      ImageView companyLogo = rootView.findViewById(id);
      if (companyLogo == null) {
        break missingId;
      }

      // For example, if greeting is absent, id stays R.id.greeting, and the exception reports that
      // view's resource name.
      id = R.id.greeting;
      TextView greeting = rootView.findViewById(id);
      if (greeting == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.userPhoto;
      CircleImageView userPhoto = rootView.findViewById(id);
      if (userPhoto == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed.
      return new FragmentHomeBinding((LinearLayout) rootView, companyLogo, greeting, tabs,
          userPhoto);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
