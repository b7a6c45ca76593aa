/*
 * Shows a dialog with a single-line text field and reports the entered text to a listener, but
 * only when the text differs from the initial value. The chained setters store the title, initial
 * text and listener, and show() reads them, so they must be called before show(). show() builds
 * the field, opens the dialog, then adds a focus handler that raises the keyboard and an IME "Go"
 * handler. The OK button and the "Go" action both pass the text through notifyOnText and close the
 * keyboard; Cancel only closes the keyboard.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.content.Context
import android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.ralsario.android.util.KeyboardUtils

class EditTextDialogHelper
/**
 * @param context needed for the creation of the AlertDialog
 */
    (private val context: Context) {

    @StringRes
    var titleRes: Int = 0
    // Has no initializer; the init block assigns it. It prefills the field and is the value
    // notifyOnText compares against.
    private var initialText: String
    private var onTextChangedListener: OnTextChangedListener? = null


    fun setTitle(@StringRes title: Int): EditTextDialogHelper {
        titleRes = title
        return this
    }

    fun setInitialText(initialText: String): EditTextDialogHelper {
        this.initialText = initialText
        return this
    }

    fun setOnTextChangedListener(onTextChangedListener: OnTextChangedListener?): EditTextDialogHelper {
        this.onTextChangedListener = onTextChangedListener
        return this
    }

    fun show(): AlertDialog {
        val input = makeEditText()

        val dialog = AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    notifyOnText(input.text.toString())
                    KeyboardUtils.forceCloseKeyboard(input)
                }
                .setNegativeButton(android.R.string.cancel) { dialog, which -> KeyboardUtils.forceCloseKeyboard(input) }
                .show()

        // These handlers are attached after the dialog is shown, because they need the dialog
        // instance that show() returns.
        showKeyboardOnInputFocus(dialog, input)

        wireImeOptions(dialog, input)

        return dialog
    }

    private fun showKeyboardOnInputFocus(dialog: AlertDialog, input: EditText) {
        input.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // The window can be null, so the mode is only set when one exists.
                dialog.window?.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
    }

    private fun wireImeOptions(dialog: AlertDialog, input: EditText) {
        input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                notifyOnText(input.text.toString())
                KeyboardUtils.forceCloseKeyboard(input)
                dialog.dismiss()
                // Returning true consumes the action, so no default handling runs; other actions
                // return false and fall through.
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun makeEditText(): EditText {
        val input = EditText(context)
        input.layoutParams = LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT)

        input.setText(initialText)
        input.inputType = TYPE_TEXT_FLAG_CAP_WORDS
        input.maxLines = 1
        // Selecting the whole prefilled text means the first keystroke replaces it.
        input.setSelection(0, initialText.length) // this highlights the initial view's text

        input.imeOptions = EditorInfo.IME_ACTION_GO
        return input
    }

    private fun notifyOnText(enteredText: String) {
        // Example: the initial text is "Team" and OK is pressed unchanged, so no callback fires;
        // if the field holds "Team A", the listener gets "Team A".
        if (onTextChangedListener == null ||
                initialText == enteredText) {
            return
        }

        onTextChangedListener?.onTextChanged(enteredText)
    }

    // This runs during construction, so initialText has a value before any setter or show() reads
    // it.
    init {
        this.initialText = ""
    }

    interface OnTextChangedListener {
        fun onTextChanged(newText: String)
    }
}
