package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels

/**
 * State which holds the text ID of the message to be displayed.
 * @property textId The text ID (message) to be displayed.
 */
data class ActionCompleted(val textId: Int) : UIStates()
