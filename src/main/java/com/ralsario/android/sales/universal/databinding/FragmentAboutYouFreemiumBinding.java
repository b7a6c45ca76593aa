/*
 * Wraps the fragment_about_you_freemium layout, whose root is a ScrollView, in a class of typed
 * view references. inflate always inflates without attaching, adds the root to the parent only
 * when asked, and hands it to bind. bind finds each view by ID and wraps the two included layouts
 * in their own bindings. If any view is missing, it throws a NullPointerException naming that ID;
 * otherwise the private constructor stores every reference. Nothing here changes after
 * construction.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.ralsario.android.sales.universal.R;

public final class FragmentAboutYouFreemiumBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A nested binding for an included layout. Its views are reached through this object rather than
   * directly.
   */
  @NonNull
  public final AboutYouNextIncludeBinding fragmentAbtYouInc;

  @NonNull
  public final MaterialTextView fragmentAbtYouTermsAndConditions;

  @NonNull
  public final TextView fragmentAbtYouTvWelcome;

  @NonNull
  public final Guideline guideDivider;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final Guideline guideline17;

  @NonNull
  public final Guideline guideline18;

  @NonNull
  public final Guideline guideline19;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  /**
   * Despite the name, this is the binding of an included form layout, not a card widget.
   */
  @NonNull
  public final AboutYouFormIncludeBinding materialCardView;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final View view3;

  private FragmentAboutYouFreemiumBinding(@NonNull ScrollView rootView,
      @NonNull AboutYouNextIncludeBinding fragmentAbtYouInc,
      @NonNull MaterialTextView fragmentAbtYouTermsAndConditions,
      @NonNull TextView fragmentAbtYouTvWelcome, @NonNull Guideline guideDivider,
      @NonNull Guideline guideline16, @NonNull Guideline guideline17,
      @NonNull Guideline guideline18, @NonNull Guideline guideline19, @NonNull ImageView imageView6,
      @NonNull ImageView imageView7, @NonNull AboutYouFormIncludeBinding materialCardView,
      @NonNull TextView textView11, @NonNull View view3) {
    this.rootView = rootView;
    this.fragmentAbtYouInc = fragmentAbtYouInc;
    this.fragmentAbtYouTermsAndConditions = fragmentAbtYouTermsAndConditions;
    this.fragmentAbtYouTvWelcome = fragmentAbtYouTvWelcome;
    this.guideDivider = guideDivider;
    this.guideline16 = guideline16;
    this.guideline17 = guideline17;
    this.guideline18 = guideline18;
    this.guideline19 = guideline19;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.materialCardView = materialCardView;
    this.textView11 = textView11;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutYouFreemiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutYouFreemiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the binding is always built from the new root itself.
    // Attaching is then done by hand, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_about_you_freemium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutYouFreemiumBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code. At that point id
    // still holds the ID that was being looked up.
    missingId: {
      id = R.id.fragmentAbtYouInc;
      View fragmentAbtYouInc = rootView.findViewById(id);
      if (fragmentAbtYouInc == null) {
        break missingId;
      }
      // Wraps the included layout's root in its own binding. Any missing view inside that include
      // is reported by that binding's bind.
      AboutYouNextIncludeBinding binding_fragmentAbtYouInc = AboutYouNextIncludeBinding.bind(fragmentAbtYouInc);

      id = R.id.fragmentAbtYouTermsAndConditions;
      MaterialTextView fragmentAbtYouTermsAndConditions = rootView.findViewById(id);
      if (fragmentAbtYouTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouTvWelcome;
      TextView fragmentAbtYouTvWelcome = rootView.findViewById(id);
      if (fragmentAbtYouTvWelcome == null) {
        break missingId;
      }

      id = R.id.guideDivider;
      Guideline guideDivider = rootView.findViewById(id);
      if (guideDivider == null) {
        break missingId;
      }

      id = R.id.guideline16;
      Guideline guideline16 = rootView.findViewById(id);
      if (guideline16 == null) {
        break missingId;
      }

      id = R.id.guideline17;
      Guideline guideline17 = rootView.findViewById(id);
      if (guideline17 == null) {
        break missingId;
      }

      id = R.id.guideline18;
      Guideline guideline18 = rootView.findViewById(id);
      if (guideline18 == null) {
        break missingId;
      }

      id = R.id.guideline19;
      Guideline guideline19 = rootView.findViewById(id);
      if (guideline19 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = rootView.findViewById(id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = rootView.findViewById(id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      View materialCardView = rootView.findViewById(id);
      if (materialCardView == null) {
        break missingId;
      }
      // Same pattern for the second include. The wrapper, not the raw view, is what gets stored.
      AboutYouFormIncludeBinding binding_materialCardView = AboutYouFormIncludeBinding.bind(materialCardView);

      id = R.id.textView11;
      TextView textView11 = rootView.findViewById(id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      // The cast requires the root to be the ScrollView at the top of this layout. Any other view
      // type throws ClassCastException.
      return new FragmentAboutYouFreemiumBinding((ScrollView) rootView, binding_fragmentAbtYouInc,
          fragmentAbtYouTermsAndConditions, fragmentAbtYouTvWelcome, guideDivider, guideline16,
          guideline17, guideline18, guideline19, imageView6, imageView7, binding_materialCardView,
          textView11, view3);
    }
    // Turns the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
