/*
 * Declares the lead sync content provider, which adds nothing to StubContentProvider's behaviour.
 */
package com.ralsario.android.sales.universal.sync.leads;

import com.ralsario.android.sales.universal.sync.StubContentProvider;

public class LeadSyncContentProvider extends StubContentProvider {
}
