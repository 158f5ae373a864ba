/* Stand-in for the union SDK host's role information; the plug-in only keeps it. */
package com.ck.sdk;

public class RoleInfo {
}
