/*
 * Validates a lead response by passing its objects to the shared lead-object checks in
 * LeadSyncResponseValidator.
 */
package com.ralsario.android.services.api.validation

import com.ralsario.android.services.api.LeadSyncResponse

class GetLeadResponseValidator(val response: LeadSyncResponse.Data) : Validatable {

    override fun validate(validation: Validation) {
        LeadSyncResponseValidator.validateLeadObjects(validation, response.objects)
    }

}
