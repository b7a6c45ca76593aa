/*
 * Lists the residents of one building and gives each row a ResidentDataGridInformationViewHolder
 * built with the shared building, PhoneNumberUtil and event listener. Each holder also gets a
 * lambda that logs the datagrid_phone_call event, and the holder runs it on a call tap before
 * notifying the listener. Rows are bound by position from the residents list, and that list's size
 * is the item count.
 */
package com.ralsario.android.widget.datagridv2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.saleshub.map.DataGridV2CardFragment
import com.ralsario.android.util.logEvent

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

class ResidentsDataGridInformationAdapter(
    private val residents: List<ResidentDataPointsModel>,
    private val building: BuildingCensusMarker,
    private val phoneUtil: PhoneNumberUtil = Application.getPhoneNumberUtil(),
    private val listener: DataGridV2CardFragment.EventListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.viewholder_resident_data_points, parent, false)

        return ResidentDataGridInformationViewHolder(
            view,
            building,
            phoneUtil,
            listener,
            { logEvent("datagrid_phone_call") }
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one view type is created, so the cast to ResidentDataGridInformationViewHolder
        // holds for every row.
        val currentItem = residents[position]
        (holder as ResidentDataGridInformationViewHolder).bind(currentItem)
    }

    override fun getItemCount(): Int = residents.size


}
