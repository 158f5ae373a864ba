/*
 * Reports a virtual-currency reward as one "reward" event, carrying its amount, reason and type,
 * through CCSystem.
 */
package com.rentebex.sdk.analyse.game;

import com.rentebex.sdk.analyse.CCSystem;

import java.util.HashMap;
import java.util.Map;

public class CCVirtualCurrency
{
    public static void onReward(double vcAmount, String reason, String type)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("vcAmount", vcAmount);
        param.put("reason", reason);
        param.put("type", type);
        CCSystem.getSysAnalyse().onEvent("reward", "", param, true);
    }
}
