package com.dalvomex.sdk.channel;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalvomex.sdk.CKUnionShareSDK;
import com.dalvomex.sdk.DalvoMexUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat share: the API made with the share app id at init, and the image message. WeChat answers
 * the share at WXEntryActivity, which hands the result to CKUnionShareSDK.shareImageCallBack.
 */
public class WXShare {

    private static WXShare instance;
    private IWXAPI api;

    public static WXShare getInstance() {
        if (instance == null) {
            instance = new WXShare();
        }
        return instance;
    }

    /**
     * 微信分享参数初始化
     * @param appId : 微信分享appid
     */
    public void CKWXShareInit(Activity activity, String appId) {
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    /**
     * 微信图片分享: the image goes as a file in the shareData folder, the thumb as PNG bytes.
     * @param shareType : 微信分享场景 (SendMessageToWX.Req.WXSceneSession 0, WXSceneTimeline 1, WXSceneFavorite 2)
     */
    public void CKWXShareImage(Activity activity, String title, String content, Bitmap image, Bitmap thumb, int shareType,
                               CKUnionShareSDK.CKUnionShareSDKImageCallBackListener ShareImageCallBack) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(DalvoMexUtils.saveImageToGallery(activity, image));
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = title;
        msg.description = content;
        msg.thumbData = DalvoMexUtils.getBitmapByte(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = shareType;
        DalvoMexUtils.logd("CKWXShareImage sendReq:" + api.sendReq(req));
    }
}
