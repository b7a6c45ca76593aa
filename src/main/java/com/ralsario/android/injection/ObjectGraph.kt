/*
 * Process-wide holder of the injection graph. All access is synchronized on the object, so init,
 * reads and resets never interleave.
 */
package com.ralsario.android.injection

/**
 * Holds the app component and the one current user component. Application.onCreate initialises
 * it before anything injects itself; a new user gets a fresh user component.
 */
object ObjectGraph {
    private var appComponent: AppComponent? = null
    private var userComponent: UserComponent? = null

    @JvmStatic
    @Synchronized
    fun init(component: AppComponent) {
        appComponent = component
        // Builds the first user component at once, so getInjector works right after init.
        userComponent = component.plusUserComponent()
    }

    @JvmStatic
    @Synchronized
    fun getInjector(): UserComponent =
        userComponent ?: throw IllegalStateException("ObjectGraph used before Application.onCreate")

    @JvmStatic
    @Synchronized
    fun resetUserComponent() {
        // If this is called before init, checkNotNull throws IllegalStateException.
        userComponent = checkNotNull(appComponent) { "ObjectGraph not initialised" }.plusUserComponent()
    }
}
