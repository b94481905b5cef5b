package com.appbox.retrofithttp.model;

import java.util.LinkedHashMap;

/** Request parameter names and values, in the order they were put. */
public class HttpParams extends LinkedHashMap<String, String> {
}
