/*
 * Runs a two-step sign-up form for a new freemium user and submits the collected profile through
 * the repository. validateAboutYouEntries must succeed first, because it creates the
 * FreemiumProfileRequest that validateAboutJobEntries fills in and submitProfileInfo sends. Field
 * errors go out as one-shot events on formEntriesLiveData, and the outcome of a submission goes to
 * formSubmittedResponse or formEntriesLiveData. The job-step selections are delegated to
 * savedStateHandle with "" as their default.
 */
package com.ralsario.android.sales.universal.freemium.viewmodels

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository
import com.ralsario.android.services.NetworkMonitorLiveData
import com.ralsario.android.services.NetworkState
import com.ralsario.android.services.api.FreemiumProfileRequest
import com.ralsario.android.services.api.FreemiumRegistrationResponse
import com.ralsario.android.util.MutableLiveEvent
import com.ralsario.android.util.ResponseError
import com.ralsario.android.util.ResponseItem
import com.ralsario.android.util.Success
import com.ralsario.android.util.extensions.property
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Message of the IllegalStateException thrown when submitProfileInfo runs before any request has
 * been built.
 */
private const val PROFILE_DATA_SYNC_ERROR = "ProfileDataSyncError"

class LoginViewModel(
        private val loginRepo: FreemiumLoginRepository,
        private val savedStateHandle: SavedStateHandle,
        private val networkConnectionService: NetworkMonitorLiveData
): ViewModel() {

    /**
     * Stays null until updateAboutYouEntries runs, and the job step writes into it only through
     * safe calls.
     */
    var profileSetupDataRequest: FreemiumProfileRequest? = null

    val formEntriesLiveData = MutableLiveEvent<ViewEntriesError>()
    val formSubmittedResponse = MutableLiveEvent<ResponseItem<FreemiumRegistrationResponse>>()

    val isShowingProgressBar = MutableLiveData(false)
    var companyName: String by savedStateHandle.property("")
    var numberOfReps: String by savedStateHandle.property("")
    var industry: String by savedStateHandle.property("")
    var jobTitle: String by savedStateHandle.property("")
    var howDoYouSell: String by savedStateHandle.property("")
    var numOfRepsActual: String by savedStateHandle.property("")
    var industryActual: String by savedStateHandle.property("")
    var jobsTitleActual: String by savedStateHandle.property("")
    var howYouSellActual: String by savedStateHandle.property("")
    val isShowingNetworkState: LiveData<NetworkState> = networkConnectionService

    fun validateAboutYouEntries(firstName: String, lastName: String, phone: String,
                                email: String, country: String): Boolean {
        // The && chain short-circuits, so only the first invalid field sends an error event. For
        // example, a blank first name plus a bad email sends only FirstNameError.
        val isValid = !isInvalidFirstName(firstName) && !isInvalidLastName(lastName) &&
                !isInvalidPhone(phone) && !isInvalidEmail(email) && !isInvalidCountryName(country)
        if (isValid) {
            updateAboutYouEntries(firstName, lastName, phone, email, country)
            return true
        }
        return false
    }

    fun updateAboutYouEntries(firstName: String, lastName: String, phone: String,
                              email: String, country: String) {
        profileSetupDataRequest = FreemiumProfileRequest(firstName, lastName, phone, email, country)
    }

    /**
     * Only companyName comes from the caller; the four selections are read from the saved-state
     * properties. Checks run top to bottom, and the first blank one sends its single error and
     * returns false.
     */
    fun validateAboutJobEntries(companyName: String): Boolean {
        when {
            companyName.trim().isBlank() ->  {
                formEntriesLiveData.sendEvent(CompanyNameError(R.string.enter_valid_company_name))
                return false
            }
            numberOfReps.isBlank() -> {
                formEntriesLiveData.sendEvent(NumberOfRepsError(R.string.select_an_option))
                return false
            }
            industry.isBlank() -> {
                formEntriesLiveData.sendEvent(IndustryError(R.string.select_an_option))
                return false
            }
            jobTitle.isBlank() -> {
                formEntriesLiveData.sendEvent(JobTitleError(R.string.select_an_option))
                return false
            }
            howDoYouSell.isBlank() -> {
                formEntriesLiveData.sendEvent(HowYouSellError(R.string.select_an_option))
                return false
            }
            else -> saveAboutJobEntries(companyName, numberOfReps, industry, jobTitle, howDoYouSell)
        }
        return true
    }

    private fun saveAboutJobEntries(companyName: String, noOfReps: String, industry: String,
                                    jobTitle: String, howDoYouSell: String) {
        /**
         * Saving entered values into their relative properties in the actual profile obj
         * and backing fields.
         */
        profileSetupDataRequest?.companyName = companyName
        // If the about-you step never succeeded, these safe calls do nothing, yet the backing
        // fields below are still written.
        profileSetupDataRequest?.numberOfSalesReps = noOfReps
        profileSetupDataRequest?.industry = industry
        profileSetupDataRequest?.jobTitle = jobTitle
        profileSetupDataRequest?.howDoYouSell = howDoYouSell

        // updating the backfield
        this.howDoYouSell = howDoYouSell
        // Only companyName changes here; the other fields get back the values that were just read
        // from them.
        this.companyName = companyName
        this.industry = industry
        this.jobTitle = jobTitle
        this.numberOfReps = noOfReps
    }

    fun submitProfileInfo() {
        // LiveData.value must be set on the main thread, so this method has to be called from the
        // main thread.
        isShowingProgressBar.value = true
        viewModelScope.launch {
            runCatching {
                profileSetupDataRequest?.let {
                    loginRepo.registerNewFreemiumUser(it)
                } ?: run {
                    // Lets runCatching route a missing request to onFailure, which hides the
                    // progress bar and sends it as a ResponseError because it is not an HttpException.
                    throw IllegalStateException(PROFILE_DATA_SYNC_ERROR)
                }
            }.onSuccess { response ->
                withContext(Dispatchers.Main) {
                    isShowingProgressBar.value = false
                    // Only a 201 counts as success. Any other code is reported as an entries error
                    // carrying the keys of response.data, so a 400 whose data has an email key
                    // yields those keys.
                    if (response.code == 201)
                        formSubmittedResponse.sendEvent(Success(response))
                    else
                        formEntriesLiveData.sendEvent(InvalidEntriesError(response.code, response.data?.keys))
                }
            }.onFailure { error ->
                withContext(Dispatchers.Main) {
                    isShowingProgressBar.value = false
                    if (error is HttpException) {
                        // A body that Gson cannot parse, or an empty one (Gson reads it as null),
                        // is sent as a ResponseError.
                        runCatching {
                            // With no error body this returns from withContext without sending any
                            // event, so the progress bar hides and observers receive nothing.
                            val jsonErrorStream = error.response()?.errorBody()?.charStream() ?: return@withContext
                            // The !! turns a null parse result into an exception, which sends the
                            // case to onFailure below.
                            Gson().fromJson(jsonErrorStream, FreemiumRegistrationResponse::class.java)!!
                        }.onSuccess {
                            // Uses the code and data keys parsed from the error body, which can
                            // differ from the HTTP status.
                            formEntriesLiveData.sendEvent(InvalidEntriesError(it.code, it.data?.keys))
                        }.onFailure {
                            // Sends the original HttpException, not the parse error.
                            formSubmittedResponse.sendEvent(ResponseError(error))
                        }
                    } else {
                        // Any other throwable lands here, including the IllegalStateException
                        // raised for a missing request.
                        formSubmittedResponse.sendEvent(ResponseError(error))
                    }
                }
            }
        }
    }

    /**
     * apply returns the Boolean unchanged, and this@apply is that Boolean, so the error event is
     * sent only when the field is invalid.
     */
    private fun isInvalidFirstName(firstName: String): Boolean = firstName.isBlank().apply {
       if (this@apply) formEntriesLiveData.sendEvent(FirstNameError(R.string.first_name_error))
    }

    private fun isInvalidLastName(lastName: String): Boolean = lastName.isBlank().apply {
        if (this@apply) formEntriesLiveData.sendEvent(LastNameError(R.string.last_name_error))
    }

    private fun isInvalidCountryName(country: String) = country.isBlank().apply {
        if (this@apply) formEntriesLiveData.sendEvent(CountryOfOriginError(R.string.select_country))
    }

    /**
     * A blank email short-circuits before the pattern match, and non-blank text must match
     * Patterns.EMAIL_ADDRESS in full.
     */
    private fun isInvalidEmail(email: String) =
            (email.isBlank() || (!Patterns.EMAIL_ADDRESS.matcher(email).matches())).apply {
                if (this@apply) formEntriesLiveData.sendEvent(EmailError(R.string.email_error))
            }

    /**
     * Only blankness is checked, so any non-blank text passes as a phone number.
     */
    private fun isInvalidPhone(phone: String) = phone.isBlank().apply {
        if (this@apply) formEntriesLiveData.sendEvent(PhoneError(R.string.invalid_phn_error))
    }
}
