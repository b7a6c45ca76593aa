/*
 * Offers a bottom sheet of lead-file sources and reports the user's choice to a listener. When the
 * view is created, it observes the view model's device-image list, asks for that list, and shows
 * it in a horizontal row. Tapping an image, the camera or "others" calls the matching callback and
 * then dismisses the sheet. A SecurityException from the image load becomes a permission request
 * instead. The listener comes from setListener or, if none was set by onCreate, from the parent
 * fragment.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.databinding.BottomsheetLeadFilesBinding
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters.BottomSheetImagesAdapter
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesBottomViewModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesViewModelFactory
import com.ralsario.android.util.ResponseError
import com.ralsario.android.util.Success
import javax.inject.Inject

/**
 * Bottom sheet for adding a lead file: a row of the device's images, the camera and "others"
 * (the system file chooser). Each choice goes to the listener and closes the sheet.
 */
class LeadFilesBottomSheet : BottomSheetDialogFragment() {

    interface BottomSheetItemSelectedListener {
        fun onFileSelected(fileUri: Uri)
        fun onCameraSelected()
        fun onPermissionRequested()
        fun onOthersSelected()
    }

    @Inject
    lateinit var leadsFactory: LeadFilesViewModelFactory

    /**
     * Created lazily on first read in onCreateView. leadsFactory is only set by the injection in
     * onCreate, so reading this earlier would hit an uninitialised lateinit.
     */
    private val bottomViewModel by viewModels<LeadFilesBottomViewModel> { leadsFactory }

    private var listener: BottomSheetItemSelectedListener? = null

    /**
     * Built with the fragment, not the view. The listener is read at tap time, so with no listener
     * an image tap only closes the sheet.
     */
    private val imagesAdapter = BottomSheetImagesAdapter { uri ->
        listener?.onFileSelected(uri)
        dismiss()
    }

    companion object {
        fun newInstance() = LeadFilesBottomSheet()
    }

    fun setListener(listener: BottomSheetItemSelectedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ObjectGraph.getInjector().inject(this)
        // A sheet restored without its host's listener has nothing to report to.
        if (listener == null) {
            // as? yields null when there is no parent or it lacks the interface, and then every
            // callback is skipped.
            listener = parentFragment as? BottomSheetItemSelectedListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomsheetLeadFilesBinding.inflate(inflater, container, false)
        binding.handler = BottomSheetHandler()
        binding.bslfRvImages.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = imagesAdapter
        }
        // Tied to the view lifecycle, so the observer ends with the view. Errors other than
        // SecurityException leave the row unchanged.
        bottomViewModel.imageFilesList.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Success -> imagesAdapter.updateListItems(result.value)
                // Without storage access the host asks for it again before the sheet reopens.
                is ResponseError -> if (result.error is SecurityException) {
                    listener?.onPermissionRequested()
                    dismiss()
                }
            }
        }
        bottomViewModel.getUserDeviceImages()
        return binding.root
    }

    inner class BottomSheetHandler {
        fun onCameraClicked(view: View) {
            listener?.onCameraSelected()
            dismiss()
        }

        fun onOthersClicked(view: View) {
            listener?.onOthersSelected()
            dismiss()
        }
    }
}
