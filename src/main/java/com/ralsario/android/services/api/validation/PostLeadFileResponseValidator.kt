/*
 * Checks a PostLeadFileResponse by descending from the response to data to permanentId, adding a
 * failure message to the shared Validation at the first missing level; nothing is thrown.
 */
package com.ralsario.android.services.api.validation

import com.ralsario.android.services.api.PostLeadFileResponse

class PostLeadFileResponseValidator(val response: PostLeadFileResponse) : Validatable {
    override fun validate(validation: Validation) {
        validateResponse(validation, response)
    }

    private fun validateResponse(validation: Validation, response: PostLeadFileResponse) {
        validateData(validation, response.data)
    }

    private fun validateData(validation: Validation, data: PostLeadFileResponse.Data?) {
        if (data == null) {
            validation.addFailure("data is missing")
            // Returning here means a null data yields exactly one failure, and permanentId is
            // never checked.
            return
        }
        validatePermanentId(validation, data.permanentId)
    }

    private fun validatePermanentId(validation: Validation, permanentId: String?) {
        if (permanentId == null) {
            validation.addFailure("permanentId is missing")
        }
    }
}
