/*
 * Shows filter tags as checkbox rows with a name and a count, and lets the user select at most one
 * of them. Each checkbox carries its FilterTag in its view tag. The shared click listener reads
 * that tag, updates the selection flags and the view model's selectedTag, then rebinds every row.
 * resetTags replaces the list contents from outside and re-sorts them by order.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.databinding.FragmentNewsTagFilterItemBinding
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsListFragmentViewModel

class MyNewsTagFilterItemRecyclerViewAdapter(
        private val values: MutableList<FilterTag>,
        private val viewModel: NewsListFragmentViewModel
) : RecyclerView.Adapter<MyNewsTagFilterItemRecyclerViewAdapter.ViewHolder>() {

    private val onClickListener =
        View.OnClickListener { v ->
            val item = v.tag as FilterTag
            // The shared FilterTag is changed in place, so the flag is also seen by whoever holds
            // the same object. Only one tag filters, so the other tags are unmarked and their rows
            // rebound. Unchecking sends null instead of the tag.
            values.forEach { if (it !== item) it.isSelected = false }
            item.isSelected = !item.isSelected
            viewModel.selectedTag = (if (!item.isSelected) null else item)
            notifyDataSetChanged()
        }

     inner class ViewHolder(private val binding: FragmentNewsTagFilterItemBinding) : RecyclerView.ViewHolder(binding.root) {

        val titleView : TextView = binding.tagLabel
         val numberView : TextView = binding.numberOfTags
         val checkBox : CheckBox = binding.itemCheckBox

        override fun toString(): String {
            return super.toString() + " '" + titleView.text + "'"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        return ViewHolder(FragmentNewsTagFilterItemBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filterTag = values[position]
        holder.titleView.text = filterTag.name
        // A count of 3 shows as "(3)".
        holder.numberView.text = "(${filterTag.numberOfItemsWithTag})"
        holder.checkBox.isChecked = filterTag.isSelected
        with(holder.checkBox) {
            // The tag is set again on every bind because holders are reused across positions, and
            // the click listener relies on it to find this row's FilterTag.
            tag = filterTag
            setOnClickListener(onClickListener)
        }
    }



    override fun getItemCount(): Int = values.size

    /**
     * The list given to the constructor is cleared and refilled here, so any caller holding that
     * same list sees the change.
     */
    fun resetTags(newTags: List<FilterTag>) {
        values.clear()
        values.addAll(newTags)
        // sortBy is stable, so tags with equal order keep their incoming order. With the default
        // order 1 and "No Tags" at 2, "No Tags" moves to the end.
        if(values.size > 1) {
            values.sortBy { it.order }
        }
        notifyDataSetChanged()
    }

}
