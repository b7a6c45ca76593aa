package com.ralsario.android.sales.universal.sync.mapoverlay;

import com.ralsario.android.sales.universal.sync.StubContentProvider;

/**
 * Define an implementation of ContentProvider that stubs out
 * all methods
 */
public class MapOverlayContentProvider extends StubContentProvider {}
