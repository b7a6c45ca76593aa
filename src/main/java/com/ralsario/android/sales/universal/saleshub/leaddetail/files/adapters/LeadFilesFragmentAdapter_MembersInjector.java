/*
 * Gives LeadFilesFragmentAdapter its LeadFileDownloader for Dagger by asking the provider and
 * assigning the result to the adapter's field.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters;

import com.ralsario.android.services.LeadFileDownloader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadFilesFragmentAdapter_MembersInjector implements MembersInjector<LeadFilesFragmentAdapter> {
  private final Provider<LeadFileDownloader> downloaderProvider;

  public LeadFilesFragmentAdapter_MembersInjector(Provider<LeadFileDownloader> downloaderProvider) {
    this.downloaderProvider = downloaderProvider;
  }

  public static MembersInjector<LeadFilesFragmentAdapter> create(Provider<LeadFileDownloader> downloaderProvider) {
    return new LeadFilesFragmentAdapter_MembersInjector(downloaderProvider);
  }

  @Override
  public void injectMembers(LeadFilesFragmentAdapter instance) {
    // Calling this again replaces the downloader with a new provider result.
    injectDownloader(instance, downloaderProvider.get());
  }

  /**
   * Static and public, so a downloader can be set without an injector; the field must stay visible
   * to this package.
   */
  public static void injectDownloader(LeadFilesFragmentAdapter instance, LeadFileDownloader downloader) {
    instance.downloader = downloader;
  }
}
