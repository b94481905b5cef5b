package com.appbox.retrofithttp;

/** What the app tells the HTTP client about the user, asked for on each request. */
public interface ConfigInterface {

    String getUserId();

    String getYId();
}
