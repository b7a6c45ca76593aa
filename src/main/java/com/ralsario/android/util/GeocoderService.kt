package com.ralsario.android.util

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import androidx.annotation.StringRes
import androidx.core.app.JobIntentService
import com.ralsario.android.sales.universal.R
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * Runs Geocoder lookups in the background and sends the results to a [ResultReceiver].
 */
class GeocoderService : JobIntentService() {
    /**
     * Needs the service Context, so it is created in onCreate rather than at construction.
     */
    private lateinit var geocoder: Geocoder

    override fun onCreate() {
        super.onCreate()
        geocoder = Geocoder(this)
    }

    override fun onHandleWork(intent: Intent) {
        val receiver: ResultReceiver?
        try {
            // If the extra cannot be read as a ResultReceiver, its actual type is logged and, for
            // a Bundle, each key and value. The work is then dropped, because there is no receiver
            // to report to.
            receiver = intent.getParcelableExtra<ResultReceiver>(RECEIVER)
        } catch (t: Exception) {
            val obj = intent.getParcelableExtra<Parcelable>(RECEIVER)
            Log.d(TAG, "Receiver is type ${obj?.javaClass}")
            Log.d(TAG, "Receiver: $obj")
            if (obj is Bundle) {
                for (key in obj.keySet()) {
                    Log.d(TAG, "Key: $key")
                    Log.d(TAG, "Value: ${obj.get(key)}")
                }
            }
            Log.exception(t)
            return
        }
        // Without a receiver, the error is only logged.
        if (receiver == null) {
            Log.exception(IllegalStateException("No receiver received. There is nowhere to send the results."))
            return
        }

        // A missing or unknown service extra is reported as ERROR_CODE_BAD_PARAM.
        val intentGroup = intent.getStringExtra(EXTRA_SERVICE)
        if (SERVICE_GEOCODE == intentGroup) {
            geocode(intent, receiver)
        } else if (SERVICE_REVERSE_GEOCODE == intentGroup) {
            reverseGeocode(intent, receiver)
        } else {
            deliverError(receiver, R.string.missing_service_extra, ERROR_CODE_BAD_PARAM, null)
        }
    }

    private fun geocode(intent: Intent, receiver: ResultReceiver) {
        val address = intent.getStringExtra(EXTRA_ADDRESS)
        if (address.isNullOrEmpty()) {
            deliverError(receiver, R.string.error_missing_address_extra, ERROR_CODE_BAD_PARAM, null)
            return
        }

        val addressList: List<Address>?
        try {
            // maxResults is 1, so only one address is ever delivered.
            addressList = geocoder.getFromLocationName(address, 1)
        } catch (e: IOException) {
            deliverError(receiver, R.string.error_service_not_available, ERROR_CODE_EXCEPTION, e)
            return
        }

        // A null or empty list means no match and is reported separately from an IOException,
        // which means the service is unavailable.
        if (addressList == null || addressList.isEmpty()) {
            deliverError(receiver, R.string.error_no_location_found, ERROR_CODE_NO_RESULTS, null)
        } else {
            deliverSuccess(receiver, addressList[0])
        }
    }

    private fun reverseGeocode(intent: Intent, receiver: ResultReceiver) {
        val location = intent.getParcelableExtra<Location>(EXTRA_LOCATION)
        if (location == null) {
            deliverError(receiver, R.string.error_missing_location_extra, ERROR_CODE_BAD_PARAM, null)
            return
        }

        val addressList: List<Address>?
        try {
            addressList = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            deliverError(receiver, R.string.error_service_not_available, ERROR_CODE_EXCEPTION, e)
            return
        } catch (e: IllegalArgumentException) {
            val errorString =
                getString(R.string.error_invalid_lat_long_used) + ". Latitude = " + location.latitude + ", Longitude = " + location.longitude
            Log.e(TAG, errorString, e)
            deliverError(receiver, R.string.error_invalid_lat_long_used, ERROR_CODE_BAD_PARAM, e)
            return
        }

        if (addressList == null || addressList.isEmpty()) {
            deliverError(receiver, R.string.error_no_location_found, ERROR_CODE_NO_RESULTS, null)
        } else {
            deliverSuccess(receiver, addressList[0])
        }
    }

    private fun deliverError(
        receiver: ResultReceiver, @StringRes errorMessageRes: Int,
        errorCode: Int, t: Throwable?
    ) {
        // The message is resolved here, so the receiver gets readable text together with the
        // numeric code. The throwable may be null.
        val errorString = getString(errorMessageRes)

        // Deliver error result to receiver.
        val bundle = Bundle()
        bundle.putString(RESULT_ERROR, errorString)
        bundle.putInt(RESULT_ERROR_CODE, errorCode)
        receiver.send(STATUS_FAILURE, bundle)

        Log.w(TAG, errorString, t)
    }

    private fun deliverSuccess(receiver: ResultReceiver, address: Address) {
        val bundle = Bundle()
        bundle.putParcelable(RESULT_ADDRESS, address)
        // The success bundle carries only the address, so geocodeErrorCode on it returns 0.
        receiver.send(STATUS_SUCCESS, bundle)
    }

    /**
     * STATUS_* values go in the resultCode passed to send, and ERROR_CODE_* values go in the
     * bundle, so their overlapping numbers never collide.
     */
    companion object {
        private const val TAG = "GeocoderService"
        /**
         * JobIntentService requires the same job id for every enqueue of this class.
         */
        private const val JOB_ID = 7428

        /** The receiver where results are forwarded from this service. */
        private const val RECEIVER = "Receiver"

        /** The service to perform, a string from the SERVICE_* constants. */
        private const val EXTRA_SERVICE = "Service"

        /** The location extra used to identify the location to reverse geocode. */
        private const val EXTRA_LOCATION = "LocationExtra"

        /** The address extra used to idenfity the address to forward geocode. */
        private const val EXTRA_ADDRESS = "AddressExtra"

        /** The value for "SERVICE extra to perform the forward geocode service. */
        private const val SERVICE_GEOCODE = "Geocode"

        /** The value for "SERVICE extra to perform the reverse geocode service. */
        private const val SERVICE_REVERSE_GEOCODE = "ReverseGeocode"

        /**
         * Any errors that occur are accessible in the error message extra. If the service fails the
         * error code extra will contain the reason for the failure.
         */
        private const val RESULT_ERROR = "ErrorMessage"

        /**
         * Used to display the nicest human readable message when the service fails. These are
         * the numeric ERROR_CODE_* constants.
         */
        private const val RESULT_ERROR_CODE = "ErrorReason"

        /** Address extra returned if the operation totally successfully. */
        private const val RESULT_ADDRESS = "ResultAddress"

        /** Used in reverse and forward geocode responses when a status of failure is returned. */
        const val STATUS_FAILURE = 1

        /** Used in reverse and forward geocode responses when a status of success is returned. */
        const val STATUS_SUCCESS = 0

        /** See RESULT_ERROR_CODE extra when the failure was due to a bad parameter. */
        const val ERROR_CODE_BAD_PARAM = 1

        /** See RESULT_ERROR_CODE extra when the failure was due to an exception. */
        const val ERROR_CODE_EXCEPTION = 2

        /** See RESULT_ERROR_CODE extra when the failure was due to the location service not having information for the location. */
        const val ERROR_CODE_NO_RESULTS = 3

        /** Start the geocode service with the given address to provide the location. */
        @JvmStatic
        fun geocode(context: Context, address: String, receiver: ResultReceiver) {
            // The lambda only adds request extras. The receiver is attached afterwards in
            // enqueueWork.
            GeocoderService.enqueueWork(context, receiver) { intent ->
                intent.putExtra(GeocoderService.EXTRA_SERVICE, GeocoderService.SERVICE_GEOCODE)
                intent.putExtra(GeocoderService.EXTRA_ADDRESS, address)

            }
        }

        /** Start the geocode service with the given location to provide the address. */
        @JvmStatic
        fun reverseGeocode(context: Context, location: Location, receiver: ResultReceiver) {
            GeocoderService.enqueueWork(context, receiver) { intent ->
                intent.putExtra(GeocoderService.EXTRA_SERVICE, GeocoderService.SERVICE_REVERSE_GEOCODE)
                intent.putExtra(GeocoderService.EXTRA_LOCATION, location)
            }
        }

        /**
         * When the receiver returns the result, the address will contain the result or will be null.
         *
         * @return The geocoding result or null on failure.
         */
        @JvmStatic
        fun geocodeResult(resultData: Bundle): Address? {
            // Null for failure bundles, which carry no address.
            return resultData.getParcelable(GeocoderService.RESULT_ADDRESS)
        }

        /** An error code of the failure, one of the ERROR_CODE_* constants. */
        @JvmStatic
        fun geocodeErrorCode(resultData: Bundle): Int {
            // Returns 0 when the key is absent, for example on success. 0 matches no ERROR_CODE_*
            // constant.
            return resultData.getInt(GeocoderService.RESULT_ERROR_CODE)
        }

        private fun enqueueWork(context: Context, receiver: ResultReceiver, workIntentModifier: (Intent) -> Unit) {
            val intent = Intent(context, GeocoderService::class.java)
            workIntentModifier(intent)
            // Put after the modifier runs, so the caller's receiver always wins over anything the
            // lambda sets under the same key.
            intent.putExtra(GeocoderService.RECEIVER, receiver)

            // onHandleWork runs on a background thread, so the blocking Geocoder calls are allowed
            // there.
            JobIntentService.enqueueWork(context, GeocoderService::class.java, GeocoderService.JOB_ID, intent)
        }
    }
}
