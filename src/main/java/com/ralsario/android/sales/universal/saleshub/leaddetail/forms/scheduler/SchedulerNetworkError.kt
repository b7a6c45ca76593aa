/*
 * An IOException carrying an Int errorMessage; the superclass gets no message.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler

import java.io.IOException

class SchedulerNetworkError(val errorMessage: Int) : IOException()
