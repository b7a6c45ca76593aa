/*
 * Supplies a LocationManager to the graph: get() takes the Application from appProvider and hands
 * it to ServiceModule's provider method through the static helper, which throws if that method
 * returns null.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesLocationManager$app_prodReleaseFactory implements Factory<LocationManager> {
  private final Provider<Application> appProvider;

  public ServiceModule_ProvidesLocationManager$app_prodReleaseFactory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public LocationManager get() {
    // Nothing is cached here, so every call asks appProvider and the module again and may return a
    // new object.
    return providesLocationManager$app_prodRelease(appProvider.get());
  }

  public static ServiceModule_ProvidesLocationManager$app_prodReleaseFactory create(Provider<Application> appProvider) {
    return new ServiceModule_ProvidesLocationManager$app_prodReleaseFactory(appProvider);
  }

  public static LocationManager providesLocationManager$app_prodRelease(Application app) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesLocationManager$app_prodRelease(app));
  }
}
