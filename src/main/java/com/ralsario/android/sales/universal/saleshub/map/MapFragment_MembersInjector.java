/*
 * Supplies MapFragment with the math and polygon utility wrappers, the location manager and the
 * event bus wrapper, each from its own Provider. The providers are only stored by the constructor
 * and create. injectMembers fetches one value from each per call, in that order. It assigns the
 * fields through static setters that write them directly, so the fields must stay visible to this
 * package.
 */
package com.ralsario.android.sales.universal.saleshub.map;

import com.ralsario.android.sales.universal.LocationManager;
import com.ralsario.android.sales.universal.events.EventBusWrapper;
import com.ralsario.android.util.MathUtils;
import com.ralsario.android.util.PolyUtilityWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapFragment_MembersInjector implements MembersInjector<MapFragment> {
  private final Provider<MathUtils> mathUtilsWrapperProvider;

  private final Provider<PolyUtilityWrapper> polyUtilityWrapperProvider;

  private final Provider<LocationManager> locationManagerProvider;

  /**
   * EventBusWrapper is the same type that LeadFormViewModel and MapViewModel receive; whether they
   * share an instance depends on its binding.
   */
  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  public MapFragment_MembersInjector(Provider<MathUtils> mathUtilsWrapperProvider,
      Provider<PolyUtilityWrapper> polyUtilityWrapperProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.mathUtilsWrapperProvider = mathUtilsWrapperProvider;
    this.polyUtilityWrapperProvider = polyUtilityWrapperProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  public static MembersInjector<MapFragment> create(Provider<MathUtils> mathUtilsWrapperProvider,
      Provider<PolyUtilityWrapper> polyUtilityWrapperProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new MapFragment_MembersInjector(mathUtilsWrapperProvider, polyUtilityWrapperProvider, locationManagerProvider, eventBusWrapperProvider);
  }

  @Override
  public void injectMembers(MapFragment instance) {
    // A throwing provider stops injection at that point: earlier fields are set, and later ones
    // keep their previous values.
    injectMathUtilsWrapper(instance, mathUtilsWrapperProvider.get());
    injectPolyUtilityWrapper(instance, polyUtilityWrapperProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
    injectEventBusWrapper(instance, eventBusWrapperProvider.get());
  }

  /**
   * Any of these setters can be called alone to set just that field.
   */
  public static void injectMathUtilsWrapper(MapFragment instance, MathUtils mathUtilsWrapper) {
    instance.mathUtilsWrapper = mathUtilsWrapper;
  }

  public static void injectPolyUtilityWrapper(MapFragment instance, PolyUtilityWrapper polyUtilityWrapper) {
    instance.polyUtilityWrapper = polyUtilityWrapper;
  }

  public static void injectLocationManager(MapFragment instance, LocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectEventBusWrapper(MapFragment instance, EventBusWrapper eventBusWrapper) {
    instance.eventBusWrapper = eventBusWrapper;
  }
}
