package com.dorsatra.zkdrdxy.zy.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics collector ({@code /c/e}) that com.rentebex.sdk.analyse.CCUploader
 * sends to. Not the real service. The client sends one GET per event, its fields under numbered
 * query keys (28 is "^|" and the URL-encoded event id) and signed under 99 with the MD5 of the
 * fields below in this order; the collector keeps each event whose sign holds.
 */
public final class AnalyticsApi {

    private static final String[] SIGNED = {
            "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "18", "19", "21", "24", "26",
            "27", "28", "29", "30", "31", "47", "48", "49", "50", "52"
    };

    /** the ids of the events received, oldest first */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private AnalyticsApi() {
    }

    static void register(StandInServer s) {
        s.on("/c/e", r -> {
            String id = r.query.getOrDefault("28", "");
            if (!id.startsWith("^|") || !sign(r.query).equals(r.query.get("99"))) {
                throw new StandInServer.Status(400, "bad event");
            }
            events.add(URLDecoder.decode(id.substring(2), "UTF-8"));
            return "ok";
        });
    }

    private static String sign(Map<String, String> q) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < SIGNED.length; i++) {
            if (q.containsKey(SIGNED[i])) {
                sb.append('"').append(SIGNED[i]).append("\":\"").append(q.get(SIGNED[i]))
                        .append(i == SIGNED.length - 1 ? "\"}" : "\",");
            }
        }
        return AccountApi.md5(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
