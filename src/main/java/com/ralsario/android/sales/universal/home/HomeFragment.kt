/*
 * Home screen fragment that restores the tab chosen earlier, shows that tab's child fragment and
 * hides the other. It also loads the company logo and user photo from files in the global cache.
 * Tab changes go through an inner listener that shows the new tab's child, hides the old one and
 * saves the position in the view model, so later views start on that tab. Image files are decoded
 * on the IO dispatcher and applied on the main thread, while a tinted person icon is built as a
 * fallback for the photo. The binding and child references are set while the view exists and
 * cleared in onDestroyView, so every use goes through safe calls.
 */
package com.ralsario.android.sales.universal.home

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentHomeBinding
import com.ralsario.android.sales.universal.home.appointments.AppointmentsFragment
import com.ralsario.android.sales.universal.home.stats.MyStatsFragment
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.util.extensions.setColorFilterCompat
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : ScreenToolbarFragment() {

    private val viewModel: HomeViewModel by viewModels()
    private var binding: FragmentHomeBinding? = null
    private var myStatsFragment: MyStatsFragment? = null
    private var myAppointmentsFragment: AppointmentsFragment? = null

    companion object {

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return FragmentHomeBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTabs()

        val cache = Application.getGlobalCache()

        // Each emitted logo file is decoded in the background, and only while the view lifecycle
        // is active.
        cache.company.logo.observe(viewLifecycleOwner) { logo ->
            decodeBitmap(logo) { bitmap ->
                binding?.companyLogo?.setImageBitmap(bitmap)
            }
        }

        val color = cache.user.color

        binding?.userPhoto?.borderColor = color

        // Build the generic user photo placeholder in the background and, if no photo
        // has been set by then, display it
        viewLifecycleOwner.lifecycleScope.launch {

            val pic = withContext(Dispatchers.IO) {
                // The placeholder is a 60 dp square; at a density of 2.0 this gives a 120 by 120
                // pixel bitmap.
                val size = (resources.displayMetrics.density * 60).toInt()

                context?.getDrawable(R.drawable.baseline_person_24)?.run {

                    setColorFilterCompat(color, PorterDuff.Mode.SRC_ATOP)

                    toBitmap(
                        size,
                        size
                    )
                }
            }

            // Only apply the generic user image if there isn't one set
            if (binding?.userPhoto?.drawable == null) {
                binding?.userPhoto?.setImageBitmap(pic)
            }

        }

        // A decoded photo replaces the placeholder. If the placeholder finishes later, the
        // drawable check above leaves the photo in place.
        cache.user.photo.observe(viewLifecycleOwner) { photo ->
            decodeBitmap(photo) { bitmap ->
                binding?.userPhoto?.setImageBitmap(bitmap)
            }
        }
    }

    private fun setupTabs() {

         // Both children are found by id. The safe cast gives null when one is missing or of
         // another type, and tabFragment and showOrHide accept that.
         with (childFragmentManager) {
             myStatsFragment =
                 findFragmentById(R.id.myStatsFragment) as? MyStatsFragment
             myAppointmentsFragment =
                 findFragmentById(R.id.myAppointmentsFragment) as? AppointmentsFragment
         }

        binding?.tabs?.run {
            // getTabAt gives null for a stored index outside the tab range. tabFragment then
            // returns null and both children are hidden. With selectedTab 1, appointments is shown
            // and stats hidden in one commit.
            getTabAt(viewModel.selectedTab).let { selectedTab ->
                selectTab(selectedTab)
                tabFragment(selectedTab)
            }.let { selectedFragment ->

                with(childFragmentManager.beginTransaction()) {
                    showOrHide(this, myStatsFragment, selectedFragment)
                    showOrHide(this, myAppointmentsFragment, selectedFragment)
                    commit()
                }
            }

            // The listener is added after the first selectTab, so restoring the tab does not run
            // the listener's own transactions.
            addOnTabSelectedListener(TabSelectedListener())
        }
    }

    /**
     * Position 0 maps to stats and 1 to appointments; any other position or a null tab maps to
     * null.
     */
    private fun tabFragment(tab: TabLayout.Tab?): Fragment? = when (tab?.position) {
        0 -> myStatsFragment
        1 -> myAppointmentsFragment
        else -> null
    }

    /**
     * Only adds a show or hide to the given transaction and commits nothing, so the caller can
     * group several children into one commit.
     */
    private fun showOrHide(
        transaction: FragmentTransaction,
        fragment: Fragment?,
        selectedFragment: Fragment?
    ) {
        fragment?.let {
            if (fragment == selectedFragment) {
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
        }
    }

    /**
     * The stream is decoded off the main thread, and block then runs on the lifecycle scope's main
     * dispatcher. decodeStream returns null for undecodable data, and block is skipped in that
     * case.
     */
    private fun decodeBitmap(file: File, block: (Bitmap) -> Unit) {

        viewLifecycleOwner.lifecycleScope.launch {

            val bitmap = withContext(Dispatchers.IO) {
                BitmapFactory.decodeStream(FileInputStream(file))
            }

            bitmap?.let(block)
        }
    }

    override fun onResume() {
        super.onResume()

        // Set on every resume rather than once, so the greeting is refreshed each time the screen
        // comes back.
        binding?.greeting?.text = viewModel.getGreeting()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
        myStatsFragment = null
        myAppointmentsFragment = null
    }

    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {

        /**
         * Only the newly selected child is shown here; onTabUnselected hides the previous child in
         * its own transaction.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            tabFragment(tab)?.let { fragment ->
                childFragmentManager.beginTransaction().run {
                    show(fragment)
                    commit()
                }
            }

            // Saved so that setupTabs selects this tab again when the view is rebuilt.
            viewModel.selectedTab = tab.position
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tabFragment(tab)?.let { fragment ->
                childFragmentManager.beginTransaction().run {
                    hide(fragment)
                    commit()
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }
}
