/*
 * Fills four LeadListFragment fields from Providers: the location manager, the view-model factory,
 * the lead filter manager and the application. The constructor and create only store the
 * providers. Each injectMembers call asks every provider for one value and writes the values in
 * that order. The static setters assign the fields directly, so those fields must stay visible to
 * this package.
 */
package com.ralsario.android.sales.universal.saleshub.list.ui;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.LocationManager;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager;
import com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadListFragment_MembersInjector implements MembersInjector<LeadListFragment> {
  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<LeadListViewModelFactory> viewModelFactoryProvider;

  private final Provider<FilterManager> leadFilterManagerProvider;

  /**
   * Application is the class imported above, not android.app.Application, so the injected value is
   * of that type.
   */
  private final Provider<Application> applicationProvider;

  public LeadListFragment_MembersInjector(Provider<LocationManager> locationManagerProvider,
      Provider<LeadListViewModelFactory> viewModelFactoryProvider,
      Provider<FilterManager> leadFilterManagerProvider,
      Provider<Application> applicationProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.leadFilterManagerProvider = leadFilterManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<LeadListFragment> create(Provider<LocationManager> locationManagerProvider,
      Provider<LeadListViewModelFactory> viewModelFactoryProvider,
      Provider<FilterManager> leadFilterManagerProvider,
      Provider<Application> applicationProvider) {
    return new LeadListFragment_MembersInjector(locationManagerProvider, viewModelFactoryProvider, leadFilterManagerProvider, applicationProvider);
  }

  @Override
  public void injectMembers(LeadListFragment instance) {
    // If a provider throws, the fields set before it keep their new values and the rest stay as
    // they were.
    injectLocationManager(instance, locationManagerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectLeadFilterManager(instance, leadFilterManagerProvider.get());
    injectApplication(instance, applicationProvider.get());
  }

  public static void injectLocationManager(LeadListFragment instance, LocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  /**
   * Each setter also works alone, setting one field and leaving the others as they are.
   */
  public static void injectViewModelFactory(LeadListFragment instance, LeadListViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectLeadFilterManager(LeadListFragment instance, FilterManager leadFilterManager) {
    instance.leadFilterManager = leadFilterManager;
  }

  public static void injectApplication(LeadListFragment instance, Application application) {
    instance.application = application;
  }
}
