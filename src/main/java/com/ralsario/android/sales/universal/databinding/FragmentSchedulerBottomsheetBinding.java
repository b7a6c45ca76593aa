/*
 * Declares the typed binding for the scheduler bottom-sheet layout. It holds final references to
 * the layout's views, two bindable variables (a handler and a view model), and static factories
 * that inflate or bind that layout. Callers get an instance through inflate or bind, then supply
 * the handler and view model through the abstract setters; the concrete subclass decides how those
 * values reach the views. The factory overloads without a component argument delegate to the ones
 * that take one, passing DataBindingUtil's default component.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels.SchedulerFragmentViewModel;

/**
 * Abstract so that a subclass can supply the two setters and the rebinding logic behind them,
 * while the view references here stay final and are filled once by the constructor.
 */
public abstract class FragmentSchedulerBottomsheetBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final BottomAppBar bottomBar;

  @NonNull
  public final TextView deviceOfflineTv;

  @NonNull
  public final TextView emptyListText;

  @NonNull
  public final Guideline listGuideLeft;

  @NonNull
  public final Guideline listGuideRight;

  @NonNull
  public final MaterialCalendarView newCalendarLibrary;

  @NonNull
  public final MaterialButton saveDate;

  @NonNull
  public final RecyclerView schedulerDates;

  @NonNull
  public final ProgressBar schedulerProgressbar;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Backing field for the handler variable: the subclass setter writes it and getHandler reads it,
   * so it stays null until setHandler runs.
   */
  @Bindable
  protected SchedulerFragment.SchedulerHandler mHandler;

  @Bindable
  protected SchedulerFragmentViewModel mViewModel;

  /**
   * Receives views already resolved from the inflated hierarchy and stores them as they are;
   * _localFieldCount goes to ViewDataBinding, and the subclass passes 4, one for each Boolean
   * LiveData it observes.
   */
  protected FragmentSchedulerBottomsheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, BottomAppBar bottomBar, TextView deviceOfflineTv,
      TextView emptyListText, Guideline listGuideLeft, Guideline listGuideRight,
      MaterialCalendarView newCalendarLibrary, MaterialButton saveDate,
      RecyclerView schedulerDates, ProgressBar schedulerProgressbar, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bottomBar = bottomBar;
    this.deviceOfflineTv = deviceOfflineTv;
    this.emptyListText = emptyListText;
    this.listGuideLeft = listGuideLeft;
    this.listGuideRight = listGuideRight;
    this.newCalendarLibrary = newCalendarLibrary;
    this.saveDate = saveDate;
    this.schedulerDates = schedulerDates;
    this.schedulerProgressbar = schedulerProgressbar;
    this.toolbar = toolbar;
  }

  /**
   * The implementation stores the handler, marks it dirty and schedules a rebind; a null handler
   * leaves both buttons without click listeners after that rebind.
   */
  public abstract void setHandler(@Nullable SchedulerFragment.SchedulerHandler Handler);

  @Nullable
  public SchedulerFragment.SchedulerHandler getHandler() {
    return mHandler;
  }

  /**
   * The implementation stores the view model and marks every LiveData-driven view for
   * recomputation on the next rebind.
   */
  public abstract void setViewModel(@Nullable SchedulerFragmentViewModel ViewModel);

  @Nullable
  public SchedulerFragmentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates the scheduler bottom-sheet layout into root with the default component; the inflated
   * view is added to root only when attachToRoot is true.
   */
  @NonNull
  public static FragmentSchedulerBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSchedulerBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with the given component and returns its binding typed
    // as this class.
    return ViewDataBinding.<FragmentSchedulerBottomsheetBinding>inflateInternal(inflater, R.layout.fragment_scheduler_bottomsheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSchedulerBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSchedulerBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSchedulerBottomsheetBinding>inflateInternal(inflater, R.layout.fragment_scheduler_bottomsheet, null, false, component);
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static FragmentSchedulerBottomsheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSchedulerBottomsheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the superclass which binding to build for view; the cast assumes view
    // came from this layout.
    return (FragmentSchedulerBottomsheetBinding)bind(component, view, R.layout.fragment_scheduler_bottomsheet);
  }
}
