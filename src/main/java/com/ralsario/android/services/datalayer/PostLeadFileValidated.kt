/*
 * Unwraps permanentId to non-null, throwing RuntimeException when data or permanentId is null;
 * construct after validation succeeds.
 */
package com.ralsario.android.services.datalayer

import com.ralsario.android.services.api.PostLeadFileResponse

class PostLeadFileValidated(response: PostLeadFileResponse) {
    val permanentId: String = response.data?.permanentId ?: throw RuntimeException("permanentId should have been validated and not null at this point")
}
