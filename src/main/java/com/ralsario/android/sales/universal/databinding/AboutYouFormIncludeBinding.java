/*
 * Wraps the views of the about_you_form_include layout, a CardView holding the four text fields
 * (email, first name, last name, phone), their TextInputLayout wrappers, a text view and some
 * layout containers. Both inflate overloads end in bind, which is the one place fields are filled.
 * bind looks up each view by id inside the given root, in a fixed order. Ten of the lookups are
 * required: the first one that finds nothing stops binding with an exception. The other three may
 * come back null and are stored as they are. The instance holds only final references, so it never
 * changes after construction.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralsario.android.sales.universal.R;

public final class AboutYouFormIncludeBinding implements ViewBinding {
  /**
   * The root the layout inflates to; getRoot hands it out so the caller can attach it or use it as
   * content.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Looked up without a null check in bind, so it is null whenever the root holds no view with
   * this id; check for null before use.
   */
  @Nullable
  public final Guideline formAboutYouDivider;

  @NonNull
  public final TextInputEditText fragmentAbtYouEdtEmail;

  @NonNull
  public final TextInputEditText fragmentAbtYouEdtFirstName;

  @NonNull
  public final TextInputEditText fragmentAbtYouEdtLastName;

  @NonNull
  public final TextInputEditText fragmentAbtYouEdtPhn;

  @NonNull
  public final TextInputLayout fragmentAbtYouTilEmail;

  @NonNull
  public final TextInputLayout fragmentAbtYouTilFirstName;

  @NonNull
  public final TextInputLayout fragmentAbtYouTilLastName;

  @NonNull
  public final TextInputLayout fragmentAbtYouTilPhn;

  @NonNull
  public final TextView fragmentAbtYouTvAbt;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Like formAboutYouDivider, this field and textView13 are optional lookups and may be null.
   */
  @Nullable
  public final LinearLayout linearLayout2;

  @Nullable
  public final TextView textView13;

  private AboutYouFormIncludeBinding(@NonNull CardView rootView, @Nullable Guideline formAboutYouDivider,
      @NonNull TextInputEditText fragmentAbtYouEdtEmail,
      @NonNull TextInputEditText fragmentAbtYouEdtFirstName,
      @NonNull TextInputEditText fragmentAbtYouEdtLastName,
      @NonNull TextInputEditText fragmentAbtYouEdtPhn,
      @NonNull TextInputLayout fragmentAbtYouTilEmail,
      @NonNull TextInputLayout fragmentAbtYouTilFirstName,
      @NonNull TextInputLayout fragmentAbtYouTilLastName,
      @NonNull TextInputLayout fragmentAbtYouTilPhn, @NonNull TextView fragmentAbtYouTvAbt,
      @NonNull LinearLayout linearLayout, @Nullable LinearLayout linearLayout2,
      @Nullable TextView textView13) {
    this.rootView = rootView;
    this.formAboutYouDivider = formAboutYouDivider;
    this.fragmentAbtYouEdtEmail = fragmentAbtYouEdtEmail;
    this.fragmentAbtYouEdtFirstName = fragmentAbtYouEdtFirstName;
    this.fragmentAbtYouEdtLastName = fragmentAbtYouEdtLastName;
    this.fragmentAbtYouEdtPhn = fragmentAbtYouEdtPhn;
    this.fragmentAbtYouTilEmail = fragmentAbtYouTilEmail;
    this.fragmentAbtYouTilFirstName = fragmentAbtYouTilFirstName;
    this.fragmentAbtYouTilLastName = fragmentAbtYouTilLastName;
    this.fragmentAbtYouTilPhn = fragmentAbtYouTilPhn;
    this.fragmentAbtYouTvAbt = fragmentAbtYouTvAbt;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.textView13 = textView13;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutYouFormIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new view gets no layout params from a parent and
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutYouFormIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attachToRoot false: with true, LayoutInflater returns the
    // parent rather than the new view, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.about_you_form_include, parent, false);
    // A true attachToParent needs a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs on the inflated root whether or not it was attached, so every lookup searches only
    // inside this layout's tree.
    return bind(root);
  }

  @NonNull
  public static AboutYouFormIncludeBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out to the error below.
    int id;
    // Any failed required check breaks out of this block and skips the return, so control reaches
    // the exception code below. For example, with no first-name field present, id is left holding
    // R.id.fragmentAbtYouEdtFirstName and the lookups after it never run.
    missingId: {
      Guideline formAboutYouDivider = rootView.findViewById(R.id.formAboutYouDivider);
      // id is set before each required lookup so that, after a break, it names the view that was
      // missing.
      id = R.id.fragmentAbtYouEdtEmail;
      TextInputEditText fragmentAbtYouEdtEmail = rootView.findViewById(id);
      if (fragmentAbtYouEdtEmail == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouEdtFirstName;
      TextInputEditText fragmentAbtYouEdtFirstName = rootView.findViewById(id);
      if (fragmentAbtYouEdtFirstName == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouEdtLastName;
      TextInputEditText fragmentAbtYouEdtLastName = rootView.findViewById(id);
      if (fragmentAbtYouEdtLastName == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouEdtPhn;
      TextInputEditText fragmentAbtYouEdtPhn = rootView.findViewById(id);
      if (fragmentAbtYouEdtPhn == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouTilEmail;
      TextInputLayout fragmentAbtYouTilEmail = rootView.findViewById(id);
      if (fragmentAbtYouTilEmail == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouTilFirstName;
      TextInputLayout fragmentAbtYouTilFirstName = rootView.findViewById(id);
      if (fragmentAbtYouTilFirstName == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouTilLastName;
      TextInputLayout fragmentAbtYouTilLastName = rootView.findViewById(id);
      if (fragmentAbtYouTilLastName == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouTilPhn;
      TextInputLayout fragmentAbtYouTilPhn = rootView.findViewById(id);
      if (fragmentAbtYouTilPhn == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouTvAbt;
      TextView fragmentAbtYouTvAbt = rootView.findViewById(id);
      if (fragmentAbtYouTvAbt == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      // Optional lookups with no check: a null result is passed straight to the constructor.
      LinearLayout linearLayout2 = rootView.findViewById(R.id.linearLayout2);

      TextView textView13 = rootView.findViewById(R.id.textView13);

      // The cast needs the root to be a CardView; any other root type throws ClassCastException
      // here, after all the lookups have passed.
      return new AboutYouFormIncludeBinding((CardView) rootView, formAboutYouDivider,
          fragmentAbtYouEdtEmail, fragmentAbtYouEdtFirstName, fragmentAbtYouEdtLastName,
          fragmentAbtYouEdtPhn, fragmentAbtYouTilEmail, fragmentAbtYouTilFirstName,
          fragmentAbtYouTilLastName, fragmentAbtYouTilPhn, fragmentAbtYouTvAbt, linearLayout,
          linearLayout2, textView13);
    }
    // getResourceName gives the full "package:id/name" form, so only the first missing view in
    // check order shows up in the message, even when several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
