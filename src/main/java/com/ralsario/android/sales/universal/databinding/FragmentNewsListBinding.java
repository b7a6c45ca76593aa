/*
 * Declares the data-binding type for the news list layout: an empty-state TextView, the news
 * RecyclerView, a ProgressBar and the bindable view model. A subclass supplies setViewModel and
 * the logic that turns model state into view visibility. Every inflate and bind overload ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.fragment_news_list. The overloads that
 * take no component pass DataBindingUtil's default component.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsListFragmentViewModel;

public abstract class FragmentNewsListBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyNewsNotice;

  @NonNull
  public final RecyclerView newsItemRv;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * Written only by the subclass's setViewModel and may be null, in which case getViewModel
   * returns null.
   */
  @Bindable
  protected NewsListFragmentViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the binding can watch at once; the
   * implementation passes 2.
   */
  protected FragmentNewsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyNewsNotice, RecyclerView newsItemRv, ProgressBar progressBar2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyNewsNotice = emptyNewsNotice;
    this.newsItemRv = newsItemRv;
    this.progressBar2 = progressBar2;
  }

  public abstract void setViewModel(@Nullable NewsListFragmentViewModel viewModel);

  @Nullable
  public NewsListFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewsListBinding>inflateInternal(inflater, R.layout.fragment_news_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNewsListBinding>inflateInternal(inflater, R.layout.fragment_news_list, null, false, component);
  }

  @NonNull
  public static FragmentNewsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding registered for fragment_news_list, so
    // the view must come from that layout.
    return (FragmentNewsListBinding)bind(component, view, R.layout.fragment_news_list);
  }
}
