/*
 * Checks that Robolectric starts the host's own Application class and that startup sets
 * HostContext to the host's package name.
 */
package com.zallavik.appex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.calvitia.sdk.context.HostContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsAndSetsUpTheHostContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppExApplication);
        assertEquals("com.zallavik.appex", HostContext.getPackageName());
    }
}
