package com.ralsario.android.injection.modules

import com.google.gson.Gson
import dagger.Module
import dagger.Provides

@Module
object GsonModule {
    @Provides
    internal fun providesGson(): Gson = Gson()
}
