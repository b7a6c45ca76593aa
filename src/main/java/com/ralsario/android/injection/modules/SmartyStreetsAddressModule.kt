/*
 * Dagger module binding one SmartyStreetsAddressService, built with no arguments and kept per
 * component through @Singleton.
 */
package com.ralsario.android.injection.modules

import com.ralsario.android.services.SmartyStreetsAddressService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object SmartyStreetsAddressModule {
    @Provides
    @Singleton
    internal fun providesSmartyStreetsAddressService(): SmartyStreetsAddressService {
        return SmartyStreetsAddressService()
    }
}
