/*
 * Declares the abstract data-binding class for fragment_freemium_home, exposing 25 views. These
 * are a toolbar, two guidelines, four option cards with floating action buttons, titles and
 * subtexts, plus several plain views and text views. All inflate and bind overloads end in
 * ViewDataBinding, which builds the concrete subclass registered for the layout id. The overloads
 * without a component parameter use DataBindingUtil's default component.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsario.android.sales.universal.R;

/**
 * Subclasses locate the views and pass them up; this type only stores them and offers the static
 * factories.
 */
public abstract class FragmentFreemiumHomeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView freemiumHomeBcg;

  /**
   * Guideline fields are non-drawing ConstraintLayout helpers, exposed so code can move their
   * positions.
   */
  @NonNull
  public final Guideline guideline21;

  @NonNull
  public final Guideline guideline22;

  @NonNull
  public final FloatingActionButton imageView10;

  @NonNull
  public final CardView lassoCardOption;

  @NonNull
  public final FloatingActionButton lassoImv;

  @NonNull
  public final TextView lassoTv;

  @NonNull
  public final TextView lassoTvSubtext;

  @NonNull
  public final FloatingActionButton leadsImv;

  @NonNull
  public final CardView leadsOptionsCard;

  @NonNull
  public final TextView leadsTv;

  @NonNull
  public final TextView leadsTvSubtext;

  @NonNull
  public final CardView mapOptionsCard;

  @NonNull
  public final FloatingActionButton routeImv;

  @NonNull
  public final CardView routeOptionsCard;

  @NonNull
  public final TextView routeTv;

  @NonNull
  public final TextView routeTvSubtext;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final Toolbar toolbar;

  /**
   * view4 and the viewLasso, viewLeads and viewRoute fields are plain Views; only their ids and
   * generic View methods are available.
   */
  @NonNull
  public final View view4;

  @NonNull
  public final View viewLasso;

  @NonNull
  public final View viewLeads;

  @NonNull
  public final View viewRoute;

  /**
   * The 25 view parameters follow the declaration order of the fields, so a subclass must pass
   * views in that exact order. For example, imageView10 is the fourth view and is typed
   * FloatingActionButton despite its name.
   */
  protected FragmentFreemiumHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView freemiumHomeBcg, Guideline guideline21, Guideline guideline22,
      FloatingActionButton imageView10, CardView lassoCardOption, FloatingActionButton lassoImv,
      TextView lassoTv, TextView lassoTvSubtext, FloatingActionButton leadsImv,
      CardView leadsOptionsCard, TextView leadsTv, TextView leadsTvSubtext,
      CardView mapOptionsCard, FloatingActionButton routeImv, CardView routeOptionsCard,
      TextView routeTv, TextView routeTvSubtext, TextView textView10, TextView textView12,
      TextView textView9, Toolbar toolbar, View view4, View viewLasso, View viewLeads,
      View viewRoute) {
    super(_bindingComponent, _root, _localFieldCount);
    this.freemiumHomeBcg = freemiumHomeBcg;
    this.guideline21 = guideline21;
    this.guideline22 = guideline22;
    this.imageView10 = imageView10;
    this.lassoCardOption = lassoCardOption;
    this.lassoImv = lassoImv;
    this.lassoTv = lassoTv;
    this.lassoTvSubtext = lassoTvSubtext;
    this.leadsImv = leadsImv;
    this.leadsOptionsCard = leadsOptionsCard;
    this.leadsTv = leadsTv;
    this.leadsTvSubtext = leadsTvSubtext;
    this.mapOptionsCard = mapOptionsCard;
    this.routeImv = routeImv;
    this.routeOptionsCard = routeOptionsCard;
    this.routeTv = routeTv;
    this.routeTvSubtext = routeTvSubtext;
    this.textView10 = textView10;
    this.textView12 = textView12;
    this.textView9 = textView9;
    this.toolbar = toolbar;
    this.view4 = view4;
    this.viewLasso = viewLasso;
    this.viewLeads = viewLeads;
    this.viewRoute = viewRoute;
  }

  @NonNull
  public static FragmentFreemiumHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFreemiumHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_freemium_home into root when attachToRoot is true
    // and returns the matching binding subclass.
    return ViewDataBinding.<FragmentFreemiumHomeBinding>inflateInternal(inflater, R.layout.fragment_freemium_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFreemiumHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload that inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFreemiumHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with attaching off returns a detached hierarchy that the caller must
    // add itself.
    return ViewDataBinding.<FragmentFreemiumHomeBinding>inflateInternal(inflater, R.layout.fragment_freemium_home, null, false, component);
  }

  public static FragmentFreemiumHomeBinding bind(@NonNull View view) {
    // Uses the default component to bind a view inflated elsewhere.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFreemiumHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind chooses the subclass from the layout id; the cast fails if view came
    // from a different layout.
    return (FragmentFreemiumHomeBinding)bind(component, view, R.layout.fragment_freemium_home);
  }
}
