/*
 * A dialog fragment that lets the user pick a channel and sends the parent's current sync event
 * there through SlackItViewModel. newInstance packs the sync type and event into arguments, and
 * onCreate uses them to reach the log viewer view model scoped to the parent fragment. Views are
 * wired only once the dialog shows: pressing send disables input, and sendResult either dismisses
 * with a success snackbar or re-enables input after an error. The fragment must be shown as a
 * child of another fragment, since onCreate requires a parent.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.features.lumberjack.SyncType
import com.ralsario.android.sales.universal.features.lumberjack.logviewer.LumberjackLogViewerViewModel
import com.ralsario.android.sales.universal.features.lumberjack.logviewer.LumberjackLogViewerViewModelFactory
import com.ralsario.android.util.extensions.lifecycleActivity

class SlackItDialog : DialogFragment() {

    /**
     * Set in the show listener and cleared in onDestroyView, so every use is null-safe.
     */
    private var channelTextView: AutoCompleteTextView? = null

    private val viewModel: SlackItViewModel by viewModels()

    private lateinit var logViewerViewModel: LumberjackLogViewerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = requireArguments()
        val syncType = SyncType.valueOf(arguments.getString(SYNC_TYPE)!!)
        val event = arguments.getString(EVENT)!!

        // ViewModelProvider returns the instance already in the parent's store if one exists; the
        // factory only builds one when none does.
        logViewerViewModel =
            ViewModelProvider(
                requireParentFragment(),
                LumberjackLogViewerViewModelFactory(syncType, event)
            ).get(LumberjackLogViewerViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(lifecycleActivity!!)
            .setTitle(R.string.slack_it_message)
            .setView(R.layout.fragment_slack_it_dialog)
            .setPositiveButton(R.string.send, null)
            .setNegativeButton(R.string.cancel, null)
            .create()

        // Views and buttons exist only after show, so lookups and observers are set up here.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            channelTextView = dialog.findViewById(R.id.enterChannel)

            // If a send is still running when the dialog is recreated, the views stay disabled.
            enableOrDisableViews(viewModel.sending)

            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener { view ->
                    if (sendToSlack()) {
                        // Views stay disabled until sendResult reports; failure re-enables them.
                        enableOrDisableViews(true)
                    }
                }

            viewModel.channels
                .observe(this) { channels ->
                    channelTextView?.setAdapter(
                        ArrayAdapter(
                            this.requireContext(),
                            android.R.layout.simple_dropdown_item_1line,
                            channels
                        )
                    )
                }

            viewModel.sendResult.observe(this) { success ->
                if (success) {
                    // The snackbar is attached to the parent's view because this dialog is
                    // dismissed right after.
                    parentFragment?.view?.let {
                        Snackbar.make(it, R.string.success, Snackbar.LENGTH_LONG)
                            .show()
                    }
                    dialog.dismiss()
                } else {
                    channelTextView?.let {
                        Snackbar.make(
                            it,
                            getString(R.string.slack_error, getChosenChannel()),
                            Snackbar.LENGTH_LONG
                        )
                            .show()
                        // Re-enables input so the user can choose another channel and retry.
                        enableOrDisableViews(false)
                    }
                }
            }
        }

        return dialog
    }

    /**
     * true disables the send button and channel field and shows the progress bar; false reverses
     * all three.
     */
    private fun enableOrDisableViews(sending: Boolean) {
        (dialog as AlertDialog?)?.getButton(AlertDialog.BUTTON_POSITIVE)?.let {
            it.isEnabled = !sending
        }
        channelTextView?.isEnabled = !sending
        dialog?.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
            if (sending) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()

        channelTextView = null
    }

    /**
     * Returns true only when the text matches a loaded channel and syncEvent is non-null;
     * otherwise shows the invalid-channel snackbar and returns false, or returns false silently if
     * the field is gone.
     */
    private fun sendToSlack(): Boolean {
        channelTextView?.let { channelTextView ->
            val chosenChannel = getChosenChannel()
            if (chosenChannel != null) {
                logViewerViewModel.syncEvent.value?.let { syncEvent ->
                    viewModel.sendToSlack(chosenChannel, syncEvent)
                    return true
                }
            }
            Snackbar.make(
                channelTextView,
                R.string.invalid_username_or_channel,
                Snackbar.LENGTH_LONG
            ).show()
        }

        return false
    }

    /**
     * Exact, case-sensitive match: "general " with a trailing space finds no channel named
     * "general". Returns null if no channels have loaded yet.
     */
    private fun getChosenChannel(): Channel? {
        return channelTextView?.let { channelTextView ->
            val chosenChannel: String = channelTextView.text?.toString() ?: return null
            viewModel.channels.value?.let {
                for (channel in it) {
                    if (chosenChannel == channel.name) {
                        return channel
                    }
                }
            }

            null
        }
    }

    companion object {
        private const val SYNC_TYPE: String = "sync_type"
        private const val EVENT: String = "event"

        fun newInstance(syncType: SyncType, event: String): SlackItDialog {
            val dialog = SlackItDialog()
            val bundle = Bundle()
            // Stored by name so SyncType.valueOf in onCreate restores the same constant.
            bundle.putString(SYNC_TYPE, syncType.name)
            bundle.putString(EVENT, event)
            dialog.arguments = bundle
            return dialog
        }
    }
}
