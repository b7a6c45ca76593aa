/*
 * Declares the binding for the tutorial layout. It holds its buttons, title, pager and tab strip
 * as fields that are set once in the constructor and never replaced. The static inflate and bind
 * factories all reach the ViewDataBinding base with the same layout resource. Overloads without a
 * component use DataBindingUtil's default. No variable is declared, so callers wire behavior onto
 * the exposed views themselves.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.R;

/**
 * Binding for fragment_tutorial: the tutorial title, its page pager with tab dots, and the back,
 * next and skip buttons. Every variant has the same views and no variables.
 */
public abstract class FragmentTutorialBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final Button btnSkipTutorial;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout pagerTabs;

  /**
   * The subclass finds each view and passes it in. The parameter order here is alphabetical and
   * differs from the slot numbers used there.
   */
  protected FragmentTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backButton, Button btnSkipTutorial, Button nextButton, TextView pageTitle,
      ViewPager pager, TabLayout pagerTabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.btnSkipTutorial = btnSkipTutorial;
    this.nextButton = nextButton;
    this.pageTitle = pageTitle;
    this.pager = pager;
    this.pagerTabs = pagerTabs;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false uses root only for layout params and leaves adding the view to the
    // caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, typed by the
    // explicit type argument.
    return ViewDataBinding.<FragmentTutorialBinding>inflateInternal(inflater, R.layout.fragment_tutorial, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is involved, so XML layout params on the root stay unapplied until the view is
    // added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTutorialBinding>inflateInternal(inflater, R.layout.fragment_tutorial, null, false, component);
  }

  public static FragmentTutorialBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTutorialBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_tutorial.
    return (FragmentTutorialBinding)bind(component, view, R.layout.fragment_tutorial);
  }
}
