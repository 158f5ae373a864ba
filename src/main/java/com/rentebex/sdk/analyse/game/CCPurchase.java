/*
 * Reports item purchases and item use as "purchase" and "use" events through CCSystem, with the
 * item name and count; purchases also carry the price in priceInVC.
 */
package com.rentebex.sdk.analyse.game;

import com.rentebex.sdk.analyse.CCSystem;

import java.util.HashMap;
import java.util.Map;

public class CCPurchase
{
    public static void onPurchase(String item, int number, double priceInVC)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("item", item);
        param.put("number", number);
        param.put("priceInVC", priceInVC);
        CCSystem.getSysAnalyse().onEvent("purchase", "", param, true);
    }
    
    public static void onUse(String item, int number)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("item", item);
        param.put("number", number);
        CCSystem.getSysAnalyse().onEvent("use", "", param, true);
    }
}
