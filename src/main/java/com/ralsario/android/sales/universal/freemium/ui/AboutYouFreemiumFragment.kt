/*
 * Runs a form screen that collects first name, last name, email, phone and country, and checks
 * them through a LoginViewModel scoped to the activity. Errors come back as typed values on
 * formEntriesLiveData, observed in onCreate, and are shown on the matching input layouts. Editing
 * or refocusing a field only turns its error display off. Next checks the entries and pushes the
 * job screen, while Back saves the trimmed entries into the view model and pops. Both bindings
 * exist only between onCreateView and onDestroyView, and on each view creation the fields are
 * refilled from the view model's stored profileSetupDataRequest.
 */
package com.ralsario.android.sales.universal.freemium.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import androidx.fragment.app.activityViewModels
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.ImageLoader
import com.ralsario.android.sales.universal.ImageLoadingHelper
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentAboutYouFreemiumBinding
import com.ralsario.android.sales.universal.databinding.FreemiumCountryFieldBinding
import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository
import com.ralsario.android.sales.universal.freemium.viewmodels.CountryOfOriginError
import com.ralsario.android.sales.universal.freemium.viewmodels.EmailError
import com.ralsario.android.sales.universal.freemium.viewmodels.FirstNameError
import com.ralsario.android.sales.universal.freemium.viewmodels.FreemiumVMFactory
import com.ralsario.android.sales.universal.freemium.viewmodels.LastNameError
import com.ralsario.android.sales.universal.freemium.viewmodels.LoginViewModel
import com.ralsario.android.sales.universal.freemium.viewmodels.PhoneError
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.services.NetworkMonitorLiveData
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.extensions.openWebLink
import java.util.Locale
import javax.inject.Inject

class AboutYouFreemiumFragment : TopLevelNavFragment.ToolbarFragment() {

    /**
     * The view model factory lambda reads this field, so it must be injected before
     * sharedLoginViewModel is first touched, or the lateinit access throws.
     */
    @Inject
    lateinit var freemiumLoginRepository: FreemiumLoginRepository
    /**
     * Non-null only between onCreateView and onDestroyView; callbacks reach it through ?. so
     * events that arrive while there is no view do nothing.
     */
    private var binding: FragmentAboutYouFreemiumBinding? = null
    /**
     * Bound to the same root view as binding, so it looks up the country field views inside the
     * main inflated layout rather than a separate one.
     */
    private var aboutYouCountryFieldBinding: FreemiumCountryFieldBinding? = null
    /**
     * Activity scope shares one instance, and its stored entries, with the other fragments of the
     * flow; the factory runs only when the activity has no instance yet.
     */
    private val sharedLoginViewModel by activityViewModels<LoginViewModel> {
        FreemiumVMFactory(
            freemiumLoginRepository,
            this,
            NetworkMonitorLiveData(Application.getInstance())
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the observe call below, because that call is the first access to
        // sharedLoginViewModel and so runs the factory that needs freemiumLoginRepository.
        ObjectGraph.getInjector().inject(this)

        // The fragment itself is the lifecycle owner, so this observer outlives each view. Values
        // delivered while binding is null are dropped whole, country errors included.
        sharedLoginViewModel.formEntriesLiveData.observe(this) {
            binding?.materialCardView?.let { binding ->
                when (it) {
                    is FirstNameError -> {
                        binding.fragmentAbtYouTilFirstName.error = getString(it.msg)
                    }

                    is LastNameError -> {
                        binding.fragmentAbtYouTilLastName.error = getString(it.msg)
                    }

                    is EmailError -> {
                        binding.fragmentAbtYouTilEmail.error = getString(it.msg)
                    }

                    is PhoneError -> {
                        binding.fragmentAbtYouTilPhn.error = getString(it.msg)
                    }

                    is CountryOfOriginError -> {
                        // The country field belongs to the second binding, so its error goes
                        // through aboutYouCountryFieldBinding instead of materialCardView.
                        aboutYouCountryFieldBinding?.aboutYouCountryTil?.error = getString(it.msg)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAboutYouFreemiumBinding.inflate(inflater, container, false)
        // Both bindings hold views of this one root and are cleared together in onDestroyView.
        aboutYouCountryFieldBinding = FreemiumCountryFieldBinding.bind(binding!!.root)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup comes first, so the setText calls made during restore already fire the text
        // watchers, which turn error display off for the restored fields.
        binding?.let { setupViews(it) }
        binding?.let { restoreViewEntries(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so a fragment kept on the back stack does not hold a destroyed
        // view.
        binding = null
        aboutYouCountryFieldBinding = null
    }

    private fun setupViews(binding: FragmentAboutYouFreemiumBinding) {

        binding.fragmentAbtYouInc.fragmentAbtYouBtnNxt.setOnClickListener {
            moveToNextPage()
        }

        ImageLoader.loadImage(
            binding.imageView7,
            R.drawable.freemium_landing_02,
            ImageLoadingHelper.Transformation.CENTER_CROP
        )

        // Back saves the current text before popping, so restoreViewEntries can refill the fields
        // when this screen is shown again; a null text becomes an empty string.
        binding.fragmentAbtYouInc.fragmentAbtYouBtnBck.setOnClickListener {
            val firstName =
                binding.materialCardView.fragmentAbtYouEdtFirstName.text?.toString()?.trim() ?: ""
            val lastName = binding.materialCardView.fragmentAbtYouEdtLastName.text?.toString()?.trim() ?: ""
            val email = binding.materialCardView.fragmentAbtYouEdtEmail.text?.toString()?.trim() ?: ""
            val phoneNumber = binding.materialCardView.fragmentAbtYouEdtPhn.text?.toString()?.trim() ?: ""
            val country = aboutYouCountryFieldBinding?.aboutYouCountrySpinner?.text?.toString()?.trim() ?: ""

            sharedLoginViewModel.updateAboutYouEntries(
                firstName,
                lastName,
                phoneNumber,
                email,
                country
            )


            TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        }

        binding.fragmentAbtYouTermsAndConditions.setOnClickListener {
            // Skipped when the fragment has no context.
            context?.let { context ->
                context.openWebLink(
                    "http://go.example/terms-of-service",
                    requireView()
                )
            }
        }

        // Gaining focus clears both the layout's error display and the edit text's own error.
        binding.materialCardView.fragmentAbtYouEdtFirstName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.materialCardView.fragmentAbtYouTilFirstName.isErrorEnabled = false
                binding.materialCardView.fragmentAbtYouEdtFirstName.error = null
            }
        }
        binding.materialCardView.fragmentAbtYouEdtLastName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.materialCardView.fragmentAbtYouTilLastName.isErrorEnabled = false
                binding.materialCardView.fragmentAbtYouEdtLastName.error = null
            }
        }
        binding.materialCardView.fragmentAbtYouEdtEmail.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.materialCardView.fragmentAbtYouTilEmail.isErrorEnabled = false
                binding.materialCardView.fragmentAbtYouEdtEmail.error = null
            }
        }

        // Installs the 100-character filter and the validity watcher before the focus listener
        // below is added.
        setupPhoneInput(binding)
        binding.materialCardView.fragmentAbtYouEdtPhn.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Input type is set to phone again on every gain of focus.
                binding.materialCardView.fragmentAbtYouEdtPhn.inputType = InputType.TYPE_CLASS_PHONE
                binding.materialCardView.fragmentAbtYouTilPhn.isErrorEnabled = false
                binding.materialCardView.fragmentAbtYouTilPhn.error = null
            } else {
                val phoneNumber =
                    binding.materialCardView.fragmentAbtYouEdtPhn.text?.toString() ?: ""

                // A blank number gets no error here, so an empty field is left for the view
                // model's check.
                if (phoneNumber.isBlank()) return@setOnFocusChangeListener

                // Reads the device's default country at the time focus is lost; the watcher in
                // setupPhoneInput uses the value captured at setup.
                if (!TextUtilities.isValidPhoneNumber(phoneNumber, Locale.getDefault().country)) {
                    binding.materialCardView.fragmentAbtYouTilPhn.error =
                        getString(R.string.invalid_phone_number_error)
                }
            }
        }

        binding.materialCardView.fragmentAbtYouEdtEmail.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Any change hides the error, which shows again only when a new error is set
                    // on this layout.
                    binding.materialCardView.fragmentAbtYouTilEmail.isErrorEnabled = false
                }
            }
        )

        binding.materialCardView.fragmentAbtYouEdtFirstName.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    binding.materialCardView.fragmentAbtYouTilFirstName.isErrorEnabled = false
                }
            }
        )

        binding.materialCardView.fragmentAbtYouEdtLastName.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    binding.materialCardView.fragmentAbtYouTilLastName.isErrorEnabled = false
                }
            }
        )

        // The IME GO action takes the same path as the Next button; any other action returns false
        // so default handling goes on.
        binding.materialCardView.fragmentAbtYouEdtEmail.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                moveToNextPage()
                return@setOnEditorActionListener true
            }
            false
        }

        aboutYouCountryFieldBinding?.let { setupCountryList(it) }

    }

    private fun moveToNextPage() {
        // Navigation happens only when validation passes; otherwise the screen stays as it is.
        if (areEntriesValid()) {
            TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(
                AboutYourJobFreemiumFragment.newInstance()
            )
        }
    }

    private fun setupCountryList(binding: FreemiumCountryFieldBinding) {
        // The dropdown entries come from a string array resource, and the text shown in the field
        // is what the Back and Next handlers read.
        val countries = resources.getStringArray(R.array.countries_list)
        val adapter = ArrayAdapter(requireActivity(), R.layout.item_freemium_about_menu, countries)
        binding.aboutYouCountrySpinner.setAdapter(adapter)

        // Picking any item turns the country error display off.
        binding.aboutYouCountrySpinner.setOnItemClickListener { _, _, _, _ ->
           binding.aboutYouCountryTil.isErrorEnabled = false
        }
    }

    private fun setupPhoneInput(binding: FragmentAboutYouFreemiumBinding) {
        val phoneFilter = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        binding.materialCardView.fragmentAbtYouEdtPhn.filters = phoneFilter

        // Captured once, so a later change of default locale does not reach this watcher.
        val currentCountryCode = Locale.getDefault().country
        binding.materialCardView.fragmentAbtYouEdtPhn.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Turns error display off only when the number becomes valid and never turns it
                // on. A null Editable is checked as an empty string.
                if (TextUtilities.isValidPhoneNumber(s ?: "", currentCountryCode)) {
                    binding.materialCardView.fragmentAbtYouTilPhn.isErrorEnabled = false
                }
            }
        })
    }

    private fun areEntriesValid(): Boolean {
        // Reads the same five trimmed fields as the Back handler and returns false when there is
        // no view, so moveToNextPage does not navigate.
        binding?.let { binding ->
            val firstName = binding.materialCardView.fragmentAbtYouEdtFirstName.text?.toString()?.trim() ?: ""
            val lastName = binding.materialCardView.fragmentAbtYouEdtLastName.text?.toString()?.trim() ?: ""
            val email = binding.materialCardView.fragmentAbtYouEdtEmail.text?.toString()?.trim() ?: ""
            val phoneNumber = binding.materialCardView.fragmentAbtYouEdtPhn.text?.toString()?.trim() ?: ""
            val country = aboutYouCountryFieldBinding?.aboutYouCountrySpinner?.text?.toString()?.trim() ?: ""

            return sharedLoginViewModel.validateAboutYouEntries(firstName, lastName, phoneNumber, email, country)
        }

        return false
    }

    private fun restoreViewEntries(binding: FragmentAboutYouFreemiumBinding) {
        // A null request leaves the fields as inflated. For the country, the false argument sets
        // the text without filtering the dropdown.
        sharedLoginViewModel.profileSetupDataRequest?.let {
            binding.materialCardView.fragmentAbtYouEdtPhn.setText(it.phone)
            binding.materialCardView.fragmentAbtYouEdtFirstName.setText(it.firstName)
            binding.materialCardView.fragmentAbtYouEdtLastName.setText(it.lastName)
            binding.materialCardView.fragmentAbtYouEdtEmail.setText(it.email)
            aboutYouCountryFieldBinding?.aboutYouCountrySpinner?.setText(it.country, false)
        }
    }

    companion object {
        fun newInstance(): AboutYouFreemiumFragment {
            return AboutYouFreemiumFragment()
        }
    }

}
