/*
 * Collects a user's company name, team size, industry, job title and sales method on one form
 * screen, storing each choice in a LoginViewModel shared by the activity's fragments. onCreate
 * injects the repository, then observes three LiveData streams: per-field errors, the submit
 * result and network state. onCreateView inflates the binding, fills the four dropdowns, wires the
 * clicks and writes back earlier entries from the view model. Finish validates before submitting,
 * and a Success result pushes DoneLoginFreemiumFragment. The binding is cleared in onDestroyView,
 * so the observers and helpers reach views only through null-safe calls.
 */
package com.ralsario.android.sales.universal.freemium.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.ImageLoader
import com.ralsario.android.sales.universal.ImageLoadingHelper
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentAboutJobFreemiumBinding
import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository
import com.ralsario.android.sales.universal.freemium.viewmodels.CompanyNameError
import com.ralsario.android.sales.universal.freemium.viewmodels.FreemiumVMFactory
import com.ralsario.android.sales.universal.freemium.viewmodels.HowYouSellError
import com.ralsario.android.sales.universal.freemium.viewmodels.IndustryError
import com.ralsario.android.sales.universal.freemium.viewmodels.InvalidEntriesError
import com.ralsario.android.sales.universal.freemium.viewmodels.JobTitleError
import com.ralsario.android.sales.universal.freemium.viewmodels.LoginViewModel
import com.ralsario.android.sales.universal.freemium.viewmodels.NumberOfRepsError
import com.ralsario.android.sales.universal.freemium.viewmodels.ViewEntriesError
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.services.NetworkMonitorLiveData
import com.ralsario.android.services.NetworkState
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.ResponseError
import com.ralsario.android.util.Success
import com.ralsario.android.util.extensions.openWebLink
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject

class AboutYourJobFreemiumFragment : TopLevelNavFragment.ToolbarFragment(), TopLevelNavFragment.OnBackPressListener {
  /**
   * Set by the inject call in onCreate, which must run before sharedLoginViewModel is first read,
   * because the view model factory passes this repository in.
   */
  @Inject
  lateinit var freemiumLoginRepository: FreemiumLoginRepository

  /**
   * Non-null only from the end of onCreateView until onDestroyView.
   */
  private var binding: FragmentAboutJobFreemiumBinding? = null

  /**
   * Maps each displayed label to the fixed key stored in the view model. It is lazy because
   * getString needs an attached context; setupSpinners reads it first. mapOf keeps insertion
   * order, so the dropdown lists options in the order written here. If two labels resolved to the
   * same text, the later pair would replace the earlier one and the list would lose an option.
   */
  private val salesRepsOptions: Map<String, String> by lazy {
    mapOf(
      Pair(
        getString(R.string.sales_reps_1),
        "freemium_form.num_of_reps.1"
      ),
      Pair(
        getString(R.string.sales_reps_2),
        "freemium_form.num_of_reps.2-5"
      ),
      Pair(
        getString(R.string.sales_reps_3),
        "freemium_form.num_of_reps.6-10"
      ),
      Pair(
        getString(R.string.sales_reps_4),
        "freemium_form.num_of_reps.11-20"
      ),
      Pair(
        getString(R.string.sales_reps_5),
        "freemium_form.num_of_reps.21-49"
      ),
      Pair(
        getString(R.string.sales_reps_6),
        "freemium_form.num_of_reps.50+"
      )
    )
  }

  /**
   * Same label-to-key scheme as salesRepsOptions, for the industry dropdown.
   */
  private val industryOptions: Map<String, String> by lazy {
    mapOf(
      Pair(
        getString(R.string.industry_option_1),
        "freemium_form.industry.solar"
      ),
      Pair(
        getString(R.string.industry_option_2),
        "freemium_form.industry.roofing"
      ),
      Pair(
        getString(R.string.industry_option_3),
        "freemium_form.industry.insurance"
      ),
      Pair(
        getString(R.string.industry_option_4),
        "freemium_form.industry.security"
      ),
      Pair(
        getString(R.string.industry_option_5),
        "freemium_form.industry.satellite_tv"
      ),
      Pair(
        getString(R.string.industry_option_6),
        "freemium_form.industry.home_improvement"
      ),
      Pair(
        getString(R.string.industry_option_7),
        "freemium_form.industry.pest_control"
      ),
      Pair(
        getString(R.string.industry_option_8),
        "freemium_form.industry.water_treatment"
      ),
      Pair(
        getString(R.string.industry_option_9),
        "freemium_form.industry.hvac"
      ),
      Pair(
        getString(R.string.industry_option_10),
        "freemium_form.industry.telecommunications"
      ),
      Pair(
        getString(R.string.industry_option_11),
        "freemium_form.industry.energy"
      ),
      Pair(
        getString(R.string.industry_option_12),
        "freemium_form.industry.food"
      ),
      Pair(
        getString(R.string.industry_option_13),
        "freemium_form.industry.auto_repair"
      ),
      Pair(
        getString(R.string.industry_option_14),
        "freemium_form.industry.waste_management"
      ),
      Pair(
        getString(R.string.industry_option_15),
        "freemium_form.industry.real_estate"
      ),
      Pair(
        getString(R.string.industry_option_16),
        "freemium_form.industry.lawn"
      ),
      Pair(
        getString(R.string.industry_option_17),
        "freemium_form.industry.medical"
      ),
      Pair(
        getString(R.string.industry_option_18),
        "freemium_form.industry.charity"
      ),
      Pair(
        getString(R.string.industry_option_19),
        "freemium_form.industry.political"
      ),
      Pair(
        getString(R.string.industry_option_20),
        "freemium_form.industry.other"
      )
    )
  }

  /**
   * Same label-to-key scheme, for the job title dropdown.
   */
  private val jobsOptions: Map<String, String> by lazy {
    mapOf(
      Pair(
        getString(R.string.jobs_option_1),
        "freemium_form.job_title.owner_executive"
      ),
      Pair(
        getString(R.string.jobs_option_2),
        "freemium_form.job_title.regional_manager"
      ),
      Pair(
        getString(R.string.jobs_option_3),
        "freemium_form.job_title.sales_manager"
      ),
      Pair(
        getString(R.string.jobs_option_4),
        "freemium_form.job_title.sales_rep"
      ),
      Pair(
        getString(R.string.jobs_option_5),
        "freemium_form.job_title.canvasser"
      ),
      Pair(
        getString(R.string.jobs_option_6),
        "freemium_form.job_title.marketing"
      ),
      Pair(
        getString(R.string.jobs_option_7),
        "freemium_form.job_title.it"
      ),
      Pair(
        getString(R.string.jobs_option_8),
        "freemium_form.job_title.office_admin_manager"
      ),
      Pair(
        getString(R.string.jobs_option_9),
        "freemium_form.job_title.other"
      )
    )
  }

  /**
   * Same label-to-key scheme, for the sales method dropdown.
   */
  private val salesMethodOptions: Map<String, String> by lazy {
    mapOf(
      Pair(
        getString(R.string.sales_medium_1),
        "freemium_form.sales_method.door_to_door"
      ),
      Pair(
        getString(R.string.sales_medium_2),
        "freemium_form.sales_method.business_to_business"
      ),
      Pair(
        getString(R.string.sales_medium_3),
        "freemium_form.sales_method.home_service"
      ),
      Pair(
        getString(R.string.sales_medium_4),
        "freemium_form.sales_method.other"
      )
    )
  }

  /**
   * Scoped to the activity, so every fragment of that activity gets the same instance and its
   * stored entries. The factory runs only when no instance exists yet, on first access, which
   * comes after injection in onCreate.
   */
  private val sharedLoginViewModel: LoginViewModel by activityViewModels {
    FreemiumVMFactory(
      freemiumLoginRepository,
      this,
      NetworkMonitorLiveData(Application.getInstance())
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must come before the observers below, since their first read of sharedLoginViewModel builds
    // it from the injected repository.
    ObjectGraph.getInjector().inject(this)

    // Registered against the fragment's own lifecycle, so it can fire while no view exists. The
    // binding?.run guard then skips the update.
    sharedLoginViewModel.formEntriesLiveData.observe(
      this,
      Observer<ViewEntriesError> { error ->
        binding?.materialCardView?.run {
          when {
            // Each field error type sets its message on the matching text input layout.
            error is CompanyNameError -> {
              fragmentAbtJobTilCompName.error = getString(error.msg)
            }
            error is NumberOfRepsError -> {
              fragmentAbtJobTilNumOfReps.error = getString(error.msg)
            }
            error is IndustryError -> {
              fragmentAbtJobTilIndustry.error = getString(error.msg)
            }
            error is JobTitleError -> {
              fragmentAbtJobTilJobTitle.error = getString(error.msg)
            }
            error is HowYouSellError -> {
              fragmentAbtJobTilHwYouSell.error = getString(error.msg)
            }
            error is InvalidEntriesError -> {
              // Only codes 422, 409 and 412 show a Snackbar; any other code is ignored.
              when (error.code) {
                422 -> {
                  Snackbar.make(
                    requireView(), R.string.misssing_details_freemium,
                    Snackbar.LENGTH_LONG
                  )
                    .show()
                }
                409 -> {
                  Snackbar.make(
                    requireView(), R.string.email_aready_in_use,
                    Snackbar.LENGTH_LONG
                  ).show()
                }
                412 -> {
                  Snackbar.make(
                    requireView(), getString(R.string.contact_suport_freemium),
                    Snackbar.LENGTH_LONG
                  ).show()
                }
              }
            }
          }
        }
      }
    )

    sharedLoginViewModel.formSubmittedResponse.observe(this, Observer {
      // A ResponseError shows a generic error Snackbar. A Success moves on to the done screen. Any
      // other value is ignored.
      when (it) {
        is ResponseError<*> -> {
          Snackbar.make(
            requireView(), R.string.error_occurred,
            Snackbar.LENGTH_LONG
          )
            .show()
        }
        is Success<*> -> TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(
          DoneLoginFreemiumFragment.newInstance()
        )
      }
    })

    sharedLoginViewModel.isShowingNetworkState.observe(this, Observer {
      // A null state exits the observer without changing the view.
      when (it ?: return@Observer) {
        NetworkState.DISCONNECTED -> setNetworkUnavailable()
        NetworkState.CONNECTED -> setNetworkAvailable()
        else -> {}
      }
    })
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // This local shadows the field, which is only assigned once setup is finished.
    val binding = FragmentAboutJobFreemiumBinding.inflate(inflater, container, false)

    binding.apply {
      // Lets data binding expressions in the layout observe LiveData and read the view model.
      lifecycleOwner = this@AboutYourJobFreemiumFragment
      viewModel = sharedLoginViewModel
    }
    // Adapters are attached before restoreViewEntries writes the saved labels into the same
    // fields.
    setupSpinners(binding)
    handleClicks(binding)
    restoreViewEntries(binding)
    // Loads the background image center-cropped.
    ImageLoader.loadImage(
      binding.fragmentAbtJobIvBcg,
      R.drawable.freemium_landing_03,
      ImageLoadingHelper.Transformation.CENTER_CROP
    )
    this.binding = binding
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the reference so the destroyed view hierarchy is not held.
    binding = null
  }

  /**
   * Each dropdown builds its options list from the map keys and uses that same list for the
   * adapter. The clicked position therefore indexes a label, which maps back to its key. For
   * example, position 1 in team size gives the sales_reps_2 label and the key
   * "freemium_form.num_of_reps.2-5". The key and the label are stored separately, so the label can
   * be shown again later, and any earlier error on that field is cleared.
   */
  private fun setupSpinners(binding: FragmentAboutJobFreemiumBinding) {
    // Gives the company name field focus first.
    binding.materialCardView.fragmentAbtJobEdtCompName.requestFocus()
    val options: List<String> = salesRepsOptions.keys.toList()
    val adapter = ArrayAdapter(requireActivity(), R.layout.item_freemium_about_menu, options)
    binding.materialCardView.fragmentAbtJobTvNumOfReps.setAdapter(adapter)
    binding.materialCardView.fragmentAbtJobTvNumOfReps.setOnItemClickListener { _, _, position, _ ->
      val key: String = options[position]
      // The elvis fallback cannot trigger here, because the key comes from this map's own keys.
      sharedLoginViewModel.numberOfReps = salesRepsOptions[key] ?: ""
      sharedLoginViewModel.numOfRepsActual = key
      binding.materialCardView.fragmentAbtJobTilNumOfReps.isErrorEnabled = false
    }

    val options2: List<String> = industryOptions.keys.toList()
    val adapter2 = ArrayAdapter(requireActivity(), R.layout.item_freemium_about_menu, options2)
    binding.materialCardView.fragmentAbtJobTvIndustry.setAdapter(adapter2)
    binding.materialCardView.fragmentAbtJobTvIndustry.setOnItemClickListener { _, _, position, _ ->
      val key: String = options2[position]
      sharedLoginViewModel.industry = industryOptions[key] ?: ""
      sharedLoginViewModel.industryActual = key
      binding.materialCardView.fragmentAbtJobTilIndustry.isErrorEnabled = false
    }

    val options3: List<String> = jobsOptions.keys.toList()
    val adapter3 = ArrayAdapter(requireActivity(), R.layout.item_freemium_about_menu, options3)
    binding.materialCardView.fragmentAbtJobTvJobTitle.setAdapter(adapter3)
    binding.materialCardView.fragmentAbtJobTvJobTitle.setOnItemClickListener { _, _, position, _ ->
      val key: String = options3[position]
      sharedLoginViewModel.jobTitle = jobsOptions[key] ?: ""
      sharedLoginViewModel.jobsTitleActual = key
      binding.materialCardView.fragmentAbtJobTilJobTitle.isErrorEnabled = false
    }

    val options4: List<String> = salesMethodOptions.keys.toList()
    val adapter4 = ArrayAdapter(requireActivity(), R.layout.item_freemium_about_menu, options4)
    binding.materialCardView.fragmentAbtJobTvHwYouSell.setAdapter(adapter4)
    binding.materialCardView.fragmentAbtJobTvHwYouSell.setOnItemClickListener { _, _, position, _ ->
      val key: String = options4[position]
      sharedLoginViewModel.howDoYouSell = salesMethodOptions[key] ?: ""
      sharedLoginViewModel.howYouSellActual = key
      binding.materialCardView.fragmentAbtJobTilHwYouSell.isErrorEnabled = false
    }
  }

  private fun handleClicks(binding: FragmentAboutJobFreemiumBinding) {
    // Copies the typed company name into the view model before popping, so the field is refilled
    // if this screen is shown again. Dropdown values are already stored when they are picked.
    binding.fragmentAbtJobBtnBck.setOnClickListener {
      updateEntries()
      TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
    }

    binding.fragmentAbtJobBtnFinish.setOnClickListener {
      // Submits only when validation passes.
      if (areEntriesValid())
        sharedLoginViewModel.submitProfileInfo()
    }

    // Gaining focus clears the field's error, and losing focus closes the keyboard.
    binding.materialCardView.fragmentAbtJobEdtCompName.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus)
        binding.materialCardView.fragmentAbtJobTilCompName.isErrorEnabled = false
      else
        KeyboardUtils.forceCloseKeyboard(v)
    }

    binding.fragmentAbtJobTermsAndConditions.setOnClickListener {
      // Runs only while the fragment is attached to a context.
      context?.apply {
        openWebLink("http://go.vendor.example/terms-of-service", requireView())
      }
    }
  }

  /**
   * Reads the company name, using an empty string when the text is null, and defers to the view
   * model's validateAboutJobEntries. The return inside run exits the whole method. If the binding
   * is gone, the method returns false.
   */
  private fun areEntriesValid(): Boolean {
    binding?.materialCardView?.run {
      val companyName = fragmentAbtJobEdtCompName.text?.toString().orEmpty()

      return sharedLoginViewModel.validateAboutJobEntries(companyName)
    }
    return false
  }

  /**
   * Copies only the company name, since the dropdown selections are written to the view model when
   * picked.
   */
  private fun updateEntries() {
    binding?.materialCardView?.apply {
      val comp = fragmentAbtJobEdtCompName.text?.toString().orEmpty()

      sharedLoginViewModel.companyName = comp
    }
  }

  /**
   * Hides the offline notice and lets the finish button take clicks again.
   */
  private fun setNetworkAvailable() {
    binding?.internetStateTv?.visibility = View.GONE
    binding?.fragmentAbtJobBtnFinish?.isClickable = true
  }

  /**
   * Shows the offline notice and stops the finish button from taking clicks.
   */
  private fun setNetworkUnavailable() {
    binding?.internetStateTv?.visibility = View.VISIBLE
    binding?.fragmentAbtJobBtnFinish?.isClickable = false
  }

  /**
   * The system back action only pops this screen. Unlike the back button, it does not copy the
   * company name into the view model first.
   */
  override fun onBackPress() = TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()

  /**
   * Fills the fields from the view model. The dropdowns get the stored display labels, not the
   * keys, and passing false to setText means no filtering is run on the text.
   */
  private fun restoreViewEntries(binding: FragmentAboutJobFreemiumBinding) {
    binding.materialCardView.fragmentAbtJobTvHwYouSell.setText(sharedLoginViewModel.howYouSellActual, false)
    binding.materialCardView.fragmentAbtJobTvJobTitle.setText(sharedLoginViewModel.jobsTitleActual, false)
    binding.materialCardView.fragmentAbtJobTvIndustry.setText(sharedLoginViewModel.industryActual, false)
    binding.materialCardView.fragmentAbtJobTvNumOfReps.setText(sharedLoginViewModel.numOfRepsActual, false)
    binding.materialCardView.fragmentAbtJobEdtCompName.setText(sharedLoginViewModel.companyName)
  }

  companion object {
    /**
     * Creates the fragment with no arguments, since all form state lives in the shared view model.
     */
    fun newInstance() = AboutYourJobFreemiumFragment()
  }
}
