package com.ralsario.android.sales.universal.sync.organization;

import com.ralsario.android.sales.universal.sync.StubContentProvider;

/**
 * Define an implementation of ContentProvider that stubs out
 * all methods
 */
public class OrganizationContentProvider extends StubContentProvider {}
