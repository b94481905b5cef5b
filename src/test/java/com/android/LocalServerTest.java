package com.android;

import com.appbox.retrofithttp.RetrofitHttpManager;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;

import okhttp3.mockwebserver.MockWebServer;

/** A test in a fresh process, against a server on this machine that the app's HTTP client is pointed at. */
public abstract class LocalServerTest {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        AppTestSupport.freshProcess();
        server = new MockWebServer();
        server.start();
        RetrofitHttpManager.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }
}
