package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** One rule of a component. config: the app's remote config, which holds the rule's settings. */
public interface ComponentRule<D> {
    String getRuleName();

    void applyFilter(RequestContext context, JSONObject config, D data);
}
