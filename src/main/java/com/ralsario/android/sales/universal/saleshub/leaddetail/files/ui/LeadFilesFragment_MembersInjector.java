/*
 * Fills LeadFilesFragment's leadsFactory and downloader fields from two Providers. The constructor
 * and create only keep the providers. Each injectMembers call fetches one value from each, factory
 * first, and writes them through the static setters. Those setters assign the fields directly, so
 * both fields must stay visible to this package, and each setter can be called alone to set one
 * field.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui;

import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesViewModelFactory;
import com.ralsario.android.services.LeadFileDownloader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadFilesFragment_MembersInjector implements MembersInjector<LeadFilesFragment> {
  private final Provider<LeadFilesViewModelFactory> leadsFactoryProvider;

  private final Provider<LeadFileDownloader> downloaderProvider;

  public LeadFilesFragment_MembersInjector(Provider<LeadFilesViewModelFactory> leadsFactoryProvider,
      Provider<LeadFileDownloader> downloaderProvider) {
    this.leadsFactoryProvider = leadsFactoryProvider;
    this.downloaderProvider = downloaderProvider;
  }

  public static MembersInjector<LeadFilesFragment> create(Provider<LeadFilesViewModelFactory> leadsFactoryProvider,
      Provider<LeadFileDownloader> downloaderProvider) {
    return new LeadFilesFragment_MembersInjector(leadsFactoryProvider, downloaderProvider);
  }

  @Override
  public void injectMembers(LeadFilesFragment instance) {
    injectLeadsFactory(instance, leadsFactoryProvider.get());
    // Runs after the factory is set. If this provider throws, leadsFactory stays set and
    // downloader is left untouched.
    injectDownloader(instance, downloaderProvider.get());
  }

  public static void injectLeadsFactory(LeadFilesFragment instance, LeadFilesViewModelFactory leadsFactory) {
    instance.leadsFactory = leadsFactory;
  }

  public static void injectDownloader(LeadFilesFragment instance, LeadFileDownloader downloader) {
    instance.downloader = downloader;
  }
}
