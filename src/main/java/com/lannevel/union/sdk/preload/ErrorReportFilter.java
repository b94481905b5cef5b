/*
 * Decides whether an ad load error for a slot is suppressed: the slot's error rules from the ADX
 * manager replace the built-in code checks whenever they exist.
 */
package com.lannevel.union.sdk.preload;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

/**
 * 错误上报过滤工具
 * 
 * <p><b>功能：</b>判断错误是否应该过滤，不调用ADX上报接口</p>
 */
public final class ErrorReportFilter {
    
    /**
     * 判断错误是否应该过滤
     * 
     * <p><b>功能说明：</b></p>
     * <ul>
     *   <li>仅判断，不调用ADX上报接口</li>
     *   <li>根据ADX配置和默认过滤规则判断是否应该过滤</li>
     * </ul>
     * 
     * <p><b>过滤规则：</b></p>
     * <ul>
     *   <li>如果ADX配置指定了过滤规则，使用ADX配置的规则</li>
     *   <li>否则使用默认过滤规则</li>
     * </ul>
     * 
     * @param adSlotId ad_slot_id，用于获取ADX配置
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @return true表示应该过滤，false表示不应该过滤
     */
    public static boolean shouldSuppressError(
        String adSlotId,
        int errorCode,
        String errorMsg
    ) {
        boolean isSuppress = false;
        
        // 1. 检查ADX配置中的过滤规则
        AdSetting.Data.As.Ermr reportErrorMsg = 
            AdTool.getAdTool().getAdxManager().getReportErrorMsg(adSlotId);
        
        // Built-in rules apply only when the slot has no rule config; once a config exists, the
        // built-in codes are suppressed only if listed there.
        if (reportErrorMsg == null) {
            // 使用默认过滤规则：错误码20001且错误信息不含底价提示时过滤
            if (errorCode == 20001
                && !TextUtils.isEmpty(errorMsg) 
                && !errorMsg.contains("设置了底价")) {
                // Code 20001 is suppressed only with a non-empty message lacking the floor-price
                // phrase; an empty or null message keeps it reported.
                isSuppress = true;
            }
            // 错误码 109502、112001 始终过滤
            if (errorCode == 109502 || errorCode == 112001) {
                isSuppress = true;
            }
        } else {
            // 使用ADX配置的过滤规则
            if (reportErrorMsg.getEr_cd() != null && reportErrorMsg.getEr_cd().size() > 0) {
                // Codes are compared as strings, so the list must hold "20001" to match errorCode
                // 20001; a null or empty code list suppresses nothing.
                if (reportErrorMsg.getEr_cd().contains(String.valueOf(errorCode))) {
                    isSuppress = true;
                    
                    // 检查错误信息是否匹配
                    if (reportErrorMsg.getEr_ms() != null && reportErrorMsg.getEr_ms().size() > 0) {
                        for (int i = 0; i < reportErrorMsg.getEr_ms().size(); i++) {
                            if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains(reportErrorMsg.getEr_ms().get(i))) {
                                // Any configured message fragment found in errorMsg lifts the
                                // suppression; the loop does not stop early, but the result is the
                                // same.
                                isSuppress = false;
                            }
                        }
                    }
                }
            }
        }
        
        return isSuppress;
    }
}
