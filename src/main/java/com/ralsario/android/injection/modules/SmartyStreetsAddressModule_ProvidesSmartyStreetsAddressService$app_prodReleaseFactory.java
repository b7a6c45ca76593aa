/*
 * Supplies a SmartyStreetsAddressService from SmartyStreetsAddressModule's provider method, which
 * takes no inputs, so the factory has no fields and one instance, created on first create(),
 * serves everyone.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.services.SmartyStreetsAddressService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SmartyStreetsAddressModule_ProvidesSmartyStreetsAddressService$app_prodReleaseFactory implements Factory<SmartyStreetsAddressService> {
  @Override
  public SmartyStreetsAddressService get() {
    return providesSmartyStreetsAddressService$app_prodRelease();
  }

  public static SmartyStreetsAddressModule_ProvidesSmartyStreetsAddressService$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SmartyStreetsAddressService providesSmartyStreetsAddressService$app_prodRelease() {
    // Each call asks the module again; a null result throws a NullPointerException instead of
    // being returned.
    return Preconditions.checkNotNullFromProvides(SmartyStreetsAddressModule.INSTANCE.providesSmartyStreetsAddressService$app_prodRelease());
  }

  private static final class InstanceHolder {
    private static final SmartyStreetsAddressModule_ProvidesSmartyStreetsAddressService$app_prodReleaseFactory INSTANCE = new SmartyStreetsAddressModule_ProvidesSmartyStreetsAddressService$app_prodReleaseFactory();
  }
}
