/*
 * Declares the location sync content provider, which has only the behaviour it inherits from
 * StubContentProvider.
 */
package com.ralsario.android.sales.universal.sync.locations;

import com.ralsario.android.sales.universal.sync.StubContentProvider;

public class LocationSyncContentProvider extends StubContentProvider {
}
