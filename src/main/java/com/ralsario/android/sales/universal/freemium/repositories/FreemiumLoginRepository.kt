/*
 * Suspending, so callers run it from a coroutine; the result type has no error case, so a failed
 * call can only end in an exception.
 */
package com.ralsario.android.sales.universal.freemium.repositories

import com.ralsario.android.services.api.FreemiumProfileRequest
import com.ralsario.android.services.api.FreemiumRegistrationResponse

/**
 * Registers a new freemium user with the backend.
 */
interface FreemiumLoginRepository {
    suspend fun registerNewFreemiumUser(request: FreemiumProfileRequest): FreemiumRegistrationResponse
}
