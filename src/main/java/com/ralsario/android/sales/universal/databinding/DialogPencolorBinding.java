/*
 * Binds the dialog_pencolor layout, a LinearLayout with twelve image buttons: eight ink colors,
 * three pens and an eraser. inflate creates the view and defers to bind, which finds each button
 * by id in alphabetical id order. bind builds the binding only if all twelve buttons are present.
 * The dialog's owner works with the public button fields, and the binding itself stores references
 * only.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class DialogPencolorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every button field is non-null once constructed, because bind refuses to build the binding if
   * any of them is missing.
   */
  @NonNull
  public final ImageButton blackInkButton;

  @NonNull
  public final ImageButton blueInkButton;

  @NonNull
  public final ImageButton eraserButton;

  @NonNull
  public final ImageButton grayInkButton;

  @NonNull
  public final ImageButton greenInkButton;

  @NonNull
  public final ImageButton orangeInkButton;

  @NonNull
  public final ImageButton pen1Button;

  @NonNull
  public final ImageButton pen2Button;

  @NonNull
  public final ImageButton pen3Button;

  @NonNull
  public final ImageButton pinkInkButton;

  @NonNull
  public final ImageButton purpleInkButton;

  @NonNull
  public final ImageButton redInkButton;

  /**
   * Private; bind is the only caller and passes the buttons in field order.
   */
  private DialogPencolorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton blackInkButton, @NonNull ImageButton blueInkButton,
      @NonNull ImageButton eraserButton, @NonNull ImageButton grayInkButton,
      @NonNull ImageButton greenInkButton, @NonNull ImageButton orangeInkButton,
      @NonNull ImageButton pen1Button, @NonNull ImageButton pen2Button,
      @NonNull ImageButton pen3Button, @NonNull ImageButton pinkInkButton,
      @NonNull ImageButton purpleInkButton, @NonNull ImageButton redInkButton) {
    this.rootView = rootView;
    this.blackInkButton = blackInkButton;
    this.blueInkButton = blueInkButton;
    this.eraserButton = eraserButton;
    this.grayInkButton = grayInkButton;
    this.greenInkButton = greenInkButton;
    this.orangeInkButton = orangeInkButton;
    this.pen1Button = pen1Button;
    this.pen2Button = pen2Button;
    this.pen3Button = pen3Button;
    this.pinkInkButton = pinkInkButton;
    this.purpleInkButton = purpleInkButton;
    this.redInkButton = redInkButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPencolorBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPencolorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachment is done separately so that bind always
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_pencolor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPencolorBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    // One labeled block serves all twelve checks. Breaking out skips the constructor and lands on
    // the error code, with id left at the failed lookup.
    missingId: {
      // The lookup order decides which view is reported when several are missing. For example,
      // with both eraser_button and red_ink_button absent, eraser_button is named because it is
      // checked third.
      id = R.id.black_ink_button;
      ImageButton blackInkButton = rootView.findViewById(id);
      if (blackInkButton == null) {
        break missingId;
      }

      id = R.id.blue_ink_button;
      ImageButton blueInkButton = rootView.findViewById(id);
      if (blueInkButton == null) {
        break missingId;
      }

      id = R.id.eraser_button;
      ImageButton eraserButton = rootView.findViewById(id);
      if (eraserButton == null) {
        break missingId;
      }

      id = R.id.gray_ink_button;
      ImageButton grayInkButton = rootView.findViewById(id);
      if (grayInkButton == null) {
        break missingId;
      }

      id = R.id.green_ink_button;
      ImageButton greenInkButton = rootView.findViewById(id);
      if (greenInkButton == null) {
        break missingId;
      }

      id = R.id.orange_ink_button;
      ImageButton orangeInkButton = rootView.findViewById(id);
      if (orangeInkButton == null) {
        break missingId;
      }

      // The three pen buttons are separate views from the ink buttons and are required in the same
      // way.
      id = R.id.pen_1_button;
      ImageButton pen1Button = rootView.findViewById(id);
      if (pen1Button == null) {
        break missingId;
      }

      id = R.id.pen_2_button;
      ImageButton pen2Button = rootView.findViewById(id);
      if (pen2Button == null) {
        break missingId;
      }

      id = R.id.pen_3_button;
      ImageButton pen3Button = rootView.findViewById(id);
      if (pen3Button == null) {
        break missingId;
      }

      id = R.id.pink_ink_button;
      ImageButton pinkInkButton = rootView.findViewById(id);
      if (pinkInkButton == null) {
        break missingId;
      }

      id = R.id.purple_ink_button;
      ImageButton purpleInkButton = rootView.findViewById(id);
      if (purpleInkButton == null) {
        break missingId;
      }

      id = R.id.red_ink_button;
      ImageButton redInkButton = rootView.findViewById(id);
      if (redInkButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new DialogPencolorBinding((LinearLayout) rootView, blackInkButton, blueInkButton,
          eraserButton, grayInkButton, greenInkButton, orangeInkButton, pen1Button, pen2Button,
          pen3Button, pinkInkButton, purpleInkButton, redInkButton);
    }
    // getResourceName turns the numeric id into its full name, so the message identifies which
    // layout child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
