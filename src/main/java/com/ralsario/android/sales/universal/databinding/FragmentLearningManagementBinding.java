/*
 * Holds direct references to the views of the fragment_learning_management layout, so callers
 * avoid repeated lookups. inflate creates the view tree and passes its root to bind. bind looks up
 * each required view by ID and either returns a binding that holds all of them or throws an
 * exception naming the first ID it could not find. The root itself must be a CoordinatorLayout,
 * and it is exposed both through getRoot and as mainContent.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.features.learningmanagement.NestedWebView;

/**
 * Every field is final and set once in the private constructor; instances are created only through
 * bind.
 */
public final class FragmentLearningManagementBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageView imageviewLearnLoading;

  @NonNull
  public final LinearLayout layoutConnectionError;

  @NonNull
  public final Button learnButtonTryAgain;

  @NonNull
  public final TextView learningToolbarTitle;

  @NonNull
  public final NestedWebView learningWebView;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView webViewScrollView;

  private FragmentLearningManagementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ImageButton backButton,
      @NonNull ImageButton forwardButton, @NonNull ImageView imageviewLearnLoading,
      @NonNull LinearLayout layoutConnectionError, @NonNull Button learnButtonTryAgain,
      @NonNull TextView learningToolbarTitle, @NonNull NestedWebView learningWebView,
      @NonNull CoordinatorLayout mainContent, @NonNull Toolbar toolbar,
      @NonNull NestedScrollView webViewScrollView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.backButton = backButton;
    this.forwardButton = forwardButton;
    this.imageviewLearnLoading = imageviewLearnLoading;
    this.layoutConnectionError = layoutConnectionError;
    this.learnButtonTryAgain = learnButtonTryAgain;
    this.learningToolbarTitle = learningToolbarTitle;
    this.learningWebView = learningWebView;
    this.mainContent = mainContent;
    this.toolbar = toolbar;
    this.webViewScrollView = webViewScrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is not attached to any view group.
   */
  @NonNull
  public static FragmentLearningManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLearningManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root by hand afterwards. This way bind
    // receives the layout's own root rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_learning_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLearningManagementBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up. When a lookup fails, the break leaves the labeled
    // block with id still naming the missing view.
    int id;
    // Lookups run in field order and stop at the first miss, so only one missing ID is reported
    // even if several views are absent.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(R.id.appbar);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(R.id.back_button);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.forward_button;
      ImageButton forwardButton = rootView.findViewById(R.id.forward_button);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.imageview_learn_loading;
      ImageView imageviewLearnLoading = rootView.findViewById(R.id.imageview_learn_loading);
      if (imageviewLearnLoading == null) {
        break missingId;
      }

      id = R.id.layout_connection_error;
      LinearLayout layoutConnectionError = rootView.findViewById(R.id.layout_connection_error);
      if (layoutConnectionError == null) {
        break missingId;
      }

      id = R.id.learn_button_try_again;
      Button learnButtonTryAgain = rootView.findViewById(R.id.learn_button_try_again);
      if (learnButtonTryAgain == null) {
        break missingId;
      }

      id = R.id.learning_toolbar_title;
      TextView learningToolbarTitle = rootView.findViewById(R.id.learning_toolbar_title);
      if (learningToolbarTitle == null) {
        break missingId;
      }

      id = R.id.learning_web_view;
      NestedWebView learningWebView = rootView.findViewById(R.id.learning_web_view);
      if (learningWebView == null) {
        break missingId;
      }

      // The root is not looked up here; it is cast and reused. A root that is not a
      // CoordinatorLayout fails with ClassCastException rather than the missing-ID error.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view_scroll_view;
      NestedScrollView webViewScrollView = rootView.findViewById(R.id.web_view_scroll_view);
      if (webViewScrollView == null) {
        break missingId;
      }

      return new FragmentLearningManagementBinding((CoordinatorLayout) rootView, appbar, backButton,
          forwardButton, imageviewLearnLoading, layoutConnectionError, learnButtonTryAgain,
          learningToolbarTitle, learningWebView, mainContent, toolbar, webViewScrollView);
    }
    // Example: if learning_toolbar_title is absent, the lookups from appbar through
    // learn_button_try_again succeed and id stays at R.id.learning_toolbar_title. The full
    // resource name of that ID then goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
