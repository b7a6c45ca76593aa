/*
 * Shows a server-rendered preview of one form record inside a web fragment and adds a sign action
 * to the options menu. newInstance builds the preview URL from the base URL, the record's
 * formDataId and the default locale, and stores the id in the arguments. onCreate must inject
 * apiEndpoint before any menu click reads it. Choosing sign looks the record up again by that id
 * in the local database and pushes a SignFormFragment onto the top-level navigation, or shows a
 * toast when no record matches.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormDataDao
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.webview.WebFragment
import com.ralsario.android.services.api.ApiEndpoint
import java.util.Locale
import javax.inject.Inject

class PreviewFormFragment : WebFragment() {

    @Inject
    lateinit var apiEndpoint: ApiEndpoint

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ObjectGraph.getInjector().inject(this)
        // Without this call, onCreateOptionsMenu is never called and the sign item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.preview_form, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.form_sign -> {
                val formData = Application.getDaoSession().formDataDao
                        .queryBuilder()
                        .where(FormDataDao.Properties.FormDataId.eq(requireArguments().getString(ARG_FORM_DATA_ID)))
                        .unique()

                // run only executes for a non-null record, so fragTag stays null when the lookup
                // failed.
                val fragTag = formData?.run {
                    TopLevelNavFragment.findTopLevelNavFragment(this@PreviewFormFragment).pushFragment(
                            SignFormFragment.newInstance(this, apiEndpoint.current.webUrl!!)
                    )
                }

                if (null == fragTag) {
                    Toast.makeText(context, R.string.error_cannot_find_form_data, Toast.LENGTH_LONG).show()
                }
                // Returns true even when the record was missing, so the click still counts as
                // handled.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val ARG_FORM_DATA_ID = "formDataId"

        fun newInstance(formData: FormData, baseUrl: String): PreviewFormFragment {
            val fragment = PreviewFormFragment()
            // For id 42 and locale en_US this gives base +
            // "/app/formData/42/locale/en_US/preview".
            val url = baseUrl +
                    "/app/formData/" +
                    formData.formDataId +
                    "/locale/" +
                    Locale.getDefault() +
                    "/preview"

            fragment.setArguments(
                    url,
                    formData.form.name
            )
            // If arguments were still null here, the id would be dropped and the later sign lookup
            // would query with null.
            fragment.arguments?.putString(ARG_FORM_DATA_ID, formData.formDataId)
            return fragment
        }
    }
}
