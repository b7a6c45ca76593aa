/*
 * Holds the views of a news_item row layout with a ConstraintLayout root: two read-state icons, a
 * title, a summary and a date/time text. Callers either inflate the layout through the inflate
 * overloads, which then call bind, or call bind directly on an existing view. bind fails with a
 * NullPointerException naming the first id it cannot find, so a binding is only returned when all
 * five children exist.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

/**
 * Every public field is final and set once in the private constructor, so the view references
 * never change for the life of the binding.
 */
public final class NewsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView messageIsRead;

  @NonNull
  public final ImageView messageUnRead;

  @NonNull
  public final TextView newsItemDateTime;

  @NonNull
  public final TextView newsItemSummaryView;

  @NonNull
  public final TextView newsItemTitle;

  private NewsItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView messageIsRead,
      @NonNull ImageView messageUnRead, @NonNull TextView newsItemDateTime,
      @NonNull TextView newsItemSummaryView, @NonNull TextView newsItemTitle) {
    this.rootView = rootView;
    this.messageIsRead = messageIsRead;
    this.messageUnRead = messageUnRead;
    this.newsItemDateTime = newsItemDateTime;
    this.newsItemSummaryView = newsItemSummaryView;
    this.newsItemTitle = newsItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflating rather than by the inflater. With true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.news_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is reported by its resource name.
    int id;
    // All five lookups happen before construction, so a partially built binding is never returned.
    missingId: {
      ImageView messageIsRead = rootView.findViewById(R.id.message_is_read);
      if (messageIsRead == null) {
        id = R.id.message_is_read;
        break missingId;
      }
      ImageView messageUnRead = rootView.findViewById(R.id.message_un_read);
      if (messageUnRead == null) {
        id = R.id.message_un_read;
        break missingId;
      }
      TextView newsItemDateTime = rootView.findViewById(R.id.news_item_date_time);
      if (newsItemDateTime == null) {
        id = R.id.news_item_date_time;
        break missingId;
      }
      TextView newsItemSummaryView = rootView.findViewById(R.id.news_item_summary_view);
      if (newsItemSummaryView == null) {
        id = R.id.news_item_summary_view;
        break missingId;
      }
      TextView newsItemTitle = rootView.findViewById(R.id.news_item_title);
      if (newsItemTitle == null) {
        id = R.id.news_item_title;
        break missingId;
      }
      // The root cast assumes the layout root is a ConstraintLayout; any other type fails here
      // with a ClassCastException.
      return new NewsItemBinding((ConstraintLayout) rootView, messageIsRead, messageUnRead,
          newsItemDateTime, newsItemSummaryView, newsItemTitle);
    }
    // Runs only when a break left the block, so id always holds the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
