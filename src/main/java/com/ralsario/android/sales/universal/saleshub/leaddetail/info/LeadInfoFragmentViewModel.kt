/*
 * Declares no state or behaviour beyond what ViewModel itself provides.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import androidx.lifecycle.ViewModel

class LeadInfoFragmentViewModel : ViewModel()
