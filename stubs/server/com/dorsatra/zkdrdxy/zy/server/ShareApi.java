package com.dorsatra.zkdrdxy.zy.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the share back end ({@code /api/share/params} under CKDomaingurl): answers the share
 * channels and WeChat share parameters of the games set in {@link #games}, an error code for any
 * other. Not the real service.
 */
public final class ShareApi {

    /** the games the back end knows: game id to its WeChat share app id (whoever starts the server sets them) */
    public static final Map<String, String> games = new ConcurrentHashMap<>();

    private ShareApi() {
    }

    static void register(StandInServer s) {
        s.on("/api/share/params", r -> {
            JSONObject in = new JSONObject(r.text());
            String gameid = in.optString("gameid"), channelid = in.optString("channelid");
            String appId = games.get(gameid);
            if (appId == null || channelid.isEmpty()) {
                return new JSONObject().put("code", 404).put("message", "unknown game " + gameid).toString();
            }
            JSONObject wx = new JSONObject().put("app_id_wx", appId)
                    .put("universal_link_wx", StandInServer.base() + "/link/" + gameid + "/" + channelid + "/");
            JSONObject parameter = new JSONObject().put("include_channel", new JSONArray().put("wechat")).put("wx_params", wx);
            return new JSONObject().put("code", 0).put("message", "ok")
                    .put("content", new JSONObject().put("parameter", parameter)).toString();
        });
    }
}
