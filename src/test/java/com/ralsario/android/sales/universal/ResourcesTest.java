/*
 * Checks, under a plain Application instead of the app's own, that a string and a layout resolve
 * from the app's resources through its R class.
 */
package com.ralsario.android.sales.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host loads the app's own resources: a string and a layout of res/, read through the app's R. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void stringAndLayoutComeFromTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The value comes from the app's own string resource, so a changed "ok" string fails this
        // check.
        assertEquals("OK", context.getString(R.string.ok));
        View view = LayoutInflater.from(context).inflate(R.layout.block_text_with_label, new FrameLayout(context), false);
        assertNotNull(view.findViewById(R.id.label));
    }
}
