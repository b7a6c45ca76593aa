/*
 * Feeds a RecyclerView a single static row. Nothing is ever bound, so the view holder has no
 * fields and onBindViewHolder is empty.
 */
package com.ralsario.android.widget.datagridv2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.databinding.ViewholderNoResidentDataPointBinding

/**
 * Always shows exactly one row: the fixed "no data points" row of a resident card.
 */
class NoResidentDataPointsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewholderNoResidentDataPointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // An anonymous holder is enough, because RecyclerView.ViewHolder is abstract and this row
        // is never updated.
        return object : RecyclerView.ViewHolder(binding.root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount() = 1
}
