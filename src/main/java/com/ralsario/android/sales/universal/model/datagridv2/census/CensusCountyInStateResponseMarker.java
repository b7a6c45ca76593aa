/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census;

public class CensusCountyInStateResponseMarker {}
