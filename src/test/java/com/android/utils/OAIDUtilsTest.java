/*
 * Runs the OAIDUtils config request against the mock server from LocalServerTest and waits for its
 * callback before reading the OAID.
 */
package com.android.utils;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.LocalServerTest;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;

/** The OAID: the server's OAID settings are asked for, then the phone's OAID is loaded and kept. */
@RunWith(RobolectricTestRunner.class)
public class OAIDUtilsTest extends LocalServerTest {

    @Test
    public void oaidIsLoadedAndStored() throws Exception {
        // A one-field JSON body is queued as the answer to the config request.
        server.enqueue(new MockResponse().setBody("{\"\":0}"));
        AtomicBoolean loaded = new AtomicBoolean();

        OAIDUtils.instance().requestQAIDConf(true, () -> loaded.set(true));
        // The callback may run on another thread, and the AtomicBoolean makes its write visible to
        // the polling loop.
        waitUntil(loaded::get);

        String oaid = OAIDUtils.instance().getOaid();
        assertFalse(oaid.isEmpty());
        // The same value must reach both GlobalConfig and SPUtils, so other readers see what
        // getOaid returns.
        assertEquals(oaid, GlobalConfig.getInstance().getOaid());
        assertEquals("stored under its hidden key, which reads as \"\"", oaid, SPUtils.getString("", null));
        // The first recorded request shows the config was fetched with GET.
        assertEquals("GET", server.takeRequest().getMethod());
    }
}
