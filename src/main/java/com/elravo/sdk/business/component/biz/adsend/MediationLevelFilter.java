/*
 * Removes ADN configs from the ad send data when the context's ad value level rules out their
 * request level. This happens only when the slot's filter_by_request_level_enable setting is
 * non-zero.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.RequestContext;
import com.elravo.sdk.iso.Reflector;

import java.util.ArrayList;

import org.json.JSONObject;

class MediationLevelFilter extends AdnFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, final AdSendData data) {
        // The setting defaults to 0, so the filter does nothing unless it is configured.
        if (ConfigurableRule.getIntConfig(config, context.getSlotKey(), "filter_by_request_level_enable", 0) == 0) {
            return;
        }
        // Blocked configs are gathered here and removed after the loop, so data.adnConfigs is not
        // changed while it is being iterated.
        ArrayList<AdnConfig> blockedList = new ArrayList<>();
        for (AdnConfig adnConfig : data.adnConfigs) {
            if (blockByAdValueLevel(context, config, adnConfig)) {
                RunLog.w("Noah-BizComp", "mediation_level_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by adValueLevel, app_scene_name: %s", context.getSlotKey(), context.getSessionId(), Integer.valueOf(adnConfig.getAdnId()), (String) Reflector.getFieldValue(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                // Each blocked ADN is passed to blockAdn with the code 500 before it is removed.
                blockAdn(context, adnConfig, data, blockedList, 500);
            }
        }
        data.adnConfigs.removeAll(blockedList);
    }

    // Level 0 blocks every ADN whose request level is not 0; level 1 blocks only request level 2
    private static boolean blockByAdValueLevel(RequestContext context, JSONObject config, AdnConfig adnConfig) {
        // Value levels other than 0 and 1 block nothing. The scene name is read through Reflector
        // only for the log line.
        int adValueLevel = context.getAdValueLevel();
        RunLog.d("mediation_level_t", "blockByAdValueLevel, slot: " + context.getSlotKey() + " , est price: " + context.getEstimatedPrice() + " , ad est value level: " + adValueLevel + " , adn req level: " + adnConfig.getRequestLevel() + " , adn id: " + adnConfig.getAdnId() + " ,, app_scene_name: " + (String) Reflector.getFieldValue(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
        boolean blocked = true;
        if (adValueLevel != 0) {
            if (adValueLevel != 1) {
                return false;
            }
            if (adnConfig.getRequestLevel() != 2) {
                return false;
            }
            return true;
        } else if (adnConfig.getRequestLevel() == 0) {
            return false;
        } else {
            return blocked;
        }
    }

    @Override
    public String getRuleName() {
        return "mediation_level_t";
    }
}
