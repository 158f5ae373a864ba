/*
 * Message codes matched against Message.what in CCExecute.handle; each value must stay distinct.
 */
package com.rentebex.sdk.analyse;

/**
 * 统计消息
 */

public class CCExecuteMessage {
    public static final int MessageInit = 0;
    public static final int MessageOnEvent = 1;
    public static final int MessageUploadFailed = 2;
    public static final int MessageUpload = 3;
}
