/*
 * Declares an empty sealed base type whose set of subclasses is fixed at compile time.
 */
package com.ralsario.android.sales.universal.features.forms

sealed class FormComponent
