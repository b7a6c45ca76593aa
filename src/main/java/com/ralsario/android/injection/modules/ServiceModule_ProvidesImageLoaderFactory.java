/*
 * Supplies the ImageLoadingHelper from ServiceModule with no inputs, through one shared stateless
 * factory.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.ImageLoadingHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesImageLoaderFactory implements Factory<ImageLoadingHelper> {
  @Override
  public ImageLoadingHelper get() {
    return providesImageLoader();
  }

  public static ServiceModule_ProvidesImageLoaderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The module is asked on every call; a null helper throws NullPointerException.
   */
  public static ImageLoadingHelper providesImageLoader() {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesImageLoader());
  }

  /**
   * The JVM builds this holder's factory once, on first create().
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvidesImageLoaderFactory INSTANCE = new ServiceModule_ProvidesImageLoaderFactory();
  }
}
