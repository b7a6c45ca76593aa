/*
 * Binds the news-details layout, a LinearLayout root holding a WebView and a toolbar. inflate
 * builds the tree from fragment_news_details, optionally attaches it, then hands it to bind, which
 * finds each child by ID. The constructor is private, so every instance comes from bind with both
 * children found.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentNewsDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView htmlContent;

  @NonNull
  public final Toolbar toolbarNews;

  private FragmentNewsDetailsBinding(@NonNull final LinearLayout rootView,
      @NonNull final WebView htmlContent, @NonNull final Toolbar toolbarNews) {
    this.rootView = rootView;
    this.htmlContent = htmlContent;
    this.toolbarNews = toolbarNews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsDetailsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsDetailsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed only for layout params; the actual attach happens below, when
    // attachToParent is true, and requires a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_news_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsDetailsBinding bind(@NonNull final View rootView) {
    // id always holds the last ID tried, so after a break it names the view that was absent.
    int id;
    // Breaking out of the labeled block skips the return and falls through to the exception;
    // reaching the return means both lookups found a view.
    missingId: {
      id = R.id.html_content;
      final WebView htmlContent = rootView.findViewById(id);
      if (htmlContent == null) {
        break missingId;
      }

      id = R.id.toolbar_news;
      final Toolbar toolbarNews = rootView.findViewById(id);
      if (toolbarNews == null) {
        break missingId;
      }

      return new FragmentNewsDetailsBinding((LinearLayout) rootView, htmlContent, toolbarNews);
    }
    // getResourceName turns the numeric ID into its resource name, such as
    // package:id/toolbar_news, so the message names the missing view.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
