/* Stand-in for the union SDK host's event listener, through which the host passes its events on. */
package com.ck.sdk.event;

import android.os.Bundle;

import org.json.JSONObject;

public interface CKUnionEventListener {
    void CKUnionEventCallBack(JSONObject ckid, Bundle params);
}
