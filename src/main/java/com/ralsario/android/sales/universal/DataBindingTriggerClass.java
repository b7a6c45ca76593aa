/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralsario.android.sales.universal;

public class DataBindingTriggerClass {
}
