/*
 * An IllegalStateException holding an Int messageId; data-class equality compares only messageId.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler

data class ShowToastError(val messageId: Int) : IllegalStateException()
