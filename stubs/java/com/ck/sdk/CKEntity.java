/* Stand-in for the union SDK host's entity information; the plug-in only keeps it. */
package com.ck.sdk;

public class CKEntity {
}
