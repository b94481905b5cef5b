package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.ComponentData;
import com.elravo.sdk.business.config.server.AdnConfig;

import java.util.ArrayList;
import java.util.List;

/** The ad sources a request may go to; each ad-send rule removes the ones it blocks. */
public class AdSendData extends ComponentData {
    public final List<AdnConfig> adnConfigs;

    public AdSendData(List<AdnConfig> adnConfigs) {
        this.adnConfigs = new ArrayList<>(adnConfigs);
    }
}
