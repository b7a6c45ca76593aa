/*
 * Declares the profile sync provider with no behaviour beyond StubContentProvider.
 */
package com.ralsario.android.sales.universal.sync.profile;

import com.ralsario.android.sales.universal.sync.StubContentProvider;

public class ProfileSyncContentProvider extends StubContentProvider {}
