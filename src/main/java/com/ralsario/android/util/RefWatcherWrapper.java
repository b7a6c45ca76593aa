package com.ralsario.android.util;

import com.ralsario.android.sales.universal.Application;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class RefWatcherWrapper {

    /**
     * Static, so the first init serves every wrapper. watch needs init to have run first.
     */
    private static RefWatcher sRefWatcher;

    public void init(Application app) {
        if (sRefWatcher == null) sRefWatcher = LeakCanary.install(app);
    }

    public void watch(Object object) {
        if(object != null)
            sRefWatcher.watch(object);
    }
}
