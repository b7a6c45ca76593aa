/*
 * Dagger factory that builds FaradayAddressRepositoryImpl from a database manager and an IO
 * coroutine dispatcher. The two providers are stored at construction, and get() reads both each
 * time it is called.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday;

import com.ralsario.shared.database.db.DatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class FaradayAddressRepositoryImpl_Factory implements Factory<FaradayAddressRepositoryImpl> {
  private final Provider<DatabaseManager> databaseManagerProvider;

  private final Provider<CoroutineDispatcher> ioCoroutineDispatcherProvider;

  public FaradayAddressRepositoryImpl_Factory(
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<CoroutineDispatcher> ioCoroutineDispatcherProvider) {
    this.databaseManagerProvider = databaseManagerProvider;
    this.ioCoroutineDispatcherProvider = ioCoroutineDispatcherProvider;
  }

  @Override
  public FaradayAddressRepositoryImpl get() {
    // Each call asks both providers again and caches nothing here, so whether instances are shared
    // depends on how those providers are scoped.
    return newInstance(databaseManagerProvider.get(), ioCoroutineDispatcherProvider.get());
  }

  public static FaradayAddressRepositoryImpl_Factory create(
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<CoroutineDispatcher> ioCoroutineDispatcherProvider) {
    return new FaradayAddressRepositoryImpl_Factory(databaseManagerProvider, ioCoroutineDispatcherProvider);
  }

  /**
   * Builds the repository directly from dependencies the caller already holds, without going
   * through the providers.
   */
  public static FaradayAddressRepositoryImpl newInstance(DatabaseManager databaseManager,
      CoroutineDispatcher ioCoroutineDispatcher) {
    return new FaradayAddressRepositoryImpl(databaseManager, ioCoroutineDispatcher);
  }
}
