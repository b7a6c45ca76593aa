/*
 * Sealed root of the scheduler UI states, so a when over its subtypes can be exhaustive.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels

sealed class UIStates
