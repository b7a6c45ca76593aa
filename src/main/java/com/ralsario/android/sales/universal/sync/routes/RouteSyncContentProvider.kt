package com.ralsario.android.sales.universal.sync.routes

import com.ralsario.android.sales.universal.sync.StubContentProvider

/** Define a StubProvider to run our sync adapter */
class RouteSyncContentProvider : StubContentProvider() {
    // Empty stub class
}
