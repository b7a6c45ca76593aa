/*
 * Shows one tutorial page: an instruction text and an image, both given as resource ids in the
 * fragment arguments. newInstance puts both ids into the arguments. onViewCreated resolves the
 * text id to a string and loads the image both through ImageLoader and as the view background. On
 * resume it sets the status bar to black.
 */
package com.ralsario.android.sales.universal.freemium.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.ralsario.android.sales.universal.ImageLoader
import com.ralsario.android.sales.universal.ImageLoadingHelper
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.TutorialPageFragmentBinding
import com.ralsario.android.util.extensions.lifecycleActivity

class TutorialPageFragment : Fragment() {

    private lateinit var binding: TutorialPageFragmentBinding

    companion object {
        const val arg_drawable = "arg_drawable"
        const val arg_text = "arg_text"

        /**
         * Both values are resource ids (drawable and string), not resolved content, so the
         * arguments stay small and survive recreation.
         */
        fun newInstance(pageDrawableId: Int, pageTextId: Int): TutorialPageFragment {
            return TutorialPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(arg_drawable, pageDrawableId)
                    putInt(arg_text, pageTextId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.tutorial_page_fragment, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            val note = it.getInt(arg_text)
            // getInt yields 0 when the key is absent, so this relies on the arguments having been
            // built by newInstance.
            binding.noteText.text = getString(note)
        }
        arguments?.let {
            val background = it.getInt(arg_drawable)
            // The same drawable id goes to ImageLoader with center cropping and is also set as the
            // view's background resource.
            ImageLoader.loadImage(binding.onBoardingDrawable, background, ImageLoadingHelper.Transformation.CENTER_CROP)
            binding.onBoardingDrawable.setBackgroundResource(background)
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleActivity?.window?.let {
            it.statusBarColor = ContextCompat.getColor(
                lifecycleActivity!!,
                android.R.color.black
            )
        }
    }
}
