/*
 * Checks that the WeChat pay entry activity handles a pay response whether it is launched with one
 * or is already open and is handed one later. In both cases the activity must finish and must log
 * the response's code and error string under the tag zysdkweixinpay. payResponse builds the intent
 * the way WeChat delivers it, and logged searches Robolectric's captured log for that tag.
 */
package com.dorsatra.zkdrdxy.zy.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppRunner.class)
public class WXPayEntryActivityTest {

    /** a pay response as WeChat delivers it: the response's bundle, WeChat's token and the checksum of its message */
    private static Intent payResponse(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The error string carries the code so each log line can be told apart: with ERR_OK, which
        // is 0, the test looks for "0....err 0".
        resp.errStr = "err " + errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // content and pkg go into both the extras and the checksum, so the two must be built from
        // the same values.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        // The same sdk value goes into the _mmessage_sdkVersion extra and into the checksum call.
        int sdk = 638058496;
        // The value stored under _mmessage_checksum comes from b.a applied to the same content,
        // sdk and pkg as the extras beside it.
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg).putExtra("_mmessage_checksum", b.a(content, sdk, pkg));
    }

    private static boolean logged(String text) {
        // A substring match, so text the activity logs around the code and string does not matter.
        return ShadowLog.getLogsForTag("zysdkweixinpay").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void handlesAPayResponseAtStartAndOneDeliveredAgain() {
        // setup runs create, start and resume with a cancel response as the starting intent.
        WXPayEntryActivity started = Robolectric.buildActivity(WXPayEntryActivity.class,
                payResponse(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        // isFinishing is true only once the activity has called finish, here after handling the
        // response.
        assertTrue(started.isFinishing());
        assertTrue(logged(BaseResp.ErrCode.ERR_USER_CANCEL + "....err " + BaseResp.ErrCode.ERR_USER_CANCEL));

        // opened by something else first: nothing to handle, so it stays
        ActivityController<WXPayEntryActivity> again = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        // An empty intent holds no response, so the activity must still be open.
        assertFalse(again.get().isFinishing());
        // newIntent hands the response to the already running activity through onNewIntent.
        again.newIntent(payResponse(BaseResp.ErrCode.ERR_OK));
        assertTrue(again.get().isFinishing());
        assertTrue(logged(BaseResp.ErrCode.ERR_OK + "....err " + BaseResp.ErrCode.ERR_OK));
    }
}
