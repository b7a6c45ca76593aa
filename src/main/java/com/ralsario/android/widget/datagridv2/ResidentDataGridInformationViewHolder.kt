/*
 * Binds one resident's contact row: a name, a phone number, a call button, a nested list of data
 * points and a lead status slider. bind stores the model, chooses which views show, formats the
 * number with the shared PhoneNumberUtil and fills the nested list with a wrapping flexbox layout.
 * A call tap runs trackAction and then hands the stored number to the listener. A slider selection
 * is forwarded to the listener with the last bound model, the building given at construction and
 * the selected index.
 */
package com.ralsario.android.widget.datagridv2

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.saleshub.map.DataGridV2CardFragment
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.extensions.displayTip
import com.ralsario.android.widget.ButtonContainer
import com.ralsario.android.widget.LeadStatusMenuSlider

import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

class ResidentDataGridInformationViewHolder(
    private val inflatedView: View,
    private val building: BuildingCensusMarker,
    private val phoneUtil: PhoneNumberUtil = Application.getPhoneNumberUtil(),
    private val callback: DataGridV2CardFragment.EventListener,
    private val trackAction: () -> Unit = {},
) :
    RecyclerView.ViewHolder(inflatedView), ButtonContainer.ButtonSliderSelectionListener {

    // Every view is looked up as nullable, so each later access uses ?. and a layout without one
    // of these ids just skips that part.
    private val noContact = itemView.findViewById<TextView?>(R.id.noCotact)
    private val nameConstraintLayout = itemView.findViewById<ConstraintLayout?>(R.id.nameConstraintLayout)
    private val residentName = itemView.findViewById<TextView?>(R.id.residentName)
    private val residentPhoneNumber = itemView.findViewById<TextView?>(R.id.residentPhoneNumber)
    private val residentDataPointsRecyclerView = itemView.findViewById<RecyclerView?>(R.id.residentDataPointsRecyclerView)
    private val callResidentButton = itemView.findViewById<Button?>(R.id.callResidentButton)
    private val leadStatusMenuSlider = itemView.findViewById<LeadStatusMenuSlider?>(R.id.leadStatusMenuSlider)

    // Only bind sets this, and onSelection reads it, so bind must run before the slider can report
    // a selection or the lateinit access throws.
    private lateinit var model: ResidentDataPointsModel

    init {
        // This is set once here rather than in bind because it uses nothing from the model;
        // returning true marks the long press as consumed.
        callResidentButton?.setOnLongClickListener { v ->
            val tipText = inflatedView.context.getString(R.string.call_individual)
            v.displayTip(tipText)
            true
        }
    }

    fun bind(model: ResidentDataPointsModel) {
        this.model = model
        // The no-contact view replaces the name block only when both name and number are empty; a
        // name with no number still shows the block.
        if(model.phoneNumber.isEmpty() && model.name.isEmpty()){
            noContact?.visibility = View.VISIBLE
            nameConstraintLayout?.visibility = View.GONE
        }
        else{
            noContact?.visibility = View.GONE
            nameConstraintLayout?.visibility = View.VISIBLE
        }
            residentName?.text = TextUtilities.beautifyFullName(model.name)

        // Only purely numeric numbers are parsed and shown in national format
        val decimalRegex = Regex("-?\\d+(\\.\\d+)?")
        val matchResult = decimalRegex.matches(model.phoneNumber)

        // Both views are made visible again first because a recycled holder may still have them
        // hidden from an earlier bind with an empty number.
        callResidentButton?.visibility = View.VISIBLE
        residentPhoneNumber?.visibility = View.VISIBLE
        when {
            model.phoneNumber.isEmpty() -> {
                callResidentButton?.visibility = View.GONE
                residentPhoneNumber?.visibility = View.GONE
            }
            // A number with spaces, a plus sign or brackets, such as "(555) 0100", fails the regex
            // and is shown exactly as stored.
            !matchResult -> {
                residentPhoneNumber?.text = model.phoneNumber
            }
            matchResult -> {
                // model.country is the default region, so a number without a country code is read
                // as local to that region.
                // A number that cannot be parsed is shown exactly as stored.
                val formatted = try {
                    val phone = phoneUtil.parse(model.phoneNumber, model.country)
                    phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                } catch (e: NumberParseException) {
                    model.phoneNumber
                }
                residentPhoneNumber?.text = formatted
            }
        }


        // A new layout manager is built on every bind, and it places items left to right and wraps
        // them onto new rows.
        val mLayoutManager = FlexboxLayoutManager(inflatedView.context)
        mLayoutManager?.flexWrap = FlexWrap.WRAP
        mLayoutManager?.flexDirection = FlexDirection.ROW
        mLayoutManager?.alignItems = AlignItems.STRETCH
        mLayoutManager?.justifyContent = JustifyContent.FLEX_START
        residentDataPointsRecyclerView?.layoutManager = mLayoutManager
        residentDataPointsRecyclerView?.setHasFixedSize(false)
        residentDataPointsRecyclerView?.setItemViewCacheSize(20)
        residentDataPointsRecyclerView?.isNestedScrollingEnabled = true

        // An empty list gets NoResidentDataPointsAdapter instead, so the nested list never keeps
        // the adapter from the previous resident.
        if(model.dataPoints.isNotEmpty()){
            residentDataPointsRecyclerView?.adapter = ResidentDataPointsAdapter(model.dataPoints)
            residentDataPointsRecyclerView?.adapter?.notifyDataSetChanged()
        }
        else{
            residentDataPointsRecyclerView?.adapter = NoResidentDataPointsAdapter()
            residentDataPointsRecyclerView?.adapter?.notifyDataSetChanged()
        }


        // The listener is replaced on each bind so that it captures this model; it passes the raw
        // stored number, not the formatted text on screen.
        callResidentButton?.setOnClickListener {
            trackAction()
            callback.onCallIndividual(model.phoneNumber)
        }

        leadStatusMenuSlider?.setSelectionListener(this)
    }

    override fun onSelection(index: Int) {
        callback.onConvertToLead(model, building, index)
    }

    override fun onDeselection(index: Int) {

    }
}
