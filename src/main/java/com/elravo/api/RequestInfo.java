package com.elravo.api;

/** What the app tells about a request. */
public class RequestInfo {
    /** The app's scene that asks for the ad. */
    public String sceneName;
}
