/*
 * Shows a dialog in which the user types a new file name and passes that name to a listener when
 * button2 is tapped. The typed text lives in RenameFileDialogViewModel and reaches it through data
 * binding. newInstance puts the current name in the arguments, onCreate reads it, and it is saved
 * and restored across state changes. Either button closes the keyboard and dismisses the dialog,
 * and dismissing drops the listener.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentRenameFileBinding
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.RenameFileDialogViewModel
import com.ralsario.android.util.KeyboardUtils

class RenameFileDialogFragment: DialogFragment() {

    /**
     * Assigned in onCreateView, so reading it before that throws because it is lateinit.
     */
    private lateinit var fragmentRenamFileBinding: FragmentRenameFileBinding
    /**
     * Scoped to this fragment, so the typed text survives configuration changes.
     */
    private val renameFileViewModel: RenameFileDialogViewModel by viewModels()
    /**
     * Not kept in the bundle, so a fragment recreated by the system has no listener until
     * setListener is called again.
     */
    private var onFileRenamedListener: OnFileRenamedListener? = null
    /**
     * Stays empty when neither the arguments nor the saved state hold the key.
     */
    private var originalFileName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            originalFileName = it.getString(ORIGINAL_NAME, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentRenamFileBinding = DataBindingUtil
            .inflate<FragmentRenameFileBinding>(inflater, R.layout.fragment_rename_file, container, false)
            .apply {
                viewModel = renameFileViewModel
                // Lets bound LiveData values update the views while the fragment is active.
                lifecycleOwner = this@RenameFileDialogFragment
            }


        // A DialogFragment builds its dialog before onCreateView, so this asks the window to show
        // the soft keyboard as it appears.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        return fragmentRenamFileBinding.root
    }

    fun setListener(fileRenamedListener: OnFileRenamedListener){
        this.onFileRenamedListener = fileRenamedListener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ORIGINAL_NAME, originalFileName)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.let {
            // After recreation the saved value replaces the one read from the arguments.
            originalFileName = it.getString(ORIGINAL_NAME, "")
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        fragmentRenamFileBinding.button2.setOnClickListener {
            // A null entry is passed on as an empty string, unchecked.
            val nameEntry = renameFileViewModel.renameFileTextEntry.value ?: ""
            // Must run before dismiss, because onDismiss clears the listener.
            onFileRenamedListener?.onFileRenamed(nameEntry)

            // Force keyboard closure
            KeyboardUtils.forceCloseKeyboard(fragmentRenamFileBinding.frfTilEntry)

            dismiss()
        }

        // Cancel path, which closes without calling the listener.
        fragmentRenamFileBinding.button.setOnClickListener {

            KeyboardUtils.forceCloseKeyboard(fragmentRenamFileBinding.frfTilEntry)

            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared so a dismissed dialog never calls back into its host.
        onFileRenamedListener = null
        super.onDismiss(dialog)
    }

    companion object {
        private const val ORIGINAL_NAME = "saleshub.leaddetail.files.ui.renamefilesfragment.original_name"
        const val TAG = "RenameFileDialogFragment"

        /**
         * Puts the name in the arguments, which the framework restores when it recreates the
         * fragment.
         */
        fun newInstance(originalName: String) = RenameFileDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ORIGINAL_NAME, originalName)
            }
        }
    }

    interface OnFileRenamedListener {
        fun onFileRenamed(newName: String)
    }
}
