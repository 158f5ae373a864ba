/*
 * Handles the WeChat Open SDK callback activity: each incoming intent is passed to the shared api
 * held by CCWechatLoginAuthorization, which calls back onReq or onResp on this instance. A
 * successful login response forwards its authorization code to CCWechatLoginAuthorization.getCode.
 * A share response is turned into a text label and reported to CKUnionShareSDK.shareImageCallBack.
 * The activity finishes after every request and every response.
 */
package com.dorsatra.zkdrdxy.zy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalvomex.sdk.CKUnionShareSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.rentebex.sdk.util.CCWechatLoginAuthorization;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The next line reads the static api field, so createWxapi is called first with this
        // activity.
        CCWechatLoginAuthorization.createWxapi(this);
        CCWechatLoginAuthorization.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this intent rather than
        // the one the activity was started with.
        setIntent(intent);
        CCWechatLoginAuthorization.api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("zysdk", "onReq:" + baseReq.toString());
        // Requests are only logged; the activity closes without answering them.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //微信回调
        Log.i("zysdk", "onResp:" + baseResp.toString());
        // result is never changed from 0 and is used only in the log lines.
        int result = 0;

        int response_code = baseResp.errCode;
        String code;
        //登录回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Log.i(TAG, ("login callback with code = " + response_code) + "  result = " + result + "  str:" + result);
            // Only ERR_OK is handled, so a cancelled or denied login closes the activity without
            // calling getCode.
            switch (response_code) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast relies on the COMMAND_SENDAUTH check above.
                    code = ((SendAuth.Resp) baseResp).code;
                    Log.i(TAG, "code:" + (code != null));
                    if (code != null) {
                        CCWechatLoginAuthorization.getCode(code);
                    }
                    break;
            }
            //分享回调
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            String str = "";
            // Maps the error code to a label, for example ERR_USER_CANCEL gives "cancel"; any code
            // other than the three listed becomes "error".
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    str = "success";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    str = "cancel";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    str = "denied";
                    break;
                default:
                    str = "error";
                    break;
            }
            Log.i(TAG, ("share callback with code = " + response_code) + "  result = " + result + "  str:" + str);
            // The callback is optional; when set, it receives both the raw error code and the
            // label.
            if (CKUnionShareSDK.shareImageCallBack != null) {
                CKUnionShareSDK.shareImageCallBack.onComplete(response_code, str);
            }
        }
        // This runs for every response type, including types that match neither branch.
        finish();
    }

}
