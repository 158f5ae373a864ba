// Stand-in for the ad host's request model (com.ckadsdk): the ad unit id and the player's user id.
package com.ckadsdk;

public class ADModel {
    private final String adid;
    private final String uid;

    public ADModel(String adid, String uid) {
        this.adid = adid;
        this.uid = uid;
    }

    public String getAdid() {
        return adid;
    }

    public String getUid() {
        return uid;
    }
}
