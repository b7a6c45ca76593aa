/*
 * Shows items in a drop-down and narrows them to those whose text contains the typed string,
 * ignoring case. listObjects holds the full source list, and the filter builds a new suggestions
 * list from it on each pass. publishResults then copies the matches into the ArrayAdapter's own
 * contents, which is what getView reads through getItem. updateData swaps the source list but
 * leaves the shown items alone until the next filter pass. The lock guards both updateData and
 * publishResults.
 */
package com.ralsario.android.widget.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import java.util.Locale

/** Custom {@link AutoCompleteTextView} adapter that uses "contains" to filter the list. */
class ContainsAutoCompleteAdapter<T>(
    context: Context,
    private val viewId: Int,
    var ignoreFilter: Boolean = false
) : ArrayAdapter<T>(context, viewId), Filterable {

    val lock = Any()
    /**
     * listObjects is the full source list. suggestions is replaced with a new list on each filter pass.
     */
    var listObjects: MutableList<T> = arrayListOf()
    var suggestions: MutableList<T> = arrayListOf()

    override fun getFilter(): Filter {
        return filter
    }

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            return FilterResults().apply {
                // A null constraint leaves values null and count zero, so publishResults keeps the
                // items already shown.
                if (constraint == null) return@apply
                suggestions = arrayListOf()
                if (ignoreFilter) {
                    listObjects.forEach(suggestions::add)
                } else {
                    // Both sides are lowercased with the default locale before matching, so the
                    // constraint "AP" matches an item whose toString is "Grape".
                    listObjects.forEach { scannable ->
                        if (scannable.toString().lowercase(Locale.getDefault()).contains(
                                constraint.toString().lowercase(Locale.getDefault())
                            )
                        ) {
                            suggestions.add(scannable)
                        }
                    }
                }
                values = suggestions
                count = suggestions.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results == null) return
            synchronized(lock) {
                @Suppress("UNCHECKED_CAST")
                val filteredResults = (results.values as? List<T>) ?: emptyList()
                // A positive count replaces the shown items with the matches. With no matches and
                // an empty list, neither branch runs, so the previous items stay visible.
                if (results.count > 0) {
                    clear()
                    filteredResults.forEach(::add)
                    notifyDataSetChanged()
                } else if (filteredResults.isNotEmpty() && results.count == 0) {
                    clear()
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun updateData(data: List<T>) {
        synchronized(lock) {
            // The list is copied, so later edits to the caller's list do not change the filter
            // source.
            listObjects = data.toMutableList()
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)

        var returnView = convertView

        if (returnView == null) {
            val layoutInflater = LayoutInflater.from(context)
            returnView = layoutInflater.inflate(viewId, parent, false)!!
        }

        // The tag holds the ViewHolder from an earlier call, so a recycled row does not build a
        // new one.
        val viewHolder: ViewHolder = if (returnView.tag != null) {
            returnView.tag as ViewHolder
        } else {
            ViewHolder(returnView)
        }

        // The holder wraps the row's root view itself, so text is set only when the inflated
        // layout's root is a TextView.
        if (viewHolder.title is TextView) {
            (viewHolder.title as TextView).text = item.toString()
        }
        returnView.tag = viewHolder
        return returnView
    }

    class ViewHolder(
        var title: View
    )
}
