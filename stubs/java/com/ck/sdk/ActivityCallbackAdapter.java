/*
 * Stand-in for the union SDK host's activity callback: the host's game activity calls these from
 * its own lifecycle (see CKGameActivity); a plug-in overrides what it needs.
 */
package com.ck.sdk;

public class ActivityCallbackAdapter {

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
