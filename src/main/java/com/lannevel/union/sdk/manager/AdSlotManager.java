package com.lannevel.union.sdk.manager;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.ArrayList;
import java.util.List;

/** The last step of each slot's waterfall list: it keeps only the networks this app supports. */
public class AdSlotManager {

    /** A new list without the entries whose network the settings name as not supported. */
    public List<AdSetting.Data.As.Wf.So> handleWfSoList(long slotId, List<AdSetting.Data.As.Wf.So> soList) {
        if (soList == null) {
            return null;
        }
        List<String> notSupported = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        List<AdSetting.Data.As.Wf.So> handled = new ArrayList<>();
        for (AdSetting.Data.As.Wf.So so : soList) {
            if (!notSupported.contains(so.getId())) {
                handled.add(so);
            }
        }
        return handled;
    }
}
