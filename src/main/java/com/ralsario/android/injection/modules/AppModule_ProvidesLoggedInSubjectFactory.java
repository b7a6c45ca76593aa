/*
 * Returns the LoggedInSubject from AppModule for injection; the NetworkModule authenticator
 * factory takes a Provider of this type.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.auth.LoggedInSubject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesLoggedInSubjectFactory implements Factory<LoggedInSubject> {
  /**
   * Must be non-null because get() calls straight into it.
   */
  private final AppModule module;

  public AppModule_ProvidesLoggedInSubjectFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LoggedInSubject get() {
    return providesLoggedInSubject(module);
  }

  public static AppModule_ProvidesLoggedInSubjectFactory create(AppModule module) {
    return new AppModule_ProvidesLoggedInSubjectFactory(module);
  }

  /**
   * A null from the module throws NullPointerException instead of being injected.
   */
  public static LoggedInSubject providesLoggedInSubject(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoggedInSubject());
  }
}
