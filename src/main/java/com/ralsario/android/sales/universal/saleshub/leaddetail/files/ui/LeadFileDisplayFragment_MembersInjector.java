/*
 * Hands LeadFileDisplayFragment its ImageLoadingHelper for Dagger: injectMembers takes one value
 * from the provider and stores it in the fragment's imageLoader field.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui;

import com.ralsario.android.sales.universal.ImageLoadingHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadFileDisplayFragment_MembersInjector implements MembersInjector<LeadFileDisplayFragment> {
  private final Provider<ImageLoadingHelper> imageLoaderProvider;

  /**
   * Only stores the provider; no helper is requested before injectMembers runs.
   */
  public LeadFileDisplayFragment_MembersInjector(Provider<ImageLoadingHelper> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<LeadFileDisplayFragment> create(Provider<ImageLoadingHelper> imageLoaderProvider) {
    return new LeadFileDisplayFragment_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(LeadFileDisplayFragment instance) {
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay visible to this package.
   */
  public static void injectImageLoader(LeadFileDisplayFragment instance, ImageLoadingHelper imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
