/*
 * Dagger module providing named ObservableState holders for the Uri of the conversation being
 * viewed, the selected lead id and a pending lead-connect id. Each holder is a @Singleton built
 * from its own name constant. The bundler receives the lead-id and connect-id holders but not the
 * conversation one.
 */
package com.ralsario.android.injection.modules

import android.net.Uri
import com.ralsario.android.services.ObservableState
import com.ralsario.android.services.ObservableStateBundler
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
object StateModule {
    const val CURRENTLY_SELECTED_LEAD_ID = "stateCurrentlySelectedLeadId"

    @Provides
    @Singleton
    internal fun providesObservableStateBundler(
        @Named(CURRENTLY_SELECTED_LEAD_ID)
        currentlySelectedLeadIdState: ObservableState<Long>,
        @Named(PENDING_LEAD_CONNECT_ID)
        pendingLeadConnectIdState: ObservableState<String>
    ): ObservableStateBundler {
        return ObservableStateBundler(currentlySelectedLeadIdState, pendingLeadConnectIdState)
    }

    const val CURRENTLY_VIEWED_CONVERSATION = "stateCurrentConversation"

    @Provides
    @Named(CURRENTLY_VIEWED_CONVERSATION)
    @Singleton
    internal fun providesCurrentlyViewedConversationObservableState(): ObservableState<Uri> {
        return ObservableState(CURRENTLY_VIEWED_CONVERSATION)
    }

    @Provides
    @Named(CURRENTLY_SELECTED_LEAD_ID)
    @Singleton
    internal fun providesCurrentlySelectedLeadIdObservableState(): ObservableState<Long> {
        return ObservableState(CURRENTLY_SELECTED_LEAD_ID)
    }

    /**
     * Declared after providesObservableStateBundler uses it, which Kotlin allows for a const in
     * the same object.
     */
    const val PENDING_LEAD_CONNECT_ID = "statePendingLeadConnectId"

    @Provides
    @Named(PENDING_LEAD_CONNECT_ID)
    @Singleton
    internal fun providesPendingLeadConectIdObservableState(): ObservableState<String> {
        return ObservableState(PENDING_LEAD_CONNECT_ID)
    }
}
