package com.ralsario.android.injection

import javax.inject.Scope

/** One instance per UserComponent: per signed-in user, rebuilt when a new user signs in. */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class UserScope
