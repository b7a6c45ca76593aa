/*
 * Shows a list of errors in a RecyclerView where each row has a button that expands or collapses
 * its stack trace and turns an arrow to match, and a copy action that puts the error and its stack
 * trace on the clipboard. Listeners are attached once per inflated row in onCreateViewHolder and
 * read the error through the binding, so they act on whatever item bind set last.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer

import android.content.ClipData
import android.content.ClipboardManager
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.ItemLumberjackErrorBinding
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackError

class LumberjackErrorsAdapter(val items: List<LumberjackError>) :
    RecyclerView.Adapter<LumberjackErrorsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLumberjackErrorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        with(binding) {
            // mutate gives this row its own drawable state, so changing one arrow's level does not
            // turn the arrows of other rows that share the same drawable.
            errorButton.arrowDrawable.mutate()
            // Sets the starting direction without animation so the arrow matches the current
            // expanded state.
            errorButton.arrowDrawable.rotate(expandableStackTrace.isExpanded, false)
            errorButton.setOnClickListener {
                expandableStackTrace.toggle()
                errorButton.arrowDrawable.rotate(expandableStackTrace.isExpanded)
            }
            copyError.setOnClickListener { view ->
                ContextCompat.getSystemService(view.context, ClipboardManager::class.java)?.run {
                    val clipData = ClipData.newPlainText(
                        "Lumberjack log error",
                        "${binding.error?.error}\n${binding.error?.stackTrace}"
                    )
                    setPrimaryClip(clipData)
                    Toast.makeText(view.context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
                }
            }
        }
        return ViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(private val binding: ItemLumberjackErrorBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(error: LumberjackError) {
            binding.error = error
            // Applies the new error to the layout at once, so the row shows it before it is drawn.
            binding.executePendingBindings()

            // Indents the continuation lines of wrapped stack trace lines.
            binding.stackTrace.text = SpannableString.valueOf(error.stackTrace)
                .indentWrappedLines()
        }
    }
}
