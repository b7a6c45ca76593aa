/*
 * Empty StubContentProvider subclass that gives area sync its own provider class.
 */
package com.ralsario.android.sales.universal.sync.area;

import com.ralsario.android.sales.universal.sync.StubContentProvider;

public class AreaSyncContentProvider extends StubContentProvider {

}
