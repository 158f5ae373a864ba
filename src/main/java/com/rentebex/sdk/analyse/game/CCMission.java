/*
 * Each method reports a mission stage as an analytics event through CCSystem: "mission" on begin,
 * "missionSucc" on completion and "missionFailed" on failure. Every event carries the missionId,
 * and the failure event also carries the cause.
 */
package com.rentebex.sdk.analyse.game;

import com.rentebex.sdk.analyse.CCSystem;

import java.util.HashMap;
import java.util.Map;

public class CCMission
{
    public static void onMissionBegin(String missionId)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("missionId", missionId);
        CCSystem.getSysAnalyse().onEvent("mission", "", param, true);
    }
    
    public static void onMissionCompleted(String missionId)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("missionId", missionId);
        CCSystem.getSysAnalyse().onEvent("missionSucc", "", param, true);
    }
    
    public static void onMissionFailed(String missionId, String cause)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("missionId", missionId);
        param.put("cause", cause);
        CCSystem.getSysAnalyse().onEvent("missionFailed", "", param, true);
    }
}
