/*
 * Wraps the item_web_connect_entry layout so callers get typed references to its image and
 * auto-resizing text views. inflate builds the view tree and hands it to bind. bind looks up both
 * children by ID and passes them, with the root, to the private constructor. If either view is
 * absent, binding stops with an exception naming that view's ID, so no field is ever left null.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.AutoResizeTextView;

public final class ItemWebConnectEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageWebConnectEntry;

  @NonNull
  public final AutoResizeTextView textWebConnectEntry;

  private ItemWebConnectEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageWebConnectEntry, @NonNull AutoResizeTextView textWebConnectEntry) {
    this.rootView = rootView;
    this.imageWebConnectEntry = imageWebConnectEntry;
    this.textWebConnectEntry = textWebConnectEntry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWebConnectEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWebConnectEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the returned view is the layout root
    // rather than the parent. A non-null parent still supplies layout params; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.item_web_connect_entry, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the one-argument overload passes
      // null with false, so it never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWebConnectEntryBinding bind(@NonNull View rootView) {
    // id holds the ID of the view being looked up, reported if it is missing.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the ID that was not found. Reaching the return means every view exists.
    missingId: {
      id = R.id.image_web_connect_entry;
      ImageView imageWebConnectEntry = rootView.findViewById(id);
      if (imageWebConnectEntry == null) {
        break missingId;
      }

      id = R.id.text_web_connect_entry;
      AutoResizeTextView textWebConnectEntry = rootView.findViewById(id);
      if (textWebConnectEntry == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a RelativeLayout; any other root type fails
      // here with a ClassCastException.
      return new ItemWebConnectEntryBinding((RelativeLayout) rootView, imageWebConnectEntry,
          textWebConnectEntry);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
