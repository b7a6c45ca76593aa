/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday;

public class CensusCoordinatesMarker {}
