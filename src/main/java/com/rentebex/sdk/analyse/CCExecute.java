/*
 * Handles messages on the execute handler's thread. Begin events are parked in a map by id until
 * the matching end event arrives. An end event is replaced by its begin event, with the duration
 * filled in. Other events are either uploaded at once or appended to a high-level or low-level
 * storage file, and on each append the file is rotated and uploaded once it reaches the size limit
 * or the upload interval has passed. The init message sweeps files left in storage, and needUpload
 * queues a delayed upload message.
 */
package com.rentebex.sdk.analyse;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计内容处理类
 */
public class CCExecute {
    private static CCExecute mInstance = null;

    private CCStorage mHighLevel = null;
    private CCStorage mLowLevel = null;
    /**
     * Begin events keyed by event id. A second begin with the same id replaces the first.
     */
    private Map<String, CCEvent> mEvents = new HashMap<>(); //用于事件记录

    /**
     * Wall-clock milliseconds at which the current file of each level was started; storageEvent
     * uses them for the interval check.
     */
    private long mLastUploadLowLevel = 0;
    private long mLastUploadHighLevel = 0;
    private boolean mUpload = false;
    private long mUploadDelay = 0;

    public static CCExecute getSingleton() {
        if (mInstance == null) {
            mInstance = new CCExecute();
        }
        return mInstance;
    }

    /**
     * Under the lock: if an upload is already flagged and its delay is no longer than the new one,
     * nothing is sent; otherwise pending upload messages are removed. The delay is then recorded
     * and a MessageUpload message with that delay is queued.
     */
    public void needUpload(long delay) {
        synchronized (this) {
            if (mUpload) {
                if (mUploadDelay <= delay) {
                    return;
                } else {
                    CCHandler.getExecuteHandler().removeMessages(CCExecuteMessage.MessageUpload);
                }
            }
            mUploadDelay = delay;
        }
        CCMessage msg = new CCMessage(CCExecuteMessage.MessageUpload);
        msg.setDelay(mUploadDelay);
        CCThreadPool.execute(msg);
    }

    public void handle(Message msg) {
        switch (msg.what) {
            case CCExecuteMessage.MessageInit: {
                CCLog.d("Execute thread init");
                List<String> high = new ArrayList<String>();
                // High-level files are all uploaded, with no age check.
                getHighLevelStorage().getDirFileList(high);
                for (int i = 0; i < high.size(); ++i) {
                    CCUploader.upload(high.get(i), true);
                }

                List<String> low = new ArrayList<String>();
                getLowLevelStorage().getDirFileList(low);
                long timeNow = System.currentTimeMillis();
                for (int i = 0; i < low.size(); ++i) {
                    long t = 0;
                    // A low-level file is named by its creation time in milliseconds, so the text
                    // after the last '/' is parsed as that time.
                    String time = low.get(i).substring(low.get(i).lastIndexOf("/") + 1);
                    try {
                        t = Long.parseLong(time);
                    } catch (Exception e) {
                        CCLog.d("file error :" + low.get(i));
                        CCFileUtil.remove(low.get(i));
                    }
                    long delta = timeNow - t;

                    // The age is converted to seconds and compared with 604800. For example, a
                    // file 700000 s old is removed instead of uploaded.
                    if (delta / 1000 > CCAnalyseSetting.getDiscardFileTime()) {
                        CCLog.d("file " + low.get(i) + " need to discard");
                        CCFileUtil.remove(low.get(i));
                    } else {
                        CCUploader.upload(low.get(i), false);
                    }
                }
                break;
            }

            case CCExecuteMessage.MessageOnEvent: {
                CCEvent event = (CCEvent) msg.obj;
                // A begin event is neither uploaded nor stored here; it only waits in mEvents.
                if (event.mBeginEvent) { // begin event
                    if (mEvents.get(event.mEventID) != null) {
                        mEvents.remove(event.mEventID);
                    }
                    mEvents.put(event.mEventID, event);
                } else {
                    if (event.mEndEvent) { // end event
                        CCEvent begin = mEvents.get(event.mEventID);
                        // An end event with no stored begin is dropped.
                        if (begin == null) {
                            break;
                        }
                        // The duration is the difference in seconds; for example, a begin at 100
                        // and an end at 130 give 30. The begin event, with its own label and
                        // params, is what goes on to be sent.
                        begin.mDuration = event.mTime - begin.mTime;
                        mEvents.remove(begin.mEventID);
                        event = begin;
                    }

                    // Any nonzero arg1 stores the event in a file instead.
                    if (msg.arg1 == 0) { // 直接上传事件
                        CCLog.d("upload event directly");
                        CCUploader.upload(event);
                    } else {
                        storageEvent(event);
                    }
                }

                break;
            }

            case CCExecuteMessage.MessageUploadFailed: {
                CCLog.d("event upload failed, save it");
                // A failed direct upload falls back to storage, so the event is kept for a later
                // file upload.
                storageEvent((CCEvent) msg.obj);
                break;
            }

            case CCExecuteMessage.MessageUpload: {
                CCLog.d("execute upload message");
                synchronized (this) {
                    // Cleared under the lock before uploading, so a later needUpload can schedule
                    // again.
                    mUpload = false;
                    mUploadDelay = 0;
                }
                CCUploader.upload();
                break;
            }
        }
    }

    private CCStorage getHighLevelStorage() {
        if (mHighLevel == null) {
            mHighLevel = new CCStorage(CCConfig.HighLevelDir);
        }
        return mHighLevel;
    }

    private CCStorage getLowLevelStorage() {
        if (mLowLevel == null) {
            mLowLevel = new CCStorage(CCConfig.LowLevelDir);
        }
        return mLowLevel;
    }

    private void storageEvent(CCEvent event) {
        CCStorage storage;
        long last = 0;
        if (event.mHighLevel) {
            storage = getHighLevelStorage();
            last = mLastUploadHighLevel;
        } else {
            storage = getLowLevelStorage();
            last = mLastUploadLowLevel;
        }
        if (storage == null) {
            CCLog.e("failed to get storage");
            return;
        }
        // When a new file is started, its start time becomes the last-upload time for that level.
        if (storage.isNeedNewFile()) {
            last = System.currentTimeMillis();
            if (event.mHighLevel) {
                mLastUploadHighLevel = last;
            } else {
                mLastUploadLowLevel = last;
            }
        }
        String fileurl = storage.getFilePath();
        CCLog.d("storage event " + event.mEventID + " to file " + fileurl);
        storage.storageEvent(event);
        // Rotates and uploads when the file holds 10240 bytes or more, or when more than 300 s
        // have passed since it began; for example, a 4000-byte file started 301 s ago is uploaded.
        // fileurl was read before makeNew, so the finished file is uploaded, not the new one.
        if (storage.getSize() >= CCAnalyseSetting.getFileUploadSize() || System.currentTimeMillis() - last > CCAnalyseSetting.getUploadInterval() * 1000) {
            storage.makeNew();
            CCLog.d("storage " + fileurl + " need upload");
            CCUploader.upload(fileurl, event.mHighLevel);
        }
    }
}
