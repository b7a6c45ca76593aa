/*
 * An empty subclass of StubContentProvider that adds no behavior of its own.
 */
package com.ralsario.android.sales.universal.sync.news

import com.ralsario.android.sales.universal.sync.StubContentProvider

class NewsSyncContentProvider : StubContentProvider()
