/*
 * Hosts the signing web page for one form record. When the page closes its window, the fragment
 * marks that record to be synced until sent and then asks the lead sync service for a sync.
 * newInstance passes formDataId and the default locale as query parameters and keeps the id in the
 * arguments. onCreate must inject formSubmissionState before onCloseWindow uses it.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import android.os.Bundle
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.sales.universal.webview.WebFragment
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignFormFragment : WebFragment() {
    @Inject
    lateinit var formSubmissionState: LeadFormSubmissionState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ObjectGraph.getInjector().inject(this)
    }

    override fun onCloseWindow() {
        // add to list of ids we need to sync until sent
        formSubmissionState.syncUntilSent.addId(arguments?.getString(FORM_DATA_ID))

        super.onCloseWindow()

        // request a sync after a short delay
        GlobalScope.launch(Dispatchers.IO) {
            delay(250)
            LeadSyncService.requestSync(true)
        }
    }

    companion object {
        private const val FORM_DATA_ID = "formDataId"

        fun newInstance(formData: FormData, webUrl: String) : SignFormFragment {
            val fragment = SignFormFragment()
            // For id 42 this ends in "mobileEmbeddedDocuments.php?formDataId=42&locale=en_US".
            val url = webUrl +
                    "/app/static/mobileEmbeddedDocuments.php?" +
                    "formDataId=" +
                    formData.formDataId +
                    "&locale=" +
                    Locale.getDefault()
            fragment.setArguments(
                    url,
                    formData.form.name
            )
            fragment.arguments?.putString(FORM_DATA_ID, formData.formDataId)
            return fragment
        }
    }
}
